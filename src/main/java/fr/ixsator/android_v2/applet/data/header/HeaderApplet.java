package fr.ixsator.android_v2.applet.data.header;

import fr.ixsator.android_v2.applet.data.BaseApplet;

/**
 * Title row of a section of the applets panel.
 */
public class HeaderApplet extends BaseApplet {
	private final int titleResId;

	public HeaderApplet(int titleResId) {
		super(Type.HEADER);
		this.titleResId = titleResId;
	}

	public int getTitleResId() {
		return titleResId;
	}
}
