/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: plays one loaded ad through the
 * display container's player. init picks the media file for the wanted bitrate and loads it;
 * start plays it, shows a "Learn more" button in the ad container and polls the player for the
 * quartile events; the player's callbacks become STARTED, COMPLETED and PLAY errors.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayerCallback;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

public class AdsManager implements VideoAdPlayerCallback {
    static final int VIDEO_PLAY_ERROR = 400;
    static final long POLL_INTERVAL_MS = 200;
    private static final AdEvent.AdEventType[] QUARTILES = {
            AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT, AdEvent.AdEventType.THIRD_QUARTILE };

    private final Ad mAd;
    private final AdDisplayContainer mContainer;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new ArrayList<>();
    private final List<AdEvent.AdEventListener> mEventListeners = new ArrayList<>();
    private Button mLearnMore;
    private int mQuartilesSent;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            VideoProgressUpdate progress = mContainer.player.getAdProgress();
            while (mQuartilesSent < QUARTILES.length && progress.getDurationMs() > 0
                    && progress.getCurrentTimeMs() * 4 >= progress.getDurationMs() * (mQuartilesSent + 1)) {
                send(QUARTILES[mQuartilesSent++]);
            }
            mMainHandler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    AdsManager(Ad ad, AdDisplayContainer container) {
        mAd = ad;
        mContainer = container;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        mEventListeners.add(listener);
    }

    /**
     * Only bitrateKbps is read from the settings here; enablePreloading is ignored, while the IMA
     * SDK uses it to preload ads.
     */
    public void init(AdsRenderingSettings settings) {
        // The highest bitrate not above the wanted one, else the lowest.
        int chosen = -1;
        int lowest = 0;
        for (int i = 0; i < mAd.mediaBitrates.size(); i++) {
            int bitrate = mAd.mediaBitrates.get(i);
            if (bitrate < mAd.mediaBitrates.get(lowest)) {
                lowest = i;
            }
            if (settings.bitrateKbps != -1 && bitrate <= settings.bitrateKbps
                    && (chosen == -1 || bitrate > mAd.mediaBitrates.get(chosen))) {
                chosen = i;
            }
        }
        for (CompanionAdSlot slot : mContainer.companionSlots) {
            slot.fill(mAd);
        }
        mContainer.player.addCallback(this);
        mContainer.player.loadAd(mAd.mediaUrls.get(chosen == -1 ? lowest : chosen));
        send(AdEvent.AdEventType.LOADED);
    }

    /**
     * A plain "Learn more" button is the only ad UI in this stub; the IMA SDK draws its own
     * controls, such as a countdown, over the ad.
     */
    public void start() {
        if (mContainer.adContainer != null && mLearnMore == null) {
            mLearnMore = new Button(mContainer.adContainer.getContext());
            mLearnMore.setText("Learn more");
            mLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    send(AdEvent.AdEventType.CLICKED);
                }
            });
            mContainer.adContainer.addView(mLearnMore, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mContainer.player.playAd();
    }

    /**
     * No PAUSED or RESUMED event is sent on pause or resume here, while the IMA SDK reports both
     * to its event listeners.
     */
    public void pause() {
        mContainer.player.pauseAd();
    }

    public void resume() {
        mContainer.player.resumeAd();
    }

    public void destroy() {
        stopPlaying();
        mContainer.player.removeCallback(this);
        mContainer.player.stopAd();
    }

    @Override
    public void onPlay() {
        send(AdEvent.AdEventType.STARTED);
        onResume();
    }

    @Override
    public void onPause() {
        mMainHandler.removeCallbacks(mPoll);
    }

    @Override
    public void onResume() {
        mMainHandler.removeCallbacks(mPoll);
        mMainHandler.postDelayed(mPoll, POLL_INTERVAL_MS);
    }

    @Override
    public void onEnded() {
        stopPlaying();
        send(AdEvent.AdEventType.COMPLETED);
        send(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    @Override
    public void onError() {
        stopPlaying();
        AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.PLAY, VIDEO_PLAY_ERROR,
                "The player could not play " + mAd.adId));
        for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(mErrorListeners)) {
            listener.onAdError(event);
        }
    }

    private void stopPlaying() {
        mMainHandler.removeCallbacks(mPoll);
        if (mLearnMore != null) {
            mContainer.adContainer.removeView(mLearnMore);
            mLearnMore = null;
        }
    }

    private void send(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type, mAd);
        for (AdEvent.AdEventListener listener : new ArrayList<>(mEventListeners)) {
            listener.onAdEvent(event);
        }
    }
}
