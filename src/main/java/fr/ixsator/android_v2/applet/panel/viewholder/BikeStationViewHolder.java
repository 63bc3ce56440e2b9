/*
 * Fills a bike station row of the applet panel from an applet whose data is an oBikeStation.
 */
package fr.ixsator.android_v2.applet.panel.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.object.oBikeStation;

/**
 * Bike station row: name, bikes and free stands.
 */
public class BikeStationViewHolder extends AppletViewHolder {

	public BikeStationViewHolder(Context context, ViewGroup parent) {
		super(context, parent, R.layout.applet_bikestation);
	}

	@Override
	public void update(IApplet applet) {
		// The base call sets the distance first. The cast requires the applet's data to be an
		// oBikeStation; any other type throws ClassCastException.
		super.update(applet);
		oBikeStation station = (oBikeStation) applet.getData();
		name.setText(station.getName());
		// The format string receives the bikes first and the free places second.
		info.setText(itemView.getContext().getString(R.string.applet_bikestation_places, station.getBikes(), station.getPlaces()));
	}
}
