/*
 * Adapts a list of SpinnerNavItem to the action bar's drop-down navigation, showing each item's
 * title. The closed spinner and its open list use different platform row layouts. Both share
 * row(), which reuses a recycled view when one is given. The list is kept by reference, not
 * copied.
 */
package fr.ixsator.android_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import fr.ixsator.android_v2.tool.SpinnerNavItem;

/**
 * Entries of the action bar's list navigation; an entry's id is its position.
 */
public class ActionBarNavigationAdapter extends BaseAdapter {

	private final Context context;
	private final List<SpinnerNavItem> items;

	public ActionBarNavigationAdapter(Context context, List<SpinnerNavItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SpinnerNavItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View row(int layout, int position, View convertView, ViewGroup parent) {
		// Both platform layouts have a TextView root, so the cast holds for new and recycled views
		// alike.
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
		view.setText(items.get(position).getTitle());
		return view;
	}
}
