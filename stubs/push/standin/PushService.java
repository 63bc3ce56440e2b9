/*
 * Stand-in for the push notification service, with which a device cannot register here. It
 * answers a registration request as the service does: by a broadcast to the requesting app
 * that carries a newly generated device id.
 */
package push.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushService {
	/** Action of the answer broadcast to the app */
	public static final String ACTION_REGISTRATION = "push.standin.intent.REGISTRATION";
	/** String extra of the answer: the device id */
	public static final String EXTRA_DEVICE_ID = "device_id";

	/** Asks for a device id; the answer is broadcast later to the app of the context. */
	public static void register(final Context context) {
		final Intent answer = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
				.putExtra(EXTRA_DEVICE_ID, UUID.randomUUID().toString());
		new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(answer));
	}
}
