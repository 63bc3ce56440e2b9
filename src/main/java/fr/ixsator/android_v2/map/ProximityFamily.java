package fr.ixsator.android_v2.map;

/**
 * Families of the items shown on the maps. PARKING and BIKESTATION match the favourite types of
 * the applets panel.
 */
public enum ProximityFamily {
	NONE, STREET, DISRUPTIONS, PARKING, BIKESTATION
}
