package fr.ixsator.android_v2.api.events;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

/**
 * Centre changes made by the user dragging an EventAwareMapView.
 */
public interface OnTouchMapCenterChangedListener {

	/** Called once when the drag ends, with the centre it started from. */
	void onMapCenterChanged(MapView mapView, LatLng oldCenter, LatLng newCenter);
}
