/* Stand-in for the Google Maps MapsInitializer (the Maps renderer needs Google Play services, absent here): nothing to load. */
package com.google.android.gms.maps;

import android.content.Context;

/** Prepares the maps classes; the stand-in needs nothing, so it reports success (0). */
public final class MapsInitializer {
	private MapsInitializer() {
	}

	public static synchronized int initialize(Context context) {
		return 0;
	}
}
