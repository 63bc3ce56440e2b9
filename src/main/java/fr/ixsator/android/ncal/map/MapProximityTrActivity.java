/*
 * Shows the shared home_screen layout with the public-transport proximity text;
 * AppActivity.onCreate registers the screen with the app.
 */
package fr.ixsator.android.ncal.map;

import android.os.Bundle;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;

/**
 * Public transport around the user
 */
public class MapProximityTrActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        ((TextView) findViewById(R.id.home_screen_text)).setText(R.string.home_screen_proximity_tr);
    }
}
