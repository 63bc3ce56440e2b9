package fr.ixsator.android_v2.app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.dialog.DialogUpdate;
import fr.ixsator.android_v2.net.HttpAsync;
import fr.ixsator.android_v2.object.oState;
import fr.ixsator.android_v2.settings.SettingsActivity;
import fr.ixsator.android_v2.tool.IntentUtils;
import fr.ixsator.android_v2.tool.Sharer;
import fr.ixsator.android_v2.ws.WsUrl;

/**
 * Base of the app's screens: registers with {@link AppMain}, shows the options menu of
 * {@link #getMenuLayoutResId()}, and checks the data server for newer data.
 */
public class AppActivity extends Activity {
	/** Name of the downloaded data file in the app's download folder. */
	public static final String DATA_FILE = "ncal-data.json";
	/** True while this screen shows the data update dialog. */
	private boolean updateOffered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G.app.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		G.app.removeActivity(this);
		super.onDestroy();
	}

	protected int getMenuLayoutResId() {
		return R.menu.menu_settings_activity;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getMenuLayoutResId(), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.share) {
			Sharer.shareViewAsImage(this, findViewById(android.R.id.content).getRootView(),
					getString(R.string.share_standard_subject), getString(R.string.share_standard_message));
		} else if (id == R.id.settings) {
			IntentUtils.callExplicitIntent(this, SettingsActivity.class);
		} else if (id == R.id.welcome_screen) {
			G.app.clearAllActivities();
			startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** Ends the app: finishes every activity. */
	public void finishApp() {
		finishApp(true);
	}

	/** Ends the app; with result, a caller that started this screen for a result gets RESULT_OK. */
	public void finishApp(boolean withResult) {
		if (withResult) {
			setResult(RESULT_OK);
		}
		G.app.clearAllActivities();
	}

	public void log(String msg) {
		G.app.log(getClass().getSimpleName() + ": " + msg);
	}

	/** Asks for the location permission when it is not granted yet. */
	public void requestPermission(int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, requestCode);
		}
	}

	/**
	 * Asks the data server for its data version; when it is newer than the local one, offers the
	 * update, downloads the data file showing its progress, and applies it. Without a server,
	 * nothing changes.
	 */
	public void checkDatabaseUpdate(final Activity activity) {
		if (updateOffered) {
			return;
		}
		new HttpAsync() {
			@Override
			public void onSuccess() {
				try {
					JSONObject info = new JSONObject(new String(response, "UTF-8"));
					int version = info.getInt("version");
					oState state = G.app.getDB().getState();
					if (version > state.getVersion() && !activity.isFinishing() && !updateOffered) {
						offerUpdate(activity, version, info.getInt("size"));
					}
				} catch (Exception e) {
					log("data version: " + e);
				}
			}

			@Override
			public void onError() {
				log("data version: " + exception);
			}
		}.request(WsUrl.getDataVersion());
	}

	private void offerUpdate(Activity activity, final int version, final int size) {
		updateOffered = true;
		final DialogUpdate dialog = new DialogUpdate(activity, R.string.core_update_title,
				R.string.core_update_message, R.string.core_update_download, R.string.core_update_later);
		dialog.setActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				downloadData(dialog, version, size);
			}
		});
		dialog.setOnDismiss(new Runnable() {
			@Override
			public void run() {
				updateOffered = false;
			}
		});
		dialog.show();
	}

	private void downloadData(final DialogUpdate dialog, final int version, int size) {
		Handler progress = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				dialog.setMessage(getString(R.string.core_update_progress, (String) msg.obj));
			}
		};
		new HttpAsync(progress, true, DATA_FILE, size) {
			@Override
			public void onSuccess() {
				File file = new File(G.app.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DATA_FILE);
				try {
					G.app.getDB().applyData(readJson(file), version);
				} catch (Exception e) {
					log("data file: " + e);
				}
				file.delete();
				dialog.dismiss();
			}

			@Override
			public void onError() {
				log("data file: " + exception);
				dialog.dismiss();
			}
		}.request(WsUrl.getDataFile());
	}

	private static JSONObject readJson(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			in.close();
		}
	}
}
