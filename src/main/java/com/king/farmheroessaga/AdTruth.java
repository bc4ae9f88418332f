/*
 * Creates a hidden, JavaScript-enabled WebView inside the activity's frame layout and later loads
 * a URL into it. Both the creation and the load in firstStart are posted to the UI thread in call
 * order, so the load finds the view unless creation was skipped. Creation is skipped on Android
 * 2.2 and older when the WebView cache database fails to open.
 */
package com.king.farmheroessaga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class AdTruth {

	private WebView mWebView;
	private FarmHeroesSagaActivity mMainActivity;

	public AdTruth(final FarmHeroesSagaActivity mainActivity) {
		mMainActivity = mainActivity;
		boolean isWebViewCorrupt = false;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			isWebViewCorrupt = webViewIsProbablyCorrupt(mainActivity);
		}
		if (!isWebViewCorrupt) {
			mMainActivity.runOnUiThread(new Runnable() {
				@Override
				@SuppressLint("SetJavaScriptEnabled")
				public void run() {
					mWebView = new WebView(mainActivity);
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.setVisibility(View.GONE);
					mMainActivity.getViewGroup().addView(mWebView);
				}
			});
		}
	}

	public void firstStart(final String url) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Null when the corruption check blocked creation, so the call then does nothing.
				if(mWebView != null){
					mWebView.loadUrl(url);
				}
			}
		});
	}

	/* The WebView is considered corrupt when its cache database cannot be opened. */
	public static final boolean webViewIsProbablyCorrupt(Context context) {
		try {
			// The file is created if absent; a null result or any thrown error counts as corrupt.
			SQLiteDatabase cacheDb = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
			if (cacheDb != null) {
				cacheDb.close();
				return false;
			}
		} catch (Throwable t) {
			Log.w("FarmHeroesSagaActivity", t);
		}
		return true;
	}

}
