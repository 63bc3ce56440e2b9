package fr.ixsator.android_v2.applet.data.pttransit;

import fr.ixsator.android_v2.applet.data.BaseApplet;

/**
 * A stop served by a line in one direction (a PTTransitData as data). The builder makes one for
 * each stop near the fetch centre, with line 0; the panel's check turns it into one applet for
 * each line and direction of the stop.
 */
public class PTTransitApplet extends BaseApplet {
	private final Signature signature;

	public PTTransitApplet(int stopId, int lineId, int direction) {
		super(Type.PTTRANSIT);
		signature = new Signature(stopId, lineId, direction);
	}

	public Signature getSignature() {
		return signature;
	}

	/**
	 * What identifies the stop applet.
	 */
	public static class Signature {
		private final int stopId;
		private final int lineId;
		private final int direction;

		Signature(int stopId, int lineId, int direction) {
			this.stopId = stopId;
			this.lineId = lineId;
			this.direction = direction;
		}

		public int getStopId() {
			return stopId;
		}

		public int getLineId() {
			return lineId;
		}

		public int getDirection() {
			return direction;
		}
	}
}
