/*
 * Holds one parking read from the row a database cursor is on: id, name, free and total places,
 * and its position. Every column is looked up by name, so a result missing any of them makes the
 * constructor throw.
 */
package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A parking with its free and total places.
 */
public class oParking {
	private int id;
	private String name;
	private int freePlaces;
	private int totalPlaces;
	private String latitude;
	private String longitude;

	/** Reads the row the cursor is on. */
	public oParking(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
		freePlaces = c.getInt(c.getColumnIndexOrThrow("free_places"));
		totalPlaces = c.getInt(c.getColumnIndexOrThrow("total_places"));
		// Coordinates are kept as the stored text and are not parsed to numbers here.
		latitude = c.getString(c.getColumnIndexOrThrow("latitude"));
		longitude = c.getString(c.getColumnIndexOrThrow("longitude"));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getFreePlaces() {
		return freePlaces;
	}

	public int getTotalPlaces() {
		return totalPlaces;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
