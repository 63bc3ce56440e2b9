package fr.ixsator.android_v2.applet.data;

/**
 * Reads the data of one type of applets from the database.
 */
public interface IAppletDataProvider {

	IApplet.Type targetAppletType();

	/**
	 * Sets the applet's data from the database. Returns false when what the applet shows no longer
	 * exists.
	 */
	boolean fillData(IApplet applet);
}
