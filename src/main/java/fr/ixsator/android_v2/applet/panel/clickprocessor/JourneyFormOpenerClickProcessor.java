/*
 * Opens the journey form screen when a journey applet row of the panel is clicked, through the
 * onClickedApplet hook of its base processor.
 */
package fr.ixsator.android_v2.applet.panel.clickprocessor;

import android.content.Context;
import android.content.Intent;

import fr.ixsator.android.ncal.journey.JourneyActivity;
import fr.ixsator.android_v2.applet.data.journey.JourneyApplet;

/**
 * Opens the journey form when a journey applet is clicked.
 */
public class JourneyFormOpenerClickProcessor extends BaseAppletClickProcessor<JourneyApplet> {

	public JourneyFormOpenerClickProcessor() {
		super(JourneyApplet.class);
	}

	@Override
	protected void onClickedApplet(Context context, JourneyApplet applet) {
		// The intent carries no extras, so the form opens the same way whichever journey applet
		// was clicked.
		startActivity(context, new Intent(context, JourneyActivity.class));
	}
}
