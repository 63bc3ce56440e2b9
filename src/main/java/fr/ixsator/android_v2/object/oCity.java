package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A city.
 */
public class oCity {
	private String name;

	/** Reads the row the cursor is on. */
	public oCity(Cursor c) {
		name = c.getString(c.getColumnIndexOrThrow("name"));
	}

	public String getName() {
		return name;
	}
}
