/* Stand-in for the Google Maps MapView (the Maps renderer needs Google Play services, absent here): a FrameLayout that draws its
 * map plainly (a background by map type, ground overlay images, marker icons, no tiles), shows one info window as a child view,
 * pans on a drag, zooms on a pinch and opens a marker's info window on a tap. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/** A view holding one GoogleMap. */
public class MapView extends FrameLayout {
	private GoogleMap map;
	private Marker infoMarker;
	private View infoView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Converts dp to pixels for the marker dot, tap area and info-window offset.
	 */
	private final float density;
	private final ScaleGestureDetector scaleDetector;
	private float downX, downY, lastX, lastY;
	private boolean moved;
	private CameraPosition gestureStart;

	final Marker.Owner owner = new Marker.Owner() {
		@Override
		public void remove(Object item) {
			if (item == infoMarker) {
				showInfoWindow(null);
			}
			getMap().markers.remove(item);
			getMap().groundOverlays.remove(item);
			MapView.this.invalidate();
		}

		@Override
		public void showInfoWindow(Marker marker) {
			MapView.this.showInfoWindow(marker);
		}

		@Override
		public boolean isInfoWindowShown(Marker marker) {
			return marker != null && marker == infoMarker;
		}

		@Override
		public void invalidate() {
			MapView.this.invalidate();
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		density = context.getResources().getDisplayMetrics().density;
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				CameraPosition from = getMap().getCameraPosition();
				float zoom = from.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
				getMap().setCamera(new CameraPosition(from.target, Math.max(2, Math.min(21, zoom))));
				moved = true;
				onCameraMoveByUser(from, getMap().getCameraPosition(), false);
				return true;
			}
		});
	}

	/** Lifecycle: the stand-in keeps no state outside the view. */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Hands the map to the callback on the main thread. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(getMap());
			}
		});
	}

	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap(this);
		}
		return map;
	}

	/** Called during (finished false) and at the end (finished true) of a drag or a pinch. */
	protected void onCameraMoveByUser(CameraPosition from, CameraPosition to, boolean finished) {
	}

	private void showInfoWindow(Marker marker) {
		if (infoView != null) {
			removeView(infoView);
			infoView = null;
		}
		infoMarker = marker;
		if (marker == null) {
			return;
		}
		GoogleMap.InfoWindowAdapter adapter = getMap().infoWindowAdapter;
		View view = adapter == null ? null : adapter.getInfoWindow(marker);
		if (view == null && adapter != null) {
			view = adapter.getInfoContents(marker);
		}
		if (view == null) {
			TextView text = new TextView(getContext());
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			view = text;
		}
		// This listener replaces any click listener the adapter set on its view; unlike Google
		// Maps, which shows the info window as a flat image, the view here is a live child that
		// can also take touches itself.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getMap().onInfoWindowClickListener != null && infoMarker != null) {
					getMap().onInfoWindowClickListener.onInfoWindowClick(infoMarker);
				}
			}
		});
		infoView = view;
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoView != null) {
			Point p = getMap().getProjection().toScreenLocation(infoMarker.getPosition());
			int x = p.x - infoView.getMeasuredWidth() / 2;
			int y = p.y - (int) (32 * density) - infoView.getMeasuredHeight();
			infoView.layout(x, y, x + infoView.getMeasuredWidth(), y + infoView.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GoogleMap m = getMap();
		canvas.drawColor(m.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? 0xFF3A5A40 : 0xFFEDE9E0);
		Projection projection = m.getProjection();
		for (GroundOverlay overlay : m.groundOverlays) {
			Bitmap bitmap = overlay.getImage() == null ? null : overlay.getImage().getBitmap(getContext());
			if (bitmap != null && bitmap.getWidth() > 0) {
				LatLng c = overlay.getPosition();
				double halfLng = overlay.getWidth() / (111320 * Math.cos(Math.toRadians(c.latitude))) / 2;
				double halfLat = overlay.getWidth() * bitmap.getHeight() / (double) bitmap.getWidth() / 110574 / 2;
				Point tl = projection.toScreenLocation(new LatLng(c.latitude + halfLat, c.longitude - halfLng));
				Point br = projection.toScreenLocation(new LatLng(c.latitude - halfLat, c.longitude + halfLng));
				canvas.drawBitmap(bitmap, null, new RectF(tl.x, tl.y, br.x, br.y), paint);
			}
		}
		for (Marker marker : m.markers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y - 8 * density, 8 * density, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		GoogleMap m = getMap();
		// Every event goes to the pinch detector first, so a pinch in progress suppresses panning
		// below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			gestureStart = m.getCameraPosition();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && (moved
					|| Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
				moved = true;
				// Moves the centre against the finger: for a drag of 10 px right, the new target
				// is the point 10 px left of the centre.
				Point center = new Point((int) (getWidth() / 2 - (event.getX() - lastX)), (int) (getHeight() / 2 - (event.getY() - lastY)));
				m.setCamera(new CameraPosition(m.getProjection().fromScreenLocation(center), m.getCameraPosition().zoom));
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				onCameraMoveByUser(gestureStart, m.getCameraPosition(), true);
			} else {
				tap(event.getX(), event.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** A tap on a marker opens its info window; a tap elsewhere closes it. */
	private void tap(float x, float y) {
		Projection projection = getMap().getProjection();
		for (int i = getMap().markers.size() - 1; i >= 0; i--) {
			Marker marker = getMap().markers.get(i);
			Point p = projection.toScreenLocation(marker.getPosition());
			if (Math.abs(x - p.x) < 16 * density && y < p.y + 4 * density && y > p.y - 32 * density) {
				// Opening the info window is all a marker tap does here; Google Maps by default
				// also moves the camera so the tapped marker is centred.
				showInfoWindow(marker);
				return;
			}
		}
		showInfoWindow(null);
	}
}
