/*
 * Watches the system settings while started and tells its listener when the music stream's volume
 * has changed.
 */
package com.king.googlead;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class VolumeObserver extends ContentObserver {
    public interface OnAudioStreamVolumeChangedListener {
        void onAudioStreamVolumeChanged(int streamType, int volume);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private OnAudioStreamVolumeChangedListener mListener;
    private int mLastVolume;

    public VolumeObserver(Context context) {
        // The handler is on the main looper, so onChange runs on the main thread.
        super(new Handler(Looper.getMainLooper()));
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(OnAudioStreamVolumeChangedListener listener) {
        // Stopping first keeps a second start from registering this observer twice.
        stop();
        mListener = listener;
        // The volume at start is the baseline, so only changes made after start are reported.
        mLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The observer watches all of Settings.System and its descendants, so unrelated setting
        // changes also wake it; onChange filters them out.
        mContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void stop() {
        // The observer unregisters only when it was started, so calling stop twice, or before any
        // start, does nothing.
        if (mListener != null) {
            mContext.getContentResolver().unregisterContentObserver(this);
            mListener = null;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An unchanged volume, as after some other setting changed, is not reported. Reporting
        // also stops once stop has cleared the listener.
        if (mListener != null && volume != mLastVolume) {
            mLastVolume = volume;
            mListener.onAudioStreamVolumeChanged(AudioManager.STREAM_MUSIC, volume);
        }
    }
}
