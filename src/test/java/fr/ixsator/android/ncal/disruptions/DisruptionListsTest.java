/*
 * Seeds transports, lines and disruptions, and unchecks Boat in the filters screen. It then opens
 * the lines and the networks disruption lists through the buttons of the traffic-info screen. The
 * lines list is checked for its order, its filtering and its children. The networks list is
 * checked for its expanded groups, its search by line number or line name and its empty text. The
 * last test seeds nothing and checks both lists in their empty state.
 */
package fr.ixsator.android.ncal.disruptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.settings.FiltersActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.disruptions.DisruptionsHomeActivity;
import fr.ixsator.android_v2.object.oDisruption;
import fr.ixsator.android_v2.object.oLine;
import fr.ixsator.android_v2.object.oTransport;

/** The two disruption lists, opened from the traffic-info screen, and the transports left out in the filters screen. */
@RunWith(RobolectricTestRunner.class)
public class DisruptionListsTest {

    /**
     * Takes alternating column names and values, so an odd count runs past the array end. Every
     * value is stored as its String.valueOf text, e.g. the int 3 becomes "3".
     */
    private static void insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        G.app.getDB().getDatabase().insertOrThrow(table, null, values);
    }

    /** Bus (lines 10, 2, and 3 undisrupted), Tram (T1), Boat (B); Boat unchecked in the filters screen. */
    private static void seed() {
        String[] transports = { "Bus", "Tram", "Boat" };
        // Transport ids come out as 1 Bus, 2 Tram and 3 Boat, the ids that the transport_id column
        // of the lines points to.
        for (int i = 0; i < 3; i++) {
            insert("transport", "id", i + 1, "name", transports[i]);
        }
        // Rows are {transport_id, number, name}, and line ids follow the array order: 1 "10", 2
        // "2", 3 "T1", 4 "B" and 5 "3".
        Object[][] lines = { { 1, "10", "Tramway shuttle" }, { 1, "2", "Centre" }, { 2, "T1", "North" }, { 3, "B", "Ferry" }, { 1, "3", "Quiet" } };
        for (int i = 0; i < lines.length; i++) {
            insert("line", "id", i + 1, "transport_id", lines[i][0], "number", lines[i][1], "name", lines[i][2]);
        }
        // Each entry is the line id of one disruption. Line "10" gets Strike 0, line "2" gets
        // Strike 1 and Strike 2, "T1" gets Strike 3 and "B" gets Strike 4. Line "3" gets none.
        int[] disruptedLines = { 1, 2, 2, 3, 4 };
        for (int i = 0; i < disruptedLines.length; i++) {
            insert("disruption", "id", i + 1, "line_id", disruptedLines[i], "title", "Strike " + i, "start_date", "2026-01-0" + i);
        }
        // The filters screen lists one checkbox per transport. Clicking the Boat box toggles it
        // off, and the lists opened later leave Boat out, so that click is what stores the filter.
        ViewGroup checkBoxes = (ViewGroup) Robolectric.buildActivity(FiltersActivity.class).setup().get()
                .findViewById(R.id.filters_activity_ll_transports);
        for (int i = 0; i < checkBoxes.getChildCount(); i++) {
            if (((TextView) checkBoxes.getChildAt(i)).getText().toString().equals("Boat")) {
                checkBoxes.getChildAt(i).performClick();
            }
        }
    }

    /** Opens the screen of that label from the traffic-info screen. */
    private static <A extends Activity> A open(Class<A> screen, int label) {
        // The target screen is reached the way a user reaches it. The home button whose text
        // equals the label string is clicked, and the target activity is then built from the
        // intent that click started, so it receives that intent's extras.
        DisruptionsHomeActivity home = Robolectric.buildActivity(DisruptionsHomeActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.home_screen);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(home.getString(label))) {
                child.performClick();
            }
        }
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static ExpandableListView list(Activity activity) {
        return (ExpandableListView) activity.findViewById(R.id.disruptions_transit_activity_elv_disruptions);
    }

    /**
     * Lines-list groups are oLine objects, named by number. Any other group is cast to oTransport
     * and named by its transport name.
     */
    private static List<String> groups(ExpandableListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            Object group = adapter.getGroup(i);
            names.add(group instanceof oLine ? ((oLine) group).getNumber() : ((oTransport) group).getName());
        }
        return names;
    }

    @Test
    public void linesAreSortedFilteredAndExpandToTheirDisruptions() {
        seed();
        DisruptionsTransitActivity activity = open(DisruptionsTransitActivity.class, R.string.home_screen_disruptions_lines);
        ExpandableListAdapter adapter = list(activity).getExpandableListAdapter();

        // "2" comes before "10", so the sort is not plain string order, in which "10" would come
        // first. "B" is absent because Boat is filtered out, and "3" is absent because it has no
        // disruption.
        assertEquals("[2, 10, T1]", groups(adapter).toString());
        // Group 0 is line "2", whose two disruptions are Strike 1 and Strike 2, the first child
        // being Strike 1.
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("Strike 1", ((oDisruption) adapter.getChild(0, 0)).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.disruptions_transit_activity_cet_line_search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.disruptions_transit_activity_tv_no_disruptions).getVisibility());
    }

    @Test
    public void transportsAreExpandedAndSearchedByLineName() {
        seed();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a user typing on the screen
        DisruptionsTransitNetworkActivity activity = open(DisruptionsTransitNetworkActivity.class, R.string.home_screen_disruptions_networks);
        ExpandableListView list = list(activity);
        TextView search = (TextView) activity.findViewById(R.id.disruptions_transit_activity_cet_line_search);
        View empty = activity.findViewById(R.id.disruptions_transit_activity_tv_no_disruptions);

        // Bus has two children, lines "10" and "2", because the undisrupted line "3" is dropped.
        // Both groups start expanded.
        assertEquals("[Bus, Tram]", groups(list.getExpandableListAdapter()).toString());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));

        // "T1" matches only a line number, so Tram is kept. "Tram" then matches the line name
        // "Tramway shuttle" of Bus line "10" and not the transport name Tram, so only Bus stays,
        // with that single line.
        search.setText("T1");
        assertEquals("[Tram]", groups(list.getExpandableListAdapter()).toString());
        search.setText("Tram");
        assertEquals("[Bus]", groups(list.getExpandableListAdapter()).toString());
        assertEquals("Tramway shuttle", ((oLine) list.getExpandableListAdapter().getChild(0, 0)).getName());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // Runs the work posted to the main thread so the list rebuilds its row views for the
        // filtered data, and a positive child count shows that rows are still displayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildCount() > 0);
        search.setText("zzzz");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.disruptions_alerts_no_disruption), ((TextView) empty).getText().toString());
        // Clearing the search brings back both groups, hides the empty text and expands the Tram
        // group again.
        search.setText("");
        assertEquals("[Bus, Tram]", groups(list.getExpandableListAdapter()).toString());
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void withNoDisruptionBothListsShowTheEmptyTextAndHideTheSearch() {
        // Nothing is seeded in this test, so both lists open with no disruption.
        Activity lines = open(DisruptionsTransitActivity.class, R.string.home_screen_disruptions_lines);
        Activity networks = open(DisruptionsTransitNetworkActivity.class, R.string.home_screen_disruptions_networks);
        for (Activity activity : new Activity[] { lines, networks }) {
            TextView empty = (TextView) activity.findViewById(R.id.disruptions_transit_activity_tv_no_disruptions);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(activity.getString(R.string.disruptions_alerts_no_disruption), empty.getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.disruptions_transit_activity_cet_line_search).getVisibility());
        }
    }
}
