/*
 * Drives a started HomeActivity through the main-looper clock and synthetic touches. opened()
 * reduces each started intent to a short comparable string. The tests check the circle modes and
 * their tabs, the drawer entries, the favourite button menu, the back key order, the GPS prompt
 * and the launch count, the push device id and the wizard shown to a newly registered user. The
 * controller and home fields are reset by each start call, which must run before any helper that
 * reads home.
 */
package fr.ixsator.android.ncal.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.member.MemberSyncHelper;
import fr.ixsator.android_v2.notificationPush.DeviceIdReceiver;
import fr.ixsator.android_v2.settings.SettingsManager;
import fr.ixsator.android_v2.ws.WsUrl;
import push.standin.PushService;

/**
 * The jobs of the home screen, each run from a started HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Kept so tests can drive lifecycle steps after setup, such as pause, resume, destroy or a
     * configuration change.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        // Setup runs create, start and resume. The idle then runs whatever the screen posted for
        // its first second.
        idle(1000);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due within that time,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the slides started by the last actions end, as the frames drawn meanwhile would. */
    private static void settle(View... views) {
        // Four steps of 300 ms cover 1200 ms of animation. computeScroll is what drawing calls on
        // each frame to advance a view's ongoing slide, and a drawer or panel would stay part-way
        // open without it.
        for (int frame = 0; frame < 4; frame++) {
            idle(300);
            for (View view : views) {
                view.computeScroll();
            }
        }
        idle(10);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up event at the same point, 50 ms apart, make a tap. The 100 ms idle lets
        // the click that the view posts on the up event run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The screen or page the last action opened, with the extras that tell what it shows. */
    private String opened() {
        // getNextStartedActivity removes the intent it returns, so each call reports only what was
        // started since the last call.
        Intent i = shadowOf(home).getNextStartedActivity();
        if (i == null) {
            return "none";
        }
        // The regex strips everything up to the last dot of the class name, e.g.
        // ".home.HomeActivity" becomes "HomeActivity". An intent with no component is shown as its
        // action and data string instead.
        String s = i.getComponent() != null ? i.getComponent().getShortClassName().replaceAll(".*\\.", "")
                : i.getAction() + " " + i.getDataString();
        if (i.getFlags() != 0) {
            s += " flags=" + i.getFlags();
        }
        // The extras are appended in this fixed order and only when present, so an expected string
        // lists the extras in the same order.
        for (String key : new String[] {"SHOW_DEPARTURES", HomeActivity.SPECIAL_BOAT, "isCalledByAddFavorite", "path",
                "WebPageActivity.EXTRA_WEB_URL"}) {
            if (i.hasExtra(key)) {
                s += " " + key + "=" + i.getExtras().get(key);
            }
        }
        return s;
    }

    private String url(int id) {
        // Has the same shape that opened() gives a view intent, the action, a space and the URL
        // string resource.
        return Intent.ACTION_VIEW + " " + home.getString(id);
    }

    @Test
    public void circleModesShowTheirTabsAndEachTabOpensItsScreen() {
        start(null);
        ViewGroup circle = home.findViewById(R.id.home_activity_circle_layout_action);
        View top = circle.getChildAt(0);
        View other = circle.getChildAt(2);
        // Children 0 and 2 sit at the same distance from the centre, within 2 px, and more than a
        // quarter of the width away, which puts them on a ring.
        assertTrue(dist(circle, top) > circle.getWidth() / 4);
        assertEquals(dist(circle, top), dist(circle, other), 2);

        ViewGroup tabs = home.findViewById(R.id.layout_action);
        // Each row holds a mode view id and its selected-marker id, followed by the expected
        // opened() result of each tab in order, so the tab count is the row length minus 2. The
        // bus row, for example, expects 3 tabs.
        Object[][] modes = {
                {R.id.mode_bus_view_action, R.id.rl_circle_layout_mode_bus_selected,
                        "MapProximityTrActivity", "SelectionHoursActivity", "DisruptionsHomeActivity"},
                {R.id.mode_bike_view_action, R.id.rl_circle_layout_mode_bike_selected, url(R.string.url_bikepath)},
                {R.id.mode_plane_view_action, R.id.rl_circle_layout_mode_plane_selected,
                        "AirportHourActivity SHOW_DEPARTURES=true", "AirportHourActivity SHOW_DEPARTURES=false"},
                {R.id.mode_car_view_action, R.id.rl_circle_layout_mode_car_selected,
                        "ParkingBikeMapActivity", url(R.string.url_carpooling)},
                {R.id.mode_boat_view_action, R.id.rl_circle_layout_mode_boat_selected,
                        "HourLineActivity SPECIAL_BOAT=true"}};
        for (Object[] mode : modes) {
            View modeView = home.findViewById((Integer) mode[0]);
            // The tap goes through touch dispatch at the centre of the mode view rather than
            // performClick.
            tap(modeView, modeView.getWidth() / 2f, modeView.getHeight() / 2f);
            assertEquals(View.VISIBLE, home.findViewById((Integer) mode[1]).getVisibility());
            assertEquals(mode.length - 2, tabs.getChildCount());
            for (int i = 2; i < mode.length; i++) {
                tabs.getChildAt(i - 2).performClick();
                assertEquals(mode[i], opened());
            }
        }
        // Once boat is the last mode selected, the bus marker is hidden again, so selecting a mode
        // clears the earlier selection.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_circle_layout_mode_bus_selected).getVisibility());
    }

    private static double dist(ViewGroup circle, View child) {
        // Distance between the centre of the child and the centre of the circle. A child spanning
        // 0 to 100 in a 400 by 400 circle gives hypot(-150, -150), about 212.
        return Math.hypot((child.getLeft() + child.getRight()) / 2.0 - circle.getWidth() / 2.0,
                (child.getTop() + child.getBottom()) / 2.0 - circle.getHeight() / 2.0);
    }

    @Test
    @Config(qualifiers = "w320dp-h1300dp")
    public void drawerEntriesOpenTheirScreensAndTheToolbarButtonTogglesIt() {
        start(null);
        DrawerLayout drawer = home.findViewById(R.id.home_activity2_drawerlayout);
        RecyclerView list = home.findViewById(R.id.RecyclerView);
        assertEquals(22, list.getAdapter().getItemCount());
        String contact = "WebPageActivity WebPageActivity.EXTRA_WEB_URL=" + WsUrl.getContact();
        List<String> expected = Arrays.asList("none", "JourneyActivity", "FavoritesHomeActivity", "none",
                "MapProximityTrActivity", "SelectionHoursActivity", "DisruptionsHomeActivity",
                "SettingsMapsWithJSONActivity", "none", "ParkingBikeMapActivity", url(R.string.url_carpooling), "none",
                url(R.string.url_bikepath), "none", "HourLineActivity SPECIAL_BOAT=true", "none",
                "AirportHourActivity SHOW_DEPARTURES=true", "AirportHourActivity SHOW_DEPARTURES=false", "none",
                "SettingsActivity", contact);
        List<String> actual = new ArrayList<>();
        // Position 0 is skipped, so the entry for position p is expected.get(p - 1). "none" marks
        // the rows that start nothing.
        for (int position = 1; position < 22; position++) {
            TextView row = (TextView) list.getLayoutManager().findViewByPosition(position);
            // Section titles are the rows without icon.
            assertEquals(expected.get(position - 1).equals("none"), row.getCompoundDrawables()[0] == null);
            // The drawer is opened without animation before each tap so the row is on screen. The
            // tap lands 10 px inside the left edge of the row.
            drawer.openDrawer(Gravity.START, false);
            tap(list, row.getLeft() + 10, (row.getTop() + row.getBottom()) / 2f);
            settle(drawer);
            // The drawer must close after each tap, section titles included.
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            actual.add(opened());
        }
        assertEquals(expected, actual);

        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        Configuration landscape = new Configuration(home.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // No assertion follows, so this step only requires that the landscape change completes
        // without throwing.
        controller.configurationChange(landscape);
    }

    @Test
    public void fabOpensTheAddFavouriteScreensAndPlanTripTheJourneyForm() {
        start(null);
        Object[][] entries = {{R.id.menu_home_activity_fab_stop, "HourStopLineActivity"},
                {R.id.menu_home_activity_fab_parking, "ParkingBikeMapActivity"},
                {R.id.menu_home_activity_fab_journey, "JourneyActivity isCalledByAddFavorite=true"}};
        for (Object[] entry : entries) {
            // The button shows a popup menu, and the idle gives it time to appear before its item
            // is clicked.
            home.findViewById(R.id.fab).performClick();
            idle(100);
            clickPopupItem((Integer) entry[0]);
            // Choosing any entry sets this flag before the screen opens.
            assertTrue(SettingsManager.getBoolean(home, FAVORITE_BACK_HOME, false));
            assertEquals(entry[1], opened());
        }
        controller.pause().resume();
        // The true default means the false result was stored, so a pause and resume clears the
        // flag.
        assertFalse(SettingsManager.getBoolean(home, FAVORITE_BACK_HOME, true));
        home.findViewById(R.id.home_activity2_journey_search).performClick();
        // The journey search starts JourneyActivity without the isCalledByAddFavorite extra that
        // the button entry adds.
        assertEquals("JourneyActivity", opened());
    }

    private static final String FAVORITE_BACK_HOME = "SETTINGS_KEY_FAVORITE_BACK_HOME";

    /** Clicks the item of the shown popup menu as a touch on its row does. */
    private static void clickPopupItem(int itemId) {
        // The popup is its own window, so every root view is searched for the first shown ListView
        // holding an item with that id. The click passes position i and the item id, as a touch
        // would.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = find(windows.getRootView(name), ListView.class);
            if (list != null && list.isShown()) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                        list.performItemClick(null, i, itemId);
                        idle(100);
                        return;
                    }
                }
            }
        }
        // Reached when no shown list holds the item, which fails the test.
        throw new AssertionError("no popup item " + itemId);
    }

    /** The first view of that class in the tree, depth first. */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check sits in the loop condition, so a view that is not a group and does
        // not match returns null without any recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void backClosesTheDrawerThenCollapsesThePanelThenEndsTheApp() {
        start(null);
        DrawerLayout drawer = home.findViewById(R.id.home_activity2_drawerlayout);
        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
        drawer.openDrawer(Gravity.START, false);
        panel.setPanelState(PanelState.ANCHORED);
        settle(panel);
        home.onBackPressed();
        settle(drawer, panel);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(PanelState.ANCHORED, panel.getPanelState());
        home.onBackPressed();
        settle(panel);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void gpsPromptShowsOnceNoDataIsToldAndLaunchesAreCounted() {
        // State row 1 is written with gps and data set to 0, which the assertions tie to the GPS
        // prompt and the no-data message. INSERT OR REPLACE overwrites any row 1 that is already
        // there.
        G.app.getDB().getDatabase().execSQL("INSERT OR REPLACE INTO state (id, gps, data, version) VALUES (?, ?, ?, ?)",
                new Object[] {1, 0, 0, 0});
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // Crouton's queue is static: the croutons of the screens of earlier tests would hold it.
        Crouton.cancelAllCroutons();
        start(null);
        AlertDialog gps = shown(R.string.user_activate_gps_service_title);
        assertTrue(gps.isShowing());
        gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent has no data, so opened() prints "null" after the action.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS + " null", opened());
        ViewGroup croutonHandle = home.findViewById(R.id.home_activity2_crouton_handle);
        assertEquals(home.getString(R.string.no_data), find(croutonHandle, TextView.class).getText().toString());
        assertEquals(1, rater.getLong("launch_count", 0));

        // The activity is destroyed and started again with the same state. The prompt does not
        // come back, and the launch counter becomes 2.
        controller.pause().stop().destroy();
        start(null);
        assertNull(shown(R.string.user_activate_gps_service_title));
        assertEquals(2, rater.getLong("launch_count", 0));
    }

    /** The dialog of that title being shown, if any. */
    private static AlertDialog shown(int titleId) {
        // Dialogs that were shown and later dismissed are still in this list, so only those still
        // showing with a matching title count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && RuntimeEnvironment.getApplication()
                    .getString(titleId).equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void pushDeviceIdIsAskedOnlyWhileNoneIsStored() {
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("notificationPush", 0);
        start(null);
        // A device id is stored by the first start, and no DeviceIdReceiver is left registered
        // afterwards.
        String deviceId = push.getString("DEVICE_ID", null);
        assertNotNull(deviceId);
        assertEquals(0, deviceIdReceivers());
        controller.pause().stop().destroy();
        start(null);
        // The second start keeps the stored id unchanged.
        assertEquals(deviceId, push.getString("DEVICE_ID", null));
        assertEquals(0, deviceIdReceivers());
    }

    private static int deviceIdReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof DeviceIdReceiver) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void pushAnswerWithoutIdIsARegistrationError() {
        // A one-element array lets the anonymous listener set the flag, since it can only capture
        // final locals.
        final boolean[] error = {false};
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdReceiver receiver = new DeviceIdReceiver(context);
        receiver.register(new DeviceIdReceiver.OnDeviceIdListener() {
            @Override
            public void onDeviceIdRegistred() {
            }

            @Override
            public void onDeviceIdRegistrationError() {
                error[0] = true;
            }
        });
        // The registration broadcast carries no id extra and is limited to the app's package. The
        // idle lets it reach the receiver.
        context.sendBroadcast(new Intent(PushService.ACTION_REGISTRATION).setPackage(context.getPackageName()));
        idle(10);
        assertTrue(error[0]);
        // After the error, the receiver still reports that a device id is needed.
        assertTrue(receiver.needToGetDeviceId(Robolectric.setupActivity(android.app.Activity.class)));
    }

    @Test
    public void justRegisteredUserIsGuidedToTheProfileSettings() {
        // The just-registered extra makes the home screen show the wizard, and its positive button
        // opens the profile page of the settings.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra(MemberSyncHelper.EXTRA_USER_HAS_JUST_REGISTERED, true)).setup().get();
        AlertDialog wizard = shown(R.string.home_wizard_title);
        assertTrue(wizard.isShowing());
        wizard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("SettingsActivity path=myprofile", opened());
    }
}
