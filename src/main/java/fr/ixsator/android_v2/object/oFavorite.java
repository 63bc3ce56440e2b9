package fr.ixsator.android_v2.object;

import android.database.Cursor;

/**
 * A favourite: its type (an IApplet.Type name), item id (stop, parking, bike station or journey),
 * line and direction (stops), and its pinned position, -1 when it has none.
 */
public class oFavorite {
	private String type;
	private int itemId;
	private int lineId;
	private int direction;
	private int position;

	/** Reads the row the cursor is on. */
	public oFavorite(Cursor c) {
		type = c.getString(c.getColumnIndexOrThrow("type"));
		itemId = c.getInt(c.getColumnIndexOrThrow("item_id"));
		lineId = c.getInt(c.getColumnIndexOrThrow("line_id"));
		direction = c.getInt(c.getColumnIndexOrThrow("direction"));
		int i = c.getColumnIndexOrThrow("position");
		position = c.isNull(i) ? -1 : c.getInt(i);
	}

	public String getType() {
		return type;
	}

	public int getItemId() {
		return itemId;
	}

	public int getLineId() {
		return lineId;
	}

	public int getDirection() {
		return direction;
	}

	public int getPosition() {
		return position;
	}
}
