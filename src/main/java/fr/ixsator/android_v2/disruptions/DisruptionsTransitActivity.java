package fr.ixsator.android_v2.disruptions;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filterable;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.settings.TransportFilter;

/**
 * Lines that have disruptions, each expanding to its disruptions, with a search field on the lines.
 * The subclass builds the adapter in {@link #initAdapter()}; with no line it leaves it null.
 */
public abstract class DisruptionsTransitActivity extends AppActivity {

	protected BaseExpandableListAdapter adapter;
	protected TransportFilter linesFilter;
	protected TextView tv_no_disruptions;
	protected EditText cet_line_search;
	protected ExpandableListView elv_disruptions_publictransport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disruptions_transit_activity);
		init();
	}

	/**
	 * Binds the views, builds the adapter and sets it on the list.
	 */
	protected void init() {
		linesFilter = new TransportFilter(this);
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
		if (adapter != null) {
			elv_disruptions_publictransport.setAdapter(adapter);
		}
	}

	protected abstract void initAdapter();

	/**
	 * Filters the lines by the text typed in the search field.
	 */
	protected void onSearchAction(CharSequence s) {
		if (adapter instanceof Filterable) {
			((Filterable) adapter).getFilter().filter(s);
		}
	}
}
