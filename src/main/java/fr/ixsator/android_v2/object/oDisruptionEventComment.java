package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A comment of a road disruption event, in the language of a country.
 */
public class oDisruptionEventComment {
	private int id;
	private long eventId;
	private String comment;
	private String country;

	public oDisruptionEventComment() {
	}

	/** Reads the row the cursor is on. */
	public oDisruptionEventComment(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		eventId = c.getLong(c.getColumnIndexOrThrow("event_id"));
		comment = c.getString(c.getColumnIndexOrThrow("comment"));
		country = c.getString(c.getColumnIndexOrThrow("country"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
