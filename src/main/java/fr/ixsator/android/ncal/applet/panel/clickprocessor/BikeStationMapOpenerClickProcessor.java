/*
 * Opens the parking and bike map from a bike station applet, selecting that applet's station and
 * putting the map in bike-station mode.
 */
package fr.ixsator.android.ncal.applet.panel.clickprocessor;

import android.content.Context;

import fr.ixsator.android_v2.applet.data.bikestation.BikeStationApplet;
import fr.ixsator.android_v2.map.ParkingBikeMapActivity;
import fr.ixsator.android_v2.object.oBikeStation;

public class BikeStationMapOpenerClickProcessor extends ParkingBikeMapOpenerBaseClickProcessor<BikeStationApplet> {

    public BikeStationMapOpenerClickProcessor() {
        super(BikeStationApplet.class);
    }

    @Override
    protected void onClickedApplet(Context context, BikeStationApplet applet) {
        // The station id from the applet's signature becomes the selected item passed to the map.
        openMap(context, oBikeStation.class, applet.getSignature().getBikeStationId(), ParkingBikeMapActivity.Flags.BIKESTATION);
    }
}
