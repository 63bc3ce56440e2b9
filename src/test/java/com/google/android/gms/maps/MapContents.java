package com.google.android.gms.maps;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/** Test access to what a stand-in map holds. */
public final class MapContents {
	public static List<Marker> markers(GoogleMap map) {
		return map.markers;
	}

	public static List<GroundOverlay> groundOverlays(GoogleMap map) {
		return map.groundOverlays;
	}
}
