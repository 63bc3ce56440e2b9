package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A journey the user searched; start type 5 means "from my current position".
 */
public class oJourney {
	private int id;
	private String startName;
	private String startLatitude;
	private String startLongitude;
	private int startType;
	private String endName;
	private String endLatitude;
	private String endLongitude;
	private int endType;
	private long date;

	public oJourney() {
	}

	/** Reads the row the cursor is on. */
	public oJourney(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		startName = c.getString(c.getColumnIndexOrThrow("start_name"));
		startLatitude = c.getString(c.getColumnIndexOrThrow("start_latitude"));
		startLongitude = c.getString(c.getColumnIndexOrThrow("start_longitude"));
		startType = c.getInt(c.getColumnIndexOrThrow("start_type"));
		endName = c.getString(c.getColumnIndexOrThrow("end_name"));
		endLatitude = c.getString(c.getColumnIndexOrThrow("end_latitude"));
		endLongitude = c.getString(c.getColumnIndexOrThrow("end_longitude"));
		endType = c.getInt(c.getColumnIndexOrThrow("end_type"));
		date = c.getLong(c.getColumnIndexOrThrow("date"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public String getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(String startLatitude) {
		this.startLatitude = startLatitude;
	}

	public String getStartLongitude() {
		return startLongitude;
	}

	public void setStartLongitude(String startLongitude) {
		this.startLongitude = startLongitude;
	}

	public int getStartType() {
		return startType;
	}

	public void setStartType(int startType) {
		this.startType = startType;
	}

	public String getEndName() {
		return endName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public String getEndLatitude() {
		return endLatitude;
	}

	public void setEndLatitude(String endLatitude) {
		this.endLatitude = endLatitude;
	}

	public String getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(String endLongitude) {
		this.endLongitude = endLongitude;
	}

	public int getEndType() {
		return endType;
	}

	public void setEndType(int endType) {
		this.endType = endType;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
