package fr.ixsator.android_v2.applet.data.bikestation;

import fr.ixsator.android_v2.applet.data.BaseApplet;

/**
 * A bike station with its bikes and free stands (an oBikeStation as data).
 */
public class BikeStationApplet extends BaseApplet {
	private final Signature signature;

	public BikeStationApplet(int bikeStationId) {
		super(Type.BIKESTATION);
		signature = new Signature(bikeStationId);
	}

	public Signature getSignature() {
		return signature;
	}

	/**
	 * What identifies the bike station applet.
	 */
	public static class Signature {
		private final int bikeStationId;

		Signature(int bikeStationId) {
			this.bikeStationId = bikeStationId;
		}

		public int getBikeStationId() {
			return bikeStationId;
		}
	}
}
