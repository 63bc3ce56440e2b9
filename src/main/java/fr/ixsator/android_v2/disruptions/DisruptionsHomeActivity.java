/*
 * Builds the traffic-info hub: a title, then one button per entry of two parallel arrays, each
 * button opening its screen.
 */
package fr.ixsator.android_v2.disruptions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.map.MapRoadTrafficActivity;
import fr.ixsator.android_v2.app.AppActivity;

/**
 * Traffic info: leads to the disruptions of the public transport lines, of the networks and
 * to the road traffic map
 */
public class DisruptionsHomeActivity extends AppActivity {
	/**
	 * LABELS and SCREENS are parallel, so index i of each belongs to the same button. Both need
	 * the same order, and SCREENS must be at least as long, since the loop runs over LABELS and
	 * indexes SCREENS.
	 */
	private static final int[] LABELS = { R.string.home_screen_disruptions_lines,
			R.string.home_screen_disruptions_networks, R.string.home_screen_disruptions_road };
	/**
	 * The first two classes are written fully qualified because this package declares classes with
	 * the same simple names.
	 */
	private static final Class<?>[] SCREENS = { fr.ixsator.android.ncal.disruptions.DisruptionsTransitActivity.class,
			fr.ixsator.android.ncal.disruptions.DisruptionsTransitNetworkActivity.class,
			MapRoadTrafficActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		((TextView) findViewById(R.id.home_screen_text)).setText(R.string.home_screen_disruptions);
		LinearLayout layout = (LinearLayout) findViewById(R.id.home_screen);
		for (int i = 0; i < LABELS.length; i++) {
			// The class is copied into a final local so the anonymous listener can capture it.
			final Class<?> screen = SCREENS[i];
			Button button = new Button(this);
			button.setText(LABELS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(DisruptionsHomeActivity.this, screen));
				}
			});
			// Buttons are appended to the home_screen layout after its existing children, in array
			// order.
			layout.addView(button);
		}
	}
}
