package fr.ixsator.android_v2.svc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.net.HttpAsync;
import fr.ixsator.android_v2.ws.WsUrl;

/**
 * Downloads the disruptions file of the data server, replaces the disruption rows with it, then
 * stops. HomeActivity starts it with forcedRefreshKey true on every resume: each start refreshes.
 */
public class ServiceDisruption extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new HttpAsync() {
			@Override
			public void onSuccess() {
				try {
					G.app.getDB().applyData(new JSONObject(new String(response, "UTF-8")), null);
				} catch (Exception e) {
					log("disruptions: " + e);
				}
				stopSelf(startId);
			}

			@Override
			public void onError() {
				log("disruptions: " + exception);
				stopSelf(startId);
			}
		}.request(WsUrl.getDisruptions());
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
