/*
 * Lists every bike station read from the app database with its bikes and free places in two-line
 * rows, and shows an empty view when there are none. onCreate builds the adapter, then calls
 * refreshData, which refills it. refreshData is public but needs onCreate to have run first,
 * because the adapter is created there.
 */
package fr.ixsator.android_v2.bikestation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.object.oBikeStation;

/**
 * The bike stations of the database with their available bikes and free places.
 */
public class BikeStationActivity extends AppActivity {

	private ArrayAdapter<oBikeStation> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bikestation_activity);

		// The base getView writes each item's toString into text1. The override then replaces
		// text1 with the station name and fills text2, which the base leaves untouched.
		adapter = new ArrayAdapter<oBikeStation>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				oBikeStation station = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(station.getName());
				((TextView) view.findViewById(android.R.id.text2)).setText(getString(R.string.bikestation_activity_places, station.getBikes(), station.getPlaces()));
				return view;
			}
		};
		ListView lv_bikestations = (ListView) findViewById(R.id.bikestation_activity_lv_stations);
		// The empty view is shown in place of the list while the adapter holds no station.
		lv_bikestations.setEmptyView(findViewById(R.id.bikestation_activity_tv_empty));
		lv_bikestations.setAdapter(adapter);
		refreshData();
	}

	@Override
	protected int getMenuLayoutResId() {
		return R.menu.menu_bikestation_activity;
	}

	/**
	 * Reloads the bike stations from the database.
	 */
	public void refreshData() {
		// Clearing before adding keeps a reload from doubling the rows. Each ArrayAdapter change
		// notifies the list by default.
		adapter.clear();
		adapter.addAll(G.app.getDB().getBikeStationsAsList());
	}
}
