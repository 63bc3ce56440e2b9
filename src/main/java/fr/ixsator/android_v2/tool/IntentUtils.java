package fr.ixsator.android_v2.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens screens with explicit intents.
 */
public class IntentUtils {

	public static void callExplicitIntent(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/** With clearTop, the screen opens on a new task stack (after the app's screens were cleared). */
	public static void callExplicitIntent(Activity activity, Class<?> cls, boolean clearTop) {
		Intent intent = new Intent(activity, cls);
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		activity.startActivity(intent);
	}

	public static void callExplicitIntentWithExtraBundle(Activity activity, Class<?> cls, Bundle extras) {
		activity.startActivity(new Intent(activity, cls).putExtras(extras));
	}
}
