package fr.ixsator.android_v2.maptool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;

import fr.ixsator.android_v2.api.events.OnTouchMapCenterChangedListener;
import fr.ixsator.android_v2.api.events.OnTouchZoomChangedListener;

/**
 * MapView that reports the zoom and centre changes the user makes to its listeners, and keeps
 * the view of the info window shown.
 */
public class EventAwareMapView extends MapView {

	private OnTouchZoomChangedListener onTouchZoomChangedListener;
	private OnTouchMapCenterChangedListener onMapCenterChangedListener;
	private View infoWindow;

	public EventAwareMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchZoomChangedListener(OnTouchZoomChangedListener listener) {
		onTouchZoomChangedListener = listener;
	}

	public void setOnMapCenterChangedListener(OnTouchMapCenterChangedListener listener) {
		onMapCenterChangedListener = listener;
	}

	public void setMarkerWithInfoWindow(CustomMarker marker, View infoWindow) {
		this.infoWindow = infoWindow;
	}

	public View getInfoWindow() {
		return infoWindow;
	}

	/**
	 * A pinch reports onZoomChange while it goes on and onZoomChanged at its end; a drag that
	 * moved the centre reports onMapCenterChanged at its end.
	 */
	@Override
	protected void onCameraMoveByUser(CameraPosition from, CameraPosition to, boolean finished) {
		if (from.zoom != to.zoom && onTouchZoomChangedListener != null) {
			if (finished) {
				onTouchZoomChangedListener.onZoomChanged(this, from.zoom, to.zoom);
			} else {
				onTouchZoomChangedListener.onZoomChange(this, from.zoom, to.zoom);
			}
		} else if (finished && !from.target.equals(to.target) && onMapCenterChangedListener != null) {
			onMapCenterChangedListener.onMapCenterChanged(this, from.target, to.target);
		}
	}
}
