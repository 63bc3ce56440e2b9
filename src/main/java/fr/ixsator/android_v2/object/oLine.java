package fr.ixsator.android_v2.object;

import android.database.Cursor;
import java.util.ArrayList;

/**
 * A public-transport line, with the disruptions a query attached to it.
 */
public class oLine {
	private int id;
	private int transportId;
	private String number;
	private String name;
	private ArrayList<oDisruption> disruptions = new ArrayList<oDisruption>();

	/** Reads the row the cursor is on. */
	public oLine(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		transportId = c.getInt(c.getColumnIndexOrThrow("transport_id"));
		number = c.getString(c.getColumnIndexOrThrow("number"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
	}

	public int getId() {
		return id;
	}

	public int getTransportId() {
		return transportId;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public ArrayList<oDisruption> getDisruptions() {
		return disruptions;
	}
}
