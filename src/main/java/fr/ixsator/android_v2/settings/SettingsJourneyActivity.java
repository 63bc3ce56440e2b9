package fr.ixsator.android_v2.settings;

import android.os.Bundle;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;

/**
 * Journey settings screen: its layout holds the trip-mode switches and their option sections.
 */
public class SettingsJourneyActivity extends AppActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_journey_activity);
	}
}
