package fr.ixsator.android_v2.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings: booleans kept in the app's preferences.
 */
public class SettingsManager {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** The stored value, true when nothing is stored under the key. */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, true);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return preferences(context).getBoolean(key, defaultValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).apply();
	}
}
