/* Stand-in for the Google Maps model class of the same name (the Maps renderer needs Google Play services, absent here). */
package com.google.android.gms.maps.model;

/** An image laid on the ground: its centre and its width in metres (the height follows the image's aspect ratio). */
public final class GroundOverlayOptions {
	LatLng position;
	float width;
	BitmapDescriptor image;

	public GroundOverlayOptions position(LatLng location, float width) {
		this.position = location;
		this.width = width;
		return this;
	}

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}
}
