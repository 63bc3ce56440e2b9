/*
 * Wraps the parking read from the database as the data a parking applet carries. The parking
 * cannot be changed once this is built.
 */
package fr.ixsator.android_v2.applet.data.parking;

import fr.ixsator.android_v2.object.oParking;

/**
 * Data of a parking applet.
 */
public class ParkingData {
	private final oParking parking;

	public ParkingData(oParking parking) {
		this.parking = parking;
	}

	public oParking getParking() {
		return parking;
	}
}
