package fr.ixsator.android_v2.applet.panel.clickprocessor;

import android.content.Context;

import fr.ixsator.android_v2.applet.data.IApplet;

/**
 * Handles a click on an applet row of the panel.
 */
public interface IAppletClickProcessor {

	/**
	 * Handles the click when the applet is of the kind this processor takes; returns whether it did.
	 * The context is the panel's activity.
	 */
	boolean processClick(Context context, IApplet applet);
}
