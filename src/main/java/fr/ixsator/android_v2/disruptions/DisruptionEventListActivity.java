/*
 * Lists the road disruption events read from the app database, leaving out the type ids chosen by
 * two boolean intent extras. Tapping a row opens DisruptionEventActivity with that event's id. The
 * event list is read once in onCreate and shared by the adapter and the click listener, so row
 * positions match list indexes. Each row shows the type message, the full date and the first
 * comment for the device's country.
 */
package fr.ixsator.android_v2.disruptions;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.Define;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.object.oDisruptionEvent;
import fr.ixsator.android_v2.object.oDisruptionEventComment;
import fr.ixsator.android_v2.tool.IntentUtils;

/**
 * List of the road disruption events of the database: type, date and first comment; a tap opens
 * the event. The "others" (type ids 0, 6, 7) and road-works (type id 2) events are listed only
 * when their extra is true (both are by default).
 */
public class DisruptionEventListActivity extends AppActivity {

	/**
	 * Boolean extra keys. When absent, each counts as true and its types stay listed.
	 */
	public static final String INTENT_EXTRA_DISRUPTION_EVENT_TYPES_OTHERS = "INTENT_EXTRA_DISRUPTION_EVENT_TYPES_OTHERS";
	public static final String INTENT_EXTRA_DISRUPTION_EVENT_TYPES_ROAD_WORKS = "INTENT_EXTRA_DISRUPTION_EVENT_TYPES_ROAD_WORKS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disruption_event_list_activity);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// Type ids are passed to the database as strings. With both extras false, the excluded
		// list is 0, 6, 7 and 2.
		List<String> excluded = new ArrayList<String>();
		if (!getIntent().getBooleanExtra(INTENT_EXTRA_DISRUPTION_EVENT_TYPES_OTHERS, true)) {
			excluded.addAll(Arrays.asList("0", "6", "7"));
		}
		if (!getIntent().getBooleanExtra(INTENT_EXTRA_DISRUPTION_EVENT_TYPES_ROAD_WORKS, true)) {
			excluded.add("2");
		}
		// The list is final so the anonymous click listener can index it by the clicked position.
		final List<oDisruptionEvent> events = G.app.getDB().getAllDisruptionEventsAsList(excluded.toArray(new String[0]));
		ListView list = (ListView) findViewById(R.id.disruption_event_list_activity_lv);
		list.setEmptyView(findViewById(R.id.disruption_event_list_activity_empty));
		list.setAdapter(new ArrayAdapter<oDisruptionEvent>(this, android.R.layout.simple_list_item_2, android.R.id.text1, events) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				oDisruptionEvent event = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(
						Define.DISRUPTION_EVENT_TYPE_ID_TO_STRING_MESSAGE.get(event.getType() == null ? 0 : event.getType().getId()));
				// One comment is fetched from the database each time a row is drawn, using limit 1
				// and the default locale's country. With no comment the second line holds only the
				// date; otherwise the comment follows on its own line.
				List<oDisruptionEventComment> comments = G.app.getDB().getDisruptionEventCommentForDisruptionEventId(event.getId(), 1,
						Locale.getDefault().getCountry());
				((TextView) row.findViewById(android.R.id.text2)).setText(event.getFormattedFullDate(getContext())
						+ (comments.isEmpty() ? "" : "\n" + comments.get(0).getComment()));
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle extras = new Bundle();
				// Only the id goes in the extras, and the detail screen reads the event again from
				// the database.
				extras.putLong(DisruptionEventActivity.EXTRA_DISRUPTION_EVENT_ID, events.get(position).getId());
				IntentUtils.callExplicitIntentWithExtraBundle(DisruptionEventListActivity.this, DisruptionEventActivity.class, extras);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes this screen and returns to the previous one.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
