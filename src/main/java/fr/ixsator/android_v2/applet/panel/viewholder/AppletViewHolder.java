package fr.ixsator.android_v2.applet.panel.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.applet.data.IApplet;

/**
 * Base of the applet rows: inflates the row layout, then calls initWith to look its views up,
 * before any update. Fields of subclasses set in initWith must have no initialiser.
 */
public abstract class AppletViewHolder extends RecyclerView.ViewHolder {
	protected TextView name;
	protected TextView info;
	private TextView distance;

	protected AppletViewHolder(Context context, ViewGroup parent, int layoutResId) {
		super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
		initWith(context);
	}

	protected void initWith(Context context) {
		name = (TextView) itemView.findViewById(R.id.applet_name);
		info = (TextView) itemView.findViewById(R.id.applet_info);
		distance = (TextView) itemView.findViewById(R.id.applet_distance);
	}

	/**
	 * Shows the applet; the base shows its distance, when the row has one.
	 */
	public void update(IApplet applet) {
		if (distance != null) {
			distance.setText(applet.getDistance() < 0 ? ""
					: itemView.getContext().getString(R.string.applet_distance, applet.getDistance()));
		}
	}
}
