package fr.ixsator.android_v2.maptool;

/**
 * Overlay of items with balloons, from before the maps used CustomMarkers: the road-traffic map keeps its
 * overlay fields but never creates one, so the balloon calls have nothing to do.
 */
public class CustomItemizedOverlay<T> {

	public void openBalloon(int index) {
	}

	public void hideBalloon() {
	}
}
