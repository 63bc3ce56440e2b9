/*
 * Tests map screens against seeded database rows. On the road traffic map it checks the event
 * markers, the info window, the menu items, centring on the user, the back result, search and the
 * traffic image overlay; it also covers the next schedules screen and the parking and bike map in
 * three modes. setUp clears Crouton's static queue, grants fine location, and adds two disruption
 * events, a comment and a street. waitFor idles the main looper in 100 ms steps, then asserts the
 * condition. Tests that need served images start the stub data server on port 8090 and stop it in
 * finally.
 */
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
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.android.internal.view.menu.MenuBuilder;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.bikestation.BikeStationActivity;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android.ncal.map.MapNextSchedulesActivity;
import fr.ixsator.android.ncal.map.MapRoadTrafficActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.app.Loopback;
import fr.ixsator.android_v2.disruptions.DisruptionEventActivity;
import fr.ixsator.android_v2.disruptions.DisruptionEventListActivity;
import fr.ixsator.android_v2.maptool.CustomMarker;
import fr.ixsator.android_v2.maptool.EventAwareMapView;
import fr.ixsator.android_v2.settings.Settings;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.settings.SettingsManager;
import fr.ixsator.android_v2.tool.Tools;
import fr.ixsator.stubs.server.DataServer;

/** The map jobs: road traffic (events, traffic image, search, items), next schedules, parking and bike map. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	/**
	 * Runs one statement with bound arguments on the app's database.
	 */
	static void sql(String sql, Object... args) {
		G.app.getDB().getDatabase().execSQL(sql, args);
	}

	/**
	 * Gives up to 100 rounds of 100 ms looper time plus 20 ms of real sleep for background
	 * threads, about 10 s of looper time. Unlike Loopback.waitFor it does not throw on timeout;
	 * the final assertTrue fails instead.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/**
	 * Takes the next recorded launch and returns its class name, so each call uses up one started
	 * intent.
	 */
	static String started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Before
	public void setUp() throws Exception {
		// Crouton's queue and FileProvider's files folder are static: they outlive each test's app.
		Crouton.cancelAllCroutons();
		// Fine location is granted so the maps' centre-on-user features can run.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Event 11 has type 1 and event 12 has type 2; the first test's accident filter leaves
		// only event 12 on the map.
		sql("INSERT INTO disruption_event (id, type_id, latitude, longitude, start_date) VALUES (11, 1, '-22.27', '166.45', '2026-01-02')");
		sql("INSERT INTO disruption_event (id, type_id, latitude, longitude, start_date) VALUES (12, 2, '-22.28', '166.46', '2026-01-02')");
		// Only event 12 has a comment; its text is checked in the marker description and on the
		// details screen.
		sql("INSERT INTO disruption_event_comment (id, event_id, comment, country) VALUES (1, 12, 'Lane closed', 'US')");
		sql("INSERT INTO street (id, name, city_id, latitude, longitude) VALUES (3, 'Rue des Lilas', 0, '-22.26', '166.44')");
	}

	@Test
	public void roadTrafficMapShowsFilteredEventsAndItsItemsWork() throws Exception {
		SettingsManager.saveBoolean(RuntimeEnvironment.getApplication(), "SETTINGS_KEY_ROAD_DISRUPTION_ACCIDENT", false);
		final MapRoadTrafficActivity activity = Robolectric.buildActivity(MapRoadTrafficActivity.class).setup().get();
		waitFor(() -> activity.mapItems.size() == 1);
		CustomMarker event = activity.mapItems.get(0);
		assertEquals(12, event.getMarkerItem().getObjectId());
		assertEquals(activity.getString(R.string.core_disruption_type_2), event.getMarkerItem().title);
		// The description holds the comment followed by a <br> break.
		assertTrue(event.getMarkerItem().description.contains("Lane closed<br>"));

		event.getMarker().showInfoWindow();
		// Clicking the open info window starts the event details, with the event id as a long
		// extra.
		activity.mapView.getInfoWindow().performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisruptionEventActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(12L, details.getLongExtra(DisruptionEventActivity.EXTRA_DISRUPTION_EVENT_ID, 0));
		assertEquals("Lane closed", ((TextView) Robolectric.buildActivity(DisruptionEventActivity.class, details).setup().get()
				.findViewById(R.id.disruption_event_activity_comments)).getText().toString());

		// Menu items are handled directly through RoboMenuItem, so no menu needs to be inflated
		// for these calls.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.map_type_satellite));
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.gMap.getMapType());
		assertTrue(Settings.isSatellitePreferredMapType(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.caption));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_maproadtraffic_view_as_list));
		assertEquals(DisruptionEventListActivity.class.getName(), started(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		// After centring on the user, the next simulated fix at -22.2, 166.5 is expected to move
		// the camera target there.
		activity.findViewById(R.id.centerOnUserButton).performClick();
		Location far = new Location(LocationManager.GPS_PROVIDER);
		far.setLatitude(-22.2);
		far.setLongitude(166.5);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(far);
		waitFor(() -> new LatLng(-22.2, 166.5).equals(activity.gMap.getCameraPosition().target));

		activity.onBackPressed();
		// Back ends the map with result code 100 and finishes it.
		assertEquals(100, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchListsStreetsAndPlacesTheChosenOne() throws Exception {
		final MapRoadTrafficActivity activity = Robolectric.buildActivity(MapRoadTrafficActivity.class).setup().get();
		waitFor(() -> activity.gMap != null);
		// A fresh menu is filled by the activity so that the search action view can be reached.
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) menu.findItem(R.id.menu_maproadtraffic_search).getActionView();
		final ListView list = (ListView) activity.findViewById(R.id.maproadtraffic_activity_search_suggestions_lv);

		// A query with no match shows a single no-result entry in the suggestions list.
		search.setQuery("zzz", false);
		waitFor(() -> activity.getString(R.string.mapproximity_activity_search_no_result).equals(name(list, 0)));
		search.setQuery("lilas", false);
		// Right after a new query, the list shows the in-progress entry before the search results
		// arrive.
		assertEquals(activity.getString(R.string.mapproximity_activity_search_in_progress), name(list, 0));
		waitFor(() -> "Rue des Lilas".equals(name(list, 0)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.maproadtraffic_activity_search_suggestions_ll).getVisibility());

		// Clicking the first suggestion adds a marker titled with the street and brings its
		// coordinates into the visible region.
		list.performItemClick(null, 0, 0);
		waitFor(() -> MapContents.markers(activity.gMap).stream().anyMatch(m -> "Rue des Lilas".equals(m.getTitle())));
		assertTrue(activity.gMap.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(-22.26, 166.44)));
	}

	@Test
	public void trafficImageBecomesAnOverlayElseNoData() throws Exception {
		DataServer server = DataServer.start(8090);
		try {
			final MapRoadTrafficActivity activity = Robolectric.buildActivity(MapRoadTrafficActivity.class).setup().get();
			// The image of the region shown when the map got ready is placed on that region; the
			// clock stands still, so no tile is asked for meanwhile.
			LatLngBounds asked = activity.gMap.getProjection().getVisibleRegion().latLngBounds;
			Loopback.waitFor(() -> !MapContents.groundOverlays(activity.gMap).isEmpty());
			assertTrue(asked.contains(MapContents.groundOverlays(activity.gMap).get(0).getPosition()));
			// Then the first refresh's tile, of the region now shown, takes its place.
			waitFor(() -> MapContents.groundOverlays(activity.gMap).stream().anyMatch(overlay ->
					activity.gMap.getProjection().getVisibleRegion().latLngBounds.contains(overlay.getPosition())));

			// A 4 x 4 pixel image is too few bytes to count as data. Releasing the seek bar reloads.
			activity.mapView.setLayoutParams(new RelativeLayout.LayoutParams(4, 4));
			// Waits for layout to apply the 4 px size before the image is reloaded.
			waitFor(() -> activity.mapView.getWidth() == 4);
			SeekBar seekBar = (SeekBar) activity.findViewById(R.id.maproadtraffic_activity_sb_predicted);
			long t = SystemClock.uptimeMillis();
			// Touching just inside the right padding, at mid-height, moves the bar to its maximum;
			// the label then reads max × 15 minutes.
			float x = seekBar.getWidth() - seekBar.getPaddingRight() - 1, y = seekBar.getHeight() / 2f;
			seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
			assertEquals(seekBar.getMax() * 15 + " " + activity.getString(R.string.maproadtraffic_activity_seek_minute),
					((TextView) activity.findViewById(R.id.maproadtraffic_activity_tv_predicted)).getText().toString());
			// The overlay is removed at once when the reload starts, and it is still absent once
			// the no-data message shows.
			assertTrue(MapContents.groundOverlays(activity.gMap).isEmpty());
			waitFor(() -> shown(activity.getWindow().getDecorView(), activity.getString(R.string.maproadtraffic_activity_no_data)));
			assertTrue(MapContents.groundOverlays(activity.gMap).isEmpty());

			server.stop();
			// With the server stopped, a refresh is expected to end in the no-data toast.
			activity.refreshData();
			waitFor(() -> activity.getString(R.string.maproadtraffic_activity_no_data).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.stop();
		}

		// With no server, a map opened anew tells no data for its visible region and its tile, and
		// leaves no loading message behind. Crouton's queue is static: the first map's would hold it.
		Crouton.cancelAllCroutons();
		// The count taken before the second map opens lets the wait ignore toasts from the first
		// map.
		final int toasts = ShadowToast.shownToastCount();
		final MapRoadTrafficActivity offline = Robolectric.buildActivity(MapRoadTrafficActivity.class).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() >= toasts + 2);
		// Two more seconds of looper time let timed messages end before the loading text is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> !shown(offline.getWindow().getDecorView(), offline.getString(R.string.mapproximity_activity_trafficolor_loading)));
	}

	@Test
	public void nextSchedulesShowsTheStopAndRefreshesTheDepartures() throws Exception {
		sql("INSERT INTO line (id, transport_id, number, name) VALUES (1, 1, 'T1', 'Tram')");
		sql("INSERT INTO stop (id, name, latitude, longitude) VALUES (2, 'Central', '-22.27', '166.45')");
		sql("INSERT INTO line_stop VALUES (1, 2, 1, 'North')");
		// The server-adjusted clock is used so that the schedule minutes match what the screen
		// treats as now.
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(Tools.getServerTimeMillis());
		// Minutes since midnight; for example, 14:30 gives 870.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Each row is a direction and a minute. In direction 1 only +5 and +20 lie ahead, so two
		// departure views are expected; +7 is in direction 2.
		for (int[] row : new int[][] { { 1, minute + 5 }, { 1, minute + 20 }, { 1, minute - 5 }, { 2, minute + 7 } }) {
			sql("INSERT INTO schedule VALUES (1, 2, ?, ?)", row[0], row[1]);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapNextSchedulesActivity.class)
				.putExtra(MapNextSchedulesActivity.INTENT_EXTRA_LINE_ID, 1).putExtra(MapNextSchedulesActivity.INTENT_EXTRA_STOP_ID, 2);
		// Without a direction extra, the screen finishes as soon as it is created.
		assertTrue(Robolectric.buildActivity(MapNextSchedulesActivity.class, intent).create().get().isFinishing());

		intent.putExtra(MapNextSchedulesActivity.INTENT_EXTRA_DIRECTION, 1);
		final MapNextSchedulesActivity activity = Robolectric.buildActivity(MapNextSchedulesActivity.class, intent).setup().get();
		final GoogleMap map = ((EventAwareMapView) activity.findViewById(R.id.map_nextschedules_activity_map)).getMap();
		waitFor(() -> MapContents.markers(map).size() == 1);
		assertEquals("Central", MapContents.markers(map).get(0).getTitle());
		assertTrue(MapContents.markers(map).get(0).isInfoWindowShown());
		String title = ((TextView) activity.findViewById(R.id.map_nextschedules_panel_title)).getText().toString();
		assertTrue(title, title.contains("T1") && title.contains("North") && title.contains("Central"));
		final LinearLayout times = (LinearLayout) activity.findViewById(R.id.map_nextschedules_panel_times);
		assertEquals(2, times.getChildCount());
		assertTrue(((TextView) times.getChildAt(0)).getText().toString()
				.startsWith(String.format(Locale.US, "%02d:%02d", (minute + 5) / 60 % 24, (minute + 5) % 60)));

		// A new departure at +10 shows up after 31 seconds of looper time, through the screen's
		// periodic refresh.
		sql("INSERT INTO schedule VALUES (1, 2, 1, ?)", minute + 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(3, times.getChildCount());

		// Navigation item 1 opens the proximity map.
		activity.onNavigationItemSelected(1, 1);
		assertEquals(fr.ixsator.android.ncal.map.MapProximityActivity.class.getName(), started(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
		assertEquals(SettingsActivity.class.getName(), started(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.welcome_screen));
		assertEquals(HomeActivity.class.getName(), started(activity));
	}

	@Test
	public void parkingBikeMapShowsItsModesPlacesAndOpensTheSelectedOne() throws Exception {
		// The place row with the park-and-ride category resource marks parking 5 as a park and
		// ride.
		sql("INSERT INTO parking VALUES (5, 'P+R Nord', 10, 50, '-22.25', '166.44')");
		sql("INSERT INTO place (id, name, category_type) VALUES (5, 'P+R Nord', ?)",
				RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.category_place_parkandride));
		sql("INSERT INTO parking VALUES (6, 'Centre', 3, 20, '-22.27', '166.45')");
		sql("INSERT INTO bike_station VALUES (7, 'Port', 4, 6, '-22.28', '166.44')");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), fr.ixsator.android.ncal.map.ParkingBikeMapActivity.class)
				.addFlags(ParkingBikeMapActivity.Flags.PARK_AND_RIDE.ordinal()).putExtra(ParkingBikeMapActivity.INTENT_EXTRA_SELECTED_ITEM, 5);
		final ParkingBikeMapActivity parkAndRides = Robolectric.buildActivity(fr.ixsator.android.ncal.map.ParkingBikeMapActivity.class, intent).setup().get();
		waitFor(() -> parkAndRides.mapItems.size() == 1);
		assertEquals(5, parkAndRides.mapItems.get(0).getMarkerItem().getObjectId());
		assertTrue(parkAndRides.mapItems.get(0).getMarker().isInfoWindowShown());
		View favorite = parkAndRides.mapView.getInfoWindow().findViewById(R.id.balloon_action_trigger);
		((View) favorite.getParent()).performClick();
		assertTrue(favorite.isSelected() && G.app.getDB().isFavorite("PARKING", 5));

		// Opened with no flags and no selected item, the map is expected to show only parking 6,
		// not park-and-ride 5.
		final ParkingBikeMapActivity parkings = Robolectric.buildActivity(fr.ixsator.android.ncal.map.ParkingBikeMapActivity.class).setup().get();
		waitFor(() -> parkings.mapItems.size() == 1);
		assertEquals(6, parkings.mapItems.get(0).getMarkerItem().getObjectId());

		// The bike map is built from the intent that the bike station screen's map menu item
		// starts.
		BikeStationActivity stations = Robolectric.buildActivity(BikeStationActivity.class).setup().get();
		stations.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bikestation_map));
		final ParkingBikeMapActivity bikes = (ParkingBikeMapActivity) Robolectric.buildActivity(
				fr.ixsator.android.ncal.map.ParkingBikeMapActivity.class, shadowOf(stations).getNextStartedActivity()).setup().get();
		waitFor(() -> bikes.mapItems.size() == 1);
		assertEquals("Port", bikes.mapItems.get(0).getMarkerItem().title);
	}

	/**
	 * Searches the view tree depth first for a TextView whose text equals the given one exactly;
	 * it is used to find messages such as the no-data and loading texts.
	 */
	private static boolean shown(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shown(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null while the list has no adapter or too few items, so the waitFor conditions that
	 * compare with a constant stay false instead of throwing.
	 */
	private static String name(ListView list, int position) {
		return list.getAdapter() == null || list.getAdapter().getCount() <= position ? null
				: ((fr.ixsator.android_v2.api.IMapProximityItem) list.getAdapter().getItem(position)).getName();
	}
}
