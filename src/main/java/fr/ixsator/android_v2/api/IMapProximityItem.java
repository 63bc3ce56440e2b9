package fr.ixsator.android_v2.api;

import fr.ixsator.android_v2.map.ProximityFamily;

/**
 * An item that can be searched for and placed on a map: its family, its name and its
 * coordinates in decimal degrees (as text, as the database keeps them).
 */
public interface IMapProximityItem {

	ProximityFamily getProximityFamily();

	String getName();

	String getLatitude();

	String getLongitude();
}
