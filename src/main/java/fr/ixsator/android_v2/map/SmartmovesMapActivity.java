package fr.ixsator.android_v2.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.api.IMapProximityItem;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.maptool.CustomMarker;
import fr.ixsator.android_v2.maptool.EventAwareMapView;
import fr.ixsator.android_v2.maptool.MarkerItem;
import fr.ixsator.android_v2.maptool.actions.BalloonAction;
import fr.ixsator.android_v2.object.oPosition;
import fr.ixsator.android_v2.object.oStreet;

/**
 * Base of the map screens: the map view and its map (gMap, set by the subclass once the map is
 * ready), the markers built from MarkerItems (mapItems), the user's position marker, centring and
 * tracking (refreshPosition is called on each location fix while the screen is shown), and the
 * journey and favourite actions of the info windows. The Up button acts as Back.
 */
public class SmartmovesMapActivity extends AppActivity {

	/** Extras of the journey screen opened by sendJourney: the point is the start (true) or the end. */
	public static final String EXTRA_JOURNEY_FROM = "EXTRA_JOURNEY_FROM";
	public static final String EXTRA_JOURNEY_NAME = "EXTRA_JOURNEY_NAME";
	public static final String EXTRA_JOURNEY_LATITUDE = "EXTRA_JOURNEY_LATITUDE";
	public static final String EXTRA_JOURNEY_LONGITUDE = "EXTRA_JOURNEY_LONGITUDE";
	/** Zoom level the map goes to at least when it centres on the user. */
	private static final float USER_ZOOM = 15;

	protected EventAwareMapView mapView = null;
	protected GoogleMap gMap = null;
	protected List<CustomMarker> mapItems = new ArrayList<CustomMarker>();
	protected boolean isSatellite = false;
	protected boolean trackUserPosition = false;
	protected LatLng userLastGeoPoint = null;
	protected LatLng userSecondToLastGeoPoint = null;
	private Marker userMarker = null;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			refreshPosition();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
		try {
			((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER,
					5000, 5, locationListener);
		} catch (RuntimeException e) {
			log("no location updates: " + e);
		}
	}

	@Override
	protected void onPause() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Called on the UI thread by the subclasses that reload their data. */
	public void refreshData() {
	}

	/** Called on each location fix while the screen is shown. */
	public void refreshPosition() {
	}

	/** The user's last position (never null). */
	public oPosition getUserPosition() {
		return G.app.getLastPosition();
	}

	/**
	 * Reads the user's position; when it moved more than minDistance metres (or is the first),
	 * keeps the previous one in userSecondToLastGeoPoint, then redraws and centres if asked.
	 * Returns whether the position was updated.
	 */
	public boolean refreshUserPosition(int minDistance, boolean draw, boolean center) {
		oPosition position = getUserPosition();
		LatLng point = new LatLng(position.getLatitude(), position.getLongitude());
		float[] distance = new float[1];
		if (userLastGeoPoint != null) {
			Location.distanceBetween(userLastGeoPoint.latitude, userLastGeoPoint.longitude, point.latitude, point.longitude, distance);
		}
		boolean updated = userLastGeoPoint == null || distance[0] > minDistance;
		if (updated) {
			userSecondToLastGeoPoint = userLastGeoPoint;
			userLastGeoPoint = point;
			if (draw) {
				drawUserPosition(minDistance, center, false);
			} else if (center) {
				centerOnUser(false);
			}
		}
		return updated;
	}

	public boolean refreshUserPosition(int minDistance) {
		return refreshUserPosition(minDistance, true, false);
	}

