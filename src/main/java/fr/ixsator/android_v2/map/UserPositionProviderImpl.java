package fr.ixsator.android_v2.map;

import com.google.android.gms.maps.model.LatLng;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.log.Logger;
import fr.ixsator.android_v2.object.oJourney;
import fr.ixsator.android_v2.object.oPosition;

/**
 * Implementation of {@link UserPositionProvider}
 */
public class UserPositionProviderImpl implements UserPositionProvider {

    /**
     * Constructor
     */
    public UserPositionProviderImpl() {
    }

    /**
     * <p>
     * Load last journey saved in memory.
     * If found, take start latitude and longitude
     * </p>
     * <p>
     * If no latitude or longitude, load last know position from memory
     * </p>
     */
    @Override
    public LatLng getLatestKnownPosition() {
        LatLng currentPosition = null;
        oJourney lastJourney = G.app.getDB().getLatestJourney();

        // A journey saved without start coordinates behaves as if there were no journey and uses
        // the stored position.
        if (lastJourney != null && lastJourney.getStartLatitude() != null && lastJourney.getStartLongitude() != null) {
            String userStartLatitude = lastJourney.getStartLatitude();
            String userStartLongitude = lastJourney.getStartLongitude();

            // start type 5: journey starts from the user's current position
            if (lastJourney.getStartType() == 5) {
                oPosition position = G.app.getLastPosition();
                if (position != null)
                    currentPosition = new LatLng(position.getLatitude(), position.getLongitude());
                // This can return null when no position is stored, without trying the journey's
                // start coordinates.
                return currentPosition;
            }

            // Empty coordinate strings skip parsing and fall through to the stored position.
            if (userStartLatitude.length() > 0 && userStartLongitude.length() > 0) {
                try {
                    currentPosition = new LatLng(Double.parseDouble(userStartLatitude), Double.parseDouble(userStartLongitude));
                    return currentPosition;
                } catch (NumberFormatException nfe) {
                    // Unparseable coordinates are logged and also fall through to the stored
                    // position.
                    Logger.getLogger().e("UserPosition", "Parsing double", nfe);
                }
            }
        }

        // else fallback with getting last position
        oPosition position = G.app.getLastPosition();
        if (position != null)
            currentPosition = new LatLng(position.getLatitude(), position.getLongitude());
        // Null when there is neither a usable journey nor a stored position, so callers must
        // handle null.
        return currentPosition;
    }
}
