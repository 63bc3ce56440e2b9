/*
 * Builds two lookup tables from a disruption event type id to a resource id, one for the drawable
 * and one for the label. Both are filled once, in the static block, when the class is first used,
 * and are only read afterwards.
 */
package fr.ixsator.android_v2.app;

import android.annotation.SuppressLint;

import java.util.HashMap;

import fr.ixsator.android.ncal.R;

/**
 * Constants: the road disruption event types (0 other, 1 accident, 2 road works, 3 traffic,
 * 4 and 5 road closed, 6 and 7 other) to their drawable and label.
 */
@SuppressLint("UseSparseArrays")
public class Define {
	public static final HashMap<Integer, Integer> DISRUPTION_EVENT_TYPE_ID_TO_DISRUPTION_DRAWABLE_MAP = new HashMap<Integer, Integer>();
	public static final HashMap<Integer, Integer> DISRUPTION_EVENT_TYPE_ID_TO_STRING_MESSAGE = new HashMap<Integer, Integer>();

	static {
		// Both arrays are indexed by type id, so the two must keep the same length and the same
		// order. The loop bounds itself on the drawables' length, so a shorter strings array would
		// throw while the class loads.
		int[] drawables = { R.drawable.core_disruption_other, R.drawable.core_disruption_accident,
				R.drawable.core_disruption_works, R.drawable.core_disruption_traffic, R.drawable.core_disruption_closed,
				R.drawable.core_disruption_closed, R.drawable.core_disruption_other, R.drawable.core_disruption_other };
		int[] strings = { R.string.core_disruption_type_0, R.string.core_disruption_type_1,
				R.string.core_disruption_type_2, R.string.core_disruption_type_3, R.string.core_disruption_type_4,
				R.string.core_disruption_type_5, R.string.core_disruption_type_6, R.string.core_disruption_type_7 };
		// Only ids 0 to 7 get an entry. A lookup of any other id returns null, and callers must
		// handle that before unboxing it into an int.
		for (int id = 0; id < drawables.length; id++) {
			DISRUPTION_EVENT_TYPE_ID_TO_DISRUPTION_DRAWABLE_MAP.put(id, drawables[id]);
			DISRUPTION_EVENT_TYPE_ID_TO_STRING_MESSAGE.put(id, strings[id]);
		}
	}
}
