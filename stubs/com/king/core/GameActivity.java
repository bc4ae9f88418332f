/*
 * Stand-in for the engine's GameActivity, which is not served anywhere reachable. It holds only
 * the members that this project calls: a plain game view where the native game would draw, the
 * game thread (tasks run at once), and the window settings that the main activity asks for.
 */
package com.king.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class GameActivity extends Activity {
	private static final String TAG = "GameActivity";

	private View mGameView;
	private boolean mImmersiveMode;
	private boolean mMinimizeInsteadOfForceQuit;
	private boolean mHasSplashScreen;
	private int mTargetFps;

	protected void onCreate(Bundle savedInstanceState, int nativeInstance) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "native instance " + nativeInstance);
		mGameView = new View(this);
	}

	public View getGameView() {
		return mGameView;
	}

	public void runOnGameThread(Runnable task) {
		task.run();
	}

	public void setEnableImmersiveMode(boolean enable) {
		mImmersiveMode = enable;
	}

	public void setMinimizeInsteadOfForceQuit(boolean minimize) {
		mMinimizeInsteadOfForceQuit = minimize;
	}

	public void setHasSplashScreen(boolean hasSplashScreen) {
		mHasSplashScreen = hasSplashScreen;
	}

	public void setTargetFps(int targetFps) {
		mTargetFps = targetFps;
		Log.i(TAG, "target fps " + mTargetFps);
	}

	public void handleIntent(Intent intent) {
		Log.i(TAG, "intent data " + (intent == null ? null : intent.getData()));
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && mImmersiveMode) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	public void onBackPressed() {
		if (mMinimizeInsteadOfForceQuit) {
			moveTaskToBack(true);
		} else {
			super.onBackPressed();
		}
	}
}
