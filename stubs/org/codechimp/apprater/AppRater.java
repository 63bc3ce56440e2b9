/*
 * Stand-in for the AppRater library (org.codechimp.apprater, not served by Maven Central): own
 * code with the one call the app makes. It counts the launches and the days since the first
 * one; past both thresholds it offers to rate the app on its store page.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final String PREFERENCES = "apprater";

	/** Counts this launch and offers the rating once the app was launched often enough, long enough. */
	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		long launches = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).apply();
		if (launches < LAUNCHES_UNTIL_PROMPT
				|| System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24L * 3600 * 1000) {
			return;
		}
		final String store = "details?id=" + context.getPackageName();
		new AlertDialog.Builder(context).setTitle("Rate this app")
				.setMessage("If you enjoy this app, would you take a moment to rate it?")
				.setPositiveButton("Rate", (dialog, which) -> {
					prefs.edit().putBoolean("dontshowagain", true).apply();
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + store)));
					} catch (ActivityNotFoundException e) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/" + store)));
					}
				}).setNeutralButton("Later", null)
				.setNegativeButton("No, thanks",
						(dialog, which) -> prefs.edit().putBoolean("dontshowagain", true).apply())
				.show();
	}
}
