/*
 * Builds the disrupted-lines list for this app. Lines with a disruption are read ordered by
 * number, sorted again, passed through the line filter and wrapped in the app's expandable
 * adapter.
 */
package fr.ixsator.android.ncal.disruptions;

import android.view.View;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.adapter.DisruptionPublicTransportExpandableListAdapter;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.object.oLine;
import fr.ixsator.android_v2.tool.Tools;

import java.util.ArrayList;

public class DisruptionsTransitActivity extends fr.ixsator.android_v2.disruptions.DisruptionsTransitActivity {
    @Override
    protected void initAdapter() {
        ArrayList<oLine> listLine = Tools.getSortedLines(G.app.getDB().getAllLinesWithDisruptionOrderedByLineNumberAsList());

        if (listLine != null && listLine.size() > 0) {
            linesFilter.filterLines(listLine);
            adapter = new DisruptionPublicTransportExpandableListAdapter(listLine);
        } else {
            tv_no_disruptions.setText(getString(R.string.disruptions_alerts_no_disruption));
            tv_no_disruptions.setVisibility(View.VISIBLE);
            cet_line_search.setVisibility(View.GONE);
        }
    }
}
