package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A comment of a road disruption event, in the language of a country.
 */
public class oDisruptionEventComment {
	private int id;
	private String comment;
	private String country;

	/** Reads the row the cursor is on. */
	public oDisruptionEventComment(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		comment = c.getString(c.getColumnIndexOrThrow("comment"));
		country = c.getString(c.getColumnIndexOrThrow("country"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public String getCountry() {
		return country;
	}
}
