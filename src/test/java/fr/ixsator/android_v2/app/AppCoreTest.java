/*
 * Exercises the app's core on the Robolectric application. The tests check the startup state, the
 * clearing of tracked activities and the last position, and the update offer shown when home
 * resumes. They also check that nothing changes when no server answers, that the disruptions
 * service replaces its rows, and that the server time delta is kept. The tests that need data
 * start the stub data server on port 8090, poll with Loopback.waitFor, which idles the main looper
 * until a condition holds, and stop the server in finally so the port is free for the next test.
 */
package fr.ixsator.android_v2.app;

import static fr.ixsator.android_v2.app.Loopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;


import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.app.NcalApplication;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android_v2.object.oPosition;
import fr.ixsator.android_v2.svc.ServiceDisruption;
import fr.ixsator.android_v2.tool.Tools;
import fr.ixsator.stubs.server.DataServer;

/**
 * The application's start, the data update, the disruptions service and the server time delta.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    /**
     * Counts a table's rows in the app's own database; callers read it only after the work under
     * test has finished.
     */
    private static long count(String table) {
        return DatabaseUtils.queryNumEntries(G.app.getDB().getDatabase(), table);
    }

    /** The shown dialog offering the data update. */
    private static AlertDialog updateDialog() {
        // Scans every dialog Robolectric recorded and returns the showing AlertDialog whose
        // neutral button carries the download label. It returns null when none matches, which
        // callers read as "no offer yet".
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that are not AlertDialogs have no neutral button, so b stays null and the
            // dialog is skipped.
            Button b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEUTRAL) : null;
            if (d.isShowing() && b != null && G.app.getString(R.string.core_update_download).contentEquals(b.getText())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void applicationStartsWithDatabaseActivitiesAndPosition() {
        assertTrue(G.app instanceof NcalApplication);
        // A fresh app starts with data state 0, which the update test later expects to become 1.
        assertEquals(0, G.app.getDB().getState().getData());
        AppActivity a = Robolectric.buildActivity(AppActivity.class).create().get();
        AppActivity b = Robolectric.buildActivity(AppActivity.class).create().get();
        // Both activities were created and so tracked; clearing must finish each of them.
        G.app.clearAllActivities();
        assertTrue(a.isFinishing() && b.isFinishing());

        oPosition centre = G.app.getLastPosition();
        // Before any fix arrives, the last position is a default centre with latitude -22.2758.
        assertEquals(-22.2758, centre.getLatitude(), 1e-9);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-22.3);
        fix.setLongitude(166.45);
        fix.setTime(1000);
        LocationManager lm = (LocationManager) G.app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled for the simulated fix to reach the location listeners.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        // The simulated GPS fix replaces the default, so the latitude moves from -22.2758 to
        // -22.3.
        assertEquals(-22.3, G.app.getLastPosition().getLatitude(), 1e-9);
    }

    @Test
    public void homeResumeOffersAndAppliesNewerData() throws Exception {
        DataServer server = DataServer.start(8090);
        try {
            // setup() creates, starts and resumes home; the check for newer data runs from there,
            // so the offer shows up later and is polled for.
            Robolectric.buildActivity(HomeActivity.class).setup();
            waitFor(() -> updateDialog() != null);
            final AlertDialog dialog = updateDialog();
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            // Waiting for the data state to reach 1 and for the dialog to close makes sure the
            // download was applied before the counts are read.
            waitFor(() -> G.app.getDB().getState().getData() == 1 && !dialog.isShowing());
        } finally {
            server.stop();
        }
        // The version and the line and bike station counts are those of the data served by the
        // stub server.
        assertEquals(20261217, G.app.getDB().getState().getVersion());
        assertEquals(7, count("line"));
        assertEquals(3, count("bike_station"));
    }

    @Test
    public void noServerChangesNothing() throws Exception {
        final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.checkDatabaseUpdate(activity);
        // With no server there is no event to wait for, so the sleep gives the background check
        // time to fail, and idle then runs whatever it posted back.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(updateDialog());
        assertEquals(0, G.app.getDB().getState().getVersion());
    }

    @Test
    public void disruptionServiceReplacesDisruptionRowsAndStops() throws Exception {
        SQLiteDatabase db = G.app.getDB().getDatabase();
        // Row 99 is not in the served data, so it must be gone afterwards: the service replaces
        // the disruption rows rather than merging into them.
        db.execSQL("INSERT INTO disruption (id, line_id, title) VALUES (?, ?, ?)", new Object[] { 99, 1, "old" });
        // A city row added beforehand must still be the only one afterwards, so the service leaves
        // that table as it was.
        db.execSQL("INSERT INTO city (id, name) VALUES (?, ?)", new Object[] { 1, "Nouméa" });
        DataServer server = DataServer.start(8090);
        final ServiceController<ServiceDisruption> service;
        try {
            service = Robolectric.buildService(ServiceDisruption.class,
                    new Intent().putExtra("forcedRefreshKey", true)).create().startCommand(0, 1);
            // The service stops itself when its work is done, which is the signal that the rows
            // can be counted.
            waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        } finally {
            server.stop();
        }
        assertEquals(4, count("disruption"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "disruption", "id = 99"));
        assertEquals(8, count("disruption_event_comment"));
        assertEquals(1, count("city"));
        // The data state stays 0: refreshing disruptions does not count as a data update.
        assertEquals(0, G.app.getDB().getState().getData());
    }

    @Test
    public void serverTimeDeltaIsKept() throws Exception {
        // The handler answers each request with its own clock plus one hour (3,600,000 ms), so the
        // delta the app computes should be about one hour.
        HttpServer server = Loopback.serve(8090, exchange -> {
            byte[] body = String.valueOf(System.currentTimeMillis() + 3600000).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            Tools.updateServerLocalTimeDelta();
            // Passing 3,590,000 ms shows that the new delta was applied; the final check then
            // allows 2,000 ms for the time the request took.
            waitFor(() -> Tools.getServerTimeMillis() - System.currentTimeMillis() > 3590000);
        } finally {
            server.stop(0);
        }
        assertEquals(3600000, Tools.getServerTimeMillis() - System.currentTimeMillis(), 2000);
    }
}
