/*
 * The ad module's face to the game: the native game's load, show and reset calls and the
 * activity's focus changes go to the controller, and the callback wrapper's state moves come back
 * here to run each state's entry work. Everything runs on the main thread.
 */
package com.king.googlead;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.king.adprovider.AdProvider;
import com.king.adprovider.AdProviderNativeCallbackWrapper;

public class GoogleAdImplementationWrapper implements AdProviderNativeCallbackWrapper.StateEntryListener {
    private static final String TAG = "GoogleAd";

    /**
     * Native calls may come from any thread. Each one is posted to this main-thread handler, so
     * the calls and each state's entry work run one at a time, in the order they were posted.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AdProviderNativeCallbackWrapper mNativeCallbackWrapper;
    private final GoogleAdVideoPlayerController mController;

    public GoogleAdImplementationWrapper(VideoAdViews videoAdViews) {
        // The callback wrapper is built first because the controller takes it. Its calls back into
        // this object use mController only inside posted runnables, which run after this
        // constructor has finished.
        mNativeCallbackWrapper = new AdProviderNativeCallbackWrapper(this);
        mController = new GoogleAdVideoPlayerController(videoAdViews, mNativeCallbackWrapper);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public void appGotFocus() {
        mController.appGotFocus();
    }

    public void appLostFocus() {
        mController.appLostFocus();
    }

    public void load(final String adTagUrl, final int wantedBitrate, final boolean enableVideoDownloading) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Loading's entry work runs here and not in onEnterState, because it needs the
                // URL, bitrate and downloading flag. It runs only if the move is taken, so a load
                // in any state but ReadyToLoad does nothing.
                if (mNativeCallbackWrapper.tryMoveTo(AdProvider.State.Loading, adTagUrl)) {
                    mController.onEnterLoading(adTagUrl, wantedBitrate, enableVideoDownloading);
                }
            }
        });
    }

    public void show() {
        tryMoveOnMainThread(AdProvider.State.AboutToPlay);
    }

    public void reset() {
        tryMoveOnMainThread(AdProvider.State.ReadyToLoad);
    }

    private void tryMoveOnMainThread(final AdProvider.State state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Show and reset carry no playhead, so the move's metadata is the controller's
                // "unavailable" value.
                mNativeCallbackWrapper.tryMoveTo(state, GoogleAdVideoPlayerController.VIDEO_PLAYHEAD_UNAVAILABLE);
            }
        });
    }

    @Override
    public void onEnterState(final AdProvider.State state) {
        // The work is posted again rather than run inside enter(). It therefore runs after the
        // native game has heard of the state and after anything already queued on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case LoadingAd:
                        mController.onEnterLoadingAd();
                        break;
                    case AboutToPlay:
                        mController.onEnterAboutToPlay();
                        break;
                    case PlayingPaused:
                        mController.onEnterPlayingPaused();
                        break;
                    case PlayingResumed:
                        mController.onEnterPlayingResumed();
                        break;
                    case ReadyToLoad:
                        mController.onEnterReadyToLoad();
                        break;
                    case LoadFailed:
                        mController.onEnterLoadFailed();
                        break;
                    case PlayFailed:
                        mController.onEnterPlayFailed();
                        break;
                    case DisplayingCompanionAd:
                        mController.onEnterDisplayingCompanionAd();
                        break;
                    case AdSessionCompleted:
                        mController.onEnterAdSessionCompleted();
                        break;
                    // These states have no entry work here: Loading (handled in load),
                    // ReadyToPlay, Playing, PlayCompleted, LearnMoreTouched and EndCardClicked.
                    default:
                        break;
                }
            }
        });
    }
}
