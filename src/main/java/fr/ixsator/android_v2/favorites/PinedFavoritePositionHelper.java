package fr.ixsator.android_v2.favorites;

/**
 * Puts the favourites of the applets panel in their stored order.
 */
public interface PinedFavoritePositionHelper {

	void refreshAppletPosition();
}
