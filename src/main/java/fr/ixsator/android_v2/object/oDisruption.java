package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A disruption message on a line.
 */
public class oDisruption {
	private int id;
	private int lineId;
	private String title;
	private String message;
	private String startDate;
	private String endDate;

	/** Reads the row the cursor is on. */
	public oDisruption(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		lineId = c.getInt(c.getColumnIndexOrThrow("line_id"));
		title = c.getString(c.getColumnIndexOrThrow("title"));
		message = c.getString(c.getColumnIndexOrThrow("message"));
		startDate = c.getString(c.getColumnIndexOrThrow("start_date"));
		endDate = c.getString(c.getColumnIndexOrThrow("end_date"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLineId() {
		return lineId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
