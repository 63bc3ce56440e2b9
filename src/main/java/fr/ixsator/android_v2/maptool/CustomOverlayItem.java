package fr.ixsator.android_v2.maptool;

/**
 * An item of a CustomItemizedOverlay (the markers of the maps are CustomMarkers now).
 */
public class CustomOverlayItem {
}
