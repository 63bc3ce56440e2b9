package fr.ixsator.android_v2.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.object.oLine;
import fr.ixsator.android_v2.object.oTransport;

/**
 * The transports left out in the filters screen: each transport of the database has a boolean setting,
 * true (shown) until its checkbox is unchecked.
 */
public class TransportFilter {

	private final Context context;

	public TransportFilter(Context context) {
		this.context = context;
	}

	/**
	 * Settings key of a transport, written by the filters screen.
	 */
	public static String getSettingsKey(int transportId) {
		return "SETTINGS_KEY_FILTER_TRANSPORT_" + transportId;
	}

	/**
	 * Ids of the transports unchecked in the filters screen.
	 */
	public List<Integer> getExcludedTransportIds() {
		List<Integer> excluded = new ArrayList<Integer>();
		for (oTransport transport : G.app.getDB().getAllTransportsAsList()) {
			if (!SettingsManager.getBoolean(context, getSettingsKey(transport.getId()), true)) {
				excluded.add(transport.getId());
			}
		}
		return excluded;
	}

	/**
	 * SQL filter of the disruption queries: the ids of the transports left out, e.g. "3,7"; empty when none.
	 */
	public String buildSqlFilter() {
		return TextUtils.join(",", getExcludedTransportIds());
	}

	/**
	 * Removes from the list the lines of the transports left out.
	 */
	public void filterLines(ArrayList<oLine> lines) {
		List<Integer> excluded = getExcludedTransportIds();
		for (Iterator<oLine> it = lines.iterator(); it.hasNext();) {
			if (excluded.contains(it.next().getTransportId())) {
				it.remove();
			}
		}
	}
}
