/*
 * Each call adds a journey with a later date, so the expected position follows the newest row.
 * That row supplies its start latitude when its start type is 1 and its coordinates are numeric.
 * It gives the app's stored last position for start type 5, for a non-numeric latitude and for
 * empty coordinates.
 */
package fr.ixsator.android_v2.map;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.ixsator.android_v2.app.G;

/**
 * The latest journey's start, else the stored position.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPositionProviderImplTest {

    /**
     * Inserts a journey with only the date and start columns set, then asks a new provider, so
     * each read sees every row added so far.
     */
    private static LatLng afterJourney(int date, String lat, String lng, int startType) {
        G.app.getDB().getDatabase().execSQL("INSERT INTO journey (date, start_latitude, start_longitude, start_type) VALUES (?, ?, ?, ?)",
                new Object[] { date, lat, lng, startType });
        return new UserPositionProviderImpl().getLatestKnownPosition();
    }

    @Test
    public void latestJourneyStartElseStoredPosition() {
        double centre = G.app.getLastPosition().getLatitude();
        // With no journey rows yet, the provider returns the stored position.
        assertEquals(centre, new UserPositionProviderImpl().getLatestKnownPosition().latitude, 0);
        assertEquals(-22.29, afterJourney(1, "-22.29", "166.44", 1).latitude, 0);
        assertEquals(centre, afterJourney(2, "-22.28", "166.44", 5).latitude, 0);
        assertEquals(centre, afterJourney(3, "north", "166.44", 1).latitude, 0);
        assertEquals(centre, afterJourney(4, "", "", 1).latitude, 0);
    }
}
