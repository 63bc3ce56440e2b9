package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A city.
 */
public class oCity {
	private int id;
	private String name;

	/** Reads the row the cursor is on. */
	public oCity(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
