/*
 * Reuses the home_screen layout and only puts the network maps string in its text view. No map
 * list is built or loaded here.
 */
package fr.ixsator.android_v2.settings;

import android.os.Bundle;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;

/**
 * Network maps screen (list of maps from JSON)
 */
public class SettingsMapsWithJSONActivity extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		((TextView) findViewById(R.id.home_screen_text)).setText(R.string.home_screen_network_maps);
	}
}
