package fr.ixsator.android_v2.notificationPush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import push.standin.PushService;

/**
 * Gets the device id of the push notifications: asks the push service to register the
 * device, stores the id it sends back and tells the listener. An id is asked for only while
 * none is stored.
 */
public class DeviceIdReceiver extends BroadcastReceiver {
	private static final String PREFERENCES = "notificationPush";
	private static final String KEY_DEVICE_ID = "DEVICE_ID";

	/**
	 * Told of the outcome of a registration
	 */
	public interface OnDeviceIdListener {
		void onDeviceIdRegistred();

		void onDeviceIdRegistrationError();
	}

	private final Context context;
	private OnDeviceIdListener listener;

	public DeviceIdReceiver(Context context) {
		this.context = context;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public boolean needToGetDeviceId(Activity activity) {
		return preferences(activity).getString(KEY_DEVICE_ID, null) == null;
	}

	/**
	 * Listens to the push service's answers until {@link #unRegister()}
	 */
	public void register(OnDeviceIdListener listener) {
		this.listener = listener;
		context.registerReceiver(this, new IntentFilter(PushService.ACTION_REGISTRATION));
	}

	public void unRegister() {
		context.unregisterReceiver(this);
	}

	/**
	 * @return the stored id; when there is none, the push service is asked for one and null is returned
	 */
	public String getDeviceId() {
		String deviceId = preferences(context).getString(KEY_DEVICE_ID, null);
		if (deviceId == null) {
			PushService.register(context);
		}
		return deviceId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String deviceId = intent.getStringExtra(PushService.EXTRA_DEVICE_ID);
		if (deviceId == null) {
			listener.onDeviceIdRegistrationError();
			return;
		}
		preferences(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
		listener.onDeviceIdRegistred();
	}
}
