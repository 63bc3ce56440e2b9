package fr.ixsator.android_v2.map;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.maptool.BalloonV2Factory;
import fr.ixsator.android_v2.maptool.CustomMarker;
import fr.ixsator.android_v2.maptool.EventAwareMapView;
import fr.ixsator.android_v2.maptool.MarkerItem;
import fr.ixsator.android_v2.maptool.actions.BalloonAction;
import fr.ixsator.android_v2.object.oPlace;
import fr.ixsator.android_v2.settings.Settings;
import fr.ixsator.android_v2.tool.Tools;

/**
 * Map of the items around the user: by default the places (points of interest) of the database.
 * Subclasses give other items through loadItems and their info-window actions through
 * getActions. The camera fits the items, or centres on the user when there are none.
 */
public class MapProximityActivity extends SmartmovesMapActivity implements OnMapReadyCallback {

	/** Bundle int key: the kind of proximity search that opened the map. */
	public static final String INTENT_EXTRA_PROXIMITY_TYPE = "INTENT_EXTRA_PROXIMITY_TYPE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapproximity_activity);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getMapTitle());
		}
		isSatellite = Settings.isSatellitePreferredMapType(this);
		mapView = (EventAwareMapView) findViewById(R.id.mapproximity_activity_map);
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);
	}

	protected String getMapTitle() {
		return getString(R.string.map_proximity_title);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		gMap = googleMap;
		gMap.setMapType(isSatellite ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
		gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				CustomMarker item = findMapItem(marker);
				View view = item == null ? null : BalloonV2Factory.getView(MapProximityActivity.this, item);
				mapView.setMarkerWithInfoWindow(item, view);
				return view;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		refreshUserPosition(0);
		refreshData();
	}

	/** Puts the items on the map again and fits the camera to them. */
	@Override
	public void refreshData() {
		for (CustomMarker item : new ArrayList<CustomMarker>(mapItems)) {
			removeMapItem(item.getMarkerItem());
		}
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		List<MarkerItem> items = loadItems();
		for (MarkerItem item : items) {
			addMapItem(item, getActions(item));
			bounds.include(item.geoPoint);
		}
		if (items.isEmpty()) {
			centerOnUser(false);
		} else {
			gMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), (int) (40 * getResources().getDisplayMetrics().density)));
		}
	}

	/** The items to show; items whose coordinates do not parse are left out. */
	protected List<MarkerItem> loadItems() {
		List<MarkerItem> items = new ArrayList<MarkerItem>();
		for (oPlace place : G.app.getDB().getPlacesAsList()) {
			LatLng point = toLatLng(place.getLatitude(), place.getLongitude());
			if (point != null) {
				items.add(new MarkerItem(R.drawable.map_poi, point, place.getName(), "", ProximityFamily.NONE, place.getId(), -1));
			}
		}
		return items;
	}

	/** The info-window actions of an item; none by default. */
	protected BalloonAction[] getActions(MarkerItem item) {
		return null;
	}

	protected static LatLng toLatLng(String latitude, String longitude) {
		try {
			return Tools.getPoint(latitude, longitude);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
