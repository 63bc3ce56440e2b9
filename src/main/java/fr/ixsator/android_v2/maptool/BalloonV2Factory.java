/*
 * Inflates a fresh balloon_v2 layout on each call and fills it from the CustomMarker's MarkerItem;
 * the map screen's info-window adapter calls it each time a marker's window is drawn.
 */
package fr.ixsator.android_v2.maptool;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.maptool.actions.BalloonAction;

/**
 * Builds the info window of a marker: its title, its description (HTML) and a button per action.
 */
public class BalloonV2Factory {

	public static View getView(Context context, CustomMarker marker) {
		View view = LayoutInflater.from(context).inflate(R.layout.balloon_v2, null);
		MarkerItem item = marker.getMarkerItem();
		((TextView) view.findViewById(R.id.balloon_v2_title)).setText(item.title);
		TextView description = (TextView) view.findViewById(R.id.balloon_v2_description);
		// A null or empty description hides its view, so no blank line is left under the title.
		if (item.description == null || item.description.length() == 0) {
			description.setVisibility(View.GONE);
		} else {
			description.setText(Html.fromHtml(item.description));
		}
		view.findViewById(R.id.balloon_v2_arrow).setVisibility(marker.isShowArrow() ? View.VISIBLE : View.GONE);
		ViewGroup actions = (ViewGroup) view.findViewById(R.id.balloon_v2_actions);
		if (marker.getActions() != null) {
			for (BalloonAction action : marker.getActions()) {
				// Each action inflates its own button, tagged with the marker; addView attaches it
				// here, in array order.
				actions.addView(action.getView(context, marker, actions));
			}
		}
		return view;
	}
}
