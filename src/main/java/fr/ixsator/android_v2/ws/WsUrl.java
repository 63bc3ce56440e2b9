package fr.ixsator.android_v2.ws;

import android.net.Uri;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;

/**
 * URLs of the data server's services, from the base URL setting (string ws_base_url).
 */
public class WsUrl {

	private static String base() {
		return G.app.getString(R.string.ws_base_url);
	}

	/** JSON {"version": n, "size": bytes of the data file}. */
	public static String getDataVersion() {
		return base() + "data/version";
	}

	/** JSON {"version": n, "tables": {table: {"columns": [names], "rows": [[values]]}}}. */
	public static String getDataFile() {
		return base() + "data/file";
	}

	/** The disruption tables, in the data file's form. */
	public static String getDisruptions() {
		return base() + "disruptions";
	}

	/** The server's clock, in milliseconds since 1970, as text. */
	public static String getServerTime() {
		return base() + "time";
	}

	public static String getContact() {
		return base() + "contact";
	}

	/** Traffic image (PNG of width x height pixels) of a box given in degrees; type is real time or predicted. */
	public static String getRoadTrafficImageServiceUrlString(String minLong, String minLat, String maxLong,
			String maxLat, String width, String height, String type) {
		return base() + "roadtraffic?bbox=" + Uri.encode(minLong + "," + minLat + "," + maxLong + "," + maxLat)
				+ "&width=" + Uri.encode(width) + "&height=" + Uri.encode(height) + "&type=" + Uri.encode(type);
	}
}
