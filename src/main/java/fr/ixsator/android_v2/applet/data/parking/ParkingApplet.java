package fr.ixsator.android_v2.applet.data.parking;

import fr.ixsator.android_v2.applet.data.BaseApplet;

/**
 * A parking with its places (a ParkingData as data).
 */
public class ParkingApplet extends BaseApplet {
	private final Signature signature;

	public ParkingApplet(int parkingId) {
		super(Type.PARKING);
		signature = new Signature(parkingId);
	}

	public Signature getSignature() {
		return signature;
	}

	/**
	 * What identifies the parking applet.
	 */
	public static class Signature {
		private final int parkingId;

		Signature(int parkingId) {
			this.parkingId = parkingId;
		}

		public int getParkingId() {
			return parkingId;
		}
	}
}
