/*
 * Holds one place read from the current cursor row: id, name, category and coordinates as text.
 * Missing columns make the constructor throw.
 */
package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A place (a parking's place record gives its category).
 */
public class oPlace {
	private int id;
	private String name;
	private int categoryType;
	private String latitude;
	private String longitude;

	/** Reads the row the cursor is on. */
	public oPlace(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
		// SmartmovesDB.getParkingsAsList joins parking to place on the same id and compares this
		// category to tell park-and-rides from other parkings.
		categoryType = c.getInt(c.getColumnIndexOrThrow("category_type"));
		latitude = c.getString(c.getColumnIndexOrThrow("latitude"));
		longitude = c.getString(c.getColumnIndexOrThrow("longitude"));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
