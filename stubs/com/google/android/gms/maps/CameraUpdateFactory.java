/* Stand-in for the Google Maps CameraUpdateFactory (the Maps renderer needs Google Play services, absent here). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Builds camera moves. */
public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(final LatLng latLng) {
		return new CameraUpdate((current, w, h) -> new CameraPosition(latLng, current.zoom));
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate((current, w, h) -> new CameraPosition(latLng, zoom));
	}

	/** Fits the bounds in the view, less the padding on each side. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate((current, w, h) -> fit(bounds, w, h, padding));
	}

	/** Fits the bounds in a width x height area, less the padding on each side. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
		return new CameraUpdate((current, w, h) -> fit(bounds, width, height, padding));
	}

	private static CameraPosition fit(LatLngBounds b, int width, int height, int padding) {
		double x1 = Projection.x(b.southwest.longitude), x2 = Projection.x(b.northeast.longitude);
		double y1 = Projection.y(b.northeast.latitude), y2 = Projection.y(b.southwest.latitude);
		int w = width > 2 * padding ? width - 2 * padding : Math.max(width, 256);
		int h = height > 2 * padding ? height - 2 * padding : Math.max(height, 256);
		double scale = Math.min(w / Math.max(x2 - x1, 1e-9), h / Math.max(y2 - y1, 1e-9)) / 256;
		float zoom = (float) Math.max(2, Math.min(21, Math.log(scale) / Math.log(2)));
		return new CameraPosition(Projection.latLng((x1 + x2) / 2, (y1 + y2) / 2), zoom);
	}
}
