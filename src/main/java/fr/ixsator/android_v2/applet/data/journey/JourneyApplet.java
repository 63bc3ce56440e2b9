package fr.ixsator.android_v2.applet.data.journey;

import fr.ixsator.android_v2.applet.data.BaseApplet;

/**
 * A saved journey (an oJourney as data). Journey id 0 stands for the latest journey.
 */
public class JourneyApplet extends BaseApplet {
	private final int journeyId;

	public JourneyApplet(int journeyId) {
		super(Type.JOURNEY);
		this.journeyId = journeyId;
	}

	public int getJourneyId() {
		return journeyId;
	}
}
