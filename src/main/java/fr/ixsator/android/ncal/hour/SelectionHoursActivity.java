/*
 * Shows a two-choice screen that opens timetables either by line or by stop. It also routes the
 * options menu to share, settings, home and a map screen. onCreate sets up the action bar and
 * keeps the extras the activity was launched with. It then hooks each of the two layout rows to
 * open its timetable activity with those same extras. The row clicks and the maps item all go
 * through the private startActivity overloads, which build the intent, start it for a result with
 * request code 0 and play the left transition.
 */
package fr.ixsator.android.ncal.hour;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.map.MapProximityTrActivity;
import fr.ixsator.android.ncal.settings.FiltersActivity;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android_v2.settings.FilterType;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.tool.AnimationTool;
import fr.ixsator.android_v2.tool.IntentUtils;
import fr.ixsator.android_v2.tool.Sharer;

/**
 * Hours selection screen
 * Menu
 * - By line
 * - By stop
 */
public class SelectionHoursActivity extends AppActivity{

	/**
	 * Its name is what the settings item sends to FiltersActivity under the
	 * FILTER_ORIGIN_ACTIVITY_FILTERS_TYPE key.
	 */
	private static final FilterType FILTER_TYPE = FilterType.HOUR_LINE;

	private ActionBar actionBar;
	private LinearLayout ll_selectionlinehours;
	private LinearLayout ll_selectionstophours;
	/**
	 * Extras of the launching intent, passed on to both timetable screens; null when the activity
	 * was started without extras, in which case startActivity adds none.
	 */
	private Bundle infobunble;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectionhours_activity);

		// ActionBar
		actionBar = getActionBar();
		// With the title, logo and home icon off, the action bar shows only the up arrow.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		infobunble = getIntent().getExtras();
		
		ll_selectionlinehours = (LinearLayout) findViewById(R.id.selectionlinehours_item_ll_next);
		ll_selectionstophours = (LinearLayout) findViewById(R.id.selectionstophours_item_ll_next);

		ll_selectionlinehours.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Call Activity: Hours by line
				startActivity(HourLineActivity.class, null, infobunble);

			}
		});
		
		ll_selectionstophours.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Call Activity: Hours by stop
				startActivity(HourStopLineActivity.class, null, infobunble);

			}
		});

	}
	
	@Override
	protected int getMenuLayoutResId() {
		return R.menu.menu_selectionhours_activity;
	}
	
	/**
	 * Start activity for result with default transition Animation
	 * @param activityClass
	 */
	private void startActivity(Class<?> activityClass) {
		startActivity(activityClass, null, null);
	}
	
    /**
     * Start activity for result with default transition Animation
     * @param activityClass
     */
    private void startActivity(Class<?> activityClass, Integer flags) {
        startActivity(activityClass, flags, null);
    }

	/**
	 * Start activity for result with default transition Animation
	 * @param activityClass
	 */
	private void startActivity(Class<?> activityClass, Integer flags, Bundle extras) {
		// Flags and extras are optional: a null for either leaves the intent without them, so the
		// one-argument overload opens a plain explicit intent.
		Intent intent = new Intent(this, activityClass);
		if (flags != null) {
			intent.addFlags(flags);
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		G.set("new_intent", null);
		startActivityForResult(intent, 0);
		// The transition is applied right after the launch call so that it replaces the default
		// animation of the new activity.
		AnimationTool.leftTransitionAnimation(this);
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = false;
		int id = menuItem.getItemId();
		if (id == R.id.share) {
			Sharer.shareViewAsImage(this, findViewById(android.R.id.content).getRootView(), getString(R.string.share_standard_subject), getString(R.string.share_standard_message));
			handled = true;
		// Refresh
		}else
		if (id == R.id.refresh) {
			handled = true;
			
		// Settings
		}else
		if (id == R.id.settings) {

			// A project-level boolean resource chooses between the filters screen, told which
			// filter type to show, and the generic settings screen.
			if (getResources().getBoolean(R.bool.specific_project_userprofile_settings_filters_activated)) {
				Bundle bundle = new Bundle();
				bundle.putString("FILTER_ORIGIN_ACTIVITY_FILTERS_TYPE", FILTER_TYPE.getName());
				IntentUtils.callExplicitIntentWithExtraBundle(this, FiltersActivity.class, bundle);
			}else {
				IntentUtils.callExplicitIntent(this, SettingsActivity.class);
			}

			handled = true;
			
			// Home
		}else
		if (id == R.id.welcome_screen) {
			// All open activities are cleared before the home screen is opened.
			G.app.clearAllActivities();
			IntentUtils.callExplicitIntent(this, HomeActivity.class, true);
			handled = true;
			
        //Maps
		}else
			if (id == R.id.settings_maps) {
				startActivity(MapProximityTrActivity.class);
				handled = true;

		}else {
			// Ids not matched above go to AppActivity, which decides whether they count as
			// handled.
			handled = super.onOptionsItemSelected(menuItem);
		}
		return handled;
	}
}
