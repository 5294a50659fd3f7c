/*
 * Mirrors WebView load progress, from 0 to 100, on WebViewActivity's progress bar. The bar stays
 * visible while a page loads and hides once progress reports 100.
 */
package com.selmeria.foogyc;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeListener extends WebChromeClient {

	final WebViewActivity activity;

	WebChromeListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// Example: 40 shows the bar at 40 percent; 100 hides it.
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		super.onProgressChanged(view, newProgress);
	}
}
