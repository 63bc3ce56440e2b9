/* Stand-in for the Google Maps model class of the same name (the Maps renderer needs Google Play services, absent here). */
package com.google.android.gms.maps.model;

/** The area the map view shows. */
public final class VisibleRegion {
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
