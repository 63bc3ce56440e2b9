package fr.ixsator.android_v2.around.airport;

import android.os.Bundle;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;

/**
 * Departures or arrivals of the airport of the extras AIRPORT_ID and AIRPORT_NAME, as the
 * boolean extra SHOW_DEPARTURES says
 */
public class AirportHourActivity extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		((TextView) findViewById(R.id.home_screen_text)).setText(getString(
				getIntent().getBooleanExtra("SHOW_DEPARTURES", true) ? R.string.home_screen_airport_departures
						: R.string.home_screen_airport_arrivals,
				getIntent().getStringExtra("AIRPORT_NAME"), getIntent().getIntExtra("AIRPORT_ID", 0)));
	}
}
