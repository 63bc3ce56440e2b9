/*
 * Checks the journey settings screen by reaching it the way a user does: the settings screen's
 * last home button is clicked, and the intent it starts is used to build the journey activity. One
 * test opens and closes each collapsible section with its triangle. The other stores some switch
 * values first and checks that the switches show them. It also checks that choosing the bike trip
 * mode clears the boat mode, and that option switches are stored without changing the chosen trip
 * mode.
 */
package fr.ixsator.android.ncal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.settings.SettingsManager;

/** The journey settings, opened from the settings screen: collapsible sections, stored switches, unique trip mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJourneyActivityTest {

    /**
     * Builds the journey activity from the intent the settings screen really starts, so the
     * navigation is covered too; it relies on the journey entry being the last child of the
     * home_screen group.
     */
    private SettingsJourneyActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) settings.findViewById(R.id.home_screen);
        // The click only records the launch on the settings activity's shadow;
        // getNextStartedActivity below takes that recorded intent.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        return Robolectric.buildActivity(SettingsJourneyActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sectionsOpenCollapsedAndTheTrianglesToggleThem() {
        SettingsJourneyActivity activity = open();
        // This array and the triangles array are matched by index: triangles[i] toggles
        // sections[i], so a new section needs its triangle at the same index.
        int[] sections = { R.id.settingsjourney_activity_ll_transportmode_options, R.id.settingsjourney_activity_ll_providers_options,
                R.id.settings_activity__walking_options_layout, R.id.settingsjourney_activity_ll_bicycle_options,
                R.id.settingsjourney_activity_ll_car_options };
        int[] triangles = { R.id.hide_transit_options, R.id.hide_network_options, R.id.hide_walking_options,
                R.id.hide_bycicle_options, R.id.hide_car_options };
        for (int i = 0; i < sections.length; i++) {
            View section = activity.findViewById(sections[i]);
            assertEquals(View.GONE, section.getVisibility());
            activity.findViewById(triangles[i]).performClick();
            // Five seconds of main-looper time let any posted or animated visibility change finish
            // before the state is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.VISIBLE, section.getVisibility());
            activity.findViewById(triangles[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.GONE, section.getVisibility());
        }
    }

    @Test
    public void switchesShowStoredValuesAndKeepOneTripMode() {
        // These values are stored before open() so the switches' first states come from storage:
        // public transit stored off, boat stored on.
        SettingsManager.saveBoolean(RuntimeEnvironment.getApplication(), "SETTINGS_SWITCH_KEY_ITINERARY_TRANSPORTFAMILLY", false);
        SettingsManager.saveBoolean(RuntimeEnvironment.getApplication(), "SETTINGS_KEY_ITINERARY_BOAT", true);
        SettingsJourneyActivity activity = open();
        CompoundButton transit = (CompoundButton) activity.findViewById(R.id.setting_journey__public_transit_switch);
        CompoundButton bike = (CompoundButton) activity.findViewById(R.id.setting_journey__bike_public_transit_switch);
        CompoundButton boat = (CompoundButton) activity.findViewById(R.id.setting_journey__boat_switch);
        CompoundButton bikePaths = (CompoundButton) activity.findViewById(R.id.settingsjourney_activity__biketraffic_bikepaths_switch);
        CompoundButton carSharing = (CompoundButton) activity.findViewById(R.id.settingsjourney_activity__carsharing_switch);
        assertFalse(transit.isChecked());
        assertTrue(boat.isChecked());
        // No value was stored for the bike trip mode, and its switch starts unchecked.
        assertFalse(bike.isChecked());

        // Turning the bike trip mode on must turn boat off, both on screen and in storage, so only
        // one trip mode holds at a time.
        bike.performClick();
        assertTrue(bike.isChecked());
        assertFalse(boat.isChecked());
        assertTrue(SettingsManager.getBoolean(activity, "SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY", false));
        assertFalse(SettingsManager.getBoolean(activity, "SETTINGS_KEY_ITINERARY_BOAT", true));

        // A second click on the already checked bike switch leaves it checked, so the only chosen
        // trip mode cannot be turned off by tapping it.
        bike.performClick();
        assertTrue(bike.isChecked());

        // Bike paths and car sharing are plain options: storing them as true must leave the bike
        // trip mode selected and stored.
        bikePaths.performClick();
        carSharing.performClick();
        assertTrue(SettingsManager.getBoolean(activity, "SETTINGS_KEY_ITINERARY_BIKE_TRAFFIC_BIKE_PATHS", false));
        assertTrue(SettingsManager.getBoolean(activity, "SETTINGS_KEY_ITINERARY_CAR_SHARING", false));
        assertTrue(bike.isChecked());
        assertTrue(SettingsManager.getBoolean(activity, "SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY", false));
    }
}
