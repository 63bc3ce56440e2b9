/*
 * Runs the home screen: an AppCompat toolbar with a navigation drawer, a circle of five transport
 * modes (bus, plane, boat, car, bike), a journey search button, and a sliding-up panel of
 * nearby-place applets. Touching a mode item highlights that mode's container and switches the
 * TabsManager to that mode's set of shortcut tabs. onCreate wires the parts in a fixed order:
 * drawer list, AppletsManager with its data providers, the DefaultAppletsPanel built on that
 * manager, then the NearPOIsAppletsBuilder, whose footer depends on the panel. refreshPanel
 * centres the builder on the last known position and fetches; results return through
 * onPOIsAppletsReady, are filtered by the checkIApplets task and handed back to the panel.
 * onResume starts a self-reposting Handler loop that repeats refreshPanel and onPause stops it,
 * with refreshPanelInProgress as the shared flag.
 */
package fr.ixsator.android.ncal.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.adapter.NavigationDrawerAdapter;
import fr.ixsator.android.ncal.applet.panel.clickprocessor.BikeStationMapOpenerClickProcessor;
import fr.ixsator.android.ncal.applet.panel.clickprocessor.ParkingMapOpenerClickProcessor;
import fr.ixsator.android.ncal.applet.panel.viewholder.ParkingViewHolder;
import fr.ixsator.android.ncal.favorites.FavoritesHomeActivity;
import fr.ixsator.android.ncal.hour.HourLineActivity;
import fr.ixsator.android.ncal.hour.HourStopLineActivity;
import fr.ixsator.android.ncal.hour.SelectionHoursActivity;
import fr.ixsator.android.ncal.journey.JourneyActivity;
import fr.ixsator.android.ncal.map.MapProximityTrActivity;
import fr.ixsator.android.ncal.map.MapRoadTrafficActivity;
import fr.ixsator.android.ncal.map.ParkingBikeMapActivity;
import fr.ixsator.android.ncal.widget.SlidingUpPanelHelper;
import fr.ixsator.android_v2.accessibility.AlertDialog;
import fr.ixsator.android_v2.adapter.HeaderFooterRecyclerViewAdapter;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.applet.data.AppletsManager;
import fr.ixsator.android_v2.applet.data.IApplet;
import fr.ixsator.android_v2.applet.data.IAppletDataProvider;
import fr.ixsator.android_v2.applet.data.bikestation.BikeStationDataProvider;
import fr.ixsator.android_v2.applet.data.header.HeaderDataProvider;
import fr.ixsator.android_v2.applet.data.journey.JourneyDataProvider;
import fr.ixsator.android_v2.applet.data.parking.ParkingDataProvider;
import fr.ixsator.android_v2.applet.data.pttransit.PTTransitApplet;
import fr.ixsator.android_v2.applet.data.pttransit.PTTransitDataProvider;
import fr.ixsator.android_v2.applet.geoloc.BikeStationAppletsBuilder;
import fr.ixsator.android_v2.applet.geoloc.NearPOIsAppletsBuilder;
import fr.ixsator.android_v2.applet.geoloc.PTTransitAppletsBuilder;
import fr.ixsator.android_v2.applet.geoloc.ParkingAppletsBuilder;
import fr.ixsator.android_v2.applet.panel.DefaultAppletsPanel;
import fr.ixsator.android_v2.applet.panel.clickprocessor.IAppletClickProcessor;
import fr.ixsator.android_v2.applet.panel.clickprocessor.JourneyFormOpenerClickProcessor;
import fr.ixsator.android_v2.applet.panel.clickprocessor.NextSchedulesMapOpenerClickProcessor;
import fr.ixsator.android_v2.applet.panel.viewholder.BikeStationViewHolder;
import fr.ixsator.android_v2.applet.panel.viewholder.HeaderViewHolder;
import fr.ixsator.android_v2.applet.panel.viewholder.JourneyViewHolder;
import fr.ixsator.android_v2.applet.panel.viewholder.PTTransitViewHolder;
import fr.ixsator.android_v2.around.airport.AirportHourActivity;
import fr.ixsator.android_v2.around.airport.AirportSelectionActivity;
import fr.ixsator.android_v2.dialog.DialogYesNo;
import fr.ixsator.android_v2.disruptions.DisruptionsHomeActivity;
import fr.ixsator.android_v2.favorites.PinedFavoritePositionHelper;
import fr.ixsator.android_v2.favorites.PinedFavoritePositionHelperImpl;
import fr.ixsator.android_v2.hour.HourStationActivity;
import fr.ixsator.android_v2.log.Logger;
import fr.ixsator.android_v2.member.MemberSyncHelper;
import fr.ixsator.android_v2.member.WizardController;
import fr.ixsator.android_v2.notificationPush.DeviceIdReceiver;
import fr.ixsator.android_v2.object.oPosition;
import fr.ixsator.android_v2.object.oState;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.settings.SettingsContactActivity;
import fr.ixsator.android_v2.settings.SettingsManager;
import fr.ixsator.android_v2.settings.SettingsMapsWithJSONActivity;
import fr.ixsator.android_v2.settings.WebPageActivity;
import fr.ixsator.android_v2.svc.ServiceDisruption;
import fr.ixsator.android_v2.tool.AnimationTool;
import fr.ixsator.android_v2.tool.IntentUtils;
import fr.ixsator.android_v2.tool.TabsManager;
import fr.ixsator.android_v2.tool.Tools;
import fr.ixsator.android_v2.ws.WsUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.codechimp.apprater.AppRater;

import ru.biovamp.widget.CircleLayout;

/**
 * The main activity of the application
 */

