package fr.ixsator.android.ncal.journey;

import android.os.Bundle;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;

/**
 * Trip planner; opened with the boolean extra isCalledByAddFavorite to choose a trip to add to the favourites.
 */
public class JourneyActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        ((TextView) findViewById(R.id.home_screen_text)).setText(getIntent().getBooleanExtra("isCalledByAddFavorite", false)
                ? R.string.home_screen_journey_favorite : R.string.home_screen_journey);
    }
}
