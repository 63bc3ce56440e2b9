package fr.ixsator.android.ncal.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.AppActivity;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.object.oTransport;
import fr.ixsator.android_v2.settings.SettingsManager;
import fr.ixsator.android_v2.settings.TransportFilter;
import fr.ixsator.android_v2.settings.listeners.OnSettingsCheckedChangeListener;
import fr.ixsator.android_v2.settings.widget.CheckBoxSetting;

import java.util.List;

/**
 * User-profile filters: one checkbox per transport of the database, each saved as a setting as soon
 * as it changes. An unchecked transport is left out of the disruption lists.
 */
public class FiltersActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filters_activity);

        LinearLayout ll_transports = (LinearLayout) findViewById(R.id.filters_activity_ll_transports);
        List<oTransport> transports = G.app.getDB().getAllTransportsAsList();
        for (oTransport transport : transports) {
            String key = TransportFilter.getSettingsKey(transport.getId());
            CheckBoxSetting checkBox = new CheckBoxSetting(this);
            checkBox.setText(transport.getName());
            // The stored value is applied before the listener is attached, so loading never writes it back.
            checkBox.setChecked(SettingsManager.getBoolean(this, key, true));
            checkBox.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener(key));
            ll_transports.addView(checkBox);
        }
        findViewById(R.id.filters_activity_tv_empty).setVisibility(transports.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
