package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A line serving a stop in one direction, with the stop's name and the line's number and colour.
 */
public class oLineStop {
	private int lineId;
	private int stopId;
	private int direction;
	private String directionName;
	private String stopName;
	private String lineNumber;
	private String lineColor;

	/** Reads the row the cursor is on (line_stop joined with stop and line). */
	public oLineStop(Cursor c) {
		lineId = c.getInt(c.getColumnIndexOrThrow("line_id"));
		stopId = c.getInt(c.getColumnIndexOrThrow("stop_id"));
		direction = c.getInt(c.getColumnIndexOrThrow("direction"));
		directionName = c.getString(c.getColumnIndexOrThrow("direction_name"));
		stopName = c.getString(c.getColumnIndexOrThrow("stop_name"));
		lineNumber = c.getString(c.getColumnIndexOrThrow("line_number"));
		lineColor = c.getString(c.getColumnIndexOrThrow("line_color"));
	}

	public int getLineId() {
		return lineId;
	}

	public int getStopId() {
		return stopId;
	}

	public int getDirection() {
		return direction;
	}

	public String getDirectionName() {
		return directionName;
	}

	public String getStopName() {
		return stopName;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public String getLineColor() {
		return lineColor;
	}
}
