/*
 * Fills a stop row of the applet panel from PTTransitData. Its oLineStop gives the line number,
 * line colour, stop and direction, and its next minute gives the departure time. The extra line
 * view is looked up in initWith, which the base constructor calls before any update.
 */
package fr.ixsator.android_v2.applet.panel.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.pttransit.PTTransitData;
import fr.ixsator.android_v2.object.oLineStop;

/**
 * Stop row: the line number on the line's colour, the stop, the direction and the next departure.
 */
public class PTTransitViewHolder extends AppletViewHolder {
	/**
	 * This field has no initialiser because initWith sets it during the base constructor. A field
	 * initialiser runs after that constructor and would overwrite the value.
	 */
	private TextView line;

	public PTTransitViewHolder(Context context, ViewGroup parent) {
		super(context, parent, R.layout.applet_pttransit);
	}

	@Override
	protected void initWith(Context context) {
		super.initWith(context);
		line = (TextView) itemView.findViewById(R.id.applet_pttransit_line);
	}

	@Override
	public void update(IApplet applet) {
		super.update(applet);
		PTTransitData data = (PTTransitData) applet.getData();
		oLineStop lineStop = data.getLineStop();
		line.setText(lineStop.getLineNumber());
		// A line without colour keeps the layout's one.
		if (lineStop.getLineColor() != null) {
			// The colour string must be a form that Color.parseColor accepts, such as "#RRGGBB",
			// or it throws IllegalArgumentException.
			line.setBackgroundColor(Color.parseColor(lineStop.getLineColor()));
		}
		name.setText(lineStop.getStopName());
		// A negative next minute means there is no departure, so the row shows the none text with
		// only the direction.
		int next = data.getNextMinute();
		// Minutes are turned into hh:mm with the hours wrapped at 24. For example, 1505 gives hour
		// 25 % 24 = 1 and minute 5, shown as 01:05.
		info.setText(next < 0
				? itemView.getContext().getString(R.string.applet_pttransit_none, lineStop.getDirectionName())
				: itemView.getContext().getString(R.string.applet_pttransit_next, lineStop.getDirectionName(), String.format("%02d:%02d", next / 60 % 24, next % 60)));
	}
}
