/* Stand-in for the Google Maps model class of the same name (the Maps renderer needs Google Play services, absent here). */
package com.google.android.gms.maps.model;

/** An image laid on the map. */
public final class GroundOverlay {
	private final Marker.Owner owner;
	private final GroundOverlayOptions options;

	public GroundOverlay(Marker.Owner owner, GroundOverlayOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	/** Width in metres. */
	public float getWidth() {
		return options.width;
	}

	/** Used by the stand-in renderer. */
	public BitmapDescriptor getImage() {
		return options.image;
	}

	public void remove() {
		owner.remove(this);
	}
}
