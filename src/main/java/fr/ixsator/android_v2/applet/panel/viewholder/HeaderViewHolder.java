/*
 * Fills a section title row of the applet panel, whose applet data is the title text.
 */
package fr.ixsator.android_v2.applet.panel.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.applet.data.IApplet;

/**
 * Section title row.
 */
public class HeaderViewHolder extends AppletViewHolder {

	public HeaderViewHolder(Context context, ViewGroup parent) {
		super(context, parent, R.layout.applet_header);
	}

	@Override
	public void update(IApplet applet) {
		super.update(applet);
		// The applet's data must be a String, or the cast throws ClassCastException.
		name.setText((String) applet.getData());
	}
}
