package fr.ixsator.android_v2.object;

import android.database.Cursor;
import java.util.ArrayList;

/**
 * A transport network (bus, boat...), with the lines a query attached to it.
 */
public class oTransport {
	private int id;
	private String name;
	private ArrayList<oLine> lines = new ArrayList<oLine>();

	/** Reads the row the cursor is on. */
	public oTransport(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<oLine> getLines() {
		return lines;
	}
}
