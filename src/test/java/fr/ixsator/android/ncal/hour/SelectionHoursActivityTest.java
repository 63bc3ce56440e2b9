/*
 * Starts the hours selection screen with stop id 7 and checks that both hour screens it opens
 * receive that id. It then checks the filters item, which passes the HOUR_LINE origin, and the
 * map, share and welcome items of its menu.
 */
package fr.ixsator.android.ncal.hour;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android.ncal.map.MapProximityTrActivity;
import fr.ixsator.android.ncal.settings.FiltersActivity;

/** The hours selection screen: both hour screens get its extras; its menu opens filters, map, share and home. */
@RunWith(RobolectricTestRunner.class)
public class SelectionHoursActivityTest {

    @Test
    public void opensTheHourScreensAndTheMenuTargets() {
        // The stop id is expected to pass unchanged to the screens started from here.
        Intent start = new Intent().putExtra("stop_id", 7);
        SelectionHoursActivity activity = Robolectric.buildActivity(SelectionHoursActivity.class, start).setup().get();

        activity.findViewById(R.id.selectionlinehours_item_ll_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HourLineActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so reading 7 proves the extra was forwarded.
        assertEquals(7, next.getIntExtra("stop_id", 0));
        activity.findViewById(R.id.selectionstophours_item_ll_next).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HourStopLineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("stop_id", 0));

        // A PopupMenu gives a real Menu for the activity to inflate its items into.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.settings));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), next.getComponent().getClassName());
        // The filters screen is told which screen opened it through this string extra.
        assertEquals("HOUR_LINE", next.getStringExtra("FILTER_ORIGIN_ACTIVITY_FILTERS_TYPE"));
        activity.onOptionsItemSelected(menu.findItem(R.id.settings_maps));
        assertEquals(MapProximityTrActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(R.id.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onOptionsItemSelected(menu.findItem(R.id.welcome_screen));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
