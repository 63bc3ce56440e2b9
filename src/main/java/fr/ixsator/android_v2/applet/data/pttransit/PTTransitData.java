package fr.ixsator.android_v2.applet.data.pttransit;

import fr.ixsator.android_v2.object.oLineStop;

/**
 * Data of a stop applet: the stop, line and direction names, and the next departure.
 */
public class PTTransitData {
	private final oLineStop lineStop;
	private final int nextMinute;

	public PTTransitData(oLineStop lineStop, int nextMinute) {
		this.lineStop = lineStop;
		this.nextMinute = nextMinute;
	}

	public oLineStop getLineStop() {
		return lineStop;
	}

	/**
	 * Minutes after midnight of the next departure today, or -1 when there is none.
	 */
	public int getNextMinute() {
		return nextMinute;
	}
}
