package fr.ixsator.android_v2.settings;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.ixsator.android_v2.app.AppActivity;

/**
 * Shows the web page of the extra "WebPageActivity.EXTRA_WEB_URL"
 */
public class WebPageActivity extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Links are followed inside the screen.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("WebPageActivity.EXTRA_WEB_URL"));
	}
}
