/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: a playback position.
 */
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    private final long mCurrentTimeMs;
    private final long mDurationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        mCurrentTimeMs = currentTimeMs;
        mDurationMs = durationMs;
    }

    public long getCurrentTimeMs() {
        return mCurrentTimeMs;
    }

    public long getDurationMs() {
        return mDurationMs;
    }
}
