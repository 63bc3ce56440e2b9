package fr.ixsator.android_v2.disruptions;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.adapter.DisruptionTransitExpandableTransportListAdapter;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.settings.TransportFilter;
import fr.ixsator.android_v2.sqlite.SmartmovesDB;

/**
 * Transports that have disrupted lines, each expanding to those lines, with a search field on the
 * line names. The subclass builds the adapter in {@link #initAdapter()} and runs the searches.
 */
public abstract class DisruptionsTransitNetworkActivity extends AppActivity {

	protected SmartmovesDB DB;
	protected DisruptionTransitExpandableTransportListAdapter adapter;
	protected TextView tv_no_disruptions;
	protected EditText cet_line_search;
	protected ExpandableListView elv_disruptions_publictransport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disruptions_transit_activity);
		DB = G.app.getDB();
		init();
	}

	/**
	 * Binds the views, builds the adapter and sets it on the list.
	 */
	protected void init() {
		tv_no_disruptions = (TextView) findViewById(R.id.disruptions_transit_activity_tv_no_disruptions);
		cet_line_search = (EditText) findViewById(R.id.disruptions_transit_activity_cet_line_search);
		elv_disruptions_publictransport = (ExpandableListView) findViewById(R.id.disruptions_transit_activity_elv_disruptions);
		cet_line_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onSearchAction(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		initAdapter();
		elv_disruptions_publictransport.setAdapter(adapter);
	}

	protected abstract void initAdapter();

	protected abstract void onSearchAction(CharSequence s);

	/**
	 * SQL filter of the transports left out in the filters screen, e.g. "3,7"; empty when none.
	 */
	protected String buildModesAndTransportFilters() {
		return new TransportFilter(this).buildSqlFilter();
	}

	/**
	 * Shows the empty text when no transport is listed.
	 */
	protected void updateComponentsVisibility() {
		tv_no_disruptions.setVisibility(adapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
	}

	protected void expandAllGroups() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv_disruptions_publictransport.expandGroup(i);
		}
	}
}
