package fr.ixsator.android_v2.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.maptool.CustomMarker;
import fr.ixsator.android_v2.maptool.MarkerItem;
import fr.ixsator.android_v2.maptool.actions.BalloonAction;
import fr.ixsator.android_v2.maptool.actions.BalloonFavoriteImageAction;
import fr.ixsator.android_v2.object.oBikeStation;
import fr.ixsator.android_v2.object.oParking;

/**
 * Map of the parkings, the park-and-rides or the bike stations of the database, with their free
 * places. The mode is the ordinal of a Flags constant added to the launching intent's flags (no
 * flag: PARKING); the info window of the item whose id is INTENT_EXTRA_SELECTED_ITEM opens.
 */
public class ParkingBikeMapActivity extends MapProximityActivity {

	/** Modes of the map, in the order of their ordinals. */
	public enum Flags {
		PARKING, PARK_AND_RIDE, BIKESTATION
	}

	/** Bundle int key: id of the parking or bike station to open. */
	public static final String INTENT_EXTRA_SELECTED_ITEM = "INTENT_EXTRA_SELECTED_ITEM";

	protected Flags mode = Flags.PARKING;
	protected int selectedItemId = 0;

	private static final BalloonFavoriteImageAction favoriteAction = new BalloonFavoriteImageAction(
			R.layout.mapproximity_activity_action, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MarkerItem item = ((CustomMarker) view.getTag()).getMarkerItem();
					((ImageView) view.findViewById(R.id.balloon_action_trigger)).setSelected(
							toggleFavorite(item.getType(), item.getObjectId()));
				}
			}, R.drawable.image_button_favorite);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mode = Flags.values()[Math.min(getIntent().getFlags() & 3, Flags.values().length - 1)];
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			selectedItemId = extras.getInt(INTENT_EXTRA_SELECTED_ITEM);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getMapTitle() {
		return getString(mode == Flags.BIKESTATION ? R.string.map_bike_stations
				: mode == Flags.PARK_AND_RIDE ? R.string.map_park_and_rides : R.string.map_parkings);
	}

	@Override
	protected List<MarkerItem> loadItems() {
		List<MarkerItem> items = new ArrayList<MarkerItem>();
		if (mode == Flags.BIKESTATION) {
			for (oBikeStation station : G.app.getDB().getBikeStationsAsList()) {
				LatLng point = toLatLng(station.getLatitude(), station.getLongitude());
				if (point != null) {
					items.add(new MarkerItem(R.drawable.map_bike_station, point, station.getName(),
							getString(R.string.map_bike_station_description, station.getBikes(), station.getPlaces()),
							ProximityFamily.BIKESTATION, station.getId(), -1));
				}
			}
		} else {
			boolean parkAndRide = mode == Flags.PARK_AND_RIDE;
			for (oParking parking : G.app.getDB().getParkingsAsList(getResources().getInteger(R.integer.category_place_parkandride),
					parkAndRide)) {
				LatLng point = toLatLng(parking.getLatitude(), parking.getLongitude());
				if (point != null) {
					items.add(new MarkerItem(parkAndRide ? R.drawable.map_park_and_ride : R.drawable.map_parking, point,
							parking.getName(), getString(R.string.map_parking_description, parking.getFreePlaces(),
									parking.getTotalPlaces()), ProximityFamily.PARKING, parking.getId(), -1));
				}
			}
		}
		return items;
	}

	@Override
	protected BalloonAction[] getActions(MarkerItem item) {
		return new BalloonAction[] { favoriteAction };
	}

	/** After the items are placed, opens the selected one and centres on it. */
	@Override
	public void refreshData() {
		super.refreshData();
		for (CustomMarker item : mapItems) {
			if (selectedItemId != 0 && item.getMarkerItem().getObjectId() == selectedItemId) {
				gMap.moveCamera(CameraUpdateFactory.newLatLng(item.getMarkerItem().geoPoint));
				item.getMarker().showInfoWindow();
			}
		}
	}
}
