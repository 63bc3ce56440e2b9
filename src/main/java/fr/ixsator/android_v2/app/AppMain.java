package fr.ixsator.android_v2.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Calendar;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.log.Logger;
import fr.ixsator.android_v2.object.oPosition;
import fr.ixsator.android_v2.sqlite.SmartmovesDB;

/**
 * Application base: sets {@link G#app}, opens the database, keeps the live activities and the
 * user's last position, and logs to the file logger.
 */
public class AppMain extends Application {
	public Context context;
	/** Date and time the user chose for the schedules, null for now. */
	public Calendar userHour = null;
	private SmartmovesDB DB;
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		G.app = this;
		DB = new SmartmovesDB(this);
	}

	public SmartmovesDB getDB() {
		return DB;
	}

	void addActivity(Activity activity) {
		activities.add(activity);
	}

	void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The live activity opened last, or null. */
	public Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** Finishes every live activity of the app. */
	public void clearAllActivities() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** The newest location fix of the device, else the project's centre: never null. */
	public oPosition getLastPosition() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			log("no location permission");
		}
		if (best != null) {
			return new oPosition(best.getLatitude(), best.getLongitude());
		}
		return new oPosition(Double.parseDouble(getString(R.string.project_center_latitude)),
				Double.parseDouble(getString(R.string.project_center_longitude)));
	}

	/** The smaller side of the screen in pixels. */
	public int getScreenSizeMin() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	public void resetUserHourParameters() {
		userHour = null;
	}

	public void log(String msg) {
		Logger.getFileLogger().d(getApplicationName(), msg);
	}

	public String getApplicationName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}
}
