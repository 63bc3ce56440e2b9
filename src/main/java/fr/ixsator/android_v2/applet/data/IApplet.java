package fr.ixsator.android_v2.applet.data;

/**
 * One row of the home applets panel: its type, and the data a provider or a builder read for it
 * from the database.
 */
public interface IApplet {

	/**
	 * The kinds of applets. The panel pairs each one with the view holder class of its rows.
	 */
	enum Type {
		HEADER, PTTRANSIT, PARKING, BIKESTATION, JOURNEY
	}

	Type getType();

	Object getData();

	void setData(Object data);

	/**
	 * Distance in metres from the fetch centre, or -1 when it does not apply (favourites, headers).
	 */
	int getDistance();
}
