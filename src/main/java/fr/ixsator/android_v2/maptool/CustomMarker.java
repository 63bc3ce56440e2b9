package fr.ixsator.android_v2.maptool;

import com.google.android.gms.maps.model.Marker;

import fr.ixsator.android_v2.maptool.actions.BalloonAction;

/**
 * A map marker with the item it shows and the action buttons of its info window.
 */
public class CustomMarker {

	private final Marker marker;
	private boolean showArrow;
	private final MarkerItem markerItem;
	private final BalloonAction[] actions;

	public CustomMarker(Marker marker, boolean showArrow, MarkerItem markerItem, BalloonAction[] actions) {
		this.marker = marker;
		this.showArrow = showArrow;
		this.markerItem = markerItem;
		this.actions = actions;
	}

	public Marker getMarker() {
		return marker;
	}

	public MarkerItem getMarkerItem() {
		return markerItem;
	}

	/** The info window's actions; null when it has none. */
	public BalloonAction[] getActions() {
		return actions;
	}

	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	public boolean isShowArrow() {
		return showArrow;
	}
}
