/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: reads the VAST document at the
 * request's ad tag URL off the main thread and answers on the main thread, with a manager for the
 * ad or a LOAD error that says why there is none.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    static final int VAST_LOAD_FAILED = 1005;
    static final int VAST_NO_MEDIA_FILE = 1009;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> mLoadedListeners = new ArrayList<>();

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        mLoadedListeners.add(listener);
    }

    /**
     * Does nothing in this stub, whereas the IMA SDK uses this call to learn that the content has
     * finished, so that post-roll ads can play.
     */
    public void contentComplete() {
    }

    public void requestAds(final AdsRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Ad ad = null;
                AdError error;
                try (InputStream in = new URL(request.adTagUrl).openStream()) {
                    ad = parseVast(in);
                    error = ad.mediaUrls.isEmpty() ? new AdError(AdError.AdErrorType.LOAD, VAST_NO_MEDIA_FILE,
                            "VAST document has no media file: " + request.adTagUrl) : null;
                } catch (Exception e) {
                    error = new AdError(AdError.AdErrorType.LOAD, VAST_LOAD_FAILED,
                            "Cannot read VAST document at " + request.adTagUrl + ": " + e);
                }
                answer(request, ad, error);
            }
        }).start();
    }

    private void answer(final AdsRequest request, final Ad ad, final AdError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    AdErrorEvent event = new AdErrorEvent(error);
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(mErrorListeners)) {
                        listener.onAdError(event);
                    }
                    return;
                }
                AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(ad, request.adDisplayContainer));
                for (AdsLoadedListener listener : new ArrayList<>(mLoadedListeners)) {
                    listener.onAdsManagerLoaded(event);
                }
            }
        });
    }

    /**
     * Wrapper documents are not followed here: a VASTAdTagURI is ignored, while the IMA SDK
     * fetches the ad that a wrapper points to.
     */
    static Ad parseVast(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        Ad ad = new Ad();
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "Ad":
                    ad.adId = parser.getAttributeValue(null, "id");
                    break;
                case "AdTitle":
                    ad.title = parser.nextText().trim();
                    break;
                case "Duration":
                    ad.duration = parseDuration(parser.nextText().trim());
                    break;
                case "AdParameters":
                    ad.traffickingParameters = parser.nextText().trim();
                    break;
                case "MediaFile":
                    String bitrate = parser.getAttributeValue(null, "bitrate");
                    ad.mediaBitrates.add(bitrate == null ? 0 : Integer.parseInt(bitrate.trim()));
                    ad.mediaUrls.add(parser.nextText().trim());
                    break;
                case "Companion":
                    ad.companionSizes.add(new int[] {
                            Integer.parseInt(parser.getAttributeValue(null, "width").trim()),
                            Integer.parseInt(parser.getAttributeValue(null, "height").trim()) });
                    break;
            }
        }
        return ad;
    }

    /* hh:mm:ss or hh:mm:ss.mmm, in seconds. */
    private static double parseDuration(String text) {
        String[] parts = text.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
    }
}
