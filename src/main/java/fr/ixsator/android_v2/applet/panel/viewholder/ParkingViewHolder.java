/*
 * Fills a parking row of the applet panel from ParkingData. The parkingType label is looked up in
 * initWith, which the base constructor calls.
 */
package fr.ixsator.android_v2.applet.panel.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.parking.ParkingData;
import fr.ixsator.android_v2.object.oParking;

/**
 * Parking row: name, free places and a type label.
 */
public class ParkingViewHolder extends AppletViewHolder {
	/**
	 * This field has no initialiser because initWith sets it from the base constructor, and a
	 * field initialiser would run afterwards and overwrite it. update never writes to it.
	 */
	protected TextView parkingType;

	public ParkingViewHolder(Context context, ViewGroup parent) {
		super(context, parent, R.layout.applet_parking);
	}

	@Override
	protected void initWith(Context context) {
		super.initWith(context);
		parkingType = (TextView) itemView.findViewById(R.id.applet_parking_type);
	}

	@Override
	public void update(IApplet applet) {
		super.update(applet);
		// Only ParkingData fills the row. Any other data leaves the name and info text unchanged.
		if (applet.getData() instanceof ParkingData) {
			oParking parking = ((ParkingData) applet.getData()).getParking();
			name.setText(parking.getName());
			// The free places and then the total places fill the format, in that order.
			info.setText(itemView.getContext().getString(R.string.applet_parking_places, parking.getFreePlaces(), parking.getTotalPlaces()));
		}
	}
}
