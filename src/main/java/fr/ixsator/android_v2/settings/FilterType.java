package fr.ixsator.android_v2.settings;

/**
 * Screens that open the filters screen; the name is sent as its FILTER_ORIGIN_ACTIVITY_FILTERS_TYPE extra.
 */
public enum FilterType {
	HOUR_LINE;

	public String getName() {
		return name();
	}
}
