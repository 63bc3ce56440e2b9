/*
 * An immutable latitude and longitude pair in decimal degrees, set once by the constructor and
 * only read afterwards.
 */
package fr.ixsator.android_v2.object;

/**
 * A position in decimal degrees.
 */
public class oPosition {
	private double latitude;
	private double longitude;

	public oPosition(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
