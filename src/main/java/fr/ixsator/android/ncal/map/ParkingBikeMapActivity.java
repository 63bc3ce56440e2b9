package fr.ixsator.android.ncal.map;

/**
 * The app's parking, park-and-ride and bike-station map (see the framework class for its launch
 * contract).
 */
public class ParkingBikeMapActivity extends fr.ixsator.android_v2.map.ParkingBikeMapActivity {
}
