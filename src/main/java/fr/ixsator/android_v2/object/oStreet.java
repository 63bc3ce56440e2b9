package fr.ixsator.android_v2.object;

import android.database.Cursor;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.api.IMapProximityItem;
import fr.ixsator.android_v2.map.ProximityFamily;

/**
 * A street of a city, found by name or added by the user; distance in metres, negative when unknown.
 */
public class oStreet implements IMapProximityItem {
	private long id;
	private String name;
	private int cityId;
	private String latitude;
	private String longitude;
	private int distance = -1;
	private boolean userAdd;

	public oStreet() {
	}

	/** Reads the row the cursor is on. */
	public oStreet(Cursor c) {
		id = c.getLong(c.getColumnIndexOrThrow("id"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
		cityId = c.getInt(c.getColumnIndexOrThrow("city_id"));
		latitude = c.getString(c.getColumnIndexOrThrow("latitude"));
		longitude = c.getString(c.getColumnIndexOrThrow("longitude"));
	}

	@Override
	public ProximityFamily getProximityFamily() {
		return ProximityFamily.STREET;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCityId() {
		return cityId;
	}

	@Override
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	@Override
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public boolean getUserAdd() {
		return userAdd;
	}

	/** Marker drawable of a street: the destination pin. */
	public int getMapIcon() {
		return R.drawable.iti_to;
	}
}
