/* Stand-in for the Google Maps Projection (the Maps renderer needs Google Play services, absent here): Web Mercator maths for the current camera and view size. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** Maps screen pixels to latitude/longitude and back. */
public final class Projection {
	private final double centerX, centerY, worldSize;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		this.width = width;
		this.height = height;
		worldSize = 256 * Math.pow(2, camera.zoom);
		centerX = x(camera.target.longitude);
		centerY = y(camera.target.latitude);
	}

	/** Mercator x in 0..1. */
	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Mercator y in 0..1 (0 at the north edge). */
	static double y(double latitude) {
		double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}

	static LatLng latLng(double x, double y) {
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}

	public LatLng fromScreenLocation(Point point) {
		return latLng(centerX + (point.x - width / 2.0) / worldSize, centerY + (point.y - height / 2.0) / worldSize);
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round((x(location.longitude) - centerX) * worldSize + width / 2.0),
				(int) Math.round((y(location.latitude) - centerY) * worldSize + height / 2.0));
	}

	public VisibleRegion getVisibleRegion() {
		LatLng topLeft = fromScreenLocation(new Point(0, 0));
		LatLng bottomRight = fromScreenLocation(new Point(width, height));
		return new VisibleRegion(new LatLngBounds(new LatLng(bottomRight.latitude, topLeft.longitude),
				new LatLng(topLeft.latitude, bottomRight.longitude)));
	}
}
