package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * Row of the state table: GPS and data flags and the version of the local data.
 */
public class oState {
	private int gps;
	private int data;
	private int version;

	/** Reads the row the cursor is on. */
	public oState(Cursor c) {
		gps = c.getInt(c.getColumnIndexOrThrow("gps"));
		data = c.getInt(c.getColumnIndexOrThrow("data"));
		version = c.getInt(c.getColumnIndexOrThrow("version"));
	}

	public int getGps() {
		return gps;
	}

	public int getData() {
		return data;
	}

	public int getVersion() {
		return version;
	}
}
