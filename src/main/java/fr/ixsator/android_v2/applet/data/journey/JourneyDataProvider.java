package fr.ixsator.android_v2.applet.data.journey;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.AppletsManager;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.IAppletDataProvider;
import fr.ixsator.android_v2.object.oJourney;

/**
 * Reads a journey applet's journey: the one of its id, or the latest one for id 0.
 */
public class JourneyDataProvider implements IAppletDataProvider {

	public JourneyDataProvider(AppletsManager appletsManager) {
	}

	@Override
	public IApplet.Type targetAppletType() {
		return IApplet.Type.JOURNEY;
	}

	@Override
	public boolean fillData(IApplet applet) {
		int id = ((JourneyApplet) applet).getJourneyId();
		oJourney journey = id == 0 ? G.app.getDB().getLatestJourney() : G.app.getDB().getJourney(id);
		applet.setData(journey);
		return journey != null;
	}
}
