/*
 * Opens smartmoves.db through SQLiteOpenHelper, builds its schema from an assets script on first
 * creation, and seeds the single state row with id 1. applyData replaces data tables from a JSON
 * payload in one transaction. The query methods read rows back into the object classes and close
 * their cursors before returning. Most queries go through two helpers: query runs raw SQL with
 * bound string arguments, and notIn turns a comma-separated id list into placeholders. Every call
 * reaches the database through getDatabase, so the first call of any method may trigger creation.
 */
package fr.ixsator.android_v2.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import fr.ixsator.android_v2.object.oBikeStation;
import fr.ixsator.android_v2.object.oFavorite;
import fr.ixsator.android_v2.object.oLineStop;
import fr.ixsator.android_v2.object.oParking;
import fr.ixsator.android_v2.object.oStop;
import fr.ixsator.android_v2.object.oCity;
import fr.ixsator.android_v2.object.oDisruption;
import fr.ixsator.android_v2.object.oDisruptionEvent;
import fr.ixsator.android_v2.object.oDisruptionEventComment;
import fr.ixsator.android_v2.object.oJourney;
import fr.ixsator.android_v2.object.oLine;
import fr.ixsator.android_v2.object.oPlace;
import fr.ixsator.android_v2.object.oState;
import fr.ixsator.android_v2.object.oStreet;
import fr.ixsator.android_v2.object.oTransport;

/**
 * The local database: schema from assets/schema.sql, the app's queries, and the loading of the
 * data server's files.
 */
public class SmartmovesDB extends SQLiteOpenHelper {
	/** Tables a data file may fill; the others (state, journey, favorite) are the user's. */
	public static final List<String> DATA_TABLES = Arrays.asList("transport", "line", "stop", "line_stop", "schedule",
			"disruption", "disruption_event", "disruption_event_comment", "place", "parking", "bike_station", "city",
			"street");
	/**
	 * Sorts line numbers by length first, then as text, so "2" comes before "10" and "10" before
	 * "11". A non-numeric "A1" has length 2, so it sorts among the two-digit numbers.
	 */
	private static final String LINE_ORDER = " ORDER BY length(number), number";
	/**
	 * Kept for onCreate, which reads the schema script from the assets.
	 */
	private final Context context;