public class HomeActivity extends AppActivity implements
		TabsManager.OnLinkedViewClickListener, NearPOIsAppletsBuilder.Delegate,
		AppCompatCallback, HeaderFooterRecyclerViewAdapter.FooterDelegate, DeviceIdReceiver.OnDeviceIdListener {
	private static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * Preference key read by the delayed GPS check in onCreate; the prompt is shown only while it
	 * reads true, and it is set to false just before the prompt is built.
	 */
	private static final String SHOW_DIALOG_GPS_DISABLE = "SHOW_DIALOG_GPS_DISABLE";
	private static final String STAS_MTICKET_APP_PACKAGE = "fr.ixsator.mticketing.vialsace";
	private static final String DIALOG_WELCOME_SWITCH_KEY = "DIALOG_WELCOME_SWITCH_KEY";
	/**
	 * Intent extra keys that carry the airport name and id to AirportHourActivity when exactly one
	 * airport is configured.
	 */
	private static final String AIRPORT_NAME = "AIRPORT_NAME";
	private static final String AIRPORT_ID = "AIRPORT_ID";
	/**
	 * Public extra key set to true in the bundle that both the boat drawer entry and the boat tab
	 * send to HourLineActivity.
	 */
	public static final String SPECIAL_BOAT = "SPECIAL_BOAT";
	private static final int MENU_SIZE = 210;
	/**
	 * Read from a project resource boolean in onCreate; when it is false initNotificationPush
	 * never runs, so deviceIdReceiver stays null.
	 */
	private boolean isNotificationPushActivate = false;

	/**
	 * Gives this activity AppCompat behaviour: it inflates the layout and installs the toolbar as
	 * action bar, and this class serves as its AppCompatCallback.
	 */
	private AppCompatDelegate delegate;
	/**
	 * Drawer list, assigned in initNavigationDrawer; it is a different view from recyclerView,
	 * which holds the applets panel.
	 */
	RecyclerView mRecyclerView; // Declaring RecyclerView
	RecyclerView.Adapter mAdapter; // Declaring Adapter For Recycler View
	RecyclerView.LayoutManager mLayoutManager; // Declaring Layout Manager as a
												// linear layout manager
	DrawerLayout Drawer; // Declaring DrawerLayout
	/**
	 * Same object as drawerToggle; onCreate assigns both names in one statement.
	 */
	ActionBarDrawerToggle mDrawerToggle; // Declaring Action Bar Drawer Toggle
	private Toolbar toolbar;

	/**
	 * Same DrawerLayout as Drawer; onBackPressed and the drawer list use Drawer, while
	 * animateDrawerMenu uses this name.
	 */
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Both hold this activity; inner listeners and delayed runnables use them in place of
	 * HomeActivity.this.
	 */
	private Context context;
	private Activity activity;

	/**
	 * Panel over recyclerView, built in initAppletsPanel; the favourites helper, the footer code
	 * and checkIApplets all go through it.
	 */
	private DefaultAppletsPanel appletsPanel;
	/**
	 * Registry of data providers keyed by applet type; it must exist before initAppletsPanel,
	 * because the panel is built with it.
	 */
	private AppletsManager appletsManager;
	/**
	 * Fetches points of interest around a centre set by refreshPanel and reports them back through
	 * onPOIsAppletsReady.
	 */
	private NearPOIsAppletsBuilder nearPOIsAppletsBuilder;
	/**
	 * Sliding panel holding the applet list; onBackPressed collapses it when it is anchored or
	 * expanded.
	 */
	private SlidingUpPanelLayout slidingPaneLayout;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter recyclerViewAdapter;
	private ImageView mTicket;
	private ImageView moovizyOnMenu;

	private CoordinatorLayout cl;
	private FloatingActionButton slidingPanelFab;

	private ScheduledFuture<?> refreshTask;

	/**
	 * Owns the tab bar in layout_action; updateCirlceLayout chooses which of the five sets below
	 * it shows.
	 */
	private TabsManager tm;
	private TabsManager.TabsSet busTabSet; // Bus and tramway mode
	private TabsManager.TabsSet planeTabSet; // Plane mode
	private TabsManager.TabsSet boatTabSet; // Boat mode
	private TabsManager.TabsSet carTabSet; // Car mode
	private TabsManager.TabsSet bikeTabSet; // Bike mode

	// CircleLayout

	private LinearLayout circleLayoutMainContainer;
	/**
	 * Highlight containers, one per mode; each selection makes one of them VISIBLE and the other
	 * four INVISIBLE.
	 */
	private RelativeLayout circleLayoutNoModeSelectedContainer;
	private RelativeLayout circleLayoutModeBusSelectedContainer;
	private RelativeLayout circleLayoutModePlaneSelectedContainer;
	private RelativeLayout circleLayoutModeBoatSelectedContainer;
	private RelativeLayout circleLayoutModeCarSelectedContainer;
	private RelativeLayout circleLayoutModeBikeSelectedContainer;
	/**
	 * Circle whose inner radius setCircleLayoutComponentSize derives from the screen size.
	 */
	private CircleLayout circleLayoutActionManager;

	/**
	 * Tappable mode items; onCreate gives each the shared touch listener, and initTabsManager
	 * connects each to its tab set with connectToClickOn.
	 */
	private View modeBusViewAction;
	private View modePlaneViewAction;
	private View modeBoatViewAction;
	private View modeCarViewAction;
	private View modeBikeViewAction;

	/**
	 * Recreated by startRefreshPanelLoop on each onResume; removing its callbacks in onPause stops
	 * the loop.
	 */
	private Handler handlerRefreshPanel;
	private Runnable runnableRefreshPanel;
	/**
	 * Guard checked by the loop runnable before it re-posts itself; stopRefreshPanelLoop clears
	 * it.
	 */
	private boolean refreshPanelInProgress = false;

	private Button launchPlanTrip;

	/**
	 * Built after both the panel and the manager exist; onResume asks it to refresh applet
	 * positions before anything else.
	 */
	PinedFavoritePositionHelper pinedFavoritePositionHelper;

	/**
	 * Created only when push notifications are enabled; it is registered as a listener only when a
	 * device id is still needed, and either callback unregisters it.
	 */
	private DeviceIdReceiver deviceIdReceiver;

	/**
	 * Built from the launching intent's extras; onCreate asks whether the user just registered,
	 * and onResume calls synchronize each time.
	 */
	private MemberSyncHelper memberSyncHelper;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the overflow item each time the menu is prepared; returning true keeps the rest of
		// the menu displayed.
		menu.findItem(R.id.more_overflow_item).setVisible(false);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The delegate gets onCreate before setContentView and setSupportActionBar; the
		// findViewById calls below find views from the layout the delegate installed.
		delegate = AppCompatDelegate.create(this, this);
		delegate.onCreate(savedInstanceState);
		delegate.setContentView(R.layout.home_activity2);
		toolbar = (Toolbar) findViewById(R.id.home_activity2_toolbar);
		delegate.setSupportActionBar(toolbar);
		context = this;

		activity = this;

		memberSyncHelper = MemberSyncHelper.helperFromBundle(this,
				getIntent().getExtras());

		// A user who has just registered is first shown a simple wizard leading to
		// SettingsActivity, with the extra path set to myprofile.
		if (memberSyncHelper.userHasJustRegistered()) {
			Bundle extras = new Bundle();
			extras.putString("path", "myprofile");
			new WizardController().displaySimpleWizard(this,
					this, SettingsActivity.class,
					extras);
		}

		// Every container and mode item is looked up here, before setCircleLayoutComponentSize and
		// initTabsManager use them.
		circleLayoutMainContainer = (LinearLayout) findViewById(R.id.ll_circle_layout_container);
		circleLayoutNoModeSelectedContainer = (RelativeLayout) findViewById(R.id.rl_circle_layout_no_mode_selected);
		circleLayoutModeBusSelectedContainer = (RelativeLayout) findViewById(R.id.rl_circle_layout_mode_bus_selected);
		circleLayoutModePlaneSelectedContainer = (RelativeLayout) findViewById(R.id.rl_circle_layout_mode_plane_selected);
		circleLayoutModeBoatSelectedContainer = (RelativeLayout) findViewById(R.id.rl_circle_layout_mode_boat_selected);
		circleLayoutModeCarSelectedContainer = (RelativeLayout) findViewById(R.id.rl_circle_layout_mode_car_selected);
		circleLayoutModeBikeSelectedContainer = (RelativeLayout) findViewById(R.id.rl_circle_layout_mode_bike_selected);
		circleLayoutActionManager = (CircleLayout) findViewById(R.id.home_activity_circle_layout_action);

		modeBusViewAction = findViewById(R.id.mode_bus_view_action);
		modePlaneViewAction = findViewById(R.id.mode_plane_view_action);
		modeBoatViewAction = findViewById(R.id.mode_boat_view_action);
		modeCarViewAction = findViewById(R.id.mode_car_view_action);
		modeBikeViewAction = findViewById(R.id.mode_bike_view_action);

		// The shared listener highlights the item and switches the tab set on ACTION_DOWN; it
		// returns false, so the event still reaches the view's own click handling.
		modeBusViewAction.setOnTouchListener(onCircleItemTouch);
		modePlaneViewAction.setOnTouchListener(onCircleItemTouch);
		modeBoatViewAction.setOnTouchListener(onCircleItemTouch);
		modeCarViewAction.setOnTouchListener(onCircleItemTouch);
		modeBikeViewAction.setOnTouchListener(onCircleItemTouch);

		setCircleLayoutComponentSize();
		// Assigns mRecyclerView, so it has to run before the layout manager is set on it two lines
		// below.
		initNavigationDrawer();
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// Drawer and drawerLayout receive the same view, and the toggle built below is stored in
		// both toggle fields.
		Drawer = drawerLayout = (DrawerLayout) findViewById(R.id.home_activity2_drawerlayout);
		// Ties the toolbar's navigation button to the drawer; the open and close overrides only
		// call the default behaviour.
		mDrawerToggle = drawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

			}
		};
		// As drawer listener the toggle follows the drawer's sliding and state changes; syncState
		// then matches the indicator to the current open or closed state.
		Drawer.setDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();

		toolbar.setNavigationIcon(R.drawable.toolbar_menu_blue);

		// Must come before initAppletsPanel, which hands this manager to the panel.
		initAppletsManager();

		slidingPanelFab = (FloatingActionButton) findViewById(R.id.fab);
		// The floating button opens the add-favourite popup, anchored on the button itself.
		slidingPanelFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupMenu(view);
			}
		});

		// Both views must be found before initAppletsPanel and initSlidingPanel use them.
		slidingPaneLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		recyclerView = (RecyclerView) findViewById(R.id.home_activty2_applets);
		initAppletsPanel();
		// Needs appletsPanel and appletsManager, so it follows initAppletsPanel.
		pinedFavoritePositionHelper=new PinedFavoritePositionHelperImpl(appletsPanel,appletsManager);

		isNotificationPushActivate = getResources().getBoolean(
				R.bool.specific_project_notification_push_activated);

		// Push set-up depends only on the project flag read just above.
		if (isNotificationPushActivate) {
			initNotificationPush();
		}

		initSlidingPanel();
		// Reads the panel's header/footer adapter, so it must follow initAppletsPanel.
		initNearPOIsAppletBuilder();

		// Runs after the mode items are found, because each tab set is connected to one of them.
		initTabsManager();

		initPlanTripButton();

		// Deferred by 500 ms. It prompts for location settings when the stored state says GPS is
		// off, then reports the launch to AppRater whether or not a state exists.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				oState state = G.app.getDB().getState();
				if (state != null) {

					boolean show_dialog_gps_disable = SettingsManager
							.getBoolean(context, SHOW_DIALOG_GPS_DISABLE);

					// Both conditions must hold: getGps() returns 0 and the key still reads true.
					// The key is cleared before any dialog is built, so later launches skip the
					// prompt even when this one is dismissed.
					if (state.getGps() == 0 && show_dialog_gps_disable) {
						/**
						 * Désactiver le dialog
						 */
						SettingsManager.saveBoolean(context,
								SHOW_DIALOG_GPS_DISABLE, false);

						// A project resource chooses between the project's DialogYesNo and the
						// standard builder dialog; each has one button that opens the system
						// location settings.
						if (context
								.getResources()
								.getBoolean(
										R.bool.specific_project_custom_dialog_activated)) {
							final DialogYesNo dialogYesNo = new DialogYesNo(
									context,
									R.string.user_activate_gps_service_title,
									R.string.user_activate_gps_service_message,
									R.string.dialog_cancel_button,
									R.string.dialog_show_gps_settings);

							dialogYesNo
									.setActionYes(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The dialog is dismissed before leaving, so it is
											// gone when the user comes back from the settings
											// screen.
											if (dialogYesNo.getDialog() != null) {
												dialogYesNo.getDialog()
														.dismiss();
											}
											startActivity(new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS));
										}
									});

							// Taps outside the dialog do not close it.
							dialogYesNo.getDialog().setCanceledOnTouchOutside(
									false);
							dialogYesNo.show();
						} else {
							// In this dialog the negative button only closes it. The positive
							// button is the one that opens the location settings screen.
							new AlertDialog.Builder(context)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setTitle(
											R.string.user_activate_gps_service_title)
									.setMessage(
											R.string.user_activate_gps_service_message)
									.setNegativeButton(
											R.string.dialog_cancel_button, null)
									.setPositiveButton(
											R.string.dialog_ok_button,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (dialog != null) {
														dialog.dismiss();

													}
													startActivity(new Intent(
															Settings.ACTION_LOCATION_SOURCE_SETTINGS));
												}
											}).show();

						}

					}

				}
				AppRater.app_launched(context);
			}
		}, 500);
	}

	private void initPlanTripButton() {
		// The button tints its compound icons with the secondary action colour and opens the
		// journey planner through the private startActivity helper.
		launchPlanTrip = (Button) findViewById(R.id.home_activity2_journey_search);
		tint(launchPlanTrip, R.color.scondary_action_blue);
		launchPlanTrip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(JourneyActivity.class);
			}
		});
	}
	private void tint(Button button, @ColorRes int colorResource) {
		// getCompoundDrawables returns four slots (left, top, right, bottom) and empty slots are
		// null, hence the check. SRC_IN keeps each drawable's shape and alpha but paints it in the
		// given colour, and the colour is resolved again for each drawable found.
		for (Drawable drawable : button.getCompoundDrawables()) {
			if (drawable != null) {
				int color = ContextCompat.getColor(context, colorResource);
				PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
				drawable.setColorFilter(colorFilter);
			}
		}
	}

	private void initNotificationPush(){
		deviceIdReceiver = new DeviceIdReceiver(context);
		boolean needToGetDeviceId=deviceIdReceiver.needToGetDeviceId(activity);
		// The listener is registered before getDeviceId so it is in place when a result arrives;
		// when no id is needed, nothing is registered and neither callback is expected.
		if (needToGetDeviceId) {
			deviceIdReceiver.register(this);
			deviceIdReceiver.getDeviceId();
		}
	}

	private void initAppletsPanel() {
		// Click processors handle taps on applets, and the pairs map each applet type to the view
		// holder class that shows it. Five types are mapped, the same five that initAppletsManager
		// registers providers for.
		List<IAppletClickProcessor> baseAppletClickProcessorList = new ArrayList<IAppletClickProcessor>();
		baseAppletClickProcessorList.add(new JourneyFormOpenerClickProcessor());
		baseAppletClickProcessorList.add(new ParkingMapOpenerClickProcessor());
		baseAppletClickProcessorList
				.add(new BikeStationMapOpenerClickProcessor());
		baseAppletClickProcessorList
				.add(new NextSchedulesMapOpenerClickProcessor());

		List<Pair<IApplet.Type, Class>> listViewHolder = new ArrayList<Pair<IApplet.Type, Class>>();
		listViewHolder.add(new Pair<IApplet.Type, Class>(IApplet.Type.HEADER,
				HeaderViewHolder.class));
		listViewHolder.add(new Pair<IApplet.Type, Class>(IApplet.Type.PTTRANSIT,
				PTTransitViewHolder.class));
		listViewHolder.add(new Pair<IApplet.Type, Class>(IApplet.Type.PARKING,
				ParkingViewHolder.class));
		listViewHolder.add(new Pair<IApplet.Type, Class>(IApplet.Type.BIKESTATION,
				BikeStationViewHolder.class));
		listViewHolder.add(new Pair<IApplet.Type, Class>(IApplet.Type.JOURNEY,
				JourneyViewHolder.class));

		appletsPanel = new DefaultAppletsPanel(this, appletsManager,
				recyclerView, baseAppletClickProcessorList, listViewHolder);
		// Makes this activity the creator of the panel footer, through onCreateFooterView.
		appletsPanel.getHeaderFooterAdapter().setFooterDelegate(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.

		try {
			// A second syncState, after state restore, so the indicator matches a drawer that was
			// restored open or closed.
			if (drawerToggle != null) {
				drawerToggle.syncState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Selects bus mode at start. performClick runs the view's click listener only, not
		// onCircleItemTouch, so updateCirlceLayout does not run on this path.
		modeBusViewAction.performClick();
	}

	@Override
	public void onLinkedViewClickListener(View button) {
		// Highlights the container that matches the given mode view and hides the other four with
		// INVISIBLE, which keeps their layout space. A view that matches none of the five changes
		// nothing, and unlike updateCirlceLayout this method does not switch tab sets.
		if (button == modeBusViewAction) {
			circleLayoutModeBusSelectedContainer.setVisibility(View.VISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeCarSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.INVISIBLE);
		} else if (button == modePlaneViewAction) {
			circleLayoutModeBusSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.VISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeCarSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.INVISIBLE);
		} else if (button == modeBoatViewAction) {
			circleLayoutModeBusSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.VISIBLE);
			circleLayoutModeCarSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.INVISIBLE);
		} else if (button == modeCarViewAction) {
			circleLayoutModeBusSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeCarSelectedContainer.setVisibility(View.VISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.INVISIBLE);
		} else if (button == modeBikeViewAction) {
			circleLayoutModeBusSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeCarSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.VISIBLE);
		}
	}

	private View.OnTouchListener onCircleItemTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Acts only on ACTION_DOWN, so the highlight changes as soon as the finger lands,
			// before any click is recognised.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				updateCirlceLayout(view.getId());
				break;
			}
			return false;
		}
	};

	private void updateCirlceLayout(int id) {
		// Highlights the touched mode and enables its tab set. The case order differs from the
		// field order, but each case follows the same one-VISIBLE, four-INVISIBLE rule, and any
		// other id falls to default and changes nothing.
		switch (id) {
		case R.id.mode_bus_view_action:

			circleLayoutModeBusSelectedContainer.setVisibility(View.VISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeCarSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.INVISIBLE);

			tm.enableTabsSet(busTabSet);
			break;
		case R.id.mode_boat_view_action:

			circleLayoutModeBusSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.VISIBLE);

			circleLayoutModeCarSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.INVISIBLE);

			tm.enableTabsSet(boatTabSet);
			break;
		case R.id.mode_car_view_action:

			circleLayoutModeBusSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeCarSelectedContainer.setVisibility(View.VISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.INVISIBLE);

			tm.enableTabsSet(carTabSet);
			break;
		case R.id.mode_bike_view_action:

			circleLayoutModeBusSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeCarSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.VISIBLE);

			tm.enableTabsSet(bikeTabSet);
			break;

		case R.id.mode_plane_view_action:

			circleLayoutModeBusSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModePlaneSelectedContainer.setVisibility(View.VISIBLE);
			circleLayoutModeBoatSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeCarSelectedContainer.setVisibility(View.INVISIBLE);
			circleLayoutModeBikeSelectedContainer.setVisibility(View.INVISIBLE);

			tm.enableTabsSet(planeTabSet);
			break;

		default:
			break;
		}
	}

	private void setCircleLayoutComponentSize() {
		// The square side is two thirds of the smaller screen dimension and the inner radius is a
		// sixth of that side. For example, 1080 px gives 2 * 1080 / 3 = 720 px and an inner radius
		// of 120 px; integer division drops any remainder.
		int width = G.app.getScreenSizeMin();

		int taille = (2 * width) / 3;
		ViewGroup.LayoutParams marginLayourParams = circleLayoutMainContainer
				.getLayoutParams();

		// The params are changed in place, while still in onCreate, before the first layout pass.
		marginLayourParams.height = taille;
		marginLayourParams.width = taille;
		circleLayoutActionManager.setInnerRadius(taille / 6);

	}

	/**
	 * Initie le drawer, le remplie et gère les clicks
	 */
	private void initNavigationDrawer() {

		// List data
		mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView); // Assigning
																		// the
																		// RecyclerView
																		// Object
																		// to
																		// the
																		// xml
																		// View
		mRecyclerView.setHasFixedSize(true);
		// The adapter shows navItems, and the touch listener below maps adapter positions back
		// onto that array, so the array's order decides what each row does.
		mAdapter = new NavigationDrawerAdapter(navItems, this);
		mRecyclerView.setAdapter(mAdapter); // Setting the adapter to
											// RecyclerView

		final GestureDetector mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {

					// Returning true only for a single tap up means onTouchEvent reports true only
					// for taps, so drags and flings are never taken as selections.
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return true;
					}

				});

		mRecyclerView
				.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

					@Override
					public boolean onInterceptTouchEvent(RecyclerView recyclerView,
							MotionEvent motionEvent) {
						// The row under the touch point, or null when the touch lands outside
						// every row.
						View child = recyclerView.findChildViewUnder(
								motionEvent.getX(), motionEvent.getY());

						if (child != null
								&& mGestureDetector.onTouchEvent(motionEvent)) {
							int viewType = recyclerView.getChildViewHolder(child)
									.getItemViewType();

							// Only rows of view type 1 react; for any other type, or for a gesture
							// that is not a tap, the event is left to the list.
							if (viewType == 1) {
								// The airport arrays are read again on each tap; their lengths
								// decide below whether one airport opens directly or a selection
								// screen is shown.
								String[] tabAirportname = getResources()
										.getStringArray(R.array.airport_name);
								int[] tabAirportId = getResources().getIntArray(
										R.array.airport_id);
								// nombre d'element dans tabName and tabIds need to
								// be same
								int airportNameSize = tabAirportname.length;
								int airportIdSize = tabAirportId.length;

								// For example, the row at adapter position 2 maps to navItems[1],
								// the trip planner entry.
								int itemPosition = recyclerView
										.getChildPosition(child);
								// we decrement 1 because we added 1 for
								// viewtype
								NavItem clickedTextId = navItems[itemPosition - 1];
								// Dispatch is on the item's string resource id. Several section
								// headings have empty cases, and headings without a case reach
								// default, so tapping them only closes the drawer.
								switch (clickedTextId.getText()) {
								case R.string.nav_item_move_trip_planner:
									startActivity(JourneyActivity.class);
									break;
								case R.string.nav_item_move_favorites:
									startActivity(FavoritesHomeActivity.class);
									break;
								case R.string.nav_item_move:
									break;
								case R.string.nav_item_public_transit_proximity:
									startActivity(MapProximityTrActivity.class);
									break;
								case R.string.nav_item_public_transit_schedules:
									startActivity(SelectionHoursActivity.class);
									break;

								case R.string.nav_item_bike_network:

									// Bike network and carpooling entries open a URL from
									// resources with ACTION_VIEW rather than an in-app screen.
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(context
													.getString(R.string.url_bikepath))));

									break;
								case R.string.nav_item_bike_velivert:
									startActivity(ParkingBikeMapActivity.class,
											fr.ixsator.android_v2.map.ParkingBikeMapActivity.Flags.BIKESTATION
													.ordinal());
									break;
								case R.string.nav_item_boat_schedules:

									// Boat schedules reuse HourLineActivity with SPECIAL_BOAT set
									// to true.
									Bundle boatBundle = new Bundle();
									boatBundle.putBoolean(SPECIAL_BOAT, true);
									startActivity(HourLineActivity.class, null,
											boatBundle);
									break;
								case R.string.nav_item_public_transit_traffic:
									startActivity(DisruptionsHomeActivity.class);
									break;
								case R.string.nav_item_car:
									break;
								case R.string.nav_item_public_transit_maps:
									// The maps list opens only when the project uses the JSON map
									// list; otherwise the tap just closes the drawer.
									if (getResources()
											.getBoolean(
													R.bool.specific_project_url_network_maps_list_using_json))
										startActivity(SettingsMapsWithJSONActivity.class);
									break;
								case R.string.nav_item_plane_departures:

									// A single airport with one matching id opens its departures
									// directly; several matching entries open the selection screen
									// with departures on; unequal or empty arrays only log a debug
									// message. For example, 2 names and 2 ids go to
									// AirportSelectionActivity.
									if (airportNameSize == airportIdSize
											&& airportNameSize == 1) {

										Intent intent = new Intent(activity,
												AirportHourActivity.class);
										intent.putExtra(AIRPORT_ID, tabAirportId[0]);
										intent.putExtra(AIRPORT_NAME,
												tabAirportname[0]);
										intent.putExtra(
												"SHOW_DEPARTURES", true);
										startActivity(intent);

									} else if (airportNameSize == airportIdSize
											&& airportNameSize > 0) {

										Bundle airportSelectionBundle = new Bundle();
										airportSelectionBundle
												.putBoolean(
														AirportSelectionActivity.INTENT_KEY_SHOW_DEPARTURES, true);
										startActivity(AirportSelectionActivity.class,
												null, airportSelectionBundle);

									} else {
										Logger.getLogger().d(
												TAG,
												"an error has occurred about config file");
									}

									break;
								case R.string.nav_item_plane_arrivals:
									// Same rules as the departures entry, with false for
									// SHOW_DEPARTURES and for the selection screen's departures
									// key.
									if (airportNameSize == airportIdSize
											&& airportNameSize == 1) {

										Intent intent = new Intent(activity,
												AirportHourActivity.class);
										intent.putExtra(AIRPORT_ID, tabAirportId[0]);
										intent.putExtra(AIRPORT_NAME,
												tabAirportname[0]);
										intent.putExtra(
												"SHOW_DEPARTURES", false);
										startActivity(intent);

									} else if (airportNameSize == airportIdSize
											&& airportNameSize > 0) {

										Bundle airportSelectionBundle = new Bundle();
										airportSelectionBundle
												.putBoolean(
														AirportSelectionActivity.INTENT_KEY_SHOW_DEPARTURES,
														false);
										startActivity(AirportSelectionActivity.class,
												null, airportSelectionBundle);
									} else {
										Logger.getLogger().d(
												TAG,
												"an error has occurred about config file");
									}

									break;
								case R.string.nav_item_plane:
									break;
								case R.string.nav_item_general_settings:
									startActivity(SettingsActivity.class);
									break;
								case R.string.nav_item_general:
									break;
								case R.string.nav_item_car_parking:
									startActivity(ParkingBikeMapActivity.class,
											fr.ixsator.android_v2.map.ParkingBikeMapActivity.Flags.PARKING
													.ordinal());
									break;
								case R.string.nav_item_car_carpooling:
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(context
													.getString(R.string.url_carpooling))));
									break;
								case R.string.nav_item_car_road_events:
									startActivity(MapRoadTrafficActivity.class);
									break;
								case R.string.nav_item_car_park_ride:
									startActivity(ParkingBikeMapActivity.class,
											fr.ixsator.android_v2.map.ParkingBikeMapActivity.Flags.PARK_AND_RIDE
													.ordinal());
									break;
								case R.string.nav_item_train_departures:
									startActivity(HourStationActivity.class);
									break;
								case R.string.nav_item_train_arrivals: {
									// Arrivals pass the departures key as false, while the
									// departures entry above opens HourStationActivity with no
									// extras.
									Bundle trainBundle = new Bundle();
									trainBundle.putBoolean(
											HourStationActivity.INTENT_KEY_SHOW_DEPARTURES, false);
									startActivity(HourStationActivity.class, null,
											trainBundle);
									break;
								}

								case R.string.nav_item_general_contact:
									// Three outcomes, chosen by project booleans checked in order:
									// a web contact page, a contact settings screen, or an email
									// chooser.
									if (G.app.getResources()
											.getBoolean(
													R.bool.specific_project_use_web_contact_page)) {
										String webUrl = WsUrl.getContact();
										Intent browserIntent = Tools
												.createIntentByPackage(
														context,
														WebPageActivity.class);
										browserIntent.putExtra(
												"WebPageActivity.EXTRA_WEB_URL", webUrl);
										startActivity(browserIntent);
										AnimationTool
												.leftTransitionAnimation(activity);

									} else if (G.app.getResources()
											.getBoolean(
													R.bool.specific_project_listen_actived)) {

										IntentUtils.callExplicitIntent(activity,
												SettingsContactActivity.class);
									} else {
										// ACTION_SENDTO with a mailto URI addresses the message;
										// Uri.encode percent-encodes the subject so spaces and
										// symbols stay valid in the query part.
										Intent shareIntent = new Intent(
												Intent.ACTION_SENDTO);
										shareIntent.setType("message/rfc822");
										shareIntent
												.setData(Uri
														.parse("mailto:"
																+ activity
																		.getString(R.string.settings_contact_us_email)
																+ "?subject="
																+ Uri.encode(getResources()
																		.getString(
																				R.string.settings_contact_us_subject))));
										startActivity(Intent.createChooser(
												shareIntent,
												getResources()
														.getString(
																R.string.settings_feedback_activity_contact)));
									}

									break;

								default:
									break;
								}

								// Every handled tap closes the drawer, including taps on headings,
								// and returning true consumes the gesture.
								Drawer.closeDrawers();

								return true;

							}

						}

						// Returning false leaves scrolling and all non-tap gestures to the list.
						return false;
					}

					// Empty because taps are fully handled in onInterceptTouchEvent.
					@Override
					public void onTouchEvent(RecyclerView recyclerView,
							MotionEvent motionEvent) {

					}

					@Override
					public void onRequestDisallowInterceptTouchEvent(
							boolean disallowIntercept) {

					}
				});

	}

	/* Content Drawer menu */
	public class NavItem {
		/**
		 * String resource id; it labels the row and also identifies the item in the drawer's click
		 * switch.
		 */
		int text;
		/**
		 * Icon resource ids; both are 0 when the item is built with the one-argument constructor.
		 */
		int icone;
		int iconeSelected;

		public NavItem(int text) {
			// One-argument form used for section headings, with no icons.
			this(text, 0, 0);
		}
		public NavItem(int text, int icone, int iconeSelected) {
			this.text = text;
			this.icone = icone;
			this.iconeSelected = iconeSelected;
		}

		public int getText() {
			return text;
		}

		public int getIcone() {
			return icone;
		}

		public int getIconeSelected() {
			return iconeSelected;
		}
	}

	/**
	 * Order matters: the adapter row at position n + 1 handles navItems[n]. As an instance field,
	 * the array is built during construction, before onCreate calls initNavigationDrawer.
	 */
	private final NavItem[] navItems = {
			new NavItem(R.string.nav_item_move),
			new NavItem(R.string.nav_item_move_trip_planner, R.drawable.menu_iti_to_blue, R.drawable.menu_iti_to_blue),
			new NavItem(R.string.nav_item_move_favorites, R.drawable.menu_favourites_blue, R.drawable.menu_favourites_blue),
			new NavItem(R.string.nav_item_public_transit),
			new NavItem(R.string.nav_item_public_transit_proximity, R.drawable.menu_nearby_blue, R.drawable.menu_nearby_blue),
			new NavItem(R.string.nav_item_public_transit_schedules, R.drawable.menu_schedules_blue, R.drawable.menu_schedules_blue),
			new NavItem(R.string.nav_item_public_transit_traffic, R.drawable.menu_serviceupdates_blue, R.drawable.menu_serviceupdates_blue),
			new NavItem(R.string.nav_item_public_transit_maps, R.drawable.menu_maps_blue, R.drawable.menu_maps_blue),
			new NavItem(R.string.nav_item_car),
			new NavItem(R.string.nav_item_car_parking, R.drawable.menu_parking_blue, R.drawable.menu_parking_blue),
			new NavItem(R.string.nav_item_car_carpooling, R.drawable.mode_car_pool, R.drawable.mode_car_pool),
			new NavItem(R.string.nav_item_bike),
			new NavItem(R.string.nav_item_bike_network, R.drawable.menu_bikenetwork_blue, R.drawable.menu_bikenetwork_blue),
			new NavItem(R.string.nav_item_boat),
			new NavItem(R.string.nav_item_boat_schedules, R.drawable.menu_schedules_blue, R.drawable.menu_schedules_blue),
			new NavItem(R.string.nav_item_plane),
			new NavItem(R.string.nav_item_plane_departures, R.drawable.menu_plane_departure_blue, R.drawable.menu_plane_departure_blue),
			new NavItem(R.string.nav_item_plane_arrivals, R.drawable.menu_plane_arrival_blue, R.drawable.menu_plane_arrival_blue),
			new NavItem(R.string.nav_item_general),
			new NavItem(R.string.nav_item_general_settings, R.drawable.menu_settings_blue, R.drawable.menu_settings_blue),
			new NavItem(R.string.nav_item_general_contact, R.drawable.menu_contact_blue, R.drawable.menu_contact_blue)
	};

	public void animateDrawerMenu() {
		// Toggles the start-side drawer; onOptionsItemSelected calls it for the toolbar's home
		// button.
		if (drawerLayout.isDrawerOpen(Gravity.START))
			drawerLayout.closeDrawers();
		else
			drawerLayout.openDrawer(Gravity.START);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards configuration changes to the toggle so its drawer indicator stays in step with
		// the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's navigation button arrives as android.R.id.home; other items go to the
		// superclass.
		case android.R.id.home:
			animateDrawerMenu(); // Animate the drawerMenu
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initAppletsManager() {
		// Each provider gets the manager and is registered under the applet type it reports, so
		// the manager can route data by type.
		appletsManager = new AppletsManager();

		IAppletDataProvider dp;

		dp = new HeaderDataProvider(appletsManager);
		appletsManager.registerDataProvider(dp.targetAppletType(), dp);

		dp = new BikeStationDataProvider(appletsManager);
		appletsManager.registerDataProvider(dp.targetAppletType(), dp);

		dp = new ParkingDataProvider(appletsManager);
		appletsManager.registerDataProvider(dp.targetAppletType(), dp);

		dp = new PTTransitDataProvider(appletsManager);
		appletsManager.registerDataProvider(dp.targetAppletType(), dp);

		dp = new JourneyDataProvider(appletsManager);
		appletsManager.registerDataProvider(dp.targetAppletType(), dp);
	}

	private void initNearPOIsAppletBuilder() {
		// This activity is both context and delegate, so results come back in onPOIsAppletsReady.
		// Three builders contribute public transit, bike station and parking applets.
		nearPOIsAppletsBuilder = new NearPOIsAppletsBuilder(this, this);
		nearPOIsAppletsBuilder.registerBuilder(new PTTransitAppletsBuilder());
		nearPOIsAppletsBuilder.registerBuilder(new BikeStationAppletsBuilder());
		nearPOIsAppletsBuilder.registerBuilder(new ParkingAppletsBuilder());

		// The "see more" footer is shown only while more blocks can still be requested.
		appletsPanel.getHeaderFooterAdapter().showFooter(
				!nearPOIsAppletsBuilder.isMaxBlocksNumberReached());
	}

	private void initSlidingPanel() {
		// The runnable handed to the helper scrolls the applet list back to its first item.
		SlidingUpPanelHelper.setupPanel(context, slidingPaneLayout,
				new Runnable() {
					@Override
					public void run() {
						recyclerView.scrollToPosition(0);
					}
				}, null, R.id.home_activity2_applets_container);
	}

	private void initTabsManager() {
		// Builds one tab set per mode and connects each to that mode's circle item. Each tab takes
		// two icon ids, a label and a Runnable that runs when the tab is tapped.
		LinearLayout ll = (LinearLayout) findViewById(R.id.layout_action);

		tm = new TabsManager(this, this, ll);

		// Public transport tabs open the same three screens as the drawer's nearby, schedules and
		// traffic entries.
		busTabSet = tm
				.newTabsSet()
				.addTab(R.drawable.menu_nearby_white,
						R.drawable.menu_nearby_white,
						R.string.pt_tabset_around, new Runnable() {
							@Override
							public void run() {
								startActivity(MapProximityTrActivity.class);
							}
						})
				.addTab(R.drawable.menu_schedules_white,
						R.drawable.menu_schedules_white,
						R.string.pt_tabset_schedules, new Runnable() {
							@Override
							public void run() {
								startActivity(SelectionHoursActivity.class);
							}
						})
				.addTab(R.drawable.menu_serviceupdates_white,
						R.drawable.menu_serviceupdates_white,
						R.string.pt_tabset_traffic, new Runnable() {
							@Override
							public void run() {
								startActivity(DisruptionsHomeActivity.class);
							}
						}).connectToClickOn(modeBusViewAction);

		// Bike mode has a single tab, which opens the bike path URL with ACTION_VIEW.
		bikeTabSet = tm
				.newTabsSet()
				.addTab(R.drawable.menu_bikenetwork_white,
						R.drawable.menu_bikenetwork_white,
						R.string.bike_tabset_cyclable_tracks, new Runnable() {
							@Override
							public void run() {

								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(context.getString(R.string.url_bikepath))));

							}
						}).connectToClickOn(modeBikeViewAction);

		// Read once here and captured by both plane tabs, whereas the drawer reads them again on
		// each tap.
		final String[] tabAirportname = getResources().getStringArray(
				R.array.airport_name);
		final int[] tabAirportId = getResources().getIntArray(
				R.array.airport_id);

		// nombre d'element dans tabName and tabIds need to be same
		final int airportNameSize = tabAirportname.length;
		final int airportIdSize = tabAirportId.length;

		planeTabSet = tm
				.newTabsSet()
				.addTab(R.drawable.menu_plane_departure_white,
						R.drawable.menu_plane_departure_white,
						R.string.plane_tabset_departures, new Runnable() {
							@Override
							public void run() {

								// The order differs from the drawer: after the single-airport
								// case, the disable_home_airport flag shows a dialog before the
								// multi-airport case is tried. So one configured airport still
								// opens when the flag is set.
								if (airportNameSize == airportIdSize
										&& airportNameSize == 1) {

									Intent intent = new Intent(activity,
											AirportHourActivity.class);
									intent.putExtra(AIRPORT_ID, tabAirportId[0]);
									intent.putExtra(AIRPORT_NAME,
											tabAirportname[0]);
									intent.putExtra(
											"SHOW_DEPARTURES", true);
									startActivity(intent);

								} else if (getResources().getBoolean(
										R.bool.disable_home_airport)) {

									final DialogYesNo dialogYesNo = new DialogYesNo(
											context,
											R.string.airport_disabled_alert_title,
											R.string.airport_disabled_alert_content,
											R.string.dialog_ok_button,
											R.string.dialog_cancel_button);

									dialogYesNo.show();

								} else if (airportNameSize == airportIdSize
										&& airportNameSize > 0) {

									Bundle airportSelectionBundle = new Bundle();
									airportSelectionBundle
											.putBoolean(
													AirportSelectionActivity.INTENT_KEY_SHOW_DEPARTURES, true);
									startActivity(AirportSelectionActivity.class,
											null, airportSelectionBundle);

								} else {
									Logger.getLogger().d(
											TAG,
											"an error has occurred about config file");
								}

							}
						})
				.addTab(R.drawable.menu_plane_arrival_white,
						R.drawable.menu_plane_arrival_white,
						R.string.plane_tabset_arrivals, new Runnable() {
							@Override
							public void run() {

								// Arrival counterpart of the departures tab, with false for
								// SHOW_DEPARTURES and for the selection screen's departures key.
								if (airportNameSize == airportIdSize
										&& airportNameSize == 1) {

									Intent intent = new Intent(activity,
											AirportHourActivity.class);
									intent.putExtra(AIRPORT_ID, tabAirportId[0]);
									intent.putExtra(AIRPORT_NAME,
											tabAirportname[0]);
									intent.putExtra(
											"SHOW_DEPARTURES", false);
									startActivity(intent);

								} else if (getResources().getBoolean(
										R.bool.disable_home_airport)) {

									final DialogYesNo dialogYesNo = new DialogYesNo(
											context,
											R.string.airport_disabled_alert_title,
											R.string.airport_disabled_alert_content,
											R.string.dialog_ok_button,
											R.string.dialog_cancel_button);

									dialogYesNo.show();

								} else if (airportNameSize == airportIdSize
										&& airportNameSize > 0) {

									Bundle airportSelectionBundle = new Bundle();
									airportSelectionBundle
											.putBoolean(
													AirportSelectionActivity.INTENT_KEY_SHOW_DEPARTURES,
													false);
									startActivity(AirportSelectionActivity.class,
											null, airportSelectionBundle);
								} else {
									Logger.getLogger().d(
											TAG,
											"an error has occurred about config file");
								}

							}
						}).connectToClickOn(modePlaneViewAction);

		// Car mode offers the same parking map as the drawer's parking entry, plus the carpooling
		// URL.
		carTabSet = tm
				.newTabsSet()
				.addTab(R.drawable.menu_parking_white,
						R.drawable.menu_parking_white,
						R.string.parking_tabset_parkings, new Runnable() {
							@Override
							public void run() {
								startActivity(ParkingBikeMapActivity.class,
										fr.ixsator.android_v2.map.ParkingBikeMapActivity.Flags.PARKING.ordinal());
							}
						})
				.addTab(R.drawable.mode_car_pool_white,
						R.drawable.mode_car_pool_white,
						R.string.parking_tabset_carpooling, new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(context.getString(R.string.url_carpooling))));
							}
						}).connectToClickOn(modeCarViewAction);

		// Boat mode has a single tab, which opens HourLineActivity with SPECIAL_BOAT set, like the
		// drawer's boat entry.
		boatTabSet = tm
				.newTabsSet()
				.addTab(R.drawable.menu_schedules_white,
						R.drawable.menu_schedules_white,
						R.string.pt_tabset_schedules, new Runnable() {
							@Override
							public void run() {

								Bundle boatBundle = new Bundle();
								boatBundle.putBoolean(SPECIAL_BOAT, true);
								startActivity(HourLineActivity.class, null,
										boatBundle);
							}
						}).connectToClickOn(modeBoatViewAction);
	}

	private void startPanelPeriodicRefresh() {
		ScheduledExecutorService scheduler = Executors
				.newScheduledThreadPool(1);
		refreshTask = scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshPanel();
					}
				});
			}
		}, 0, getResources().getInteger(R.integer.applet_panel_refresh_period),
				TimeUnit.SECONDS);
		Logger.getLogger().d(TAG, "Panel periodic refresh enabled");
	}

	private void stopPanelPeriodicRefresh() {
		if (refreshTask != null) {
			boolean ok = refreshTask.cancel(false);
			Logger.getLogger().d(TAG, "Panel periodic refresh disabled: " + ok);
		}
	}

	private void startActivity(Class activityClass) {
		// Shortcut with no flags and no extras.
		startActivity(activityClass, null, null);
	}

	private void startActivity(Class activityClass, Integer flags) {
		startActivity(activityClass, flags, null);
	}

	private void startActivity(Class activityClass, Integer flags,
			Bundle intentBundle) {

		Intent intent = new Intent(this, activityClass);
		// Flags are added only when non-null and extras copied only when a bundle is given, so
		// both arguments may be null.
		if (flags != null) {
			intent.addFlags(flags);
		}
		if (intentBundle != null) {
			intent.putExtras(intentBundle);
		}

		// Set to null before each launch; onResume deletes the key when this screen comes back.
		G.set("new_intent", null);
		startActivityForResult(intent, 0);

		// The transition is applied right after the launch request, on every navigation through
		// these helpers.
		AnimationTool.leftTransitionAnimation(this);
	}

	private void refreshPanel() {
		// Centres the search on the app's last known position and starts a fetch. Results arrive
		// later through onPOIsAppletsReady, so the log line marks the request, not the results.
		oPosition pos = G.app.getLastPosition();
		LatLng ll = new LatLng(pos.getLatitude(), pos.getLongitude());
		nearPOIsAppletsBuilder.setFetchCenter(ll);
		nearPOIsAppletsBuilder.fetchPOIs();

		Logger.getLogger().d(TAG, "refreshPanel finished");
	}

	/**
	 * Launches the mTicket app if it is installed, otherwise opens its store
	 * page to install it.
	 */
	private void launchOrInstallMTicketApp() {
		if (isAppInstalled(this, STAS_MTICKET_APP_PACKAGE)) {

			// Create an Intent that will start
			// the Menu-Activity.
			Intent LaunchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(STAS_MTICKET_APP_PACKAGE);
			startActivity(LaunchIntent);
		} else {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + STAS_MTICKET_APP_PACKAGE)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ STAS_MTICKET_APP_PACKAGE)));
			}
		}
	}

	/**
	 * Tells if a package is already installed on the user's device.
	 * 
	 * @param context
	 *            the application's environment.
	 * @param uri
	 *            the package name to look for
	 **/
	public static boolean isAppInstalled(Context context, String uri) {
		// getApplicationInfo throws NameNotFoundException for a package that is not installed, the
		// only path that returns false; flags 0 request no extra data.
		PackageManager pm = context.getPackageManager();
		boolean appInstalled = false;
		try {
			pm.getApplicationInfo(uri, 0);
			appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			appInstalled = false;
		}
		return appInstalled;
	}

	/********************* Implemented methods *********************/
	@Override
	public void onPOIsAppletsReady(NearPOIsAppletsBuilder nearPOIsAppletsBuilder,
			List<IApplet> applets) {

		// The check runs in the background; its onPostExecute refreshes the sections on the main
		// thread.
		new checkIApplets().execute(applets);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first, then collapses an anchored or expanded panel, and only
		// then calls finishApp.
		if (Drawer.isDrawerOpen(Gravity.START)) { // If drawer is open:
			Drawer.closeDrawers(); // Close it
		} else {
			if (slidingPaneLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED
					|| slidingPaneLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
				slidingPaneLayout
						.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			} else {
				finishApp();
			}
		}
	}

	@Override
	public void onResume() {

		// Runs before super.onResume, ahead of every other step in this method.
		pinedFavoritePositionHelper.refreshAppletPosition();

		super.onResume();

		G.del("new_intent");

		// Posted 10 ms later, so the fetch starts after onResume has returned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshPanel();

			}
		}, 10);

		// Reset on every return to this screen; the floating button's popup sets it to true before
		// opening an add-favourite screen.
		SettingsManager.saveBoolean(this, "SETTINGS_KEY_FAVORITE_BACK_HOME",
				false);

		// The loop's first repeat comes one full period after the refresh posted above.
		startRefreshPanelLoop();

		// Asks the disruption service for a forced refresh on every resume.
		startServiceDisruption();

		memberSyncHelper.synchronize();

		// Half a second later, shows a 4-second alert crouton when the stored state reports data
		// as 0; a missing state shows nothing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				oState state = G.app.getDB().getState();
				if (state != null && state.getData() == 0) {

					Crouton.showText(
							activity,
							activity.getResources().getString(R.string.no_data),
							Style.ALERT,
							R.id.home_activity2_crouton_handle,
							new de.keyboardsurfer.android.widget.crouton.Configuration.Builder()
									.setDuration(4000).build());

				}
			}
		}, 500);

		log("onResume");

		G.app.resetUserHourParameters();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Also posted 10 ms later, after onResume has returned.
				Tools.updateServerLocalTimeDelta();
			}
		}, 10);

		checkDatabaseUpdate(this);

	}

	private void startServiceDisruption() {

		// call service disruption
		Intent intentDisruption = new Intent(G.app.context,
				ServiceDisruption.class);
		// The forcedRefreshKey extra is set to true each time this runs.
		intentDisruption.putExtra("forcedRefreshKey", true);
		startService(intentDisruption);
	}

	private void startRefreshPanelLoop() {

		// The resource is in seconds; for example, 30 becomes 30000 ms for postDelayed.
		final int refreshPeriod = getResources().getInteger(
				R.integer.applet_panel_refresh_period) * 1000;

		// A new Handler on each resume; onPause removes the callbacks of the current one, so the
		// loop runs only while the screen is resumed.
		handlerRefreshPanel = new Handler();
		runnableRefreshPanel = new Runnable() {
			@Override
			public void run() {
				// The runnable re-posts itself before refreshing, and only while the flag is true;
				// the first run comes one period after the loop starts.
				if (refreshPanelInProgress) {
					handlerRefreshPanel.postDelayed(runnableRefreshPanel,
							refreshPeriod);
					refreshPanel();
				}
			}
		};

		refreshPanelInProgress = true;
		handlerRefreshPanel.postDelayed(runnableRefreshPanel, refreshPeriod);
	}

	private void stopRefreshPanelLoop() {
		// handlerRefreshPanel is null until the first onResume, hence the check; clearing the flag
		// also stops a run that is already queued from posting another.
		if (handlerRefreshPanel != null) {
			handlerRefreshPanel.removeCallbacks(runnableRefreshPanel);
		}
		refreshPanelInProgress = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the loop started in onResume, so no periodic refresh runs while the screen is
		// paused.
		stopRefreshPanelLoop();

		log("onPause");
	}

	/**
	 * Action mode start and finish need no handling here.
	 */
	@Override
	public void onSupportActionModeStarted(ActionMode mode) {

	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {

	}

	@Nullable
	@Override
	public ActionMode onWindowStartingSupportActionMode(
			ActionMode.Callback callback) {
		// Returning null lets AppCompat create its own action mode.
		return null;
	}

	/*
	 * HeaderFooterRecyclerViewAdapter.FooterDelegate implementation
	 */
	@Override
	public View onCreateFooterView(RecyclerView.Adapter ownerAdapter, ViewGroup parent) {
		// Inflates the "see more" footer for the applets panel without attaching it; the adapter
		// places it.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.home_activity_panel_see_more,
				parent, false);

		footer.findViewById(R.id.home_activity_panel_see_more_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Raises the block count, hides the footer once the maximum is reached,
						// then fetches again so the extra block can appear.
						nearPOIsAppletsBuilder.incAppletsBlocksNumber();
						appletsPanel.getHeaderFooterAdapter().showFooter(
								!nearPOIsAppletsBuilder
										.isMaxBlocksNumberReached());
						nearPOIsAppletsBuilder.fetchPOIs();
					}
				});
		return footer;
	}

	public void showPopupMenu(View v) {
		PopupMenu popup = new PopupMenu(context, v);
		popup.getMenuInflater();

		// Three add-favourite entries share group 1 and order value 1. Each sets
		// SETTINGS_KEY_FAVORITE_BACK_HOME to true before opening its screen, and onResume resets
		// it to false.
		popup.getMenu().add(1, R.id.menu_home_activity_fab_stop, 1,
				context.getString(R.string.fab_add_favorite_stop));
		popup.getMenu().add(1, R.id.menu_home_activity_fab_parking, 1,
				context.getString(R.string.fab_add_favorite_parking));
		popup.getMenu().add(1, R.id.menu_home_activity_fab_journey, 1,
				context.getString(R.string.fab_add_favorite_journey));

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				if (item.getItemId() == R.id.menu_home_activity_fab_stop) {
					SettingsManager.saveBoolean(context,
							"SETTINGS_KEY_FAVORITE_BACK_HOME", true);
					startActivity(HourStopLineActivity.class);
				} else if (item.getItemId() == R.id.menu_home_activity_fab_parking) {
					SettingsManager.saveBoolean(context,
							"SETTINGS_KEY_FAVORITE_BACK_HOME", true);
					startActivity(ParkingBikeMapActivity.class,
							fr.ixsator.android_v2.map.ParkingBikeMapActivity.Flags.PARKING.ordinal());
				} else if (item.getItemId() == R.id.menu_home_activity_fab_journey) {
					SettingsManager.saveBoolean(context,
							"SETTINGS_KEY_FAVORITE_BACK_HOME", true);
					// The journey form is opened with plain startActivity and the
					// isCalledByAddFavorite extra, so the private helper's transition and
					// new_intent reset do not apply here.
					Intent intent = new Intent(HomeActivity.this,
							JourneyActivity.class);
					intent.putExtra("isCalledByAddFavorite", true);
					startActivity(intent);
				}

				// Returns true for every item, consuming the click.
				return true;
			}
		});

		popup.show();
	}

	@Override
	public void onDeviceIdRegistred() {
		// Registration success and failure both unregister the receiver, ending the request
		// started in initNotificationPush.
		deviceIdReceiver.unRegister();
	}

	@Override
	public void onDeviceIdRegistrationError() {
		deviceIdReceiver.unRegister();
	}

	/**
	 * Filters applets off the main thread. PTTransit applets go through the panel's check, which
	 * receives the output list and adds what it keeps; every other applet passes through in its
	 * original order.
	 */
	class checkIApplets extends AsyncTask<List<IApplet>, Void, List<IApplet>> {

		@Override
		protected List<IApplet> doInBackground(final List<IApplet>... params) {
			// Timeouts are initialised once per batch, before any PTTransit check runs.
			appletsPanel.initTimeouts();
				List<IApplet> checkedApplets = new ArrayList<>();
				for (IApplet iApplet : params[0]) {
					if (PTTransitApplet.class.isInstance(iApplet)) {
						appletsPanel.checkPTTransitApplet(iApplet, checkedApplets);
					} else {
						checkedApplets.add(iApplet);
					}
				}
			return checkedApplets;
		}

		@Override
		protected void onPostExecute(List<IApplet> appletsList) {
			// Runs on the main thread: the favourites section is refreshed first, then the
			// around-you section receives the filtered list.
			appletsPanel.refreshMyFavoritesSection();
			appletsPanel.refreshAroundYouSection(appletsList);
		}
	}
}
