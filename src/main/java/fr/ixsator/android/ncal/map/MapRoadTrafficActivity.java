/*
 * Shows a road-traffic map that lays a traffic image for the visible area over the map as a ground
 * overlay, or switches on the map's built-in traffic layer, with disruption events from the local
 * database drawn as markers. mHandler is the central refresh point: each message rebuilds every
 * map marker from listMarkerItems and then requests traffic tiles again. Zoom, pan, the prediction
 * seek bar, position updates and onResume all feed into it or into clearTiles/loadTiles. A street
 * search queries the database on a single background thread and hands results back through
 * searchHandler to a suggestion list; picking a street geocodes it, adds a marker and fits the
 * camera around it and the user. The tile-bound fields minLatitude..maxLongitude are shared
 * between loadTiles and loadGeoServerTrafficolor, which write them, and roadTrafficLoaded, which
 * places the returned image with them.
 */
package fr.ixsator.android.ncal.map;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.disruptions.RoadDisruptionFilterActivity;
import fr.ixsator.android_v2.accessibility.AlertDialog;
import fr.ixsator.android_v2.adapter.MapProximitySearchAdapter;
import fr.ixsator.android_v2.api.IMapProximityItem;
import fr.ixsator.android_v2.api.events.OnTouchMapCenterChangedListener;
import fr.ixsator.android_v2.api.events.OnTouchZoomChangedListener;
import fr.ixsator.android_v2.app.Define;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.dialog.DialogUpdate;
import fr.ixsator.android_v2.disruptions.DisruptionEventActivity;
import fr.ixsator.android_v2.disruptions.DisruptionEventListActivity;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android_v2.log.Logger;
import fr.ixsator.android_v2.map.ProximityFamily;
import fr.ixsator.android_v2.map.SmartmovesMapActivity;
import fr.ixsator.android_v2.maptool.BalloonV2Factory;
import fr.ixsator.android_v2.maptool.CustomItemizedOverlay;
import fr.ixsator.android_v2.maptool.CustomMarker;
import fr.ixsator.android_v2.maptool.CustomOverlayItem;
import fr.ixsator.android_v2.maptool.EventAwareMapView;
import fr.ixsator.android_v2.maptool.MarkerItem;
import fr.ixsator.android_v2.maptool.actions.BalloonAction;
import fr.ixsator.android_v2.maptool.actions.BalloonFavoriteImageAction;
import fr.ixsator.android_v2.maptool.actions.BalloonImageAction;
import fr.ixsator.android_v2.net.HttpAsync;
import fr.ixsator.android_v2.object.oCity;
import fr.ixsator.android_v2.object.oDisruptionEvent;
import fr.ixsator.android_v2.object.oDisruptionEventComment;
import fr.ixsator.android_v2.object.oDisruptionEventType;
import fr.ixsator.android_v2.object.oPosition;
import fr.ixsator.android_v2.object.oStreet;
import fr.ixsator.android_v2.settings.Settings;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.settings.SettingsManager;
import fr.ixsator.android_v2.sqlite.SmartmovesDB;
import fr.ixsator.android_v2.tool.AnimationTool;
import fr.ixsator.android_v2.tool.GeocoderTool;
import fr.ixsator.android_v2.tool.IntentUtils;
import fr.ixsator.android_v2.tool.Legend;
import fr.ixsator.android_v2.tool.Sharer;
import fr.ixsator.android_v2.tool.Tools;
import fr.ixsator.android_v2.ws.WsUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Road-traffic map screen built on the project's map base class, which supplies gMap, mapView,
 * mapItems, the user position and the marker helpers used throughout. gMap only becomes usable
 * once onMapReady has run.
 */
public class  MapRoadTrafficActivity extends SmartmovesMapActivity implements OnMapReadyCallback {

	private static final String TAG = MapRoadTrafficActivity.class.getSimpleName();

	/**
	 * Extra key built from the application package name. It is read both from the launching intent
	 * in onCreate and from the data returned with result code 180 in onActivityResult.
	 */
	public static final String INTENT_EXTRA_DISRUPTION_EVENT = G.app.getPackageName()
			+ ".map.MapRoadTrafficActivity.INTENT_EXTRA_DISRUPTION_EVENT";

	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static MapRoadTrafficActivity pointer = null;
	
	private SmartmovesDB DB = null;
	
	private Activity activity = null;
	private Context context =null;
	private Resources mResources = null;
	

	private ActionBar actionBar=null;
	/**
	 * Records whether the hardware menu key opened the overflow menu, so that the next press
	 * closes it instead.
	 */
	private boolean bPopupActived = false;
	private Menu mainMenu = null;
	
	private ImageView ivCenterOnUser = null;
	private LinearLayout ll_message = null;
	private SeekBar sb_predicted = null;
	private TextView tv_predicted = null;
	
	private View crouton_loading_view = null;
	private TextView crouton_loading_tv = null;
	private ProgressBar crouton_loading_pb = null;
	private Crouton crouton_loading = null;
	
	/**
	 * Zoom threshold read from resources; a finished zoom below this level does not trigger a
	 * marker and traffic refresh.
	 */
	private int minZoomLevelToDisplay;
	
	/**
	 * Passed to setTrafficEnabled for the built-in layer, and passed as the flag argument of
	 * loadTraffic from onMapReady.
	 */
	private boolean trafficolorEnabled = true;
	/**
	 * Set to true each time a visible-region traffic request is issued.
	 */
	private boolean loadTrafficInProgess = false; 
	/**
	 * Visible bounds captured from the projection when a region request is built; they keep their
	 * previous value when the projection is null.
	 */
	private LatLngBounds visibleRegionBoundsToRespect = null;
	private HttpAsync httpRoadTraffic = null;
	
	private MarkerItem selectedMarkerItem = null;
	/**
	 * Source of truth for markers: mHandler removes and re-adds a map marker for every entry, so
	 * an item added here only appears on the map after the next mHandler message.
	 */
	private ArrayList<MarkerItem> listMarkerItems = new ArrayList<MarkerItem>();
	private List<CustomItemizedOverlay<CustomOverlayItem>> listDisruptionEventsOverlays = null;
	private CustomItemizedOverlay<CustomOverlayItem> addressOverlay = null;
	private ImageView disruptionEventSettings = null;
	/**
	 * Disruption event received from the launching intent, or returned by a child screen through
	 * onActivityResult.
	 */
	private oDisruptionEvent extraDisruptionEvent = null;
	private boolean areDisruptionEventsEnabled = true;
	/**
	 * Default for every road-disruption filter setting read in manageExcludedEventType, so an
	 * unset preference means that type is shown.
	 */
	public final static boolean CHECKED_DEFAULT_VALUE = true;
	
	private SearchView mSearchView = null;
	private LinearLayout ll_search = null;
	private ListView lv_search = null;
	
	/**
	 * Query text with repeated spaces collapsed; it is written on the UI thread and read by
	 * searchRunnable on the executor thread.
	 */
	private String sSearchText = "";
	/**
	 * Latest database matches. searchRunnable writes them on the background thread and
	 * searchHandler copies them on the main thread.
	 */
	private ArrayList<IMapProximityItem> suggestions = new ArrayList<IMapProximityItem>();
	private MapProximitySearchAdapter mSearchAdapter = null;
	/**
	 * Placeholder rows shown while a search runs or when nothing matched. setupSearchView gives
	 * them INVALID_STREET_ID so that tapping one starts no geocoding. Being static, they are
	 * shared by every instance and renamed each time the menu is built.
	 */
	private static final oStreet mFakeAddressSearchingItem = new oStreet();
	private static final oStreet mFakeAddressNoResultIem = new oStreet();
	private static final oStreet mFakeSearchingItem = new oStreet();
	private static final oStreet mFakeNoResultIem = new oStreet();
	/**
	 * Single-thread executor, so at most one street query runs at a time and queued queries run in
	 * submission order.
	 */
	private ExecutorService threadPoolExecutor = null;
	/**
	 * Handle to the last submitted search; it is cancelled with interruption when the text changes
	 * again.
	 */
	private Future runningTaskFurure = null;
	/**
	 * False while a query is pending and true once searchRunnable has finished. When the result
	 * list is empty, searchHandler uses it to choose between the "no result" and the "searching"
	 * placeholder, then resets it.
	 */
	private boolean bSearchActived = false;
	/**
	 * Maximum number of streets requested per query, read from resources in setupSearchView.
	 */
	private int mLimitTo;

