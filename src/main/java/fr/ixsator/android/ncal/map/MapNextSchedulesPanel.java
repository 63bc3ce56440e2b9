/*
 * Fills the sliding panel of the next-schedules screen. The constructor inflates the panel into
 * its host view and keeps the title and the times container. refresh() then rebuilds both from the
 * database each time it is called, formatting each departure with its wait in minutes.
 */
package fr.ixsator.android.ncal.map;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.object.oLineStop;
import fr.ixsator.android_v2.tool.Tools;

/**
 * Sliding panel of the next-schedules screen: the line, its direction and the stop, then the next
 * departures of that line at that stop in that direction from the server-corrected time (until
 * midnight). refresh() runs on the UI thread.
 */
class MapNextSchedulesPanel {

    /** Number of departures listed. */
    private static final int DEPARTURES = 5;

    private final Activity activity;
    private final int lineId;
    private final int stopId;
    private final int direction;
    private final TextView title;
    private final LinearLayout times;

    MapNextSchedulesPanel(Activity activity, int lineId, int stopId, int direction) {
        this.activity = activity;
        this.lineId = lineId;
        this.stopId = stopId;
        this.direction = direction;
        ViewGroup host = (ViewGroup) activity.findViewById(R.id.map_nextschedules_activity_panel);
        activity.getLayoutInflater().inflate(R.layout.map_nextschedules_panel, host, true);
        title = (TextView) host.findViewById(R.id.map_nextschedules_panel_title);
        times = (LinearLayout) host.findViewById(R.id.map_nextschedules_panel_times);
    }

    void refresh() {
        oLineStop lineStop = G.app.getDB().getLineStop(stopId, lineId, direction);
        title.setText(lineStop == null ? "" : activity.getString(R.string.map_nextschedules_title, lineStop.getLineNumber(),
                lineStop.getDirectionName(), lineStop.getStopName()));
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Tools.getServerTimeMillis());
        // Minutes since midnight: 14:37 gives 14*60+37 = 877. getNextSchedules and the wait both
        // use this unit.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        List<Integer> departures = G.app.getDB().getNextSchedules(lineId, stopId, direction, minute, DEPARTURES);
        // Clearing first lets refresh run again without stacking rows.
        times.removeAllViews();
        for (int departure : departures) {
            addRow(activity.getString(R.string.map_nextschedules_departure,
                    String.format(Locale.US, "%02d:%02d", departure / 60 % 24, departure % 60), departure - minute));
        }
        if (departures.isEmpty()) {
            addRow(activity.getString(R.string.map_nextschedules_no_departure));
        }
    }

    private void addRow(String text) {
        // Inflating with times as parent but not attached gives the row that container's layout
        // params; addView then attaches it.
        TextView row = (TextView) activity.getLayoutInflater().inflate(R.layout.map_nextschedules_panel_row, times, false);
        row.setText(text);
        times.addView(row);
    }
}
