package fr.ixsator.android_v2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import fr.ixsator.android_v2.api.IMapProximityItem;

/**
 * Suggestion list of a map search: one row per item showing its name. It shows the list it is
 * given (not a copy). A resource of 0 uses the platform's one-line row.
 */
public class MapProximitySearchAdapter extends ArrayAdapter<IMapProximityItem> {

	public MapProximitySearchAdapter(Context context, int resource, List<IMapProximityItem> items) {
		super(context, resource == 0 ? android.R.layout.simple_list_item_1 : resource, android.R.id.text1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return view;
	}
}
