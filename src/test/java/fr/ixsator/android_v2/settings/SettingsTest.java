/*
 * An unset boolean setting reads true through the two-argument getBoolean, and as the passed
 * default through the three-argument form. A saved false is read back. The satellite map choice
 * starts false and keeps a saved true.
 */
package fr.ixsator.android_v2.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.ixsator.android_v2.app.G;

/**
 * Boolean settings (the two-argument read defaults to true) and the satellite choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void booleansAndSatelliteChoiceAreKept() {
        assertTrue(SettingsManager.getBoolean(G.app, "SHOW_DIALOG_GPS_DISABLE"));
        assertFalse(SettingsManager.getBoolean(G.app, "SHOW_DIALOG_GPS_DISABLE", false));
        SettingsManager.saveBoolean(G.app, "SHOW_DIALOG_GPS_DISABLE", false);
        assertFalse(SettingsManager.getBoolean(G.app, "SHOW_DIALOG_GPS_DISABLE"));

        assertFalse(Settings.isSatellitePreferredMapType(G.app));
        Settings.saveSatellitePreferredMapType(G.app, true);
        assertTrue(Settings.isSatellitePreferredMapType(G.app));
    }
}