	/**
	 * Metres travelled while tracking since the last refresh. refreshPosition compares it with a
	 * zoom-scaled threshold, and a refresh, a zoom or a pan resets it to 0.
	 */
	private int movedRefreshDistance = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maproadtraffic_activity);
		pointer = this;
		activity = this;
		context = this;
		mResources = getResources();

		mapView = (EventAwareMapView) findViewById(R.id.maproadtraffic_activity_map);
		// MapView needs its lifecycle onCreate forwarded before getMapAsync. The map then arrives
		// asynchronously in onMapReady, so gMap must not be used anywhere else in onCreate.
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);
		
		ll_message = (LinearLayout) findViewById(R.id.maproadtraffic_activity_ll_message);
		sb_predicted = (SeekBar) activity.findViewById(R.id.maproadtraffic_activity_sb_predicted);        
		tv_predicted = (TextView) activity.findViewById(R.id.maproadtraffic_activity_tv_predicted);
		
		crouton_loading_view = activity.getLayoutInflater().inflate(R.layout.crouton_loading, null);
		crouton_loading_tv = (TextView) crouton_loading_view.findViewById(R.id.crouton_loading_tv_text);
		crouton_loading_pb = (ProgressBar) crouton_loading_view.findViewById(R.id.crouton_loading_pb_load);
		disruptionEventSettings = (ImageView) findViewById(R.id.maproadtraffic_activity_disrupt_settings);
		// Measures the message bar at its natural size to keep that height, then gives it a zero
		// height so it starts hidden.
		ll_message.measure(0, 0);
		initialMessageHeight = ll_message.getMeasuredHeight();
		ll_message.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 0));
		
		DB = G.app.getDB();
		// Restores the saved satellite preference; onMapReady applies it to the map.
		this.isSatellite = fr.ixsator.android_v2.settings.Settings.isSatellitePreferredMapType(this);
		// Registers this instance in G under its class name; finishAndResult removes the entry.
		G.set(this.getClass().getName(), this);
		minZoomLevelToDisplay = getResources().getInteger(R.integer.map_road_traffic_min_zoom_level_to_display);			
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {
						ContextCompat.getColor(context, R.color.background_actionbar_gradient_start),
						ContextCompat.getColor(context, R.color.background_actionbar_gradient_end),
				});

		actionBar.setBackgroundDrawable(gradient);
		
		// Real-time is the starting mode, matching the seek bar's initial progress of 0.
		tv_predicted.setText(context.getString(R.string.maproadtraffic_activity_seek_realtime));
		typePredicted = context.getString(R.string.traffic_url_realtime_word);
		// Minutes per seek-bar step. With an interval of 15, progress 3 shows "45" and sets the
		// URL type to the predicted word followed by "45".
		intervalPredicted = context.getResources().getInteger(R.integer.traffic_predicted_interval);

		waitMsTime = getResources().getInteger(R.integer.map_wait_time);

		// Opens the road disruption filter screen. The filters saved there are read back by
		// manageExcludedEventType when onResume rebuilds the markers.
		disruptionEventSettings.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				IntentUtils.callExplicitIntent(activity, RoadDisruptionFilterActivity.class);
			}
		});


		// Moving the thumb clears the overlay and updates the label and URL type at once, but the
		// network request is only made when the user releases the thumb.
		sb_predicted.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				loadTiles();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean boolValue) {
				clearTiles();
				// Progress 0 means real-time; any positive step maps to a prediction offset of
				// intervalPredicted*progress minutes.
				if (progress > 0) {
					tv_predicted.setText(Integer.toString(intervalPredicted*progress) + " " + context.getString(R.string.maproadtraffic_activity_seek_minute));
					typePredicted = context.getString(R.string.traffic_url_predicted_word) + Integer.toString(intervalPredicted*progress);
				}
				else {
					tv_predicted.setText(context.getString(R.string.maproadtraffic_activity_seek_realtime));	
					typePredicted = context.getString(R.string.traffic_url_realtime_word);
				}
			}
		});
		
		enableMap();	
		
		ivCenterOnUser = (ImageView) findViewById(R.id.centerOnUserButton);
		ivCenterOnUser.setSelected(trackUserPosition);
		ivCenterOnUser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				ImageView ibCenterUser = (ImageView) view;
				// Switching tracking on recentres on the user at once and sends a refresh message
				// for markers and tiles; switching it off only clears the flag.
				if (!ibCenterUser.isSelected()) {
					centerOnUser(false);
					mHandler.sendEmptyMessage(0);
				}	
				// Both lines read the selected state before it is flipped, so the tracking flag
				// and the button toggle together.
				trackUserPosition = !view.isSelected();
				ibCenterUser.setSelected(view.isSelected()?false:true);
			}
		});

		// The event stays null when the activity is started without extras.
		Bundle infoBundle = getIntent().getExtras();
		if (infoBundle != null) {		
			extraDisruptionEvent = (oDisruptionEvent) infoBundle.getSerializable(INTENT_EXTRA_DISRUPTION_EVENT);
		}
		// roadTrafficLoaded treats a response of this many bytes or fewer as no data.
		bitmapMinBytesToBeValid = mResources.getInteger(R.integer.map_road_traffic_min_bytes_to_accept);
		
		// One executor per activity; every street query is submitted to it.
		threadPoolExecutor = Executors.newSingleThreadExecutor();
		
		requestPermission(136);
	}

	/**
	 * Fixed-argument shortcut used after each overlay change, because clearTiles also removes the
	 * user position.
	 */
	protected void drawUserPosition() {
		drawUserPosition(2, false, false);
	}


	/**
	 * Called from onMapReady because it needs gMap. All three listeners below cancel pending
	 * refresh messages and switch off user tracking.
	 */
	private void setUpMapViewListeners() {
		mapView.setOnTouchZoomChangedListener(new OnTouchZoomChangedListener() {
			@Override
			public void onZoomChange(MapView mapView, float oldZoom, float newZoom) {
				// During a zoom gesture the existing overlay and user position are removed; they
				// are redrawn once the refresh triggered by onZoomChanged completes.
				clearTiles();
			}

			@Override
			public void onZoomChanged(MapView mapView, float oldZoom, float newZoom) {
				G.app.log("zoom level:" + newZoom);

				// Drops any pending refresh so that only one refresh follows the final zoom, and
				// only at or above minZoomLevelToDisplay.
				mHandler.removeCallbacksAndMessages(null);
				if (newZoom >= minZoomLevelToDisplay) {
					mHandler.sendEmptyMessage(0);
					
				}
				trackUserPosition = false;
				ivCenterOnUser.setSelected(false);
				movedRefreshDistance = 0;
			}
		});		
		
		// Tapping an info window opens the event details only when the selection-panel resource
		// flag is set.
		if (context.getResources().getBoolean(R.bool.mapproximity_use_selection_panel)){
			
			gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				
				@Override
				public void onInfoWindowClick(Marker marker) {
					
					launchDialog(marker);
				}
			});
		}
		// A pan cancels pending refreshes and tracking but does not reload traffic by itself.
		mapView.setOnMapCenterChangedListener(new OnTouchMapCenterChangedListener() {
			
			@Override
			public void onMapCenterChanged(MapView mapView, LatLng oldCenter, LatLng newCenter) {
				G.app.log("center changed");
				mHandler.removeCallbacksAndMessages(null);
				ivCenterOnUser.setSelected(false);
				trackUserPosition = false;
				movedRefreshDistance = 0;
			}
		});
	}

	/**
	 * Removes the single traffic overlay and the user position marker. The overlay reference is
	 * nulled, so a second call leaves the overlay untouched.
	 */
	private void clearTiles() {
		if (trafficOverlay != null) {
			trafficOverlay.remove();
			trafficOverlay = null;
		}
		removeUserPosition();
	}

	// Splits the visible region into tiles and requests a traffic image for each one
	protected void loadTiles() {
		// Screen corners are read through the projection. The top-left corner gives the maximum
		// latitude, so latitudeSpan comes out negative while longitudeSpan is positive.
		Projection projection = gMap.getProjection();
		int mapViewHeight = mapView.getHeight();
		int mapViewWidth = mapView.getWidth();
		LatLng topLeft = projection.fromScreenLocation(new Point(0, 0));
		LatLng bottomRight = projection.fromScreenLocation(new Point(mapViewWidth, mapViewHeight));
		// Coordinates are kept as integer micro-degrees (degrees times 1,000,000), for example
		// 48.856614 becomes 48856614.
		int topLeftLatitudeE6 = (int) (topLeft.latitude * 1E06);
		int topLeftLongitudeE6 = (int) (topLeft.longitude * 1E06);
		int latitudeSpan = (int) (bottomRight.latitude * 1E06) - topLeftLatitudeE6;
		int longitudeSpan = (int) (bottomRight.longitude * 1E06) - topLeftLongitudeE6;
		// With one tile on each axis, a tile covers the whole view, and its pixel size equals the
		// view size.
		String tileWidth = String.valueOf(mapViewWidth / longitudeNbtitles);
		String tileHeight = String.valueOf(mapViewHeight / latitudeNbtitles);
		int latitudeSpanTile = latitudeSpan / latitudeNbtitles;
		int longitudeSpanTile = longitudeSpan / longitudeNbtitles;
		for (int tileLat = 0; tileLat < latitudeNbtitles; tileLat++) {
			for (int tileLong = 0; tileLong < longitudeNbtitles; tileLong++) {
				// The tile bounds go into the shared fields that roadTrafficLoaded uses to place
				// the returned image.
				minLatitude = latitudeSpanTile * tileLat + topLeftLatitudeE6;
				maxLatitude = minLatitude + latitudeSpanTile;
				minLongitude = longitudeSpanTile * tileLong + topLeftLongitudeE6;
				maxLongitude = minLongitude + longitudeSpanTile;

				// min/max normalise the negative latitude span. For example, a top of 48900000 and
				// a span of -100000 give minLatitude 48900000 and maxLatitude 48800000, which
				// become 48800000 and 48900000 here.
				String minLatitudeE6 = String.valueOf(Math.min(minLatitude, maxLatitude));
				String maxLatitudeE6 = String.valueOf(Math.max(minLatitude, maxLatitude));
				String minLongitudeE6 = String.valueOf(Math.min(minLongitude, maxLongitude));
				String maxLongitudeE6 = String.valueOf(Math.max(minLongitude, maxLongitude));

				// The bounds are converted back to degrees, as strings, for the request URL.
				String minLat = String.valueOf(Math.min(minLatitude, maxLatitude) / 1E06);
				String maxLat = String.valueOf(Math.max(minLatitude, maxLatitude) / 1E06);
				String minLong = String.valueOf(Math.min(minLongitude, maxLongitude) / 1E06);
				String maxLong = String.valueOf(Math.max(minLongitude, maxLongitude) / 1E06);

				// Each tile gets its own request. Both the success and the error callback end by
				// redrawing the user position and refreshing the disruption markers.
				HttpAsync httpRoadTraffic = new HttpAsync() {
					@Override
					public void onSuccess() {
						roadTrafficLoaded(tag, response);
					}

					@Override
					public void onError() {
						roadTrafficError(tag, exception);
					}
				};
				// Passes longitudes before latitudes, then the tile's pixel size and the real-time
				// or predicted type chosen on the seek bar.
				httpRoadTraffic.request(WsUrl.getRoadTrafficImageServiceUrlString(minLong, minLat, maxLong, maxLat,
						tileWidth, tileHeight, typePredicted));
			}
		}
	}
	
	private void loadTraffic(boolean zoomLevelHasChanged) {
		// Chooses the traffic source from a resource integer: 2 fetches an image for the visible
		// region, 3 switches on the map's built-in traffic layer, and any other value loads
		// nothing.
		int trafficolorActived = G.app.context.getResources().getInteger(R.integer.specific_project_trafficolor_actived);
			if (trafficolorActived == 2) {
				loadGeoServerTrafficolor(zoomLevelHasChanged);
			} else if (trafficolorActived == 3) {
				loadGoogleMapTraffic();
			}
	}
	
	private void loadGoogleMapTraffic() {
		gMap.setTrafficEnabled(trafficolorEnabled);
	}
	
	private void loadGeoServerTrafficolor(boolean zoomLevelHasChanged) {
		// Shows an info crouton with no time limit; roadTrafficLoaded clears all croutons for the
		// activity in both of its branches.
		Crouton.showText((Activity) context, mResources.getString(R.string.mapproximity_activity_trafficolor_loading), Style.INFO, -1,
				new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build());


		// When the projection is null, the last stored bounds are reused. If none were ever
		// stored, no request is made.
		Projection projectionL = gMap.getProjection();
		if (projectionL != null) {
			visibleRegionBoundsToRespect = projectionL.getVisibleRegion().latLngBounds;
		}

		if (visibleRegionBoundsToRespect != null) {
			// roadTrafficLoaded places the image on these bounds, in micro-degrees.
			minLatitude = (int) (visibleRegionBoundsToRespect.southwest.latitude * 1E06);
			maxLatitude = (int) (visibleRegionBoundsToRespect.northeast.latitude * 1E06);
			minLongitude = (int) (visibleRegionBoundsToRespect.southwest.longitude * 1E06);
			maxLongitude = (int) (visibleRegionBoundsToRespect.northeast.longitude * 1E06);
			// The callbacks check activity before touching the window's progress indicator.
			httpRoadTraffic = new HttpAsync() {
				@Override
				public void onSuccess() {
					if (activity != null){
						roadTrafficLoaded(tag, response);
						activity.setProgressBarIndeterminateVisibility(false);
					}
				}

				@Override
				public void onError() {
					roadTrafficError(tag, exception);
					if (activity != null){
						activity.setProgressBarIndeterminateVisibility(false);
					}
				}
			};
			
			if (activity != null){
				activity.setProgressBarIndeterminateVisibility(true);
			}

			loadTrafficInProgess = true;

			// Builds the URL from the south-west and north-east corners in degrees and the view
			// size in pixels. It always uses the real-time word, whatever the seek bar shows.
			httpRoadTraffic.request(WsUrl.getRoadTrafficImageServiceUrlString(
					"" + visibleRegionBoundsToRespect.southwest.longitude, "" + visibleRegionBoundsToRespect.southwest.latitude,
					"" + visibleRegionBoundsToRespect.northeast.longitude, "" + visibleRegionBoundsToRespect.northeast.latitude,
					"" + mapView.getWidth(), "" + mapView.getHeight(), mResources.getString(R.string.traffic_url_realtime_word)));

		} 
	}

	/**
	 * Decodes the response and places it as a ground overlay on the shared tile bounds, then
	 * redraws the user position and refreshes the disruption markers. Both the success and the
	 * no-data path end the same way.
	 */
	public void roadTrafficLoaded(String[] tag, byte[] response) {

		hideLoading();
		clearTiles();
		

		// Decode failures are swallowed; bmp then stays null and the no-data branch runs.
		ByteArrayInputStream fis = new ByteArrayInputStream(response);
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeStream(fis);
		} catch (Exception ignore) {}

		// Needs both a decoded bitmap and more than bitmapMinBytesToBeValid bytes. With a
		// threshold of 500, a 400-byte image that decodes is still rejected.
		if (bmp != null && response != null && response.length > bitmapMinBytesToBeValid) {
			Location location1 = new Location("");
			Location location2 = null;

			// Two points on the tile's top edge (max latitude), at the min and max longitude.
			// Their distanceTo gives the overlay width in metres, and the map derives the height
			// from the bitmap's aspect ratio.
			location1.setLatitude(maxLatitude / 1E06);
			location1.setLongitude(minLongitude / 1E06);
			location2 = new Location(location1);
			location2.setLongitude(maxLongitude / 1E06);

			// Dividing the sum of the micro-degree bounds by 2,000,000 halves it and converts to
			// degrees in one step: (48800000 + 48900000) / 2000000.0 = 48.85.
			GroundOverlayOptions grOpt = new GroundOverlayOptions().position(new LatLng((minLatitude + maxLatitude) / 2000000.0,
					(minLongitude + maxLongitude) / 2000000.0), location1.distanceTo(location2))
					.image(BitmapDescriptorFactory.fromBitmap(bmp));

			trafficOverlay = gMap.addGroundOverlay(grOpt);
			Crouton.clearCroutonsForActivity(activity);
		} else {
			Crouton.clearCroutonsForActivity(activity);
			// The no-data alert stays for 1000 ms.
			Crouton.showText((Activity) context, mResources.getString(R.string.maproadtraffic_activity_no_data), Style.ALERT, -1,
					new Configuration.Builder().setDuration(1000).build());
		}
		// Redraws what clearTiles removed.
		drawUserPosition();
		hideDisruptionEventMarkers();
		showDisruptionEventMarkers();
		
		toggleStreetMarkerItem();
	}

	/**
	 * Same redraw sequence as the success path, but the no-data message is shown as a short toast.
	 */
	public void roadTrafficError(String[] tag, Exception exception) {
		G.app.log("xmlError " + exception.getMessage());

		hideLoading();
		Crouton.clearCroutonsForActivity(activity);
		Toast.makeText(context, R.string.maproadtraffic_activity_no_data, Toast.LENGTH_SHORT).show();
		clearTiles();
		drawUserPosition();
		hideDisruptionEventMarkers();
		showDisruptionEventMarkers();

		toggleStreetMarkerItem();
		
	}

	public void onBackPressed() {
		finishAndResult();
	}

	/**
	 * Unregisters from G and returns result code 100 to this activity's caller, or to the parent
	 * activity when it is embedded, then finishes with a slide transition.
	 */
	public void finishAndResult() {
		G.del(this.getClass().getName());
		if (getParent() == null) {
			setResult(100, new Intent());
		}
		else {
			this.getParent().setResult(100, new Intent());
		}
		finish();
		AnimationTool.rightTransitionAnimation(activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled. RESULT_OK ends the app, and 180 with an event extra
		// replaces the highlighted event and rebuilds the markers.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				this.finishApp(false);
			} else if (resultCode == 180) {
				if ((data != null) && (data.getSerializableExtra(INTENT_EXTRA_DISRUPTION_EVENT) != null)) {
					
					hideAllBalloons();
					extraDisruptionEvent = (oDisruptionEvent) data.getSerializableExtra(INTENT_EXTRA_DISRUPTION_EVENT);
					extraItemizedOverlay = null;
					manageDisruptionEventMarkers(false);
					manageDisruptionEventMarkers(areDisruptionEventsEnabled);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The search thread and the static reference end with the activity.
		threadPoolExecutor.shutdownNow();
		pointer = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Shows the loading crouton at once, then 500 ms later rebuilds marker items from the
		// database, sends a refresh message to draw them and load tiles, and fits the camera
		// around the events once.
		super.onResume();		
		G.del("new_intent");
		showLoading();
		new Handler().postDelayed(new Runnable() { 
			public void run() { 
				manageDisruptionEventMarkers(areDisruptionEventsEnabled);
				mHandler.sendEmptyMessage(0);
				zoomAllEvents();
			} 
		}, 500); 
	}
	
	/**
	 * Set after the first fit, so later resumes keep the user's camera position.
	 */
	private boolean zoomAllEventsFirstTime = false;
	private void zoomAllEvents() {
		// Runs only when at least one marker item exists; items without a geoPoint are left out of
		// the bounds.
		if (listMarkerItems != null && !listMarkerItems.isEmpty() && !zoomAllEventsFirstTime) {
			LatLngBounds.Builder latLngBounds = LatLngBounds.builder();
			
			for (MarkerItem mItem : listMarkerItems) {
				if (mItem != null) {
					if (mItem.geoPoint != null) {
						latLngBounds.include(mItem.geoPoint); 
					}
				}
			}
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
			// The padding is 15% of the screen width on each side; a 1080-pixel-wide screen gives
			// 162 px.
			int padding = (int) (width * 0.15);

			gMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), width, height, padding));
			zoomAllEventsFirstTime = true;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The SearchView lives in the menu, so the search fields stay null until this runs.
		mainMenu = menu;
		getMenuInflater().inflate(R.menu.menu_maproadtraffic_activity, menu);
		final MenuItem ItemSatellite = menu.findItem(R.id.map_type_satellite);
		ItemSatellite.setChecked(isSatellite);
		setupSearchView(menu.findItem(R.id.menu_maproadtraffic_search));
		return super.onCreateOptionsMenu(menu);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean bConsumed = true;
		if (item.getItemId() == R.id.menu_exit_application) { 
			this.finishApp(); 
		} else if (item.getItemId() == R.id.map_type_satellite) {
			// Flips the map type, then saves the choice so that the next onCreate restores it.
			isSatellite = isSatellite ? false:true;
			item.setChecked(isSatellite);
			gMap.setMapType(isSatellite ? 
					GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
			
			fr.ixsator.android_v2.settings.Settings.saveSatellitePreferredMapType(this, isSatellite);
			bConsumed = super.onOptionsItemSelected(item);
		} else if (item.getItemId() == R.id.caption) {
			Legend.show(this, R.string.disruption__caption, "file:///android_asset/map_roadtraffic_activity_legend.html");
			bConsumed = super.onOptionsItemSelected(item);
		} else if (item.getItemId() == R.id.menu_maproadtraffic_view_as_list) {
			// The list screen receives the current disruption setting as its "others" flag; road
			// works is always passed as false.
			Bundle infoBundle = new Bundle();
			infoBundle.putBoolean(DisruptionEventListActivity.INTENT_EXTRA_DISRUPTION_EVENT_TYPES_OTHERS, areDisruptionEventsEnabled);
			infoBundle.putBoolean(DisruptionEventListActivity.INTENT_EXTRA_DISRUPTION_EVENT_TYPES_ROAD_WORKS, false);
			IntentUtils.callExplicitIntentWithExtraBundle(this, DisruptionEventListActivity.class, infoBundle);
			bConsumed = super.onOptionsItemSelected(item);
		} else if (item.getItemId() == R.id.share) {
			// Takes a snapshot of the map and shares it as an image once it is ready; nothing
			// happens when no map is available.
			GoogleMap googleMap = mapView.getMap();
			if (googleMap != null) {
				googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
					public void onSnapshotReady(Bitmap bmp){
						Sharer.shareViewAsImage(context, bmp, getString(R.string.share_standard_subject), getString(R.string.share_standard_message));
					}
				});
			}
		} else if (item.getItemId() == R.id.settings) {
			IntentUtils.callExplicitIntent(this, SettingsActivity.class);
		} else if (item.getItemId() == R.id.welcome_screen) {
			// Clears every activity of the app before opening the home screen.
			G.app.clearAllActivities();
			IntentUtils.callExplicitIntent(this, HomeActivity.class, true);
		} else {
				bConsumed = super.onOptionsItemSelected(item);
		}
		return bConsumed; 
	}

	CustomItemizedOverlay<CustomOverlayItem> extraItemizedOverlay = null;
	/**
	 * Both methods only request a redraw of the map view, and only once
	 * listDisruptionEventsOverlays has been set.
	 */
	private void hideDisruptionEventMarkers() {
		if (listDisruptionEventsOverlays != null) {
			mapView.invalidate();
		}
	}
	
	private void showDisruptionEventMarkers() {
		if (listDisruptionEventsOverlays != null) {
			mapView.invalidate();
		}
	}

	/**
	 * When enabled, removes the current map markers, reloads every event from the database minus
	 * the filtered types, and rebuilds listMarkerItems with each event's distance from the user.
	 * The markers themselves are added later by mHandler. When disabled, only the no-data crouton
	 * is shown.
	 */
	private void manageDisruptionEventMarkers(boolean enableDisruptionEvents) {
		if (enableDisruptionEvents) {
			// Requires a user position from the base class; its coordinates seed the distance for
			// every marker.
			oPosition positionUser = getUserPosition();
			Location locationUser = new Location("");

			locationUser.setLatitude(positionUser.getLatitude());
			locationUser.setLongitude(positionUser.getLongitude());

			Location locationMarker = new Location("");

			List<oDisruptionEvent> listDisruptionEvent = null;
			
			String[] excludedEventTypes = manageExcludedEventType();
			if (listMarkerItems != null && !listMarkerItems.isEmpty()) {
				for (MarkerItem mItem : listMarkerItems) {
					// Map markers are removed before the list is cleared, because mHandler only
					// walks the list and would not otherwise reach markers tied to the old items.
					removeMapItem(mItem);
				}
				listMarkerItems.clear();
			}
			listDisruptionEvent = DB.getAllDisruptionEventsAsList(excludedEventTypes);
			
			Double eventLatitude, eventLongitude;

			// An event whose latitude or longitude does not parse as a number is skipped.
			for (oDisruptionEvent disruptionEvent : listDisruptionEvent) {
				try {
					eventLatitude = Double.parseDouble(disruptionEvent.getLatitude());
					eventLongitude = Double.parseDouble(disruptionEvent.getLongitude());
				} catch (Exception e) {
					continue;
				}

				// One Location instance is reused for every event; createDisruptionEventMarker
				// overwrites its coordinates each time.
				selectedMarkerItem = createDisruptionEventMarker(disruptionEvent, locationMarker, locationUser, eventLatitude, eventLongitude);
				if (eventLatitude != null && eventLongitude != null) {
					listMarkerItems.add(selectedMarkerItem);
				}
			}
			hideLoading();
			if (extraItemizedOverlay != null) {
				extraItemizedOverlay.openBalloon(0);
			}
			
		} else {
			Tools.showCroutonInCurrentActivity(R.string.maproadtraffic_activity_no_data, Style.ALERT, 1000);
		}
	}
	
	/**
	 * Builds a description from the formatted date, the first comment for the device's country and
	 * the distance from the user. 2340 m renders as "2.3km<br>" and 850 m as "850m<br>".
	 * String.format uses the default locale, so the decimal separator may be a comma.
	 */
	private MarkerItem createDisruptionEventMarker(oDisruptionEvent disruptionEvent, Location locationMarker, Location locationUser, Double eventLatitude, Double eventLongitude) {
		locationMarker.setLatitude(eventLatitude);
		locationMarker.setLongitude(eventLongitude);

		int distance = (int) locationMarker.distanceTo(locationUser);
		String sDescription = "";
		
		String fullDate = disruptionEvent.getFormattedFullDate(this);
		if (!("").equals(fullDate)) {
			sDescription += fullDate;
			sDescription += "<br><br>";
		}
		List<oDisruptionEventComment> comments = DB.getDisruptionEventCommentForDisruptionEventId(disruptionEvent.getId(), 1, Locale.getDefault().getCountry());
		if (comments.size() > 0) {
			// Only the first returned comment is used.
			oDisruptionEventComment comment = comments.get(0);
			if (comment != null) {
				sDescription += comment.getComment();
				sDescription += "<br>";
			}
		}

		if (distance >= 0) {
			if (distance >= 1000) {
				double dDistance = (double) distance / 1000;
				String sDistance = String.format("%.1f", dDistance);
				sDescription += sDistance + "km<br>";
			} else {
				sDescription += Integer.toString(distance) + "m<br>";
			}
		}
		// Starts with the icon and label of type id 0, which are kept when the event has no type.
		int pictoResId = Define.DISRUPTION_EVENT_TYPE_ID_TO_DISRUPTION_DRAWABLE_MAP.get(0);
		String verboseType = getString(Define.DISRUPTION_EVENT_TYPE_ID_TO_STRING_MESSAGE.get(0));

		oDisruptionEventType disruptionEventType = disruptionEvent.getType();
		if (disruptionEventType != null) {
			pictoResId = disruptionEventType.getPictoResId();
			verboseType = getString(Define.DISRUPTION_EVENT_TYPE_ID_TO_STRING_MESSAGE.get(disruptionEventType.getId()));
		}
		LatLng gp = Tools.getPoint(eventLatitude, eventLongitude);
		// The event id is cast to int as the object id; launchDialog only acts on ids above 0.
		return new MarkerItem(pictoResId, gp, verboseType, sDescription, ProximityFamily.NONE, (int) disruptionEvent.getId(), -1);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the overflow menu and back goes through finishAndResult. Other keys,
		// such as volume, go to the parent.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!bPopupActived) {
				mainMenu.performIdentifierAction(R.id.more_overflow_item, 0);
				bPopupActived = true;
			} else {
				mainMenu.close();
				bPopupActived = false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		} else {
			return super.onKeyDown(keyCode, event);
		}
			
		return true;
	}
	
	private void setupSearchView(MenuItem menuItemSearch) {
		mLimitTo = mResources.getInteger(R.integer.quick_search_one_limit_to);

		// The placeholders get localised names and the invalid id; searchHandler and
		// onSearchAction put them into the suggestion list.
		mFakeAddressSearchingItem.setName(mResources.getString(R.string.maproadtraffic_activity_address_search_in_progress));
		mFakeAddressNoResultIem.setName(mResources.getString(R.string.maproadtraffic_activity_address_search_no_result));
		mFakeAddressSearchingItem.setId(INVALID_STREET_ID);
		mFakeAddressNoResultIem.setId(INVALID_STREET_ID);

		mFakeSearchingItem.setName(mResources.getString(R.string.mapproximity_activity_search_in_progress));
		mFakeNoResultIem.setName(mResources.getString(R.string.mapproximity_activity_search_no_result));
		mFakeSearchingItem.setId(INVALID_STREET_ID);
		mFakeNoResultIem.setId(INVALID_STREET_ID);

		ll_search = (LinearLayout) findViewById(R.id.maproadtraffic_activity_search_suggestions_ll);
		lv_search = (ListView) findViewById(R.id.maproadtraffic_activity_search_suggestions_lv);
		
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// A tap first hides any previous address balloon.
				removeStreetMarkerItem();
				IMapProximityItem item = mSearchAdapter.getItem(position);
				boolean launchTask = false;
				switch (item.getProximityFamily()) {
				case STREET:
					oStreet street = (oStreet) item;
					// Only real street rows are geocoded. When the lookup completes, a marker is
					// created, its balloon opened, the search collapsed and the camera fitted to
					// the street and the user.
					if (street.getId() != INVALID_STREET_ID) {
						GeocoderTool.GetAddressLocationAsyncTask searchLocationAsync = new GeocoderTool.GetAddressLocationAsyncTask(context);
						searchLocationAsync.setListener(new GeocoderTool.GetAddressAsyncTaskListener<oStreet>() {
							@Override
							public void onPreExecute() {
							}
	
							@Override
							public void onPostExecute(oStreet result) {
								setDistance(result);
								createStreetMarkerItem(result);
								if (addressOverlay != null) {
									addressOverlay.openBalloon(0);
								}
								mSearchView.onActionViewCollapsed();
								Tools.hideSoftKeyboard((Activity) context, mSearchView);
								ll_search.setVisibility(View.GONE);
								zoomAnimateToItem(result);
								// Sends a refresh so that mHandler draws the marker created just
								// above.
								mHandler.sendEmptyMessageDelayed(0, waitMsTime);
							}
						});
						searchLocationAsync.execute(street);
						
					}
					break;
				default:
					break;
				}
				if (launchTask) {
					mSearchView.onActionViewCollapsed();
					Tools.hideSoftKeyboard((Activity) context, mSearchView);
					ll_search.setVisibility(View.GONE);
	
					zoomAnimateToItem(item);
					mHandler.sendEmptyMessageDelayed(0, waitMsTime);
				}
			}
		});
		
		mSearchView = (SearchView) menuItemSearch.getActionView();
		mSearchView.setQueryHint(getString(R.string.maproadtraffic_activity_search_hint));
		try {
		    // Reaches SearchView's private fields by reflection to swap the search icon. If a
		    // field is absent on the running platform, the exception is swallowed and the default
		    // icon stays.
		    Field searchField = SearchView.class.getDeclaredField("mSearchButton");
		    searchField.setAccessible(true);
			ImageView searchPlate = (ImageView) searchField.get(mSearchView);
			searchPlate.setImageResource(R.drawable.loupe_icon);

		    searchField = SearchView.class.getDeclaredField("mSearchPlate");
		    searchField.setAccessible(true);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			public boolean onQueryTextSubmit(String query) {
				// Submitting only hides the keyboard after 300 ms; results come from text changes
				// alone.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Tools.hideSoftKeyboard(activity, mSearchView);						
					}
				}, 300);
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				
				// Every non-empty change starts a new search; clearing the text hides the
				// suggestion panel.
				if (newText.length() > 0) {
					sSearchText = Tools.removeMultipleWhiteSpaces(newText);
					onSearchAction();
				} else {
					ll_search.setVisibility(View.GONE);
				}
				
				return false;
			}
		});
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			
			@Override
			public boolean onClose() {
				// Closing hides the panel, empties the adapter and drops the address balloon.
				ll_search.setVisibility(View.GONE);
				if (mSearchAdapter != null) {
					mSearchAdapter.clear();
				}
				removeStreetMarkerItem();
				return false;
			}
		});
	}

	/**
	 * Runs on the executor thread. The shared suggestion list is replaced only when there are
	 * matches or the text is empty, so a non-empty query with no match leaves the previous list as
	 * it was.
	 */
	private Runnable searchRunnable = new Runnable() {
		
		@Override
		public void run() {
			List<oStreet> newFoundStreets;
			
			bSearchActived = false;
			newFoundStreets = DB.getStreetsByNameAsList(sSearchText, mLimitTo);
			synchronized (suggestions) {
				if(newFoundStreets.size() > 0 || sSearchText.length() == 0) {
					suggestions.clear();	
					suggestions.addAll(newFoundStreets);
				}
			}			
			bSearchActived = true;
			
			// Hands the result to the main thread, because the adapter and list view may only be
			// touched there.
			searchHandler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Created during construction on the main thread, so its messages are handled there.
	 */
	private Handler searchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The clone is a separate shallow list for the adapter, so a later rewrite of
			// suggestions by the background thread does not change what is displayed.
			ArrayList<IMapProximityItem> clonedSuggestions;
			synchronized (suggestions) {
				clonedSuggestions = (ArrayList<IMapProximityItem>) suggestions.clone();
			}
			if (clonedSuggestions.size() == 0) {
				if (bSearchActived) {
					clonedSuggestions.add(mFakeNoResultIem);					
				} else {
					clonedSuggestions.add(mFakeSearchingItem);
				}
			}
			
			// Reset so that a later empty result shows "searching" until searchRunnable completes
			// again.
			bSearchActived = false;
					
			if (mSearchAdapter == null ) {
				mSearchAdapter = new MapProximitySearchAdapter(MapRoadTrafficActivity.this, 0, clonedSuggestions);
				lv_search.setAdapter(mSearchAdapter);
			} else {
				mSearchAdapter.clear();
				mSearchAdapter.addAll(clonedSuggestions);
			}
		}
	};

	/**
	 * Cancels the previous query, interrupting it if it is running, shows a single "searching" row
	 * and submits the new query to the executor. Empty text skips the query and goes straight to
	 * searchHandler.
	 */
	private void onSearchAction() {
		bSearchActived = false;
		if (runningTaskFurure != null) {
			runningTaskFurure.cancel(true);
		}
		if (searchRunnable != null) {
			searchHandler.removeCallbacks(searchRunnable);
		}
		if (sSearchText.length() > 0) {
			ArrayList<IMapProximityItem> waitingSuggestions = new ArrayList<IMapProximityItem>();
			waitingSuggestions.add(MapRoadTrafficActivity.mFakeSearchingItem);
			if (mSearchAdapter == null) {
				mSearchAdapter = new MapProximitySearchAdapter(MapRoadTrafficActivity.this, 0, waitingSuggestions);
				lv_search.setAdapter(mSearchAdapter);
			} else {			
				mSearchAdapter.clear();
				mSearchAdapter.addAll(waitingSuggestions);
			}
			ll_search.setVisibility(View.VISIBLE);	
			
			runningTaskFurure = threadPoolExecutor.submit(searchRunnable);
		} else {
			searchHandler.sendEmptyMessage(0);			
		}
	}
	
	/**
	 * The 250 ms default is replaced in onCreate by the resource value.
	 */
	private int waitMsTime = 250;
	private int countWait = 0;
	/**
	 * Fits the camera to a box around the item and the user, padded by 1000 micro-degrees (0.001°)
	 * on each side. With the item at 48.85/2.35 and the user at 48.86/2.30, the latitudes span
	 * 48849000..48861000 and the longitudes 2299000..2351000. Coordinates that do not parse throw
	 * NumberFormatException.
	 */
	private void zoomAnimateToItem(IMapProximityItem item) {
		int minLatitude, maxLatitude, minLongitude, maxLongitude;

		oPosition positionUser = getUserPosition();
		minLatitude = (int) Math.min(Double.parseDouble(item.getLatitude()) * 1E06, positionUser.getLatitude() * 1E06);
		maxLatitude = (int) Math.max(Double.parseDouble(item.getLatitude()) * 1E06, positionUser.getLatitude() * 1E06);
		minLongitude = (int) Math.min(Double.parseDouble(item.getLongitude()) * 1E06, positionUser.getLongitude() * 1E06);
		maxLongitude = (int) Math.max(Double.parseDouble(item.getLongitude()) * 1E06, positionUser.getLongitude() * 1E06);

		minLatitude = Math.min(minLatitude, maxLatitude);
		maxLatitude = Math.max(maxLatitude, minLatitude);
		minLongitude = Math.min(minLongitude, maxLongitude);
		maxLongitude = Math.max(minLongitude, maxLongitude);
		
		minLatitude -= latPadding;
		maxLatitude += latPadding;
		minLongitude -= longPadding;
		maxLongitude += longPadding;

		LatLngBounds.Builder builder = LatLngBounds.builder()
				.include(new LatLng(minLatitude / 1E06, minLongitude / 1E06))
				.include(new LatLng(maxLatitude / 1E06, maxLongitude / 1E06))
				.include(new LatLng(minLatitude / 1E06, maxLongitude / 1E06))
				.include(new LatLng(maxLatitude / 1E06, minLongitude / 1E06));
				
		gMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
	}

	private void createStreetMarkerItem(oStreet result) {
		// Does nothing for a null result. The item is added only when both coordinates are
		// non-null, and it reaches the map at the next mHandler message.
		if (result != null) {
	
			int distance = result.getDistance();
			String sDistance = "";
			String sDescription = "";
			
			oCity oCi = null;
			if (result != null) {
				oCi = DB.getCity(result.getCityId());
			}
	
			if (oCi != null) {
				sDescription += oCi.getName() + "<br>";
			}
			// A negative distance leaves the distance line out; 1000 m or more is shown in km with
			// one decimal.
			if (distance >= 0) {
				if (distance >= 1000) {
					double dDistance = (double) distance / 1000;
					sDistance = String.format("%.1f", dDistance);
					sDescription += sDistance + "km<br>";
				} else {
					sDescription += Integer.toString(distance) + "m<br>";
				}
			}
	        if ((result.getLatitude() != null) && (result.getLongitude() != null)) {
	    		LatLng gp = Tools.getPoint(result.getLatitude(), result.getLongitude());
	    		selectedMarkerItem = new MarkerItem(result.getMapIcon(), gp, result.getName(), sDescription, 
	    				ProximityFamily.STREET, (int)result.getId(), -1);
	    		listMarkerItems.add(selectedMarkerItem);
	        }
		}
	}

	private void removeStreetMarkerItem() {
		// Hides the address balloon and drops the reference, so a second call does nothing.
		if(addressOverlay != null) {
			addressOverlay.hideBalloon();
			addressOverlay = null;
		}
	}

	private void toggleStreetMarkerItem() {
	}

	private void showLoading() {
		// bMessageDisplayed keeps a second loading crouton from being stacked. The crouton has no
		// time limit, so hideLoading must run to remove it.
		if (!bMessageDisplayed) {
			bMessageDisplayed = true;
			crouton_loading = Crouton.make(activity, crouton_loading_view);
			crouton_loading_tv.setText(context.getString(R.string.maproadtraffic_activity_load_in_progress));
			crouton_loading.setConfiguration(new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build());
			crouton_loading.show();
		}
	}

	private void hideLoading() {
		if (bMessageDisplayed) {
			Crouton.hide(this.crouton_loading);
			bMessageDisplayed = false;
		}
	}

	private boolean isLoading() {
		return bMessageDisplayed;
	}
	public void refreshData() {
		
		// Posted to the UI thread so callers on any thread can use it. It rebuilds the marker
		// items and user position, then reloads the traffic tiles.
		runOnUiThread(new Runnable() {
			public void run() {
				if(areDisruptionEventsEnabled) {
					manageDisruptionEventMarkers(false);
					manageDisruptionEventMarkers(areDisruptionEventsEnabled);
					refreshUserPosition(0);
				}
				
				loadTiles();			
			}
		});
	}
	
	public void refreshPosition() {
		
		runOnUiThread(new Runnable() {
			public void run() {

				// Acts only when the position actually updated and tracking is on. It recentres,
				// adds the distance between the last two fixes to movedRefreshDistance and
				// triggers a refresh once the zoom-scaled threshold is passed.
				if (refreshUserPosition(0, true, false) && trackUserPosition) {
					centerOnUser(false);

					if (userSecondToLastGeoPoint != null
							&& userLastGeoPoint != null) {

						Location userSecondToLastLocation = Tools
								.getLocation(userSecondToLastGeoPoint);
						Location userLastLocation = Tools
								.getLocation(userLastGeoPoint);
						movedRefreshDistance += userLastLocation
								.distanceTo(userSecondToLastLocation);

						int referenceZoomLevel = mResources
								.getInteger(R.integer.traffic_reload_when_user_move_more_than_zoom_level);
						int calculatedRefDistance = mResources
								.getInteger(R.integer.traffic_reload_when_user_move_more_than_in_meters);
						int currentZoomLevel = (int) gMap.getCameraPosition().zoom;

						// Scale the reload distance with the zoom gap to the reference level
						if (currentZoomLevel > referenceZoomLevel) {
							// With a reference level of 14 and a current zoom of 16, 16 % 14 = 2,
							// so a 1000 m threshold is halved twice to 250 m.
							for (int i = 0; i < (currentZoomLevel % referenceZoomLevel); i++) {
								calculatedRefDistance = calculatedRefDistance / 2;
							}
						} else if (currentZoomLevel < referenceZoomLevel) {
							// With a reference level of 14 and a current zoom of 12, the threshold
							// is doubled twice, so 1000 m becomes 4000 m.
							for (int i = 0; i < (referenceZoomLevel - currentZoomLevel); i++) {
								calculatedRefDistance = calculatedRefDistance * 2;
							}
						}

						// For example, two fixes 300 m apart each add 300. One refresh fires when
						// the total exceeds the threshold, and the counter goes back to 0.
						if (movedRefreshDistance > calculatedRefDistance) {
							mHandler.sendEmptyMessage(0);
							movedRefreshDistance = 0;
						}

					}

				}
			}
		});
		
	}
	
	/**
	 * Guards showLoading and hideLoading so that each shows or hides the crouton only once.
	 */
	private boolean bMessageDisplayed = false;
	private int initialMessageHeight = 0;
	/**
	 * Padding in micro-degrees used by zoomAnimateToItem; 1000 equals 0.001 degree.
	 */
	private static final int latPadding = 1000;
	private static final int longPadding = 1000;
	/**
	 * Sentinel id for placeholder rows; the suggestion click handler compares against it.
	 */
	private final static int INVALID_STREET_ID = -1454554;
	
	public void launchDialog(Marker marker) {	
		// Finds the custom marker behind the tapped info window and opens the event details for
		// its object id. Items with an id of 0 or below are ignored.
		CustomMarker pressedCustomMarker = this.findMapItem(marker);
		if (pressedCustomMarker != null) {
			MarkerItem item = pressedCustomMarker.getMarkerItem();
			if (item != null && item.getObjectId() > 0) {
				hideAllBalloons();
				Bundle infoBunble = new Bundle();
				infoBunble.putLong(DisruptionEventActivity.EXTRA_DISRUPTION_EVENT_ID, item.getObjectId());
				infoBunble.putBoolean(DisruptionEventActivity.EXTRA_DISRUPTION_EVENT_FROM_MAP, true);
				IntentUtils.callExplicitIntentWithExtraBundle(this, DisruptionEventActivity.class, infoBunble);
				
			}
		}
	}
	private void hideAllBalloons() {
	}
	/**
	 * One tile on each axis; loadTiles loops over these counts.
	 */
	private final int latitudeNbtitles = 1;
	private final int longitudeNbtitles = 1;
	private final int numberOfTiles = latitudeNbtitles*longitudeNbtitles;
	/**
	 * The only traffic overlay on the map; clearTiles removes it and nulls the reference.
	 */
	private GroundOverlay trafficOverlay = null;
	private int bitmapMinBytesToBeValid = 0;
	private String typePredicted = "";
	private int intervalPredicted = 0;
	int originalLatitudeSpan = 0;
	int originalLongitudeSpan = 0;
	/**
	 * Shared micro-degree tile bounds: loadTiles writes them and roadTrafficLoaded reads them to
	 * place the image.
	 */
	int minLatitude = 0;
	int minLongitude = 0;
	int maxLatitude = 0;
	int maxLongitude = 0;
	/**
	 * Background downloader that disables the map and shows loading first, decodes a bitmap from
	 * the first URL off the UI thread, places it the same way roadTrafficLoaded does using its own
	 * bound strings, and then re-enables the map. The bound strings must be integer micro-degree
	 * text, or Integer.parseInt throws in onPostExecute.
	 */
	class DownloadRoadTrafficAsync extends AsyncTask<URL, Integer, Bitmap> {
		private MapView mMapView;
		private String minLongitudeE6;
		private String minLatitudeE6;
		private String maxLongitudeE6;
		private String maxLatitudeE6;
		private String width;
		private String height;
		private final int ERR_NO_CONNECTION = 0;

		public DownloadRoadTrafficAsync(MapView mapView, String minLongitudeE6, String minLatitudeE6, String maxLongitudeE6,
				String maxLatitudeE6, String width, String height) {
			mMapView = mapView;
			this.minLongitudeE6 = minLongitudeE6;
			this.minLatitudeE6 = minLatitudeE6;
			this.maxLongitudeE6 = maxLongitudeE6;
			this.maxLatitudeE6 = maxLatitudeE6;
			this.width = width;
			this.height = height;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			G.app.log("DownloadRoadTrafficAsync.onPreExecute");

			disableMap();
			showLoading();
			clearTiles();
		}

		@Override
		protected Bitmap doInBackground(URL... params) {
			G.app.log("DownloadRoadTrafficAsync.doInBackground");

			// Only params[0] is read. An unknown host reports ERR_NO_CONNECTION through
			// publishProgress to show a dialog on the UI thread; any other error just returns
			// null, so no overlay is added.
			if (params != null && params.length > 0) {
				InputStream is = null;
				try {
					is = params[0].openStream();
					return BitmapFactory.decodeStream(is);
				} catch (UnknownHostException e) {
					publishProgress(ERR_NO_CONNECTION);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is closed in finally, whether decoding succeeded or failed.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			G.app.log("DownloadRoadTrafficAsync.onPostExecute");

			if (result != null) {
				Location location1 = new Location("");
				Location location2 = null;

				int minLongitude = Integer.parseInt(minLongitudeE6);
				int minLatitude = Integer.parseInt(minLatitudeE6);
				int maxLongitude = Integer.parseInt(maxLongitudeE6);
				int maxLatitude = Integer.parseInt(maxLatitudeE6);

				location1.setLatitude(maxLatitude / 1E06);
				location1.setLongitude(minLongitude / 1E06);
				location2 = new Location(location1);
				location2.setLongitude(maxLongitude / 1E06);

				GroundOverlayOptions grOpt = new GroundOverlayOptions().position(new LatLng((minLatitude + maxLatitude) / 2000000.0,
						(minLongitude + maxLongitude) / 2000000.0), location1.distanceTo(location2)).image(
						BitmapDescriptorFactory.fromBitmap(result));
				trafficOverlay = gMap.addGroundOverlay(grOpt);
			}
			
			hideLoading();
			drawUserPosition();
			enableMap();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (values != null && values.length > 0) {
				int value = values[0];
				switch (value) {
				case ERR_NO_CONNECTION:

					// A resource flag chooses between the project's custom dialog and a standard
					// alert for the no-connection message.
					if (MapRoadTrafficActivity.this.getResources().getBoolean(R.bool.specific_project_custom_dialog_activated)) {
						DialogUpdate dialog = new DialogUpdate(MapRoadTrafficActivity.this, 
								R.string.dialog_popup_switch_title,
								R.string.database_download_activity_no_connection,
								0,
								R.string.dialog_popup_ok);
						dialog.show();
					} else {
						new AlertDialog.Builder(MapRoadTrafficActivity.this).setMessage(R.string.database_download_activity_no_connection)
						.setPositiveButton(android.R.string.ok, null).show();
					}
					break;

				default:
					break;
				}
			}
		}
	}
	private Toast errorLoadingBitmapToast = null;
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map, then waits 250 ms before setting the camera, the map type and the info
		// windows, switching off rotation, drawing the user, loading traffic and registering the
		// map listeners.
		gMap = googleMap;
        MapsInitializer.initialize(this);
		mapView.postDelayed(new Runnable() {
			@Override
			public void run() {
				initialiseCameraPosition();
				gMap.setMapType((isSatellite == true) ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
				gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					
					@Override
					public View getInfoWindow(Marker marker) {
						
						CustomMarker selectedMarker = findMapItem(marker);
						View infoView = null;
						if (selectedMarker != null) {
							selectedMarker.setShowArrow(true);
							infoView = BalloonV2Factory.getView(context, selectedMarker);
							mapView.setMarkerWithInfoWindow(selectedMarker, infoView);
						}
						
						return infoView;
					}
					
					@Override
					public View getInfoContents(Marker marker) {
						
						return null;
					}
				});
				
		        gMap.getUiSettings().setRotateGesturesEnabled(false);
				drawUserPosition();		
				loadTraffic(trafficolorEnabled);
				setUpMapViewListeners();
			}
		}, 250);
		
	}

	private void initialiseCameraPosition() {
		// Fits the project-defined bounds when available; otherwise it centres on the user.
		LatLngBounds.Builder builder = Tools.getLatLngBoundsForProject(this);
		
		if (builder != null) {
			gMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
		} else {
			centerOnUser();
		}
	}
	
	/**
	 * Reads five filter settings, all defaulting to checked, and turns each unchecked one into
	 * type ids. With accident and road closed unchecked, the result is {"1", "5", "4"}. It returns
	 * null, not an empty array, when nothing is excluded.
	 */
	private String[] manageExcludedEventType() {
		String[] excludedEventTypes = null;
		List<String> disruptionEventListToExclude = new ArrayList<String>();
	
		boolean otherPerturbationChecked = SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_OTHER", CHECKED_DEFAULT_VALUE);
		boolean accidentPerturbationChecked = SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_ACCIDENT", CHECKED_DEFAULT_VALUE);
		boolean trafficPerturbationChecked = SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_TRAFFIC", CHECKED_DEFAULT_VALUE);
		boolean roadMaintenancePerturbationChecked = SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_ROAD_WORKS", CHECKED_DEFAULT_VALUE);
    	boolean roadClosedPerturbationChecked = SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_ROAD_CLOSED", CHECKED_DEFAULT_VALUE);

		if (!otherPerturbationChecked) {
			disruptionEventListToExclude.add(String.valueOf(0));
			disruptionEventListToExclude.add(String.valueOf(6));
			disruptionEventListToExclude.add(String.valueOf(7));
		} 
		if (!accidentPerturbationChecked) {
			disruptionEventListToExclude.add(String.valueOf(1));
		}
		if (!trafficPerturbationChecked) {
			disruptionEventListToExclude.add(String.valueOf(3));
		}
		if (!roadMaintenancePerturbationChecked) {
			disruptionEventListToExclude.add(String.valueOf(2));
		}
		if (!roadClosedPerturbationChecked) {
			disruptionEventListToExclude.add(String.valueOf(5));
			disruptionEventListToExclude.add(String.valueOf(4));
		}
		
		if (!disruptionEventListToExclude.isEmpty()) {
			excludedEventTypes = new String[disruptionEventListToExclude.size()];
			for (int index = 0; index < disruptionEventListToExclude.size(); index++) {
				excludedEventTypes[index] = disruptionEventListToExclude.get(index);
			}
		}
		return excludedEventTypes;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			MarkerOptions options;
			BalloonAction[] actions;
			for (MarkerItem mItem : listMarkerItems) {
				removeMapItem(mItem);
				
				options = getNewMarker(mItem.resIcon, 0, mItem.geoPoint, mItem.title, mItem.description);
				actions = null;
				switch(mItem.getType()) {
				case STREET:
					oStreet street = (oStreet) getIMapProximityItemFromTypeAndId(mItem.getType(), mItem.getObjectId(), mItem.geoPoint);
					// A street found in the database and not added by the user gets the favourite
					// action as well; any other street gets only from/to.
					if (street != null && !street.getUserAdd()) {
						actions = addressFromDbActions;
					} else {
						actions = addressActions;
					}
					break;
				case DISRUPTIONS:
					actions = null;
				default:
					break;
				}
				Marker marker =	gMap.addMarker(options);
				// The icon is decoded again from the resource and set on the new marker.
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), mItem.resIcon)));
				// Registers the marker in the base class's mapItems, which findMapItem searches
				// for info windows and taps.
				mapItems.add(new CustomMarker(marker, false, mItem, actions));
				Logger.getLogger().d(this.getClass().getSimpleName(), "add marker " + mItem.getObjectId() + " " + mItem.title + " to mapItems at " + mItem.geoPoint.latitude + ":" + mItem.geoPoint.longitude + ", " + mapItems.size() + " elems");
			}
			loadTiles();
		}
	};
	
	private static final BalloonImageAction goFromAction = new BalloonImageAction(R.layout.mapproximity_activity_action,
			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Each action finds its marker through the view's tag and resolves the
					// underlying item from its type, id and position.
					CustomMarker cOverlayItem = (CustomMarker) view.getTag();
					if (cOverlayItem != null) {
						MarkerItem markerItem = cOverlayItem.getMarkerItem();
						if (markerItem != null) {
							sendJourney(view.getContext(), SmartmovesMapActivity.getIMapProximityItemFromTypeAndId(markerItem.getType(), markerItem.getObjectId(), markerItem.geoPoint), true);
						}
					}
				}
			}, R.drawable.iti_from);

	private static final BalloonImageAction goToAction = new BalloonImageAction(R.layout.mapproximity_activity_action,
			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CustomMarker cOverlayItem = (CustomMarker) view.getTag();
					if (cOverlayItem != null) {
						MarkerItem markerItem = cOverlayItem.getMarkerItem();
						if (markerItem != null) {
							sendJourney(view.getContext(), getIMapProximityItemFromTypeAndId(markerItem.getType(), markerItem.getObjectId(), markerItem.geoPoint), false);
						}
					}
				}
			}, R.drawable.iti_to);

	private static final BalloonFavoriteImageAction favoriteAction = new BalloonFavoriteImageAction(R.layout.mapproximity_activity_action,
			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CustomMarker cOverlayItem = (CustomMarker) view.getTag();
					if (cOverlayItem != null) {
						MarkerItem markerItem = cOverlayItem.getMarkerItem();
						if (markerItem != null) {
							// The selected state of the trigger image follows whether the item is
							// now a favourite.
							boolean bAdded = toggleFavorite(markerItem.getType(), markerItem.getObjectId());
							
							ImageView triggerView = (ImageView)view.findViewById(R.id.balloon_action_trigger);
							if (triggerView != null) {
								triggerView.setSelected(bAdded);
							}
						}
					}
				}
			}, R.drawable.image_button_favorite);

	private final BalloonImageAction streetGoFromAction = new BalloonImageAction(R.layout.mapproximity_activity_action,
			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CustomMarker cOverlayItem = (CustomMarker) view.getTag();
					if (cOverlayItem != null) {
						MarkerItem markerItem = cOverlayItem.getMarkerItem();
						if (markerItem != null) {
							// Uses the database street when found, otherwise a new street named
							// after the marker title. The coordinates are always overwritten with
							// the marker position, and true is passed as the third argument;
							// streetGoToAction passes false.
							oStreet item = (oStreet) SmartmovesMapActivity.getIMapProximityItemFromTypeAndId(markerItem.getType(), markerItem.getObjectId(),
									markerItem.geoPoint);
							if (item == null) {
								item = new oStreet();
								item.setName(markerItem.title);
							}
							item.setLatitude(String.valueOf(markerItem.geoPoint.latitude));
							item.setLongitude(String.valueOf(markerItem.geoPoint.longitude));

							sendJourneyFromMapAddress(view.getContext(), item, true);
						}
					}
				}
			}, R.drawable.iti_from);
	private final BalloonImageAction streetGoToAction = new BalloonImageAction(R.layout.mapproximity_activity_action,
			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CustomMarker cOverlayItem = (CustomMarker) view.getTag();
					if (cOverlayItem != null) {
						MarkerItem markerItem = cOverlayItem.getMarkerItem();
						if (markerItem != null) {
							oStreet item = (oStreet) SmartmovesMapActivity.getIMapProximityItemFromTypeAndId(markerItem.getType(), markerItem.getObjectId(),
									markerItem.geoPoint);
							if (item == null) {
								item = new oStreet();
								item.setName(markerItem.title);
							}
							item.setLatitude(String.valueOf(markerItem.geoPoint.latitude));
							item.setLongitude(String.valueOf(markerItem.geoPoint.longitude));

							sendJourneyFromMapAddress(view.getContext(), item, false);
						}
					}
				}
			}, R.drawable.iti_to);

	/**
	 * These arrays must stay declared after the actions they hold, because Java runs instance
	 * field initialisers in textual order.
	 */
	private final BalloonAction[] addressActions = new BalloonAction[] { streetGoFromAction, streetGoToAction };
	private final BalloonAction[] addressFromDbActions = new BalloonAction[] { streetGoFromAction, streetGoToAction, favoriteAction};
	
	/**
	 * Long-touch placement handler from the base class, built with the address action set.
	 */
	private final SmartmovesMapActivity.PlaceStreetOnLongTouch placeStreetOnLongTouchListener = new SmartmovesMapActivity.PlaceStreetOnLongTouch(addressActions);
    
}
