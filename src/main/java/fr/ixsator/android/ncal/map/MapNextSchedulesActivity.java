/*
 * Shows the next departures for one stop, line and direction on a map, with a sliding panel
 * beneath it. onCreate reads the three ids from the intent and closes the activity at once when
 * any of them is zero. Otherwise it builds the map helper and the panel from the same ids. Each
 * resume reloads the panel and starts a Handler loop that refreshes it again every configured
 * period on the main thread. Each pause removes the pending callback and clears the flag that
 * keeps that loop going. The action bar uses list navigation, and selecting item id 1 in its
 * spinner opens the proximity map.
 */
package fr.ixsator.android.ncal.map;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android.ncal.widget.SlidingUpPanelHelper;
import fr.ixsator.android_v2.adapter.ActionBarNavigationAdapter;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.log.Logger;
import fr.ixsator.android_v2.maptool.EventAwareMapView;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.tool.AnimationTool;
import fr.ixsator.android_v2.tool.IntentUtils;
import fr.ixsator.android_v2.tool.Sharer;
import fr.ixsator.android_v2.tool.SpinnerNavItem;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Next schedules for a stop+line on a map
 *
 */
public class MapNextSchedulesActivity extends AppActivity implements ActionBar.OnNavigationListener {
    /**
     * Extra keys a caller must fill with non-zero ints; a zero in any of the three makes the
     * activity finish without building its map.
     */
    public static final String INTENT_EXTRA_LINE_ID = "INTENT_EXTRA_LINE_ID";
    public static final String INTENT_EXTRA_STOP_ID = "INTENT_EXTRA_STOP_ID";
    public static final String INTENT_EXTRA_DIRECTION = "INTENT_EXTRA_DIRECTION";

    private static final String TAG = MapNextSchedulesActivity.class.getSimpleName();

