package fr.ixsator.android_v2.settings;

import android.content.Context;

/**
 * Map settings: the satellite map type choice (plan by default).
 */
public class Settings {
	private static final String KEY_SATELLITE = "SETTINGS_KEY_MAP_SATELLITE";

	public static boolean isSatellitePreferredMapType(Context context) {
		return SettingsManager.getBoolean(context, KEY_SATELLITE, false);
	}

	public static void saveSatellitePreferredMapType(Context context, boolean satellite) {
		SettingsManager.saveBoolean(context, KEY_SATELLITE, satellite);
	}
}
