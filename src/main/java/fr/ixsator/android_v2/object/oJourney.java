package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A journey the user searched; start type 5 means "from my current position".
 */
public class oJourney {
	private String startName;
	private String startLatitude;
	private String startLongitude;
	private int startType;
	private String endName;

	/** Reads the row the cursor is on. */
	public oJourney(Cursor c) {
		startName = c.getString(c.getColumnIndexOrThrow("start_name"));
		startLatitude = c.getString(c.getColumnIndexOrThrow("start_latitude"));
		startLongitude = c.getString(c.getColumnIndexOrThrow("start_longitude"));
		startType = c.getInt(c.getColumnIndexOrThrow("start_type"));
		endName = c.getString(c.getColumnIndexOrThrow("end_name"));
	}

	public String getStartName() {
		return startName;
	}

	public String getStartLatitude() {
		return startLatitude;
	}

	public String getStartLongitude() {
		return startLongitude;
	}

	public int getStartType() {
		return startType;
	}

	public String getEndName() {
		return endName;
	}
}
