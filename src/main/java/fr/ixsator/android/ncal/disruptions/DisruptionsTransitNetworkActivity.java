/*
 * Loads the transports with disrupted lines and reloads them as the user types. In both
 * initAdapter and onSearchAction, the same mode and transport filter string from
 * buildModesAndTransportFilters goes to the database query and to the adapter.
 */
package fr.ixsator.android.ncal.disruptions;

import android.view.View;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.adapter.DisruptionTransitExpandableTransportListAdapter;
import fr.ixsator.android_v2.object.oTransport;

import java.util.ArrayList;

/**
 * Lists the transports which currently have lines affected by at least one disruption,
 * with a search field filtering the lines by name.
 */
public class DisruptionsTransitNetworkActivity extends fr.ixsator.android_v2.disruptions.DisruptionsTransitNetworkActivity {

    @Override
    protected void initAdapter() {
        String additionnalFilter = buildModesAndTransportFilters();
        ArrayList<oTransport> listTransport = (ArrayList<oTransport>) DB.getAllTransportWithDisruptedLinesAsList(additionnalFilter);

        if (listTransport != null && listTransport.size() > 0) {
            adapter = new DisruptionTransitExpandableTransportListAdapter(listTransport, additionnalFilter);
        } else {
            // An adapter is created even when the list is empty, so onSearchAction can call
            // updateDataList on it without a null check.
            adapter = new DisruptionTransitExpandableTransportListAdapter(new ArrayList<oTransport>(0), additionnalFilter);
            tv_no_disruptions.setText(getString(R.string.disruptions_alerts_no_disruption));

            tv_no_disruptions.setVisibility(View.VISIBLE);
            cet_line_search.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSearchAction(CharSequence s) {
        int sLength = s.length();
        String sLine = s.toString();
        String additionnalFilter = buildModesAndTransportFilters();

        // Short queries match the start of the line name, longer ones match anywhere in it
        if (sLength > 0) {
            // For example "M1" gives the pattern "M1%", while "Tram" (four characters) gives
            // "%Tram%"; the same pattern is passed to the adapter along with the results.
            if (sLength < 4) {
                adapter.updateDataList((ArrayList<oTransport>) DB.getAllTransportWithDisruptedLinesFilteredAsList(sLine + "%", additionnalFilter), sLine + "%", additionnalFilter);
            } else {
                adapter.updateDataList((ArrayList<oTransport>) DB.getAllTransportWithDisruptedLinesFilteredAsList("%" + sLine + "%", additionnalFilter), "%" + sLine + "%", additionnalFilter);
            }
        } else {
            // An empty query reloads every disrupted transport and hands the adapter an empty
            // pattern.
            adapter.updateDataList((ArrayList<oTransport>) DB.getAllTransportWithDisruptedLinesAsList(additionnalFilter), "", additionnalFilter);
        }

        adapter.notifyDataSetChanged();
        elv_disruptions_publictransport.invalidateViews();
        // After new data the list is redrawn and scrolled back to the first item, then visibility
        // is recomputed and all groups are reopened.
        elv_disruptions_publictransport.setSelection(0);

        updateComponentsVisibility();
        expandAllGroups();
    }

    @Override
    protected void init() {
        super.init();
        expandAllGroups();
    }
}
