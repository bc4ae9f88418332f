/*
 * The ad provider's shared wrapper and the states, events and error codes that it reports to the
 * native game.
 */
package com.king.adprovider;

import com.king.googlead.GoogleAdImplementationWrapper;

public class AdProvider {
    /** Installed by the main activity; null until then. */
    public static GoogleAdImplementationWrapper wrapper;

    public enum State {
        ReadyToLoad, Loading, LoadingAd, LoadFailed, ReadyToPlay, AboutToPlay, Playing, PlayingPaused,
        PlayingResumed, PlayFailed, PlayCompleted, LearnMoreTouched, DisplayingCompanionAd, EndCardClicked,
        AdSessionCompleted
    }

    public enum NonStateEvent {
        VideoFirstQuartile, VideoMidPoint, VideoThirdQuartile, VideoVolumeChanged
    }

    public enum ErrorCode {
        VIDEO_DOWNLOAD_FAILED(1);

        public final int value;

        ErrorCode(int value) {
            this.value = value;
        }
    }
}
