package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A comment of a road disruption event, in the language of a country.
 */
public class oDisruptionEventComment {
	private String comment;

	/** Reads the row the cursor is on. */
	public oDisruptionEventComment(Cursor c) {
		comment = c.getString(c.getColumnIndexOrThrow("comment"));
	}

	public String getComment() {
		return comment;
	}
}
