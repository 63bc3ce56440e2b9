package fr.ixsator.android_v2.maptool.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.maptool.CustomMarker;
import fr.ixsator.android_v2.maptool.MarkerItem;

/**
 * The favourite button of an info window: its image is selected while the marker's item is a
 * favourite.
 */
public class BalloonFavoriteImageAction extends BalloonImageAction {

	public BalloonFavoriteImageAction(int layoutResId, View.OnClickListener listener, int drawableResId) {
		super(layoutResId, listener, drawableResId);
	}

	@Override
	public View getView(Context context, CustomMarker marker, ViewGroup parent) {
		View view = super.getView(context, marker, parent);
		MarkerItem item = marker.getMarkerItem();
		view.findViewById(R.id.balloon_action_trigger).setSelected(G.app.getDB().isFavorite(item.getType().name(), item.getObjectId()));
		return view;
	}
}
