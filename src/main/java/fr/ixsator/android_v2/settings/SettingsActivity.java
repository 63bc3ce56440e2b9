/*
 * Builds the settings screen on the shared home_screen layout. The title depends on whether the
 * launching intent's "path" extra equals "myprofile", and a button created in code is appended to
 * the layout's container.
 */
package fr.ixsator.android_v2.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;

/**
 * Settings; opened on the user's profile with the extra "path" "myprofile". Leads to the trip settings.
 */
public class SettingsActivity extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		((TextView) findViewById(R.id.home_screen_text)).setText("myprofile".equals(getIntent().getStringExtra("path"))
				? R.string.home_screen_settings_profile : R.string.home_screen_settings);
		Button journey = new Button(this);
		journey.setText(R.string.home_screen_settings_journey);
		journey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This targets the SettingsJourneyActivity in the fr.ixsator.android.ncal.settings
				// package, not the class of that name in this package.
				startActivity(new Intent(SettingsActivity.this,
						fr.ixsator.android.ncal.settings.SettingsJourneyActivity.class));
			}
		});
		((LinearLayout) findViewById(R.id.home_screen)).addView(journey);
	}
}
