/*
 * Hosts the native game in a FrameLayout that carries a splash view drawn over the game and the
 * video ad views. onCreate loads the native library, creates the native platform instance,
 * installs the shared ad wrapper and shows the splash. The splash is later removed or re-added on
 * request, and each change runs on the UI thread. Pause and resume forward focus changes to the ad
 * wrapper.
 */
package com.king.farmheroessaga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.king.adprovider.AdProvider;
import com.king.core.GameActivity;
import com.king.googlead.GoogleAdImplementationWrapper;
import com.king.googlead.VideoAdViews;

public class FarmHeroesSagaActivity extends GameActivity {
	
	private FrameLayout mFrameLayout;
	private SplashView mSplashView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before createNativeInstance, which is a native method resolved from this
		// library.
		System.loadLibrary("farmheroessaga");
		/** Enable immersive mode if running on Android 4.4 or higher. */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setEnableImmersiveMode(true);
		}
		
		// The native side gets this activity first; its int result is handed to the base class
		// setup.
		super.onCreate(savedInstanceState, PlatformProxy.createNativeInstance(this));
		
		/** Minimize the application instead of force quitting it. */
		super.setMinimizeInsteadOfForceQuit(true);
		super.setHasSplashScreen(true);
		/* add splash screen */
		mSplashView = new SplashView(this);
		mFrameLayout = new FrameLayout(this);
	
		// Runs after the FrameLayout exists, because the ad views are attached to getViewGroup().
		initialiseAdsWrapper();
		mFrameLayout.addView(mSplashView, 
			new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		setContentView(mFrameLayout);
		
		handleIntent(getIntent());
	}
	
	public void removeSplashScreen() {
		// Queued on the game thread first, and only from there posted to the UI thread, where
		// views may be changed.
		runOnGameThread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The parent check makes repeated removals harmless.
						if (mSplashView.getParent() == mFrameLayout) {
							mFrameLayout.removeView(mSplashView);
							Log.i("FictionFactory", "Splash screen removed");
						}
						
					}
				});
			}});
	}
	
	public void showSplashScreen() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Without this check, adding a view that already has a parent would throw
				// IllegalStateException.
				if (mSplashView.getParent() != mFrameLayout) {
					mFrameLayout.addView(mSplashView, 
							new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		
		});
	}
	
	public ViewGroup getViewGroup() {
		return mFrameLayout;
	}
	
	/**
	 * Fills the view with the gradient bitmap and draws the logo centered, sized as a fixed share
	 * of the view height.
	 */
	private class SplashView extends View {
		private final float PORTRAIT_SCALE  = 0.186f;
		private final float LANDSCAPE_SCALE = 0.233f;
		private Bitmap mLogo;
		private Bitmap mGradient;
		public SplashView(Context context) {
			super(context);
			mLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_logo);
			mGradient = BitmapFactory.decodeResource(context.getResources(), R.drawable.orange_gradient_background);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			// decodeResource gives null when a bitmap cannot be decoded; the view then stays blank
			// rather than failing.
			if(mLogo == null || mGradient == null) {
				return;
			}
			
			float gradientRatio = (float)mGradient.getWidth() / mGradient.getHeight();
			
			RectF destination = new RectF(0, 0, getWidth(), getHeight());
			if (destination.width() < destination.height()*gradientRatio) {
				float scaledWidth = destination.height()*gradientRatio;
				float diff = scaledWidth - destination.width();
				destination.left -= diff/2;
				destination.right += diff/2; 
			} else if (destination.height() < destination.width()/gradientRatio) {
				float scaledHeight = destination.width()/gradientRatio;
				float diff = scaledHeight - destination.height();
				destination.top -= diff/2;
				destination.bottom += diff/2; 
			} 
			canvas.drawBitmap(mGradient, null, destination, null);
			
			float logoScale = 1.0f;
			if(getWidth() > getHeight()) { // landscape
				// Example: a 1280x720 landscape view gives a logo height of 720 * 0.233 = 167.76
				// px, and the width keeps the bitmap's aspect ratio.
				logoScale = (getHeight()*LANDSCAPE_SCALE) / mLogo.getHeight();
			} else { // portrait
				logoScale = (getHeight()*PORTRAIT_SCALE) / mLogo.getHeight();
			}
			float scaledWidth = mLogo.getWidth() * logoScale;
			float scaledHeight = mLogo.getHeight() * logoScale;
			// vertical offset from the middle, normalized to a canvas 720 pixels high.
			float normalizedOffsetToBottomCenter = 0.0f;
			// With the offset at zero the shift term is zero, so the logo sits exactly at the
			// view's center.
			float canvasHeight = 720.0f; 
			destination = new RectF(
					getWidth()/2  -scaledWidth/2, 
					getHeight()/2 -scaledHeight/2 + ((getHeight() / canvasHeight ) * normalizedOffsetToBottomCenter), 
					getWidth()/2  +scaledWidth/2, 
					getHeight()/2 +scaledHeight/2 + ((getHeight() / canvasHeight ) * normalizedOffsetToBottomCenter));
			canvas.drawBitmap(mLogo, null, destination, null);
		}
	}

	private void initialiseAdsWrapper() {
		VideoAdViews videoViews = new VideoAdViews(this, getViewGroup(), getGameView());
		// Static and shared: the pause and resume handlers reach the wrapper through this field
		// and skip it while it is null.
		AdProvider.wrapper = new GoogleAdImplementationWrapper(videoViews);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (AdProvider.wrapper != null) {
			AdProvider.wrapper.appLostFocus();
		}
	}

	@Override
	public void hideKeyboard() {
		super.hideKeyboard();
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
//        		Set window focus for other system window to hide 
            	onWindowFocusChanged(true);
            }
		});
	}

	@Override
	protected void onResume() {
		// Focus is reported before the base resume, the reverse of onPause, which reports after
		// the base pause.
		if (AdProvider.wrapper != null) {
			AdProvider.wrapper.appGotFocus();
		}
		super.onResume();
	}
}
