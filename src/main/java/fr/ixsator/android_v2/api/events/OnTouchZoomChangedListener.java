package fr.ixsator.android_v2.api.events;

import com.google.android.gms.maps.MapView;

/**
 * Zoom changes made by the user on an EventAwareMapView.
 */
public interface OnTouchZoomChangedListener {

	/** Called during the zoom gesture. */
	void onZoomChange(MapView mapView, float oldZoom, float newZoom);

	/** Called once when the zoom gesture ends, with the zoom it started from. */
	void onZoomChanged(MapView mapView, float oldZoom, float newZoom);
}
