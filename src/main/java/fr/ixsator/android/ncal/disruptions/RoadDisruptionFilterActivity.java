/*
 * Settings screen for the five road disruption categories, with each checkbox bound to one boolean
 * settings key. onCreate inflates the layout, sets up the action bar and finds the checkboxes. It
 * then loads their stored values, and only after that attaches listeners that save changes under
 * the same keys. The options menu offers sharing, settings and the home screen, and the Back key
 * leaves the screen.
 */
package fr.ixsator.android.ncal.disruptions;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.settings.SettingsManager;
import fr.ixsator.android_v2.settings.listeners.OnSettingsCheckedChangeListener;
import fr.ixsator.android_v2.settings.widget.CheckBoxSetting;
import fr.ixsator.android_v2.tool.IntentUtils;
import fr.ixsator.android_v2.tool.Sharer;

public class RoadDisruptionFilterActivity extends AppActivity {

    /**
     * Value shown for any category whose key has never been saved, so every category starts
     * enabled.
     */
    public static final boolean CHECKED_DEFAULT_VALUE = true;
    private static final String TAG = RoadDisruptionFilterActivity.class.getSimpleName();

    private Context context;

    private ActionBar actionBar;

    private CheckBoxSetting cb_disruption_other;
    private CheckBoxSetting cb_disruption_accident;
    private CheckBoxSetting cb_disruption_traffic;
    private CheckBoxSetting cb_disruption_maintenance_works;
    private CheckBoxSetting cb_disruption_road_closed;
    private LinearLayout ll_road_disruptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filters_disruption_activity);

        this.context = this;

        this.actionBar = getActionBar();
        // getActionBar is used without a null check, so the activity's theme must provide an
        // action bar.
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setDisplayHomeAsUpEnabled(true);

        G.set(this.getClass().getName(), this);

        //region Init View
        this.initCheckBox();
        // Values are loaded before listeners are attached, so restoring the stored state is never
        // fed back through the save listeners.
        this.initValues();
        //endregion

        //region Listeners
        this.initCheckedListeners();
        //endregion

    }

    /**
     * Each cast assumes the layout declares the id as a CheckBoxSetting; a missing id would leave
     * the field null and fail later in initValues.
     */
    private void initCheckBox() {
        this.cb_disruption_other = (CheckBoxSetting) this.findViewById(R.id.filters_activity_disruption_other);
        this.cb_disruption_accident = (CheckBoxSetting) this.findViewById(R.id.filters_activity_disruption_accident);
        this.cb_disruption_traffic = (CheckBoxSetting) this.findViewById(R.id.filters_activity_cb_disruption_traffic);
        this.cb_disruption_maintenance_works = (CheckBoxSetting) this.findViewById(R.id.filters_activity_disruption_maintenance_work);
        this.cb_disruption_road_closed = (CheckBoxSetting) this.findViewById(R.id.filters_activity_cb_disruption_road_closed);
    }

    /**
     * Key strings here must match those in initCheckedListeners exactly, or a checkbox would read
     * one setting and write another.
     */
    private void initValues() {
        this.cb_disruption_other.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_OTHER", CHECKED_DEFAULT_VALUE));
        this.cb_disruption_accident.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_ACCIDENT", CHECKED_DEFAULT_VALUE));
        this.cb_disruption_traffic.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_TRAFFIC", CHECKED_DEFAULT_VALUE));
        this.cb_disruption_maintenance_works.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_ROAD_WORKS", CHECKED_DEFAULT_VALUE));
        this.cb_disruption_road_closed.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ROAD_DISRUPTION_ROAD_CLOSED", CHECKED_DEFAULT_VALUE));
    }

    /**
     * Each listener receives the key of the setting that initValues read for the same checkbox.
     */
    private void initCheckedListeners() {
        this.cb_disruption_other.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ROAD_DISRUPTION_OTHER"));
        this.cb_disruption_accident.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ROAD_DISRUPTION_ACCIDENT"));
        this.cb_disruption_traffic.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ROAD_DISRUPTION_TRAFFIC"));
        this.cb_disruption_maintenance_works.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ROAD_DISRUPTION_ROAD_WORKS"));
        this.cb_disruption_road_closed.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ROAD_DISRUPTION_ROAD_CLOSED"));
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean handled = true;
        // Back is passed to onBackPressed and always reported as handled; other keys go to the
        // base activity.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
        } else {
            handled = super.onKeyDown(keycode, event);
        }
        return handled;
    }

    //region Menu de l'action bar
    @Override
    protected int getMenuLayoutResId() {
        return R.menu.menu_settings_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean handled = true;
        // When the flag is set, the overflow item is hidden and the method returns true without
        // calling super, so the rest of the menu still shows.
        if (G.app.getResources().getBoolean(R.bool.hide_three_dots_settings)) {
            // findItem returns null if the inflated menu lacks more_overflow_item, and the next
            // line would then fail.
            final MenuItem settingsItem = menu.findItem(R.id.more_overflow_item);
            settingsItem.setVisible(false);
        } else {
            handled = super.onPrepareOptionsMenu(menu);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only share, settings and the welcome screen are handled here; anything else, including
        // the up arrow enabled in onCreate, goes to the base class.
        boolean handled = true;

        final int itemId = item.getItemId();
        if (itemId == R.id.share) {
            Sharer.shareViewAsImage(this, findViewById(android.R.id.content).getRootView(), getString(R.string.share_standard_subject), getString(R.string.share_standard_message));
        } else if (itemId == R.id.settings) {
            IntentUtils.callExplicitIntent(this, SettingsActivity.class);
        } else if (itemId == R.id.welcome_screen) {
            G.app.clearAllActivities();
            IntentUtils.callExplicitIntent(this, HomeActivity.class, true);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    //endregion

}
