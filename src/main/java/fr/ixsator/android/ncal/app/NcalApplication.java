/*
 * Application class for this app, adding nothing to the shared AppMain base.
 */
package fr.ixsator.android.ncal.app;

import fr.ixsator.android_v2.app.AppMain;

public class NcalApplication extends AppMain {
}
