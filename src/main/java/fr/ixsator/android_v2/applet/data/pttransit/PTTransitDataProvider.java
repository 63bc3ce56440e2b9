/*
 * Fills a stop applet with two database reads. The first is the line stop for its stop, line and
 * direction. The second is the next scheduled departure after the current minute of the day, taken
 * from the server clock.
 */
package fr.ixsator.android_v2.applet.data.pttransit;

import java.util.Calendar;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.AppletsManager;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.IAppletDataProvider;
import fr.ixsator.android_v2.object.oLineStop;
import fr.ixsator.android_v2.tool.Tools;

/**
 * Reads a stop applet's stop, line and direction, and the next departure from the server's time.
 */
public class PTTransitDataProvider implements IAppletDataProvider {

	public PTTransitDataProvider(AppletsManager appletsManager) {
	}

	@Override
	public IApplet.Type targetAppletType() {
		return IApplet.Type.PTTRANSIT;
	}

	@Override
	public boolean fillData(IApplet applet) {
		PTTransitApplet.Signature s = ((PTTransitApplet) applet).getSignature();
		oLineStop lineStop = G.app.getDB().getLineStop(s.getStopId(), s.getLineId(), s.getDirection());
		// With no line stop, the schedule is not read. The data is cleared and false lets the
		// caller drop the applet.
		if (lineStop == null) {
			applet.setData(null);
			return false;
		}
		Calendar now = Calendar.getInstance();
		// The time comes from the server rather than the device clock. It is read in the default
		// time zone of Calendar.getInstance.
		now.setTimeInMillis(Tools.getServerTimeMillis());
		// Minute of the day: 14:35 gives 14 * 60 + 35 = 875, which is passed to the schedule
		// lookup.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		applet.setData(new PTTransitData(lineStop,
				G.app.getDB().getNextScheduleMinute(s.getLineId(), s.getStopId(), s.getDirection(), minute)));
		return true;
	}
}
