/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: an event of the playing ad.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    public enum AdEventType {
        LOADED, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, CLICKED, COMPLETED, ALL_ADS_COMPLETED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    private final AdEventType mType;
    private final Ad mAd;

    AdEvent(AdEventType type, Ad ad) {
        mType = type;
        mAd = ad;
    }

    public AdEventType getType() {
        return mType;
    }

    public Ad getAd() {
        return mAd;
    }
}
