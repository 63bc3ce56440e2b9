/* Stand-in for the Google Maps CameraUpdate (the Maps renderer needs Google Play services, absent here). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, computed from the current camera and the view size when it is applied. */
public final class CameraUpdate {
	interface Move {
		CameraPosition apply(CameraPosition current, int width, int height);
	}

	final Move move;

	CameraUpdate(Move move) {
		this.move = move;
	}
}
