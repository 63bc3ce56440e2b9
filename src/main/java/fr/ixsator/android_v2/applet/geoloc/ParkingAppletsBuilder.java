/*
 * Turns the parkings the database returns near the centre into applets that carry their parking
 * already wrapped. Each applet also gets its distance, so it can be shown and sorted without a
 * provider read.
 */
package fr.ixsator.android_v2.applet.geoloc;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.BaseApplet;
import fr.ixsator.android_v2.applet.data.parking.ParkingApplet;
import fr.ixsator.android_v2.applet.data.parking.ParkingData;
import fr.ixsator.android_v2.object.oParking;

/**
 * One parking applet for each parking near the centre.
 */
public class ParkingAppletsBuilder implements POIAppletsBuilder {

	@Override
	public List<BaseApplet> buildApplets(LatLng center, int count) {
		List<BaseApplet> applets = new ArrayList<BaseApplet>();
		for (oParking parking : G.app.getDB().getParkingsNear(center.latitude, center.longitude, count)) {
			ParkingApplet applet = new ParkingApplet(parking.getId());
			// The data is filled here in the same ParkingData shape ParkingDataProvider uses, so
			// the parking view holder sees one form for near and favourite parkings.
			applet.setData(new ParkingData(parking));
			// The rounded metres let NearPOIsAppletsBuilder merge parkings with stops and bike
			// stations in one nearest-first order.
			applet.setDistance(NearPOIsAppletsBuilder.distance(center, parking.getLatitude(), parking.getLongitude()));
			applets.add(applet);
		}
		return applets;
	}
}
