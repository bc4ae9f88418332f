/*
 * Builds the SDK's VideoAdPlayer over a GoogleAdVideoPlayer: the SDK's load hands the ad's URL to
 * the URL listener, its play, pause, resume and stop drive the player, and the player's start,
 * completion and failure go back to the SDK's callbacks. Keeps whether an ad is displayed and the
 * position to return to after a pause.
 */
package com.king.googlead;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayerCallback;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

public class GoogleAdVideoPlayerWithAdPlayback {
    public interface OnUrlRetrievedListener {
        void onUrlRetrieved(String url);
    }

    public interface MediaPlayerErrorListener {
        void mediaPlayerError(int what, int extra);
    }

    private final GoogleAdVideoPlayer mVideoPlayer;
    private final ViewGroup mAdUiContainer;
    private final OnUrlRetrievedListener mOnUrlRetrievedListener;
    private final MediaPlayerErrorListener mMediaPlayerErrorListener;
    /**
     * The SDK registers its callbacks through addCallback. Each player event goes to all of them,
     * in the order they were added.
     */
    private final List<VideoAdPlayerCallback> mAdCallbacks = new ArrayList<>();
    /**
     * This stays null until init runs, so getVideoAdPlayer returns null before then.
     */
    private VideoAdPlayer mVideoAdPlayer;
    private boolean mIsAdDisplayed;
    private int mSavedPosition;

    public GoogleAdVideoPlayerWithAdPlayback(GoogleAdVideoPlayer videoPlayer, ViewGroup adUiContainer,
                                             OnUrlRetrievedListener onUrlRetrievedListener,
                                             MediaPlayerErrorListener mediaPlayerErrorListener) {
        mVideoPlayer = videoPlayer;
        mAdUiContainer = adUiContainer;
        mOnUrlRetrievedListener = onUrlRetrievedListener;
        mMediaPlayerErrorListener = mediaPlayerErrorListener;
    }

    /**
     * init must run before the SDK is handed the player and before any playback. It installs the
     * GoogleAdVideoPlayer's single listener, replacing any listener set earlier.
     */
    public void init() {
        mVideoAdPlayer = new VideoAdPlayer() {
            @Override
            public void loadAd(String url) {
                // The player is not touched here. The URL listener decides whether the URL is
                // streamed into the view or downloaded first.
                mOnUrlRetrievedListener.onUrlRetrieved(url);
            }

            @Override
            public void playAd() {
                // onPlay reaches the callbacks through the player listener's onPlaybackStarted,
                // which play() calls. Pause and resume tell the callbacks directly, since the
                // player reports only starts.
                mVideoPlayer.play();
            }

            @Override
            public void pauseAd() {
                mVideoPlayer.pause();
                for (VideoAdPlayerCallback callback : callbacks()) {
                    callback.onPause();
                }
            }

            @Override
            public void resumeAd() {
                mVideoPlayer.resume();
                for (VideoAdPlayerCallback callback : callbacks()) {
                    callback.onResume();
                }
            }

            @Override
            public void stopAd() {
                mVideoPlayer.stop();
            }

            @Override
            public void addCallback(VideoAdPlayerCallback callback) {
                mAdCallbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback callback) {
                mAdCallbacks.remove(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // Position and duration are passed through in the VideoView's milliseconds.
                return new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(), mVideoPlayer.getDuration());
            }
        };

        mVideoPlayer.setPlayerListener(new GoogleAdVideoPlayer.PlayerListener() {
            @Override
            public void onPlaybackStarted() {
                for (VideoAdPlayerCallback callback : callbacks()) {
                    callback.onPlay();
                }
            }

            @Override
            public void onPlaybackCompleted() {
                for (VideoAdPlayerCallback callback : callbacks()) {
                    callback.onEnded();
                }
            }

            @Override
            public void onPlaybackError(int what, int extra) {
                // The media player's codes go to the error log before the SDK reports the failure.
                mMediaPlayerErrorListener.mediaPlayerError(what, extra);
                // The SDK's onError comes after the error listener, so the media player's codes
                // are already in the error log when the SDK reports the failure.
                for (VideoAdPlayerCallback callback : callbacks()) {
                    callback.onError();
                }
            }
        });
    }

    /* A copy, since a callback may remove itself while it is told. */
    private List<VideoAdPlayerCallback> callbacks() {
        // Removing a callback during a loop changes only mAdCallbacks, not the list being walked,
        // so the loop cannot throw ConcurrentModificationException.
        return new ArrayList<>(mAdCallbacks);
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return mVideoAdPlayer;
    }

    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    public void setAsDisplayed() {
        // Only setAsDisplayed sets this flag and only forceStop clears it. Pauses and resumes
        // leave it as it is.
        mIsAdDisplayed = true;
    }

    public boolean getIsAdDisplayed() {
        return mIsAdDisplayed;
    }

    public void savePosition() {
        // A single position is kept, and each call overwrites it. restorePosition seeks to the
        // last saved value, or to 0 if nothing was ever saved.
        mSavedPosition = mVideoPlayer.getCurrentPosition();
    }

    public void restorePosition() {
        mVideoPlayer.seekTo(mSavedPosition);
    }

    public void forceStop() {
        // The playback is stopped without telling the SDK's callbacks, unlike a stop through the
        // SDK's stopAd.
        mVideoPlayer.stop();
        mIsAdDisplayed = false;
    }
}
