package fr.ixsator.android_v2.maptool;

import com.google.android.gms.maps.model.LatLng;

import fr.ixsator.android_v2.map.ProximityFamily;

/**
 * What a map marker shows: icon, position, title and description (HTML), and the item behind
 * it (family and database id).
 */
public class MarkerItem {

	public int resIcon;
	public LatLng geoPoint;
	public String title;
	public String description;
	private final ProximityFamily type;
	private final int objectId;

	public MarkerItem(int resIcon, LatLng geoPoint, String title, String description, ProximityFamily type, int objectId, int subId) {
		this.resIcon = resIcon;
		this.geoPoint = geoPoint;
		this.title = title;
		this.description = description;
		this.type = type;
		this.objectId = objectId;
	}

	public ProximityFamily getType() {
		return type;
	}

	public int getObjectId() {
		return objectId;
	}
}
