/*
 * Plays the ad through the views' VideoView and tells one listener when playback starts,
 * completes or fails.
 */
package com.king.googlead;

import android.media.MediaPlayer;
import android.widget.VideoView;

public class GoogleAdVideoPlayer {
    public interface PlayerListener {
        void onPlaybackStarted();

        void onPlaybackCompleted();

        void onPlaybackError(int what, int extra);
    }

    private final VideoView mVideoView;
    private PlayerListener mListener;

    public GoogleAdVideoPlayer(VideoAdViews videoAdViews) {
        mVideoView = videoAdViews.getVideoView();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mListener.onPlaybackCompleted();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                mListener.onPlaybackError(what, extra);
                return true;
            }
        });
    }

    public void setPlayerListener(PlayerListener listener) {
        mListener = listener;
    }

    /** Starts playback of the loaded video and tells the listener. */
    public void play() {
        mVideoView.start();
        mListener.onPlaybackStarted();
    }

    /** Goes on after a pause; the listener hears of starts only. */
    public void resume() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void seekTo(int positionMs) {
        mVideoView.seekTo(positionMs);
    }

    public void stop() {
        mVideoView.stopPlayback();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }
}
