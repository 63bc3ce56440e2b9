package fr.ixsator.android_v2.object;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A road disruption event (accident, road works...) at a position. Dates are "yyyy-MM-dd HH:mm".
 */
public class oDisruptionEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private Integer typeId;
	private String latitude;
	private String longitude;
	private String startDate;
	private String endDate;

	/** Reads the row the cursor is on. */
	public oDisruptionEvent(Cursor c) {
		id = c.getLong(c.getColumnIndexOrThrow("id"));
		int t = c.getColumnIndexOrThrow("type_id");
		typeId = c.isNull(t) ? null : c.getInt(t);
		latitude = c.getString(c.getColumnIndexOrThrow("latitude"));
		longitude = c.getString(c.getColumnIndexOrThrow("longitude"));
		startDate = c.getString(c.getColumnIndexOrThrow("start_date"));
		endDate = c.getString(c.getColumnIndexOrThrow("end_date"));
	}

	public long getId() {
		return id;
	}

	/** The type, null when the event has none. */
	public oDisruptionEventType getType() {
		return typeId == null ? null : new oDisruptionEventType(typeId);
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/** "start - end" in the device's date format; "" when the event has no start date. */
	public String getFormattedFullDate(Context context) {
		String s = format(context, startDate);
		String e = format(context, endDate);
		return s.length() == 0 ? "" : e.length() == 0 ? s : s + " - " + e;
	}

	private static String format(Context context, String date) {
		if (date == null || date.length() == 0) {
			return "";
		}
		try {
			java.util.Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date);
			return android.text.format.DateFormat.getDateFormat(context).format(d) + " "
					+ android.text.format.DateFormat.getTimeFormat(context).format(d);
		} catch (ParseException e) {
			return date;
		}
	}
}
