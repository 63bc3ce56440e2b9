package fr.ixsator.android_v2.maptool.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.ixsator.android_v2.maptool.CustomMarker;

/**
 * A button of a marker's info window: its layout, its click listener, and the marker it acts on
 * as the view's tag.
 */
public abstract class BalloonAction {

	protected final int layoutResId;
	protected final View.OnClickListener listener;

	protected BalloonAction(int layoutResId, View.OnClickListener listener) {
		this.layoutResId = layoutResId;
		this.listener = listener;
	}

	/** Inflates the button for the marker into parent (not attached). */
	public View getView(Context context, CustomMarker marker, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		view.setTag(marker);
		view.setOnClickListener(listener);
		return view;
	}
}
