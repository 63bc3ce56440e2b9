/*
 * Reads a parking by the id in the applet's signature and stores it wrapped in ParkingData. This
 * is the same shape ParkingAppletsBuilder gives near parkings.
 */
package fr.ixsator.android_v2.applet.data.parking;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.AppletsManager;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.IAppletDataProvider;
import fr.ixsator.android_v2.object.oParking;

/**
 * Reads a parking applet's parking and its places.
 */
public class ParkingDataProvider implements IAppletDataProvider {

	public ParkingDataProvider(AppletsManager appletsManager) {
	}

	@Override
	public IApplet.Type targetAppletType() {
		return IApplet.Type.PARKING;
	}

	@Override
	public boolean fillData(IApplet applet) {
		oParking parking = G.app.getDB().getParking(((ParkingApplet) applet).getSignature().getParkingId());
		// A missing parking sets null rather than an empty ParkingData, so no stale parking stays
		// on the applet. The false result lets the favourites refresh drop it.
		applet.setData(parking == null ? null : new ParkingData(parking));
		return parking != null;
	}
}
