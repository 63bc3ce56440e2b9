package fr.ixsator.android.ncal.map;

/**
 * The app's map of the points of interest around the user.
 */
public class MapProximityActivity extends fr.ixsator.android_v2.map.MapProximityActivity {
}
