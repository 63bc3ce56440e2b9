/*
 * Before each test, fills the app database with a few transports, lines, disruptions, events with
 * comments, a place, a city, streets and two journeys. It then checks the screen queries against
 * those rows. It also checks that applyData keeps no part of a data file when one table in it
 * fails. Rows are written by position, so each value list must follow its table's column order.
 */
package fr.ixsator.android_v2.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.database.DatabaseUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.object.oDisruptionEvent;
import fr.ixsator.android_v2.object.oLine;
import fr.ixsator.android_v2.object.oTransport;

/**
 * The queries the screens call, on rows the test puts in, and the loading of data files.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartmovesDBTest {
    private SmartmovesDB db;

    /**
     * Builds one placeholder per value (three values give "?,?,?") and inserts with no column
     * list, relying on column order.
     */
    private void insert(String table, Object... values) {
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < values.length; i++) {
            marks.append(",?");
        }
        db.getDatabase().execSQL("INSERT INTO " + table + " VALUES (" + marks + ")", values);
    }

    @Before
    public void rows() {
        db = G.app.getDB();
        insert("transport", 1, "Bus");
        insert("transport", 3, "Boat");
        insert("line", 1, 1, "10", "Centre - Magenta", "");
        insert("line", 2, 1, "2", "Tram Centre", "");
        insert("line", 3, 1, "11", "Anse Vata", "");
        insert("line", 4, 3, "B1", "Ilot Maître", "");
        insert("disruption", 1, 1, "Works", "", "", "");
        insert("disruption", 2, 2, "Strike", "", "", "");
        insert("disruption", 3, 4, "Storm", "", "", "");
        insert("disruption_event", 1, 1, "", "", "", "");
        insert("disruption_event", 2, 3, "", "", "", "");
        insert("disruption_event", 3, null, "", "", "", "");
        insert("disruption_event_comment", 1, 1, "Accident", "US");
        insert("disruption_event_comment", 2, 1, "Accident (fr)", "FR");
        insert("disruption_event_comment", 3, 1, "Second", "US");
        insert("place", 3042, "P+R", 3, "", "", 1);
        insert("city", 1, "Nouméa");
        insert("street", 1, "Rue de Sébastopol", 1, "", "");
        insert("street", 2, "Rue de la Somme", 1, "", "");
        insert("street", 3, "Avenue Foch", 1, "", "");
        // Only journey 2 carries 5 in its fifth column, the start type getLatestJourney is
        // expected to report.
        insert("journey", 1, "a", "", "", 0, "b", "", "", 0, 100);
        insert("journey", 2, "c", "", "", 5, "d", "", "", 0, 200);
    }

    @Test
    public void queriesReturnWhatTheirNamesSay() {
        List<oLine> lines = db.getAllLinesWithDisruptionOrderedByLineNumberAsList();
        assertEquals("2 10 B1", lines.get(0).getNumber() + " " + lines.get(1).getNumber() + " " + lines.get(2).getNumber());
        assertEquals("Works", lines.get(1).getDisruptions().get(0).getTitle());

        List<oTransport> all = db.getAllTransportWithDisruptedLinesAsList("");
        // Transports are sorted by name, Boat before Bus, and Bus holds only its two disrupted
        // lines.
        assertEquals("Boat Bus", all.get(0).getName() + " " + all.get(1).getName());
        assertEquals(2, all.get(1).getLines().size());
        // Passing "3" leaves out the boat, transport 3, so one transport remains.
        List<oTransport> noBoat = db.getAllTransportWithDisruptedLinesAsList("3");
        assertEquals(1, noBoat.size());
        List<oTransport> tram = db.getAllTransportWithDisruptedLinesFilteredAsList("%Tram%", "3,7");
        assertEquals("2", tram.get(0).getLines().get(0).getNumber());
        assertEquals(1, tram.get(0).getLines().size());
        // With transport 1 left out, this pattern finds nothing.
        assertEquals(0, db.getAllTransportWithDisruptedLinesFilteredAsList("1%", "1").size());

        assertEquals(3, db.getPlace(3042).getCategoryType());
        // No state row is inserted, yet getState returns an object whose data reads 0.
        assertEquals(0, db.getState().getData());
        assertEquals(5, db.getLatestJourney().getStartType());

        // A null filter returns all three events, including event 3 whose second column is null.
        assertEquals(3, db.getAllDisruptionEventsAsList(null).size());
        List<oDisruptionEvent> events = db.getAllDisruptionEventsAsList(new String[] { "1", "2" });
        assertEquals(2, events.size());
        // Whichever order the two events come in, at least one of them must have a null type.
        assertNull(events.get(events.get(0).getType() == null ? 0 : 1).getType());
        assertEquals("Accident", db.getDisruptionEventCommentForDisruptionEventId(1, 1, "US").get(0).getComment());
        // Event 1 has two US comments, ids 1 and 3, yet only one comes back.
        assertEquals(1, db.getDisruptionEventCommentForDisruptionEventId(1, 1, "US").size());

        // Two streets contain "Rue"; the second argument caps the count, so a limit of 1 gives
        // one.
        assertEquals(2, db.getStreetsByNameAsList("Rue", 5).size());
        assertEquals(1, db.getStreetsByNameAsList("Rue", 1).size());
        assertEquals("Nouméa", db.getCity(db.getStreetsByNameAsList("Foch", 1).get(0).getCityId()).getName());
        // An unknown city id gives null rather than an exception.
        assertNull(db.getCity(9));
    }

    @Test
    public void dataFileWithABadRowChangesNothing() throws Exception {
        String city = "'city':{'columns':['id','name'],'rows':[[2,'Dumbéa']]}";
        try {
            // The line table's column name holds a quote, a bracket and a comment marker, so its
            // statement fails; the city row in the same data must not survive.
            db.applyData(new JSONObject("{'tables':{" + city + ",'line':{'columns':['id','name) --'],'rows':[[9,'x']]}}}"), 5);
            fail();
        } catch (Exception expected) {
            // rolled back
        }
        // City 1 keeps its name, line keeps its four rows and the state version stays 0, so
        // nothing from the failed data was kept.
        assertEquals("Nouméa", db.getCity(1).getName());
        assertEquals(4, DatabaseUtils.queryNumEntries(db.getDatabase(), "line"));
        assertEquals(0, db.getState().getVersion());
    }
}
