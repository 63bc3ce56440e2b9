/* Stand-in for the Google Maps OnMapReadyCallback (the Maps renderer needs Google Play services, absent here). */
package com.google.android.gms.maps;

/** Receives the map once it can be used. */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
