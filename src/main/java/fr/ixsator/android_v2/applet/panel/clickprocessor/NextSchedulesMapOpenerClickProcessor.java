/*
 * Opens the next-schedules map when a stop applet is clicked, passing the line, stop and direction
 * from the applet's signature as intent extras.
 */
package fr.ixsator.android_v2.applet.panel.clickprocessor;

import android.content.Context;
import android.content.Intent;

import fr.ixsator.android.ncal.map.MapNextSchedulesActivity;
import fr.ixsator.android_v2.applet.data.pttransit.PTTransitApplet;

/**
 * Opens the next schedules map on the clicked stop applet's line, stop and direction.
 */
public class NextSchedulesMapOpenerClickProcessor extends BaseAppletClickProcessor<PTTransitApplet> {

	public NextSchedulesMapOpenerClickProcessor() {
		super(PTTransitApplet.class);
	}

	@Override
	protected void onClickedApplet(Context context, PTTransitApplet applet) {
		// All three extras come from the same signature, so the map opens on the line, stop and
		// direction shown in the row. The keys are the map activity's own constants.
		Intent intent = new Intent(context, MapNextSchedulesActivity.class);
		intent.putExtra(MapNextSchedulesActivity.INTENT_EXTRA_LINE_ID, applet.getSignature().getLineId());
		intent.putExtra(MapNextSchedulesActivity.INTENT_EXTRA_STOP_ID, applet.getSignature().getStopId());
		intent.putExtra(MapNextSchedulesActivity.INTENT_EXTRA_DIRECTION, applet.getSignature().getDirection());
		startActivity(context, intent);
	}
}
