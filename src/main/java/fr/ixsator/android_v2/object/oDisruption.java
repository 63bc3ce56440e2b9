package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A disruption message on a line.
 */
public class oDisruption {
	private int id;
	private String title;
	private String message;

	/** Reads the row the cursor is on. */
	public oDisruption(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		title = c.getString(c.getColumnIndexOrThrow("title"));
		message = c.getString(c.getColumnIndexOrThrow("message"));
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
