package fr.ixsator.android_v2.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.map.MapRoadTrafficActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.disruptions.DisruptionEventActivity;
import fr.ixsator.android_v2.disruptions.DisruptionEventListActivity;
import fr.ixsator.android_v2.maptool.CustomMarker;
import fr.ixsator.android_v2.settings.Settings;
import fr.ixsator.android_v2.settings.SettingsManager;

/** The road-traffic map: events as markers, their info windows, the menu items, tracking and back. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	static void sql(String sql, Object... args) {
		G.app.getDB().getDatabase().execSQL(sql, args);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	static String started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Before
	public void setUp() throws Exception {
		// FileProvider caches the files folder of the first test run in this JVM.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		sql("INSERT INTO disruption_event (id, type_id, latitude, longitude, start_date) VALUES (11, 1, '48.85', '2.35', '2026-01-02')");
		sql("INSERT INTO disruption_event (id, type_id, latitude, longitude, start_date) VALUES (12, 2, '48.86', '2.36', '2026-01-02')");
		sql("INSERT INTO disruption_event_comment (id, event_id, comment, country) VALUES (1, 12, 'Lane closed', 'US')");
		sql("INSERT INTO street (id, name, city_id, latitude, longitude) VALUES (3, 'Rue des Lilas', 0, '48.87', '2.37')");
	}

	@Test
	public void roadTrafficMapShowsFilteredEventsAndItsItemsWork() throws Exception {
		SettingsManager.saveBoolean(RuntimeEnvironment.getApplication(), "SETTINGS_KEY_ROAD_DISRUPTION_ACCIDENT", false);
		final MapRoadTrafficActivity activity = Robolectric.buildActivity(MapRoadTrafficActivity.class).setup().get();
		waitFor(() -> activity.mapItems.size() == 1);
		CustomMarker event = activity.mapItems.get(0);
		assertEquals(12, event.getMarkerItem().getObjectId());
		assertEquals(activity.getString(R.string.core_disruption_type_2), event.getMarkerItem().title);
		assertTrue(event.getMarkerItem().description.contains("Lane closed<br>"));

		event.getMarker().showInfoWindow();
		activity.mapView.getInfoWindow().performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisruptionEventActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(12L, details.getLongExtra(DisruptionEventActivity.EXTRA_DISRUPTION_EVENT_ID, 0));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.map_type_satellite));
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.gMap.getMapType());
		assertTrue(Settings.isSatellitePreferredMapType(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.caption));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_maproadtraffic_view_as_list));
		assertEquals(DisruptionEventListActivity.class.getName(), started(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.centerOnUserButton).performClick();
		Location far = new Location(LocationManager.GPS_PROVIDER);
		far.setLatitude(48.9);
		far.setLongitude(2.4);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(far);
		waitFor(() -> new LatLng(48.9, 2.4).equals(activity.gMap.getCameraPosition().target));

		activity.onBackPressed();
		assertEquals(100, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchListsStreetsAndPlacesTheChosenOne() throws Exception {
		final MapRoadTrafficActivity activity = Robolectric.buildActivity(MapRoadTrafficActivity.class).setup().get();
		waitFor(() -> activity.gMap != null);
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) menu.findItem(R.id.menu_maproadtraffic_search).getActionView();
		final ListView list = (ListView) activity.findViewById(R.id.maproadtraffic_activity_search_suggestions_lv);

		search.setQuery("zzz", false);
		waitFor(() -> activity.getString(R.string.mapproximity_activity_search_no_result).equals(name(list, 0)));
		search.setQuery("lilas", false);
		assertEquals(activity.getString(R.string.mapproximity_activity_search_in_progress), name(list, 0));
		waitFor(() -> "Rue des Lilas".equals(name(list, 0)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.maproadtraffic_activity_search_suggestions_ll).getVisibility());

		list.performItemClick(null, 0, 0);
		waitFor(() -> MapContents.markers(activity.gMap).stream().anyMatch(m -> "Rue des Lilas".equals(m.getTitle())));
		assertTrue(activity.gMap.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(48.87, 2.37)));
	}

	private static String name(ListView list, int position) {
		return list.getAdapter() == null || list.getAdapter().getCount() <= position ? null
				: ((fr.ixsator.android_v2.api.IMapProximityItem) list.getAdapter().getItem(position)).getName();
	}
}
