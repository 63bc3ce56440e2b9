package fr.ixsator.android_v2.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the latest known position of the user, or null.
 */
public interface UserPositionProvider {

	LatLng getLatestKnownPosition();
}
