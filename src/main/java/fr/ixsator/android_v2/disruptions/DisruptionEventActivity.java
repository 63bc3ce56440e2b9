/*
 * Shows one road disruption event, read from the app database by the long id in its intent. The
 * screen shows the type text and icon, the full date, and every comment for the device locale's
 * country, joined by blank lines. The lookup happens before any layout is set, so an unknown or
 * missing id finishes the screen before anything is shown. The action bar's up arrow also finishes
 * it.
 */
package fr.ixsator.android_v2.disruptions;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Locale;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.Define;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.object.oDisruptionEvent;
import fr.ixsator.android_v2.object.oDisruptionEventComment;

/**
 * Details of the road disruption event whose id it is given: its type, its dates and its comments
 * in the device's country. An unknown id finishes the screen.
 */
public class DisruptionEventActivity extends AppActivity {

	/** Bundle long key: id of the event. */
	public static final String EXTRA_DISRUPTION_EVENT_ID = "EXTRA_DISRUPTION_EVENT_ID";
	/** Bundle boolean key: true when opened from the road-traffic map. */
	public static final String EXTRA_DISRUPTION_EVENT_FROM_MAP = "EXTRA_DISRUPTION_EVENT_FROM_MAP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as id 0 and goes through the same lookup. A null result ends the
		// screen.
		oDisruptionEvent event = G.app.getDB().getDisruptionEvent(getIntent().getLongExtra(EXTRA_DISRUPTION_EVENT_ID, 0));
		if (event == null) {
			finish();
			return;
		}
		setContentView(R.layout.disruption_event_activity);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		TextView type = (TextView) findViewById(R.id.disruption_event_activity_type);
		// An event with no type falls back to the message stored under type id 0.
		type.setText(Define.DISRUPTION_EVENT_TYPE_ID_TO_STRING_MESSAGE.get(event.getType() == null ? 0 : event.getType().getId()));
		// The icon sits to the left of the text. With no type it comes from entry 0 of the
		// drawable map; otherwise it is the type's own picto.
		type.setCompoundDrawablesWithIntrinsicBounds(event.getType() == null
				? Define.DISRUPTION_EVENT_TYPE_ID_TO_DISRUPTION_DRAWABLE_MAP.get(0) : event.getType().getPictoResId(), 0, 0, 0);
		((TextView) findViewById(R.id.disruption_event_activity_date)).setText(event.getFormattedFullDate(this));
		StringBuilder text = new StringBuilder();
		// Integer.MAX_VALUE as the limit asks for every comment. The default locale's country code
		// filters which comments are returned.
		for (oDisruptionEventComment comment : G.app.getDB().getDisruptionEventCommentForDisruptionEventId(event.getId(),
				Integer.MAX_VALUE, Locale.getDefault().getCountry())) {
			// The separator goes only between comments. For example, comments a and b give
			// "a\n\nb", with no leading blank lines.
			text.append(text.length() == 0 ? "" : "\n\n").append(comment.getComment());
		}
		((TextView) findViewById(R.id.disruption_event_activity_comments)).setText(text);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This is the up arrow enabled above, and finishing returns to the previous screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
