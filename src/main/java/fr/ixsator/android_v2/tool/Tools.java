package fr.ixsator.android_v2.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.net.HttpAsync;
import fr.ixsator.android_v2.object.oLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static helpers: intents, server time, map points, keyboard, crouton, user agent.
 */
public class Tools {
	/** Server clock minus device clock, in milliseconds. */
	private static long serverLocalTimeDelta = 0;

	/**
	 * An intent for the app-package class of the same name as the framework class cls (e.g.
	 * fr.ixsator.android.ncal.map.X for fr.ixsator.android_v2.map.X) when there is one, else for cls.
	 */
	public static Intent createIntentByPackage(Context context, Class<?> cls) {
		String name = context.getPackageName() + cls.getName().substring("fr.ixsator.android_v2".length());
		try {
			return new Intent(context, Class.forName(name));
		} catch (ClassNotFoundException e) {
			return new Intent(context, cls);
		}
	}

	/** Reads the server's clock and keeps its difference with the device's. */
	public static void updateServerLocalTimeDelta() {
		final long sent = System.currentTimeMillis();
		new HttpAsync() {
			@Override
			public void onSuccess() {
				try {
					long server = Long.parseLong(new String(response, "UTF-8").trim());
					long now = System.currentTimeMillis();
					serverLocalTimeDelta = server - (sent + now) / 2;
				} catch (Exception e) {
					log("server time: " + e);
				}
			}

			@Override
			public void onError() {
				log("server time: " + exception);
			}
		}.request(fr.ixsator.android_v2.ws.WsUrl.getServerTime());
	}

	/** The current time by the server's clock. */
	public static long getServerTimeMillis() {
		return System.currentTimeMillis() + serverLocalTimeDelta;
	}

	/** Shows a crouton on the screen opened last. */
	public static void showCroutonInCurrentActivity(int messageRes, Style style, int durationMs) {
		Activity activity = G.app.getCurrentActivity();
		if (activity != null) {
			Crouton.makeText(activity, messageRes, style)
					.setConfiguration(new Configuration.Builder().setDuration(durationMs).build()).show();
		}
	}

	public static LatLng getPoint(double latitude, double longitude) {
		return new LatLng(latitude, longitude);
	}

	/** Throws NumberFormatException when a coordinate does not parse. */
	public static LatLng getPoint(String latitude, String longitude) {
		return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
	}

	public static Location getLocation(LatLng point) {
		Location location = new Location("");
		location.setLatitude(point.latitude);
		location.setLongitude(point.longitude);
		return location;
	}

	/** The project's bounds (string project_bounds: "minLat,minLong,maxLat,maxLong"), null when not set. */
	public static LatLngBounds.Builder getLatLngBoundsForProject(Context context) {
		String[] b = context.getString(R.string.project_bounds).split(",");
		if (b.length != 4) {
			return null;
		}
		return new LatLngBounds.Builder().include(getPoint(b[0].trim(), b[1].trim()))
				.include(getPoint(b[2].trim(), b[3].trim()));
	}

	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static String removeMultipleWhiteSpaces(String text) {
		return text.replaceAll("\\s+", " ");
	}

	/** "App/version (Android release; model)". */
	public static String getUserAgent(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// no version
		}
		return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/**
	 * Lines sorted by number, numbers compared by value where both have digits at the same place
	 * ("2" before "10", "T2" before "T10").
	 */
	public static ArrayList<oLine> getSortedLines(List<oLine> lines) {
		ArrayList<oLine> sorted = new ArrayList<oLine>(lines);
		Collections.sort(sorted, new Comparator<oLine>() {
			@Override
			public int compare(oLine l1, oLine l2) {
				String a = l1.getNumber(), b = l2.getNumber();
				int i = 0, j = 0;
				while (i < a.length() && j < b.length()) {
					if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j))) {
						int ei = i, ej = j;
						while (ei < a.length() && Character.isDigit(a.charAt(ei))) ei++;
						while (ej < b.length() && Character.isDigit(b.charAt(ej))) ej++;
						int c = Long.valueOf(a.substring(i, ei)).compareTo(Long.valueOf(b.substring(j, ej)));
						if (c != 0) return c;
						i = ei;
						j = ej;
					} else {
						int c = Character.compare(Character.toUpperCase(a.charAt(i)), Character.toUpperCase(b.charAt(j)));
						if (c != 0) return c;
						i++;
						j++;
					}
				}
				return (a.length() - i) - (b.length() - j);
			}
		});
		return sorted;
	}
}
