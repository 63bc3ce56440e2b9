/*
 * Opens the map from a parking applet, choosing park-and-ride or plain parking mode from the
 * parking's id, then delegates to the shared openMap.
 */
package fr.ixsator.android.ncal.applet.panel.clickprocessor;

import android.content.Context;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.applet.data.parking.ParkingApplet;
import fr.ixsator.android_v2.map.ParkingBikeMapActivity;
import fr.ixsator.android_v2.object.oParking;

public class ParkingMapOpenerClickProcessor extends ParkingBikeMapOpenerBaseClickProcessor<ParkingApplet> {

    public ParkingMapOpenerClickProcessor() {
        super(ParkingApplet.class);
    }

    @Override
    protected void onClickedApplet(Context context, ParkingApplet applet) {
        String parkingId = String.valueOf(applet.getSignature().getParkingId());
        String parkingCategory = String.valueOf(context.getResources().getInteger(R.integer.category_place_parkandride));
        // Park-and-ride is detected by a decimal prefix test: if the category resource were 3, ids
        // 3012 and 30 would both match while 2301 would not.
        boolean isLinkingPark = parkingId.startsWith(parkingCategory);

        int parkingNumber = applet.getSignature().getParkingId();

        ParkingBikeMapActivity.Flags flags = isLinkingPark
                ? ParkingBikeMapActivity.Flags.PARK_AND_RIDE
                : ParkingBikeMapActivity.Flags.PARKING;

        openMap(context, oParking.class, parkingNumber, flags);
    }
}
