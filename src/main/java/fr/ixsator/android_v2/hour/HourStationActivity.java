/*
 * Shows the train times screen title, choosing the departures or arrivals text from a boolean
 * extra.
 */
package fr.ixsator.android_v2.hour;

import android.os.Bundle;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;

/**
 * Train departures, or arrivals when {@link #INTENT_KEY_SHOW_DEPARTURES} is false
 */
public class HourStationActivity extends AppActivity {
	/**
	 * When the extra is missing it counts as true, so departures are the default. It is the same
	 * key string the airport screens use.
	 */
	public static final String INTENT_KEY_SHOW_DEPARTURES = "SHOW_DEPARTURES";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		((TextView) findViewById(R.id.home_screen_text)).setText(
				getIntent().getBooleanExtra(INTENT_KEY_SHOW_DEPARTURES, true) ? R.string.home_screen_train_departures
						: R.string.home_screen_train_arrivals);
	}
}
