package fr.ixsator.android_v2.app;

import java.util.HashMap;

/**
 * Global store: the application, named values (a key may hold null) and logging.
 */
public class G {
	public static AppMain app;
	private static final HashMap<String, Object> values = new HashMap<String, Object>();

	/** Keeps the value under the key, even a null value. */
	public static void set(String key, Object value) {
		values.put(key, value);
	}

	public static void del(String key) {
		values.remove(key);
	}

	public static void log(Object caller, String msg) {
		app.log(caller.getClass().getSimpleName() + ": " + msg);
	}
}
