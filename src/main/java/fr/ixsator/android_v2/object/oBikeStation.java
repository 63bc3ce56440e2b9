/*
 * Holds one bike-station row read from a cursor; the bike map turns it into a marker showing bikes
 * and places.
 */
package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A bike-share station with its bikes and free places.
 */
public class oBikeStation {
	private int id;
	private String name;
	private int bikes;
	private int places;
	/**
	 * Coordinates stay as text; a station whose coordinates do not parse is left off the map.
	 */
	private String latitude;
	private String longitude;

	/** Reads the row the cursor is on. */
	public oBikeStation(Cursor c) {
		// Each of the six columns must be in the cursor, or getColumnIndexOrThrow throws.
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
		bikes = c.getInt(c.getColumnIndexOrThrow("bikes"));
		places = c.getInt(c.getColumnIndexOrThrow("places"));
		latitude = c.getString(c.getColumnIndexOrThrow("latitude"));
		longitude = c.getString(c.getColumnIndexOrThrow("longitude"));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getBikes() {
		return bikes;
	}

	public int getPlaces() {
		return places;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
