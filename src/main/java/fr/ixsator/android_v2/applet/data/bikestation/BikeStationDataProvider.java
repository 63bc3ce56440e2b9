/*
 * Looks up a bike station applet's station in the database, by the id in its signature, and stores
 * it as the applet's data.
 */
package fr.ixsator.android_v2.applet.data.bikestation;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.AppletsManager;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.IAppletDataProvider;
import fr.ixsator.android_v2.object.oBikeStation;

/**
 * Reads a bike station applet's station.
 */
public class BikeStationDataProvider implements IAppletDataProvider {

	public BikeStationDataProvider(AppletsManager appletsManager) {
	}

	@Override
	public IApplet.Type targetAppletType() {
		return IApplet.Type.BIKESTATION;
	}

	@Override
	public boolean fillData(IApplet applet) {
		// The cast relies on the manager routing only BIKESTATION applets here. An applet of any
		// other class would throw ClassCastException.
		oBikeStation station = G.app.getDB().getBikeStation(((BikeStationApplet) applet).getSignature().getBikeStationId());
		applet.setData(station);
		// The data is set even when it is null, so a station gone from the database also clears
		// earlier data. The false result tells the caller to drop the applet.
		return station != null;
	}
}
