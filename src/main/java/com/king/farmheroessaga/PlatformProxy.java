/*
 * Lets native code reach the activity. Native code builds it with the activity and calls it to
 * show or remove the splash, fetch the activity, or set the target frame rate.
 */
package com.king.farmheroessaga;

/* The private members are called from native code. */
public class PlatformProxy {
	/* Reference to the main activity */
	private FarmHeroesSagaActivity mActivity;
	
	@SuppressWarnings("unused")
	private PlatformProxy(FarmHeroesSagaActivity activity) {
		mActivity = activity;
	}
	
	@SuppressWarnings("unused")
	private void removeSplashScreen() {
		mActivity.removeSplashScreen();
	}
	
	@SuppressWarnings("unused")
	private void showSplashScreen() {
		mActivity.showSplashScreen();
	}
	
	@SuppressWarnings("unused")
	private FarmHeroesSagaActivity getMainActivity() {
		return mActivity;
	}
	
	@SuppressWarnings("unused")
	private void setTargetFps(int targetFps) {
		mActivity.setTargetFps(targetFps);
	}
	
	/**
	 * Called once from onCreate; the returned int goes to GameActivity.
	 */
	public static native int createNativeInstance(FarmHeroesSagaActivity mainActivity);
}
