/*
 * Adds an image to the button a BalloonAction inflates: the base class inflates it and sets its
 * tag and listener, then the drawable goes into its trigger view.
 */
package fr.ixsator.android_v2.maptool.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.maptool.CustomMarker;

/**
 * An info-window button showing an image in its balloon_action_trigger view.
 */
public class BalloonImageAction extends BalloonAction {

	protected final int drawableResId;

	public BalloonImageAction(int layoutResId, View.OnClickListener listener, int drawableResId) {
		super(layoutResId, listener);
		this.drawableResId = drawableResId;
	}

	@Override
	public View getView(Context context, CustomMarker marker, ViewGroup parent) {
		// The base call comes first because it creates the view searched here.
		View view = super.getView(context, marker, parent);
		((ImageView) view.findViewById(R.id.balloon_action_trigger)).setImageResource(drawableResId);
		return view;
	}
}
