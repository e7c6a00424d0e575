/*
 * Opens market: links and pages under the fixed lp path in another app via ACTION_VIEW, and lets
 * the WebView load every other URL itself.
 */
package jp.peldavio.adventure;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientWrapper extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view_, String url_) {
		boolean ret = false;

		if(url_.startsWith("market:" ) || url_.startsWith("http://studio.example/lp/")) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url_));
			try {
				view_.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			// True even when no app handles the intent, so the WebView never loads these URLs.
			ret = true;
		}

		return ret;
	}
}
