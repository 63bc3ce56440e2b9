package fr.ixsator.android_v2.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

/**
 * Shows a legend page (e.g. an HTML asset) in a dialog.
 */
public class Legend {

	public static void show(Context context, int titleRes, String url) {
		WebView webView = new WebView(context);
		webView.loadUrl(url);
		new AlertDialog.Builder(context).setTitle(titleRes).setView(webView).setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
