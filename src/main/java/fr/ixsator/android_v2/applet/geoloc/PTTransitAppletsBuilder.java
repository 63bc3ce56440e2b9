/*
 * Turns the stops near the centre into stop applets that hold only the stop id and a distance,
 * with null data. The panel's checkPTTransitApplet later expands each one into one applet for each
 * line and direction.
 */
package fr.ixsator.android_v2.applet.geoloc;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.BaseApplet;
import fr.ixsator.android_v2.applet.data.pttransit.PTTransitApplet;
import fr.ixsator.android_v2.object.oStop;

/**
 * One stop applet (line 0, no data yet) for each stop near the centre.
 */
public class PTTransitAppletsBuilder implements POIAppletsBuilder {

	@Override
	public List<BaseApplet> buildApplets(LatLng center, int count) {
		List<BaseApplet> applets = new ArrayList<BaseApplet>();
		for (oStop stop : G.app.getDB().getStopsNear(center.latitude, center.longitude, count)) {
			PTTransitApplet applet = new PTTransitApplet(stop.getId(), 0, 0);
			// The check copies this distance onto each line applet it makes from the stop.
			applet.setDistance(NearPOIsAppletsBuilder.distance(center, stop.getLatitude(), stop.getLongitude()));
			applets.add(applet);
		}
		return applets;
	}
}
