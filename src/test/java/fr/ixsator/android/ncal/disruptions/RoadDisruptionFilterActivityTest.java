/*
 * Stores one filter setting before building the screen and checks that the checkboxes reflect the
 * stored values. It then checks that each click saves its checkbox at once and that the share,
 * settings and welcome menu items start their screens.
 */
package fr.ixsator.android.ncal.disruptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.settings.SettingsManager;

/** The road disruption filter: stored settings shown, changes saved at once, menu items. */
@RunWith(RobolectricTestRunner.class)
public class RoadDisruptionFilterActivityTest {

    @Test
    public void checkboxesShowAndSaveTheirSettingsAndMenuWorks() {
        // This first instance only serves as a Context for writing the setting. The second build
        // reads the stored value while it is being created.
        RoadDisruptionFilterActivity activity = Robolectric.buildActivity(RoadDisruptionFilterActivity.class).setup().get();
        SettingsManager.saveBoolean(activity, "SETTINGS_KEY_ROAD_DISRUPTION_ACCIDENT", false);
        activity = Robolectric.buildActivity(RoadDisruptionFilterActivity.class).setup().get();

        // The other box has no stored value and shows checked.
        assertTrue(((CheckBox) activity.findViewById(R.id.filters_activity_disruption_other)).isChecked());
        CheckBox accident = (CheckBox) activity.findViewById(R.id.filters_activity_disruption_accident);
        assertFalse(accident.isChecked());
        accident.performClick();
        ((CheckBox) activity.findViewById(R.id.filters_activity_cb_disruption_road_closed)).performClick();
        // The default passed is false, so a true result can only come from the value saved by the
        // click. Likewise the true default on the next line means the false for road closed was
        // written when that box, which starts checked, was clicked.
        assertTrue(SettingsManager.getBoolean(activity, "SETTINGS_KEY_ROAD_DISRUPTION_ACCIDENT", false));
        assertFalse(SettingsManager.getBoolean(activity, "SETTINGS_KEY_ROAD_DISRUPTION_ROAD_CLOSED", true));

        // RoboMenuItem carries only an id, which is enough here because the activity handles items
        // by id without inflating a menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.welcome_screen));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