    private ActionBarNavigationAdapter adapterSpinner;
    private ArrayList<SpinnerNavItem> navSpinner;
    private ActionBar actionBar;
    private EventAwareMapView mapView;
    private MapNextSchedulesMap map;
    private MapNextSchedulesPanel panel;
    private Context context;
    private ScheduledFuture<?> refreshTask;
    private boolean refreshPanelInProgress = false;
    private Handler handlerRefreshPanel;
    private Runnable runnableRefreshPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_nextschedules_activity);

        context = this;

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for a missing key, so an absent extra reaches the check below as 0, the
        // same as an explicit zero.
        int lineId = bundle.getInt(INTENT_EXTRA_LINE_ID);
        int stopId = bundle.getInt(INTENT_EXTRA_STOP_ID);
        int direction = bundle.getInt(INTENT_EXTRA_DIRECTION);

        // no valid intent extra, stop
        if (lineId == 0 || stopId == 0 || direction == 0) {
            // finish() does not end onCreate; the else branch is what keeps the map, panel and
            // action bar from being set up.
            finish();
        } else {
            // Map
            mapView = (EventAwareMapView) findViewById(R.id.map_nextschedules_activity_map);
            // The map view is passed the activity lifecycle: onCreate here, then onResume, onPause
            // and onDestroy below.
            mapView.onCreate(savedInstanceState);
            // The map helper and the panel get the same line, stop and direction, so both describe
            // the same departure.
            map = new MapNextSchedulesMap(mapView, this, lineId, stopId, direction, context);
            panel = new MapNextSchedulesPanel(this, lineId, stopId, direction);


            // Vertical gradient from the start color at the top to the end color at the bottom,
            // used as the action bar background.
            GradientDrawable actionBarBackgroundColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { getResources().getColor(R.color.background_actionbar_gradient_start), getResources().getColor(R.color.background_actionbar_gradient_end) });

            // ActionBar
            actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setBackgroundDrawable(actionBarBackgroundColor);
                // List mode is what lets the spinner set up in initSpinner appear in the action
                // bar.
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST); //set Spinner Navigation
            }

            //Init SlidingUpPanel
            initSlidingPanel();

            // Ask for permission
            requestPermission(136);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();
        // Runs on every resume, so the spinner adapter is rebuilt and the spinner tinted again
        // each time.
        initSpinner();

        if (panel != null) {
            // One refresh happens now; the loop then waits a full period before its first run, so
            // the panel is never stale for longer than one period.
            panel.refresh();
            // start periodic refresh
            startRefreshPanelLoop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops the loop so that the panel is not refreshed while the activity is in the
        // background.
        stopRefreshPanelLoop();
    }

    @Override
    protected void onDestroy() {
        // The map view only exists when the extras were valid.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    private void startRefreshPanelLoop() {
        // The resource holds seconds and postDelayed takes milliseconds; a value of 30 gives
        // 30000.
        final int refreshPeriod = getResources().getInteger(R.integer.applet_panel_refresh_period) * 1000;
        // Created in onResume, so the Handler uses the main looper and panel.refresh always runs
        // on the UI thread.
        handlerRefreshPanel = new Handler();
        runnableRefreshPanel = new Runnable() {
            @Override
            public void run() {
                // The flag lets a run that was already dispatched end the loop after a stop; the
                // next run is posted before the refresh, so the period counts from the start of
                // each refresh.
                if (refreshPanelInProgress) {
                    handlerRefreshPanel.postDelayed(runnableRefreshPanel, refreshPeriod);
                    panel.refresh();
                }
            }
        };
        // The flag is set before the first post, otherwise the first run would see false and the
        // loop would never repeat.
        refreshPanelInProgress = true;
        handlerRefreshPanel.postDelayed(runnableRefreshPanel, refreshPeriod);
    }

    private void stopRefreshPanelLoop() {
        // The null check covers a pause that comes before any resume has created the handler.
        if (handlerRefreshPanel != null) {
            handlerRefreshPanel.removeCallbacks(runnableRefreshPanel);
        }
        refreshPanelInProgress = false;
    }

    @Override
    protected int getMenuLayoutResId() {
        // Reuses the menu of the hours selection screen.
        return R.menu.menu_selectionhours_activity;
    }
	
    /**
     * OnNavigationItemSelected ( Spinner )
     * @param itemPosition
     * @param itemId
     */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean handled = false;
		// Only item id 1 opens the proximity map; any other selection returns false.
		if (itemId == 1L) {
			startActivity(MapProximityActivity.class);
			handled = true;
		}
		return handled;
	}

    /**
     * Start activity for result with default transition Animation
     * @param activityClass
     */
    private void startActivity(Class<?> activityClass) {
        // Same launch as in the hours screen, without flags or extras: a plain explicit intent
        // started for a result with request code 0, then the left transition.
        Intent intent = new Intent(this, activityClass);
        G.set("new_intent", null);
        startActivityForResult(intent, 0);
        AnimationTool.leftTransitionAnimation(this);
    }

    /*
     * SLIDING PANEL ----------------------------------------------------------------------
     */
    private void initSlidingPanel() {
        SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Setup is skipped when the layout has no view with the sliding_layout id.
        if (slidingLayout != null) {
            SlidingUpPanelHelper.setupPanel(context, slidingLayout, null, null, 0);
        }
    }

    /*
     * TITLE ----------------------------------------------------------------------
     */

    /**
     * Init the navigation spinner
     */
    private void initSpinner() {
        // Items shown in the navigation spinner
        navSpinner = new ArrayList<SpinnerNavItem>();
        // Order matters: the stop entry comes first and the POI entry second.
        navSpinner.add(new SpinnerNavItem(context.getString(R.string.menu_stop)));
        navSpinner.add(new SpinnerNavItem(context.getString(R.string.menu_poi)));


        // SPINNER
        adapterSpinner = new ActionBarNavigationAdapter(getApplicationContext(), navSpinner);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST); //set Spinner Navigation
        // This activity is the callback, so spinner selections reach onNavigationItemSelected.
        actionBar.setListNavigationCallbacks(adapterSpinner, this);

        // Spinner change background color
        int spinner_id = getResources().getIdentifier("action_bar_spinner", "id", "android");
        Spinner spinnerActionBar = (Spinner) getWindow().getDecorView().findViewById(spinner_id);
        spinnerActionBar.getBackground().setColorFilter(getResources().getColor(R.color.orange2), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Start periodic refresh routine to refresh data
     */
    private void startPanelPeriodicRefresh() {
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        boolean periodicRefreshActivated = (refreshTask == null);
        final long timeInterval = getResources().getInteger(R.integer.applet_panel_refresh_period);
        refreshTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        panel.refresh();
                    }
                });
            }
        }, (periodicRefreshActivated ? timeInterval : 0), timeInterval, TimeUnit.SECONDS);
        Logger.getLogger().d(TAG, "Panel periodic refresh enabled");
    }

    /**
     * Stop periodic refresh of panel
     */
    private void stopPanelPeriodicRefresh() {
        if (refreshTask != null) {
            boolean canceled = refreshTask.cancel(false);
            Logger.getLogger().d(TAG, "Panel periodic refresh disabled: " + canceled);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean handled = true;
        // With this flag set, the overflow item is hidden and true is returned without calling
        // the superclass, so the rest of the menu still shows.
        if (G.app.getResources().getBoolean(R.bool.hide_three_dots_settings)) {
            MenuItem settings = menu.findItem(R.id.more_overflow_item);
            settings.setVisible(false);
        }else {
            handled = super.onPrepareOptionsMenu(menu);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;
        int id = menuItem.getItemId();
        if (id == R.id.share) {
            Sharer.shareViewAsImage(this, findViewById(android.R.id.content).getRootView(), getString(R.string.share_standard_subject), getString(R.string.share_standard_message));
            handled = true;

            // Settings
        } else
        if (id == R.id.settings) {

            // Unlike the hours selection screen, settings here always opens the generic settings
            // screen, whatever the filters resource says.
            IntentUtils.callExplicitIntent(this, SettingsActivity.class);
            handled = true;

            // Home
        } else
        if (id == R.id.welcome_screen) {
            // All open activities are cleared before the home screen is opened.
            G.app.clearAllActivities();
            IntentUtils.callExplicitIntent(this, HomeActivity.class, true);
            handled = true;

        } else {
            // Ids not matched above go to AppActivity.
            handled = super.onOptionsItemSelected(menuItem);
        }

        return handled;
    }

}
