/*
 * Turns a header applet's title resource id into its text, through the application's resources.
 */
package fr.ixsator.android_v2.applet.data.header;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.AppletsManager;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.IAppletDataProvider;

/**
 * Gives a header applet its title text.
 */
public class HeaderDataProvider implements IAppletDataProvider {

	public HeaderDataProvider(AppletsManager appletsManager) {
	}

	@Override
	public IApplet.Type targetAppletType() {
		return IApplet.Type.HEADER;
	}

	@Override
	public boolean fillData(IApplet applet) {
		// The data becomes a String holding the title in the current locale.
		applet.setData(G.app.getString(((HeaderApplet) applet).getTitleResId()));
		// A header has no database item that can disappear, so this returns true and a header is
		// never dropped.
		return true;
	}
}
