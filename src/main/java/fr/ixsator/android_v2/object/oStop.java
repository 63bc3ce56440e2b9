/*
 * Holds one transport stop read from the current cursor row: id, name and coordinates as text.
 * SmartmovesDB's stop queries build it, including the nearest-stops search, and a missing column
 * makes the constructor throw.
 */
package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A public-transport stop.
 */
public class oStop {
	private int id;
	private String name;
	private String latitude;
	private String longitude;

	/** Reads the row the cursor is on. */
	public oStop(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
		latitude = c.getString(c.getColumnIndexOrThrow("latitude"));
		longitude = c.getString(c.getColumnIndexOrThrow("longitude"));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
