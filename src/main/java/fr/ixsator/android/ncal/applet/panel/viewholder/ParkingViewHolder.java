/*
 * App-specific parking applet row that adds a transport-mode icon and a park-and-ride or parking
 * type label on top of the base view holder. initWith caches the icon view and the park-and-ride
 * category value, and update later compares that value with each parking's stored place category.
 */
package fr.ixsator.android.ncal.applet.panel.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.parking.ParkingData;

public class ParkingViewHolder extends fr.ixsator.android_v2.applet.panel.viewholder.ParkingViewHolder {
    private ImageView iv_parking_mode;
    private int categoryParkRide;

    public ParkingViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void initWith(Context context) {
        super.initWith(context);
        iv_parking_mode = (ImageView) itemView.findViewById(R.id.parking_applet_transport_mode);
        categoryParkRide = context.getResources().getInteger(R.integer.category_place_parkandride);
    }

    @Override
    public void update(IApplet applet) {
        // The base update runs first, so the icon and label below are applied after the base row
        // update; non-parking data leaves them untouched.
        super.update(applet);

        if (applet.getData() instanceof ParkingData) {
            ParkingData data = (ParkingData) applet.getData();
            iv_parking_mode.setImageResource(getParkingForCategoryType(data));
            parkingType.setText(isParkRide(data) ? R.string.parking_applet_park_and_ride_default_type : R.string.parking_applet_parking_default_type);
        }
    }

    /**
     * Does a database lookup on each call, and update calls it twice per row, once for the icon
     * and once for the label.
     */
    private boolean isParkRide(ParkingData parkingData) {
        // Category comes from the place record with the parking's id, not from the id's digits.
        int categoryType = G.app.getDB().getPlace(parkingData.getParking().getId()).getCategoryType();
        return categoryType == categoryParkRide;
    }

    private int getParkingForCategoryType(ParkingData data) {
        return isParkRide(data) ? R.drawable.park_and_ride_white : R.drawable.menu_parking_white;
    }
}
