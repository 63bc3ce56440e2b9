/*
 * Holds the state shared by every applet. Each subclass fixes the type through this constructor
 * and adds its own identifying fields.
 */
package fr.ixsator.android_v2.applet.data;

/**
 * Common state of the applets: type, data and distance.
 */
public abstract class BaseApplet implements IApplet {
	private final Type type;
	private Object data;
	/**
	 * Starts at -1, the no-distance value. The near-POI builders set it, and the panel's check
	 * copies it onto each line applet.
	 */
	private int distance = -1;

	protected BaseApplet(Type type) {
		this.type = type;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
