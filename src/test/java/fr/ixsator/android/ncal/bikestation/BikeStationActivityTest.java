/*
 * Seeds a bike station row, opens the stations list and checks the text of its single row. It then
 * inflates the real options menu and drives it. Refresh picks up a row added after the screen
 * opened, share starts a chooser, settings and welcome start their screens, and exit finishes the
 * activity.
 */
package fr.ixsator.android.ncal.bikestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.settings.SettingsActivity;

/** The bike stations list and its menu (its map item: MapJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class BikeStationActivityTest {

    /**
     * Writes one bike_station row with the given counts; insertOrThrow raises an exception instead
     * of returning -1, so a seed that cannot be stored fails the test where it happens.
     */
    private static void insertStation(int id, String name, int bikes, int places) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("bikes", bikes);
        values.put("places", places);
        G.app.getDB().getDatabase().insertOrThrow("bike_station", null, values);
    }

    @Test
    public void listsTheStationsAndItsMenuWorks() {
        insertStation(1, "Port", 3, 9);
        BikeStationActivity activity = Robolectric.buildActivity(BikeStationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.bikestation_activity_lv_stations);
        // A ListView only creates row views when laid out, so without this getChildAt(0) would
        // return null even though the adapter holds the row.
        list.layout(0, 0, 500, 1000);
        assertEquals(1, list.getCount());
        // The row text is built from the seeded counts, 3 bikes and 9 places.
        assertEquals("3 bikes, 9 free places", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());

        // A PopupMenu supplies a real Menu to inflate into, so findItem below returns the items
        // the activity itself declares.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Inserted after the list was loaded, so the count rising from 1 to 2 shows that refresh
        // queries the table again.
        insertStation(2, "Beach", 0, 12);
        activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
        assertEquals(2, list.getCount());

        activity.onOptionsItemSelected(menu.findItem(R.id.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onOptionsItemSelected(menu.findItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_exit_application));
        assertTrue(activity.isFinishing());
        // Even after exit has finished the activity, the welcome item still starts HomeActivity.
        activity.onOptionsItemSelected(menu.findItem(R.id.welcome_screen));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
