/*
 * The views of a video ad, stacked in the activity's view group over the game view: the video
 * view, the container for the ad's own controls, a portrait and a landscape companion container and
 * the button that closes the companion. All but the game view stay hidden until an ad shows.
 */
package com.king.googlead;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoAdViews {
    private final Context mContext;
    private final ViewGroup mViewGroup;
    private final View mGameView;
    private VideoView mVideoView;
    private FrameLayout mAdUIContainer;
    private FrameLayout mCompanionViewPortrait;
    private FrameLayout mCompanionViewLandscape;
    private Button mButtonCloseCompanion;

    public VideoAdViews(Context context, ViewGroup viewGroup, View gameView) {
        mContext = context;
        mViewGroup = viewGroup;
        mGameView = gameView;
    }

    public void init() {
        mVideoView = new VideoView(mContext);
        mAdUIContainer = new FrameLayout(mContext);
        mCompanionViewPortrait = new FrameLayout(mContext);
        mCompanionViewLandscape = new FrameLayout(mContext);
        mButtonCloseCompanion = new Button(mContext);
        mButtonCloseCompanion.setText("Close");

        mViewGroup.addView(mGameView, fill());
        for (View view : adViews()) {
            view.setVisibility(View.GONE);
            mViewGroup.addView(view, view == mButtonCloseCompanion ? new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : fill());
        }
    }

    private static ViewGroup.LayoutParams fill() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View[] adViews() {
        return new View[] { mVideoView, mAdUIContainer, mCompanionViewPortrait, mCompanionViewLandscape,
                mButtonCloseCompanion };
    }

    public Context getContext() {
        return mContext;
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    public ViewGroup getAdUIContainer() {
        return mAdUIContainer;
    }

    public ViewGroup getCompanionViewPortrait() {
        return mCompanionViewPortrait;
    }

    public ViewGroup getCompanionViewLandscape() {
        return mCompanionViewLandscape;
    }

    public Button getButtonCloseCompanion() {
        return mButtonCloseCompanion;
    }

    public View getGameView() {
        return mGameView;
    }

    public boolean hasCompanionsLoaded() {
        return mCompanionViewPortrait.getChildCount() > 0 && mCompanionViewLandscape.getChildCount() > 0;
    }

    /** Shows the video and the ad's controls in front; the video view takes focus for the back key. */
    public void wakeVideoView() {
        showInFront(mVideoView);
        showInFront(mAdUIContainer);
        mVideoView.requestFocus();
    }

    /**
     * Covers the video with the companion of the current orientation and the close button. The
     * video view stays behind them with the focus, so that it still hears the back key.
     */
    public void showCompanionAds() {
        mAdUIContainer.setVisibility(View.GONE);
        boolean landscape = mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        showInFront(landscape ? mCompanionViewLandscape : mCompanionViewPortrait);
        showInFront(mButtonCloseCompanion);
        mVideoView.requestFocus();
    }

    public void bringGameToFront() {
        mGameView.bringToFront();
    }

    public void hideVideoAndCompanionsView() {
        for (View view : adViews()) {
            view.setVisibility(View.GONE);
        }
    }

    private static void showInFront(View view) {
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
    }
}
