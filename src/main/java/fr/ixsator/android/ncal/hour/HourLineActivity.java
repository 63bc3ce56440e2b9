/*
 * Serves both line schedules and boat schedules from one activity. The boolean extra SPECIAL_BOAT
 * picks which string the shared home_screen layout shows. A launch without that extra reads false
 * and so shows the line text.
 */
package fr.ixsator.android.ncal.hour;

import android.os.Bundle;
import android.widget.TextView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android.ncal.home.HomeActivity;
import fr.ixsator.android_v2.app.AppActivity;

/**
 * Schedules by line; the boat schedules when opened with {@link HomeActivity#SPECIAL_BOAT}.
 */
public class HourLineActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        ((TextView) findViewById(R.id.home_screen_text)).setText(getIntent().getBooleanExtra(HomeActivity.SPECIAL_BOAT, false)
                ? R.string.home_screen_hour_boat : R.string.home_screen_hour_line);
    }
}
