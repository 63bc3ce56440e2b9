/*
 * Turns the bike stations the database returns near the centre into applets that already carry
 * their station. They can be shown without a provider read. Each applet also gets its distance in
 * metres for the nearest-first sort.
 */
package fr.ixsator.android_v2.applet.geoloc;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.BaseApplet;
import fr.ixsator.android_v2.applet.data.bikestation.BikeStationApplet;
import fr.ixsator.android_v2.object.oBikeStation;

/**
 * One bike station applet for each bike station near the centre.
 */
public class BikeStationAppletsBuilder implements POIAppletsBuilder {

	@Override
	public List<BaseApplet> buildApplets(LatLng center, int count) {
		List<BaseApplet> applets = new ArrayList<BaseApplet>();
		// The count limit is applied by the database query. The builder keeps the returned order
		// and adds each station in it.
		for (oBikeStation station : G.app.getDB().getBikeStationsNear(center.latitude, center.longitude, count)) {
			BikeStationApplet applet = new BikeStationApplet(station.getId());
			applet.setData(station);
			// The distance is rounded to whole metres, so the sort comparator can subtract two
			// ints.
			applet.setDistance(NearPOIsAppletsBuilder.distance(center, station.getLatitude(), station.getLongitude()));
			applets.add(applet);
		}
		return applets;
	}
}
