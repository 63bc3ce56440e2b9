package fr.ixsator.android_v2.maptool;

/**
 * Overlay of items of which at most one has its balloon open (the index of that item).
 */
public class CustomItemizedOverlay<T> {

	private int openBalloonIndex = -1;

	public void openBalloon(int index) {
		openBalloonIndex = index;
	}

	public void hideBalloon() {
		openBalloonIndex = -1;
	}
}
