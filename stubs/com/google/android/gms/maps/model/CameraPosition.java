/* Stand-in for the Google Maps model class of the same name (the Maps renderer needs Google Play services, absent here). */
package com.google.android.gms.maps.model;

/** Where the camera looks and how close (zoom 0 shows the world in 256 pixels, each level doubles it). */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
