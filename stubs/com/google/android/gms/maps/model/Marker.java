/* Stand-in for the Google Maps model class of the same name (the Maps renderer needs Google Play services, absent here). */
package com.google.android.gms.maps.model;

/** A marker on the map; the map that made it draws it and shows its info window. */
public final class Marker {
	/** The map side of a marker or overlay (stand-in plumbing, not in the Maps API). */
	public interface Owner {
		void remove(Object item);

		void showInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);

		void invalidate();
	}

	private final Owner owner;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private BitmapDescriptor icon;

	public Marker(Owner owner, MarkerOptions options) {
		this.owner = owner;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** The marker's image, null for the default pin. Used by the stand-in renderer. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		owner.invalidate();
	}

	public void remove() {
		owner.remove(this);
	}

	public void showInfoWindow() {
		owner.showInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return owner.isInfoWindowShown(this);
	}
}
