/* Stand-in for the Google Maps UiSettings (the Maps renderer needs Google Play services, absent here). */
package com.google.android.gms.maps;

/** Gesture switches of the map. */
public final class UiSettings {
	UiSettings() {
	}

	/** The stand-in has no rotate gesture. */
	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
