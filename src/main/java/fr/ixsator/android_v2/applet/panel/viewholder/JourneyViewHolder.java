/*
 * Fills a journey row of the applet panel from a JourneyApplet whose data is an oJourney.
 */
package fr.ixsator.android_v2.applet.panel.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.journey.JourneyApplet;
import fr.ixsator.android_v2.object.oJourney;

/**
 * Journey row: "latest journey" or "journey", and its start and end.
 */
public class JourneyViewHolder extends AppletViewHolder {

	public JourneyViewHolder(Context context, ViewGroup parent) {
		super(context, parent, R.layout.applet_journey);
	}

	@Override
	public void update(IApplet applet) {
		super.update(applet);
		oJourney journey = (oJourney) applet.getData();
		// Journey id 0 picks the latest-journey label and any other id picks the favourite-journey
		// label. The applet must be a JourneyApplet for this cast.
		name.setText(((JourneyApplet) applet).getJourneyId() == 0 ? R.string.applet_journey_latest : R.string.applet_journey_favorite);
		// The start name and then the end name fill the from-to format, in that order.
		info.setText(itemView.getContext().getString(R.string.applet_journey_from_to, journey.getStartName(), journey.getEndName()));
	}
}
