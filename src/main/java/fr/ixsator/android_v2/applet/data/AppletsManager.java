package fr.ixsator.android_v2.applet.data;

import java.util.EnumMap;
import java.util.Map;

import fr.ixsator.android_v2.applet.data.bikestation.BikeStationApplet;
import fr.ixsator.android_v2.applet.data.journey.JourneyApplet;
import fr.ixsator.android_v2.applet.data.parking.ParkingApplet;
import fr.ixsator.android_v2.applet.data.pttransit.PTTransitApplet;

/**
 * Keeps the data provider of each applet type and builds the applets of the favourites.
 */
public class AppletsManager {
	private final Map<IApplet.Type, IAppletDataProvider> providers = new EnumMap<IApplet.Type, IAppletDataProvider>(IApplet.Type.class);

	public void registerDataProvider(IApplet.Type type, IAppletDataProvider provider) {
		providers.put(type, provider);
	}

	/**
	 * Fills the applet's data with the provider of its type. False when no provider is registered
	 * for it or its item is gone from the database.
	 */
	public boolean fillData(IApplet applet) {
		IAppletDataProvider provider = providers.get(applet.getType());
		return provider != null && provider.fillData(applet);
	}

	/**
	 * Builds and fills the applet of a favourite row (type = an IApplet.Type name). Null when the
	 * type is unknown or the item is gone.
	 */
	public IApplet createFavoriteApplet(String type, int itemId, int lineId, int direction) {
		IApplet applet;
		if (IApplet.Type.PTTRANSIT.name().equals(type)) {
			applet = new PTTransitApplet(itemId, lineId, direction);
		} else if (IApplet.Type.PARKING.name().equals(type)) {
			applet = new ParkingApplet(itemId);
		} else if (IApplet.Type.BIKESTATION.name().equals(type)) {
			applet = new BikeStationApplet(itemId);
		} else if (IApplet.Type.JOURNEY.name().equals(type)) {
			applet = new JourneyApplet(itemId);
		} else {
			return null;
		}
		return fillData(applet) ? applet : null;
	}
}