	public SmartmovesDB(Context context) {
		// The database is opened at version 1. SQLiteOpenHelper calls onUpgrade only when this
		// number grows past the version stored in the file.
		super(context, "smartmoves.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = context.getAssets().open("schema.sql");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole script is read into memory in 4 KB chunks, and read returns -1 at the end
			// of the stream, which stops the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The script is split on every semicolon and blank pieces, such as the text after the
			// last semicolon, are skipped. The script must therefore use semicolons only to end
			// statements.
			for (String statement : out.toString("UTF-8").split(";")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		} catch (IOException e) {
			// A missing or unreadable script aborts creation with an unchecked exception.
			// SQLiteOpenHelper then rolls back, so creation is attempted again on the next open.
			throw new IllegalStateException("schema.sql", e);
		}
		// Seeds the one state row that getState and applyData address by id 1. Its data flag
		// starts at 0 and applyData sets it to 1 once a versioned load succeeds.
		db.execSQL("INSERT INTO state (id, gps, data, version) VALUES (1, 0, 0, 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one schema version exists so far.
	}

	public SQLiteDatabase getDatabase() {
		// Returns the helper's cached writable database, which every query in this class goes
		// through.
		return getWritableDatabase();
	}

	/**
	 * Replaces, in one transaction, the rows of each table of data's "tables" (table name to
	 * {"columns": [names], "rows": [[values]]}); with a version, stores it in the state row and
	 * marks the data as present.
	 */
	public void applyData(JSONObject data, Integer version) throws JSONException {
		SQLiteDatabase db = getDatabase();
		JSONObject tables = data.getJSONObject("tables");
		// The deletes, the inserts and the state update share one transaction. A JSONException or
		// a failed insert anywhere skips setTransactionSuccessful, so endTransaction rolls every
		// table back.
		db.beginTransaction();
		try {
			Iterator<String> names = tables.keys();
			while (names.hasNext()) {
				String table = names.next();
				// Names outside DATA_TABLES, such as state, journey or favorite, are skipped, so a
				// data file cannot clear the user's own tables.
				if (!DATA_TABLES.contains(table)) {
					continue;
				}
				// The whole table is cleared first, so a table listed with zero rows ends up
				// empty, while tables absent from the file keep their rows.
				db.delete(table, null, null);
				JSONArray columns = tables.getJSONObject(table).getJSONArray("columns");
				JSONArray rows = tables.getJSONObject(table).getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) {
					// insertOrThrow fails on a constraint violation, such as a duplicate primary
					// key among the rows, and that aborts the whole load.
					db.insertOrThrow(table, null, toValues(columns, rows.getJSONArray(i)));
				}
			}
			// A null version loads the rows without touching the state row. Otherwise a version
			// such as 12 is stored and the data flag is set to 1.
			if (version != null) {
				ContentValues state = new ContentValues();
				state.put("version", version);
				state.put("data", 1);
				db.update("state", state, "id = 1", null);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Builds one row's values by position, so column i takes row element i. A row shorter than
	 * columns gets nulls for its missing tail through opt, and extra row elements are ignored.
	 */
	private static ContentValues toValues(JSONArray columns, JSONArray row) throws JSONException {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columns.length(); i++) {
			String column = columns.getString(i);
			// Column names are placed into SQL by the insert, so only lowercase letters and
			// underscores are accepted and anything else throws.
			if (!column.matches("[a-z_]+")) {
				throw new JSONException("column " + column);
			}
			Object value = row.opt(i);
			if (value == null || value == JSONObject.NULL) {
				values.putNull(column);
			} else if (value instanceof Number) {
				// Doubles are stored as REAL. Every other Number goes through longValue, so an
				// Integer 7 becomes 7, and any fractional value that is not a Double would lose
				// its fraction.
				values.put(column, value instanceof Double ? (Double) value : ((Number) value).longValue());
			} else {
				// Strings, booleans and nested JSON values are stored as their toString text, so
				// true becomes "true".
				values.put(column, value.toString());
			}
		}
		return values;
	}

	/**
	 * Binds args to the ? placeholders in list order. This form serves queries whose argument
	 * count varies, which are built with notIn.
	 */
	private Cursor query(String sql, List<String> args) {
		return getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
	}

	private Cursor query(String sql, String... args) {
		return getDatabase().rawQuery(sql, args);
	}

	/** "column NOT IN (?, ...)" for the ids of a list like "3,7", adding them to args; "1" when none. */
	private static String notIn(String column, String ids, List<String> args) {
		StringBuilder sql = new StringBuilder();
		// A null ids is treated as an empty list.
		if (ids != null) {
			for (String id : ids.split(",")) {
				// Each piece is trimmed and kept only when it is an optionally signed integer. For
				// example, " 3, x,7" adds args "3" and "7" and returns "transport_id NOT IN (?,
				// ?)".
				if (id.trim().matches("-?\\d+")) {
					sql.append(sql.length() == 0 ? "?" : ", ?");
					args.add(id.trim());
				}
			}
		}
		// An empty or all-invalid list returns "1", which is always true, so callers can append it
		// after AND without a check.
		return sql.length() == 0 ? "1" : column + " NOT IN (" + sql + ")";
	}

	public oState getState() {
		Cursor c = query("SELECT * FROM state WHERE id = 1");
		try {
			// moveToFirst is false on an empty result, which gives null. The finally closes the
			// cursor even when the constructor throws on a missing column.
			return c.moveToFirst() ? new oState(c) : null;
		} finally {
			c.close();
		}
	}

	public oJourney getLatestJourney() {
		// Returns the newest journey by date, with a higher id winning between journeys that share
		// the same date.
		Cursor c = query("SELECT * FROM journey ORDER BY date DESC, id DESC LIMIT 1");
		try {
			return c.moveToFirst() ? new oJourney(c) : null;
		} finally {
			c.close();
		}
	}

	public oPlace getPlace(int id) {
		Cursor c = query("SELECT * FROM place WHERE id = ?", String.valueOf(id));
		try {
			return c.moveToFirst() ? new oPlace(c) : null;
		} finally {
			c.close();
		}
	}

	public oCity getCity(int id) {
		Cursor c = query("SELECT * FROM city WHERE id = ?", String.valueOf(id));
		try {
			return c.moveToFirst() ? new oCity(c) : null;
		} finally {
			c.close();
		}
	}

	/** Lines having disruptions, each with its disruptions. */
	public List<oLine> getAllLinesWithDisruptionOrderedByLineNumberAsList() {
		// The always-true "1" with no arguments keeps every line that has at least one disruption.
		return disruptedLines("1", new ArrayList<String>());
	}

	/** Transports having disrupted lines, leaving out the transport ids of filter (e.g. "3,7"). */
	public List<oTransport> getAllTransportWithDisruptedLinesAsList(String filter) {
		return getAllTransportWithDisruptedLinesFilteredAsList(null, filter);
	}

	/** As above, keeping only the lines whose number or name is LIKE linePattern. */
	public List<oTransport> getAllTransportWithDisruptedLinesFilteredAsList(String linePattern, String filter) {
		ArrayList<String> args = new ArrayList<String>();
		// A filter of "3,7" keeps lines whose transport_id is neither 3 nor 7, while null or ""
		// keeps them all.
		String where = notIn("transport_id", filter, args);
		// The caller's pattern is used as given, with no % added. The OR is parenthesised so it
		// stays inside the AND with the transport filter.
		if (linePattern != null) {
			where += " AND (number LIKE ? OR name LIKE ?)";
			args.add(linePattern);
			args.add(linePattern);
		}
		// The LinkedHashMap groups lines under their transport in arrival order, with one
		// transport lookup per distinct id. Lines keep LINE_ORDER within each transport.
		LinkedHashMap<Integer, oTransport> transports = new LinkedHashMap<Integer, oTransport>();
		for (oLine line : disruptedLines(where, args)) {
			oTransport transport = transports.get(line.getTransportId());
			if (transport == null) {
				Cursor c = query("SELECT * FROM transport WHERE id = ?", String.valueOf(line.getTransportId()));
				transport = c.moveToFirst() ? new oTransport(c) : null;
				c.close();
				// A line whose transport row is missing is dropped instead of being grouped.
				if (transport == null) {
					continue;
				}
				transports.put(transport.getId(), transport);
			}
			transport.getLines().add(line);
		}
		ArrayList<oTransport> result = new ArrayList<oTransport>(transports.values());
		Collections.sort(result, new Comparator<oTransport>() {
			@Override
			public int compare(oTransport a, oTransport b) {
				// String.valueOf turns a null name into "null", so the comparator does not throw.
				return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
			}
		});
		return result;
	}

	/**
	 * Loads the matching lines and closes that cursor, then runs one disruption query per line and
	 * attaches each line's disruptions by start_date, earliest first.
	 */
	private ArrayList<oLine> disruptedLines(String where, List<String> args) {
		ArrayList<oLine> lines = new ArrayList<oLine>();
		// where is inserted as text after AND, so it must be a complete condition whose ?
		// placeholders match args in order.
		Cursor c = query("SELECT * FROM line WHERE id IN (SELECT line_id FROM disruption) AND " + where + LINE_ORDER, args);
		while (c.moveToNext()) {
			lines.add(new oLine(c));
		}
		c.close();
		for (oLine line : lines) {
			c = query("SELECT * FROM disruption WHERE line_id = ? ORDER BY start_date", String.valueOf(line.getId()));
			while (c.moveToNext()) {
				line.getDisruptions().add(new oDisruption(c));
			}
			c.close();
		}
		return lines;
	}

	/** Road disruption events, without those of the excluded type ids (null excludes none). */
	public List<oDisruptionEvent> getAllDisruptionEventsAsList(String[] excludedTypeIds) {
		ArrayList<String> args = new ArrayList<String>();
		String where = "1";
		// A null or empty array excludes nothing and leaves where as "1".
		if (excludedTypeIds != null && excludedTypeIds.length > 0) {
			StringBuilder ids = new StringBuilder();
			for (String id : excludedTypeIds) {
				// Rejoins the ids as "1,4" so notIn can check and bind them, and non-integer ids
				// are dropped there.
				ids.append(ids.length() == 0 ? "" : ",").append(id);
			}
			where = "type_id IS NULL OR " + notIn("type_id", ids.toString(), args);
		}
		ArrayList<oDisruptionEvent> events = new ArrayList<oDisruptionEvent>();
		// Events whose type_id is NULL pass through the IS NULL branch, because NOT IN on a NULL
		// type_id is not true. Events are returned with the newest start first.
		Cursor c = query("SELECT * FROM disruption_event WHERE " + where + " ORDER BY start_date DESC", args);
		while (c.moveToNext()) {
			events.add(new oDisruptionEvent(c));
		}
		c.close();
		return events;
	}

	/** At most limit comments of the event in the language of the country (e.g. "FR"). */
	public List<oDisruptionEventComment> getDisruptionEventCommentForDisruptionEventId(long eventId, int limit,
			String country) {
		ArrayList<oDisruptionEventComment> comments = new ArrayList<oDisruptionEventComment>();
		// Comments are ordered by id and capped by the bound limit, so a limit of 3 returns the
		// three lowest-id comments.
		Cursor c = query("SELECT * FROM disruption_event_comment WHERE event_id = ? AND country = ? ORDER BY id LIMIT ?",
				String.valueOf(eventId), country, String.valueOf(limit));
		while (c.moveToNext()) {
			comments.add(new oDisruptionEventComment(c));
		}
		c.close();
		return comments;
	}

	/** Streets whose name contains name, at most limit, by name. */
	public List<oStreet> getStreetsByNameAsList(String name, int limit) {
		ArrayList<oStreet> streets = new ArrayList<oStreet>();
		// name is wrapped in % so it matches anywhere in the street name. Any % or _ inside name
		// still acts as a LIKE wildcard.
		Cursor c = query("SELECT * FROM street WHERE name LIKE ? ORDER BY name LIMIT ?", "%" + name + "%",
				String.valueOf(limit));
		while (c.moveToNext()) {
			streets.add(new oStreet(c));
		}
		c.close();
		return streets;
	}

	/** ORDER BY nearest a point (squared degrees, longitudes scaled by the cosine of the latitude), then LIMIT. */
	private static final String NEAR_ORDER = " ORDER BY (CAST(latitude AS REAL) - ?) * (CAST(latitude AS REAL) - ?)"
			+ " + (CAST(longitude AS REAL) - ?) * (CAST(longitude AS REAL) - ?) * ? LIMIT ?";

	/**
	 * Binds each coordinate twice, because each square repeats the difference, then cos² of the
	 * latitude, then the limit: six placeholders in NEAR_ORDER's order. At latitude 60° cos² is
	 * 0.25, so one degree east weighs the same as half a degree north.
	 */
	private Cursor queryNear(String table, double latitude, double longitude, int limit) {
		String lat = String.valueOf(latitude);
		String lon = String.valueOf(longitude);
		double cos = Math.cos(Math.toRadians(latitude));
		// The stored coordinates are text, hence the CAST to REAL in NEAR_ORDER, and a non-numeric
		// value casts to 0.0. The table name is concatenated into the SQL, and its callers pass
		// fixed names.
		return query("SELECT * FROM " + table + NEAR_ORDER, lat, lat, lon, lon, String.valueOf(cos * cos), String.valueOf(limit));
	}

	/** The limit stops nearest the point, nearest first. */
	public List<oStop> getStopsNear(double latitude, double longitude, int limit) {
		ArrayList<oStop> stops = new ArrayList<oStop>();
		Cursor c = queryNear("stop", latitude, longitude, limit);
		// Rows already arrive nearest first from the SQL, so no sort is done here. The list is
		// shorter than limit when the table has fewer rows.
		while (c.moveToNext()) {
			stops.add(new oStop(c));
		}
		c.close();
		return stops;
	}

	/** The limit parkings nearest the point, nearest first. */
	public List<oParking> getParkingsNear(double latitude, double longitude, int limit) {
		ArrayList<oParking> parkings = new ArrayList<oParking>();
		Cursor c = queryNear("parking", latitude, longitude, limit);
		while (c.moveToNext()) {
			parkings.add(new oParking(c));
		}
		c.close();
		return parkings;
	}

	/** The limit bike stations nearest the point, nearest first. */
	public List<oBikeStation> getBikeStationsNear(double latitude, double longitude, int limit) {
		ArrayList<oBikeStation> stations = new ArrayList<oBikeStation>();
		// Uses the same nearest-first query as stops and parkings, applied to the bike_station
		// table.
		Cursor c = queryNear("bike_station", latitude, longitude, limit);
		while (c.moveToNext()) {
			stations.add(new oBikeStation(c));
		}
		c.close();
		return stations;
	}

	public oParking getParking(int id) {
		// Returns null when no parking has that id.
		Cursor c = query("SELECT * FROM parking WHERE id = ?", String.valueOf(id));
		try {
			return c.moveToFirst() ? new oParking(c) : null;
		} finally {
			c.close();
		}
	}

	public oBikeStation getBikeStation(int id) {
		// Returns null when no bike station has that id.
		Cursor c = query("SELECT * FROM bike_station WHERE id = ?", String.valueOf(id));
		try {
			return c.moveToFirst() ? new oBikeStation(c) : null;
		} finally {
			c.close();
		}
	}

	public oJourney getJourney(int id) {
		// Returns null when no journey has that id.
		Cursor c = query("SELECT * FROM journey WHERE id = ?", String.valueOf(id));
		try {
			return c.moveToFirst() ? new oJourney(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The inner joins drop line_stop rows whose stop or line is missing. The aliases give
	 * oLineStop its stop_name, line_number and line_color columns, and the query ends on the stop
	 * condition so callers can append AND clauses or ORDER BY.
	 */
	private static final String LINE_STOP = "SELECT ls.line_id, ls.stop_id, ls.direction, ls.direction_name,"
			+ " s.name AS stop_name, l.number AS line_number, l.color AS line_color FROM line_stop ls"
			+ " JOIN stop s ON s.id = ls.stop_id JOIN line l ON l.id = ls.line_id WHERE ls.stop_id = ?";

	/** The line serving the stop in that direction, null when it does not. */
	public oLineStop getLineStop(int stopId, int lineId, int direction) {
		// Arguments follow the placeholders in order: the stop id from LINE_STOP, then the line id
		// and the direction.
		Cursor c = query(LINE_STOP + " AND ls.line_id = ? AND ls.direction = ?", String.valueOf(stopId),
				String.valueOf(lineId), String.valueOf(direction));
		try {
			return c.moveToFirst() ? new oLineStop(c) : null;
		} finally {
			c.close();
		}
	}

	/** The lines serving the stop, one per direction, by line number. */
	public List<oLineStop> getLineStops(int stopId) {
		ArrayList<oLineStop> lineStops = new ArrayList<oLineStop>();
		// CAST sorts numerically, so "2" comes before "10". A non-numeric number casts to 0 and
		// sorts first, and the text and the direction break ties.
		Cursor c = query(LINE_STOP + " ORDER BY CAST(l.number AS INTEGER), l.number, ls.direction", String.valueOf(stopId));
		while (c.moveToNext()) {
			lineStops.add(new oLineStop(c));
		}
		c.close();
		return lineStops;
	}

	/** Minutes after midnight of the line's first departure from the stop at or after minute, -1 when none. */
	public int getNextScheduleMinute(int lineId, int stopId, int direction, int minute) {
		Cursor c = query("SELECT MIN(minute) FROM schedule WHERE line_id = ? AND stop_id = ? AND direction = ? AND minute >= ?",
				String.valueOf(lineId), String.valueOf(stopId), String.valueOf(direction), String.valueOf(minute));
		try {
			// MIN over no matching rows still returns one row holding NULL, which the isNull check
			// turns into -1.
			return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/** The favourites: the pinned ones (with a position) first, by position, then the others by id. */
	public List<oFavorite> getFavorites() {
		ArrayList<oFavorite> favorites = new ArrayList<oFavorite>();
		// position IS NULL is 0 for pinned rows and 1 for the others, so pinned rows come first.
		// For example, positions 2, null and 0 come back as 0, 2, then the null one.
		Cursor c = query("SELECT * FROM favorite ORDER BY position IS NULL, position, id");
		while (c.moveToNext()) {
			favorites.add(new oFavorite(c));
		}
		c.close();
		return favorites;
	}

	// Maps

	public oStreet getStreet(int id) {
		Cursor c = query("SELECT * FROM street WHERE id = ?", String.valueOf(id));
		try {
			// Returns null when no street has that id.
			return c.moveToFirst() ? new oStreet(c) : null;
		} finally {
			c.close();
		}
	}

	public boolean isFavorite(String type, int itemId) {
		// Only existence matters: any row with that type and item counts, whatever its line or
		// direction.
		Cursor c = query("SELECT id FROM favorite WHERE type = ? AND item_id = ?", type, String.valueOf(itemId));
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Removes the favourite of that type and item, or adds it when there is none; returns whether it is one now. */
	public boolean toggleFavorite(String type, int itemId) {
		// Deletes first. A positive delete count means it was a favourite, so every matching row
		// is removed and false is returned.
		if (getDatabase().delete("favorite", "type = ? AND item_id = ?", new String[] { type, String.valueOf(itemId) }) > 0) {
			return false;
		}
		// The new row sets only type and item_id, and line_id, direction and position take their
		// schema defaults.
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("item_id", itemId);
		getDatabase().insertOrThrow("favorite", null, values);
		return true;
	}

	/** The places (points of interest), by name. */
	public List<oPlace> getPlacesAsList() {
		ArrayList<oPlace> places = new ArrayList<oPlace>();
		Cursor c = query("SELECT * FROM place ORDER BY name");
		while (c.moveToNext()) {
			places.add(new oPlace(c));
		}
		c.close();
		return places;
	}

	/** The park-and-rides (their place has that category) or the other parkings, by name. */
	public List<oParking> getParkingsAsList(int parkAndRideCategory, boolean parkAndRide) {
		ArrayList<oParking> parkings = new ArrayList<oParking>();
		// The LEFT JOIN matches a parking to the place with the same id, and a parking without one
		// gets -1 through IFNULL. The operator is chosen from a fixed pair, and the bound category
		// is cast to INTEGER so the comparison is numeric.
		Cursor c = query("SELECT parking.* FROM parking LEFT JOIN place ON place.id = parking.id WHERE IFNULL(place.category_type, -1) "
				+ (parkAndRide ? "=" : "<>") + " CAST(? AS INTEGER) ORDER BY parking.name", String.valueOf(parkAndRideCategory));
		while (c.moveToNext()) {
			parkings.add(new oParking(c));
		}
		c.close();
		return parkings;
	}

	/** The bike stations, by name. */
	public List<oBikeStation> getBikeStationsAsList() {
		ArrayList<oBikeStation> stations = new ArrayList<oBikeStation>();
		// All bike stations are returned by name, with no position filter, unlike
		// getBikeStationsNear.
		Cursor c = query("SELECT * FROM bike_station ORDER BY name");
		while (c.moveToNext()) {
			stations.add(new oBikeStation(c));
		}
		c.close();
		return stations;
	}

	public oStop getStop(int id) {
		Cursor c = query("SELECT * FROM stop WHERE id = ?", String.valueOf(id));
		try {
			// Returns null when no stop has that id.
			return c.moveToFirst() ? new oStop(c) : null;
		} finally {
			c.close();
		}
	}

	/** Minutes after midnight of the line's next departures from the stop at or after minute, at most limit. */
	public List<Integer> getNextSchedules(int lineId, int stopId, int direction, int minute, int limit) {
		ArrayList<Integer> minutes = new ArrayList<Integer>();
		// Uses the same filter as getNextScheduleMinute, so the first element, when present,
		// equals that method's result. For example, minute 480 (08:00) with limit 3 gives the next
		// three departures from 08:00 on.
		Cursor c = query("SELECT minute FROM schedule WHERE line_id = ? AND stop_id = ? AND direction = ? AND minute >= ?"
				+ " ORDER BY minute LIMIT ?", String.valueOf(lineId), String.valueOf(stopId), String.valueOf(direction),
				String.valueOf(minute), String.valueOf(limit));
		while (c.moveToNext()) {
			minutes.add(c.getInt(0));
		}
		c.close();
		return minutes;
	}

	public oDisruptionEvent getDisruptionEvent(long id) {
		Cursor c = query("SELECT * FROM disruption_event WHERE id = ?", String.valueOf(id));
		try {
			// Returns null when no event has that id.
			return c.moveToFirst() ? new oDisruptionEvent(c) : null;
		} finally {
			c.close();
		}
	}

	// Lists

	/** The transports, by name. */
	public List<oTransport> getAllTransportsAsList() {
		ArrayList<oTransport> transports = new ArrayList<oTransport>();
		// TransportFilter walks this list to collect the ids of the transports the user has
		// unchecked.
		Cursor c = query("SELECT * FROM transport ORDER BY name");
		while (c.moveToNext()) {
			transports.add(new oTransport(c));
		}
		c.close();
		return transports;
	}
}
