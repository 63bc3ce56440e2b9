package fr.ixsator.android_v2.applet.geoloc;

import java.util.List;

import com.google.android.gms.maps.model.LatLng;

import fr.ixsator.android_v2.applet.data.BaseApplet;

/**
 * Builds the applets of one kind of POI, read from the database.
 */
public interface POIAppletsBuilder {

	/**
	 * The applets of at most count POIs of this kind nearest the centre, each with its distance.
	 */
	List<BaseApplet> buildApplets(LatLng center, int count);
}
