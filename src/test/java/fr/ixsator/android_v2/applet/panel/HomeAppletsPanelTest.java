/*
 * Tests the home screen's applets panel against rows placed in the database around the app's last
 * position. setUp adds a line, stops, parkings, bike stations and a journey at known distances
 * north of that centre. start() opens HomeActivity, and rows() makes and binds every adapter row
 * to read the names it shows. The tests check the order of the favourites, latest journey and
 * around-you blocks, the "see more" footer and the periodic refresh. They also check the return to
 * the top on collapse, the parking type display, the screen each row opens, the leaving out of
 * stops with no line and the per-line applets of a stop check.
 */
package fr.ixsator.android_v2.applet.panel;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android.ncal.journey.JourneyActivity;
import fr.ixsator.android.ncal.map.MapNextSchedulesActivity;
import fr.ixsator.android.ncal.map.ParkingBikeMapActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.AppletsManager;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.pttransit.PTTransitApplet;
import fr.ixsator.android_v2.applet.data.pttransit.PTTransitDataProvider;
import fr.ixsator.android_v2.applet.panel.clickprocessor.IAppletClickProcessor;
import fr.ixsator.android_v2.map.ParkingBikeMapActivity.Flags;
import fr.ixsator.android_v2.object.oPosition;

/**
 * The applets panel of the home screen, started as the app does, with rows put in the database
 * around the last position.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAppletsPanelTest {
	/**
	 * db and center are set in setUp; home and list are only set by start(), so the row helpers
	 * need start() to have run.
	 */
	private SQLiteDatabase db;
	private oPosition center;
	private HomeActivity home;
	private RecyclerView list;

	@Before
	public void setUp() {
		// The around-you check runs at once, so the test's clock jumps do not time it out.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = G.app.getDB().getDatabase();
		center = G.app.getLastPosition();
		db.execSQL("INSERT INTO line (id, number, color) VALUES (10, 'A', '#C62828')");
		// The distances run 100 m near stop, 150 m lonely stop, 200 m P+R, 250 m bikes, 300 m car
		// park, 700 m far stop and 900 m far bikes; the around-you order the tests expect follows
		// them.
		stop(1, "Near stop", 100, 1);
		stop(2, "Lonely stop", 150, 0);
		// The two parkings get different place categories so that the parking row test can tell
		// the park-and-ride display from the car park one.
		parking(31, "P+R North", 200, 3);
		poi("bike_station", 5, "Station bikes", 250);
		parking(12, "Car park South", 300, 1);
		stop(3, "Far stop", 700, 2);
		poi("bike_station", 6, "Far bikes", 900);
		// This single journey row gives the "Latest journey" block.
		db.execSQL("INSERT INTO journey (id, start_name, end_name, date) VALUES (1, 'Home', 'Work', 5)");
	}

	/** A row metres north of the centre. */
	private void poi(String table, int id, String name, int metres) {
		// Metres become degrees at 111,195 m per degree of latitude, so 100 m adds about 0.0009
		// degrees; coordinates are stored as strings.
		db.execSQL("INSERT INTO " + table + " (id, name, latitude, longitude) VALUES (?, ?, ?, ?)", new Object[] { id, name,
				String.valueOf(center.getLatitude() + metres / 111195.0), String.valueOf(center.getLongitude()) });
	}

	/** A stop served by line 10 in that direction, or by no line for direction 0. */
	private void stop(int id, String name, int metres, int direction) {
		poi("stop", id, name, metres);
		// Direction 0 means no line_stop row at all, which makes "Lonely stop" a stop with no
		// line.
		if (direction != 0) {
			db.execSQL("INSERT INTO line_stop VALUES (10, ?, ?, 'Centre')", new Object[] { id, direction });
		}
	}

	private void parking(int id, String name, int metres, int category) {
		poi("parking", id, name, metres);
		db.execSQL("INSERT INTO place (id, category_type) VALUES (?, ?)", new Object[] { id, category });
	}

	private void start() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// One second of looper time lets the panel's first load post its rows before the list is
		// read.
		idle(1);
		list = (RecyclerView) home.findViewById(R.id.home_activty2_applets);
	}

	private void idle(int seconds) {
		shadowOf(getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	/** The row at that position, made and bound by the panel's adapter as the list does. */
	@SuppressWarnings("unchecked")
	private View row(int position) {
		// Creating and binding a holder directly reads what a row would show without depending on
		// which rows the RecyclerView has laid out on screen.
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/** The names the rows show; "footer" for the "see more" row. */
	private List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			TextView name = (TextView) row(i).findViewById(R.id.applet_name);
			// The see-more row has no applet_name view, so it is recorded as "footer".
			names.add(name == null ? "footer" : name.getText().toString());
		}
		return names;
	}

	private View row(String name) {
		// indexOf takes the first row with that name; a missing name gives -1, which is passed on
		// to the adapter as it is.
		return row(rows().indexOf(name));
	}

	private void seeMore() {
		// The footer is always the last row while it exists; its button loads further nearby
		// items.
		row(list.getAdapter().getItemCount() - 1).findViewById(R.id.home_activity_panel_see_more_button).performClick();
		idle(1);
	}

	@Test
	public void panelShowsFavouritesAndNearestBlocksAndRefreshes() {
		// The favourite on parking 12 puts "Car park South" in the favourites block and leaves it
		// in the around-you block as well.
		db.execSQL("INSERT INTO favorite (type, item_id) VALUES ('PARKING', 12)");
		start();
		// Around you lists the four nearest items first; the far stop (700 m) and the far bikes
		// (900 m) wait behind the footer.
		assertEquals(asList("My favourites", "Latest journey", "Car park South", "Around you", "Near stop", "P+R North",
				"Station bikes", "Car park South", "footer"), rows());

		seeMore();
		// After one "see more", rows 4 to 10 hold the six nearby items, now including both far
		// ones, followed by the footer.
		assertEquals(asList("Near stop", "P+R North", "Station bikes", "Car park South", "Far stop", "Far bikes", "footer"),
				rows().subList(4, 11));
		seeMore();
		// With nothing left to load, the second "see more" removes the footer.
		assertFalse(rows().contains("footer"));

		// The new car park at 50 m is nearer than any other, so after one refresh period it takes
		// the first around-you slot, index 4.
		parking(40, "New car park", 50, 1);
		// The refresh period resource is read as a number of seconds, since idle takes seconds.
		idle(home.getResources().getInteger(R.integer.applet_panel_refresh_period));
		assertEquals("New car park", rows().get(4));

		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout);
		panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		idle(1);
		list.scrollToPosition(10);
		idle(1);
		// After scrolling to position 10, the first laid-out child is no longer position 0;
		// collapsing the panel must bring the list back to the top.
		assertFalse(list.getChildAdapterPosition(list.getChildAt(0)) == 0);
		panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		idle(1);
		assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
	}

	@Test
	public void parkingRowShowsParkAndRideOnlyForThatPlaceCategory() {
		start();
		View parkAndRide = row("P+R North");
		View parking = row("Car park South");
		assertEquals("Park and ride", ((TextView) parkAndRide.findViewById(R.id.applet_parking_type)).getText().toString());
		assertEquals("Car park", ((TextView) parking.findViewById(R.id.applet_parking_type)).getText().toString());
		assertEquals(R.drawable.park_and_ride_white, iconOf(parkAndRide));
		assertEquals(R.drawable.menu_parking_white, iconOf(parking));
	}

	/**
	 * Reads the resource id that the parking row's mode icon drawable was created from.
	 */
	private static int iconOf(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.parking_applet_transport_mode)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappingRowsOpensTheirScreens() {
		start();
		ShadowActivity shadow = shadowOf(home);
		// Each map row passes its mode as the intent's flags, using the enum ordinal, and its item
		// id as an extra.
		assertMap(shadow, "P+R North", Flags.PARK_AND_RIDE, 31);
		assertMap(shadow, "Car park South", Flags.PARKING, 12);
		assertMap(shadow, "Station bikes", Flags.BIKESTATION, 5);

		row("Near stop").performClick();
		// Row clicks start their screens for a result, hence getNextStartedActivityForResult.
		Intent intent = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MapNextSchedulesActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(asList(10, 1, 1), asList(intent.getIntExtra(MapNextSchedulesActivity.INTENT_EXTRA_LINE_ID, 0),
				intent.getIntExtra(MapNextSchedulesActivity.INTENT_EXTRA_STOP_ID, 0),
				intent.getIntExtra(MapNextSchedulesActivity.INTENT_EXTRA_DIRECTION, 0)));

		row("Latest journey").performClick();
		assertEquals(JourneyActivity.class.getName(),
				shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	private void assertMap(ShadowActivity shadow, String name, Flags mode, int id) {
		row(name).performClick();
		Intent intent = shadow.getNextStartedActivityForResult().intent;
		assertEquals(ParkingBikeMapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(mode.ordinal(), intent.getFlags());
		assertEquals(id, intent.getIntExtra(ParkingBikeMapActivity.INTENT_EXTRA_SELECTED_ITEM, 0));
	}

	@Test
	public void stopWithoutLineIsLeftOutAndPinnedFavouritesKeepTheirOrder() {
		// The favourites at positions 0 and 2 keep those places, and the unpinned bike station
		// fills place 1. Parking 99 has no parking row, so it shows nothing and "Around you"
		// follows at once.
		db.execSQL("INSERT INTO favorite (type, item_id, position) VALUES ('BIKESTATION', 5, NULL)");
		db.execSQL("INSERT INTO favorite (type, item_id, position) VALUES ('PARKING', 99, NULL)");
		db.execSQL("INSERT INTO favorite (type, item_id, line_id, direction, position) VALUES ('PTTRANSIT', 1, 10, 1, 0)");
		db.execSQL("INSERT INTO favorite (type, item_id, position) VALUES ('PARKING', 12, 2)");
		start();
		assertEquals(asList("My favourites", "Latest journey", "Near stop", "Station bikes", "Car park South", "Around you"),
				rows().subList(0, 6));
		// Lonely stop has no line_stop row, so it appears in no block.
		assertFalse(rows().contains("Lonely stop"));
	}

	@Test
	public void stopCheckAddsOneAppletPerLineUntilItsTimeIsOver() {
		db.execSQL("INSERT INTO line_stop VALUES (10, 1, 2, 'Airport')");
		AppletsManager manager = new AppletsManager();
		manager.registerDataProvider(IApplet.Type.PTTRANSIT, new PTTransitDataProvider(manager));
		// The panel is built directly, with empty click processor and type lists, so only its
		// checking logic runs, with no activity.
		DefaultAppletsPanel panel = new DefaultAppletsPanel(RuntimeEnvironment.getApplication(), manager,
				new RecyclerView(RuntimeEnvironment.getApplication()), new ArrayList<IAppletClickProcessor>(),
				new ArrayList<Pair<IApplet.Type, Class>>());
		List<IApplet> out = new ArrayList<IApplet>();
		// The timeouts are set up before the first check, and the second check is measured against
		// them.
		panel.initTimeouts();
		panel.checkPTTransitApplet(new PTTransitApplet(1, 0, 0), out);
		assertEquals(2, out.size());
		// After three more seconds, the second check of the same stop must add nothing, so the
		// list stays at 2.
		SystemClock.sleep(3000);
		panel.checkPTTransitApplet(new PTTransitApplet(1, 0, 0), out);
		assertEquals(2, out.size());
	}
}
