package fr.ixsator.android.ncal.disruptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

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

    private static void insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        G.app.getDB().getDatabase().insertOrThrow(table, null, values);
    }

    /** Bus (lines 10, 2, 3 undisrupted), Tram (T1), Boat (B); Boat unchecked in the filters screen. */
    private static void seed() {
        insert("transport", "id", 1, "name", "Bus");
        insert("transport", "id", 2, "name", "Tram");
        insert("transport", "id", 3, "name", "Boat");
        insert("line", "id", 1, "transport_id", 1, "number", "10", "name", "Tramway shuttle");
        insert("line", "id", 2, "transport_id", 1, "number", "2", "name", "Centre");
        insert("line", "id", 3, "transport_id", 2, "number", "T1", "name", "North");
        insert("line", "id", 4, "transport_id", 3, "number", "B", "name", "Ferry");
        insert("line", "id", 5, "transport_id", 1, "number", "3", "name", "Quiet");
        insert("disruption", "id", 1, "line_id", 1, "title", "Detour", "message", "Works");
        insert("disruption", "id", 2, "line_id", 2, "title", "Strike", "message", "No service");
        insert("disruption", "id", 3, "line_id", 2, "title", "Delay", "message", "Late");
        insert("disruption", "id", 4, "line_id", 3, "title", "Stop closed", "message", "Moved");
        insert("disruption", "id", 5, "line_id", 4, "title", "Storm", "message", "Cancelled");
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class).setup().get();
        ViewGroup transports = (ViewGroup) filters.findViewById(R.id.filters_activity_ll_transports);
        for (int i = 0; i < transports.getChildCount(); i++) {
            View child = transports.getChildAt(i);
            if (child instanceof CheckBox && ((CheckBox) child).getText().toString().equals("Boat")) {
                assertTrue(((CheckBox) child).isChecked());
                child.performClick();
            }
        }
    }

    /** Opens the screen of that label from the traffic-info screen. */
    private static <A extends Activity> A open(Class<A> screen, int label) {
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

        assertEquals("[2, 10, T1]", groups(adapter).toString());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("Strike", ((oDisruption) adapter.getChild(0, 0)).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.disruptions_transit_activity_cet_line_search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.disruptions_transit_activity_tv_no_disruptions).getVisibility());
    }

    @Test
    public void transportsAreExpandedAndSearchedByLineName() {
        seed();
        DisruptionsTransitNetworkActivity activity = open(DisruptionsTransitNetworkActivity.class, R.string.home_screen_disruptions_networks);
        ExpandableListView list = list(activity);
        TextView search = (TextView) activity.findViewById(R.id.disruptions_transit_activity_cet_line_search);
        View empty = activity.findViewById(R.id.disruptions_transit_activity_tv_no_disruptions);

        assertEquals("[Bus, Tram]", groups(list.getExpandableListAdapter()).toString());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));

        search.setText("T1");
        assertEquals("[Tram]", groups(list.getExpandableListAdapter()).toString());
        search.setText("Tram");
        assertEquals("[Bus]", groups(list.getExpandableListAdapter()).toString());
        assertEquals("Tramway shuttle", ((oLine) list.getExpandableListAdapter().getChild(0, 0)).getName());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        search.setText("zzzz");
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setText("");
        assertEquals("[Bus, Tram]", groups(list.getExpandableListAdapter()).toString());
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void withNoDisruptionBothListsShowTheEmptyTextAndHideTheSearch() {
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