	/** Draws the user's marker at the position read now (updated past minDistance metres). */
	protected void drawUserPosition(int minDistance, boolean center, boolean animate) {
		if (userLastGeoPoint == null) {
			refreshUserPosition(minDistance, false, false);
		}
		removeUserPosition();
		if (gMap != null) {
			userMarker = gMap.addMarker(new MarkerOptions().position(userLastGeoPoint).title(getString(R.string.map_user_position))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_user_position)));
			if (center) {
				centerOnUser(animate);
			}
		}
	}

	public void removeUserPosition() {
		if (userMarker != null) {
			userMarker.remove();
			userMarker = null;
		}
	}

	public void centerOnUser() {
		centerOnUser(true);
	}

	/** Moves the camera to the user, zooming in to street level when the map shows more. */
	public void centerOnUser(boolean animate) {
		if (gMap == null) {
			return;
		}
		if (userLastGeoPoint == null) {
			refreshUserPosition(0, false, false);
		}
		float zoom = Math.max(USER_ZOOM, gMap.getCameraPosition().zoom);
		if (animate) {
			gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLastGeoPoint, zoom));
		} else {
			gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLastGeoPoint, zoom));
		}
	}

	public void enableMap() {
		mapView.setEnabled(true);
	}

	public void disableMap() {
		mapView.setEnabled(false);
	}

	public CustomMarker findMapItem(Marker marker) {
		for (CustomMarker item : mapItems) {
			if (item.getMarker().equals(marker)) {
				return item;
			}
		}
		return null;
	}

	/** Removes the map markers made for this item. */
	public void removeMapItem(MarkerItem markerItem) {
		Iterator<CustomMarker> it = mapItems.iterator();
		while (it.hasNext()) {
			CustomMarker item = it.next();
			if (item.getMarkerItem() == markerItem) {
				item.getMarker().remove();
				it.remove();
			}
		}
	}

	/** Options of a marker; level is kept for callers, markers have a single level here. */
	public MarkerOptions getNewMarker(int resIcon, int level, LatLng geoPoint, String title, String description) {
		return new MarkerOptions().position(geoPoint).title(title).snippet(description)
				.icon(BitmapDescriptorFactory.fromResource(resIcon));
	}

	/** Adds a marker for the item, with the actions of its info window, to the map and mapItems. */
	protected CustomMarker addMapItem(MarkerItem item, BalloonAction[] actions) {
		Marker marker = gMap.addMarker(getNewMarker(item.resIcon, 0, item.geoPoint, item.title, item.description));
		CustomMarker customMarker = new CustomMarker(marker, false, item, actions);
		mapItems.add(customMarker);
		return customMarker;
	}

	/** The database item of a marker: streets only (geoPoint is the marker's position); null otherwise. */
	public static IMapProximityItem getIMapProximityItemFromTypeAndId(ProximityFamily type, int objectId, LatLng geoPoint) {
		return type == ProximityFamily.STREET ? G.app.getDB().getStreet(objectId) : null;
	}

	/** Opens the journey screen with the item as its start (from) or its end. */
	public static void sendJourney(Context context, IMapProximityItem item, boolean from) {
		if (item == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".journey.JourneyActivity");
		intent.putExtra(EXTRA_JOURNEY_FROM, from);
		intent.putExtra(EXTRA_JOURNEY_NAME, item.getName());
		intent.putExtra(EXTRA_JOURNEY_LATITUDE, item.getLatitude());
		intent.putExtra(EXTRA_JOURNEY_LONGITUDE, item.getLongitude());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void sendJourneyFromMapAddress(Context context, oStreet street, boolean from) {
		sendJourney(context, street, from);
	}

	/** Adds the item to the favourites or removes it; returns whether it is a favourite now. */
	public static boolean toggleFavorite(ProximityFamily type, int objectId) {
		return G.app.getDB().toggleFavorite(type.name(), objectId);
	}

	/** Sets the street's distance from the user in metres (-1 when its coordinates do not parse). */
	public void setDistance(oStreet street) {
		if (street == null) {
			return;
		}
		oPosition user = getUserPosition();
		float[] distance = new float[1];
		try {
			Location.distanceBetween(user.getLatitude(), user.getLongitude(), Double.parseDouble(street.getLatitude()),
					Double.parseDouble(street.getLongitude()), distance);
			street.setDistance((int) distance[0]);
		} catch (RuntimeException e) {
			street.setDistance(-1);
		}
	}

	/** Long-touch handler built with the address actions; the road-traffic map never registers it, so it has no member. */
	public class PlaceStreetOnLongTouch {
		public PlaceStreetOnLongTouch(BalloonAction[] actions) {
		}
	}
}
