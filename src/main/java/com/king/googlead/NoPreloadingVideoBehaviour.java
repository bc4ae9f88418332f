/*
 * Streams the ad: the video view plays the retrieved URL, and the load is complete as soon as the
 * SDK has loaded the ad.
 */
package com.king.googlead;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.king.adprovider.AdProviderNativeCallbackWrapper;

class NoPreloadingVideoBehaviour extends VideoDownloadBehaviour {
    private String mUrl;

    NoPreloadingVideoBehaviour(GoogleAdVideoPlayerController controller, AdProviderNativeCallbackWrapper nativeCallbackWrapper) {
        super(controller, nativeCallbackWrapper);
    }

    @Override
    void onUrlRetrieved(String url, Context context, VideoView videoView) {
        mUrl = url;
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    void onMediaPlayerError(AdError.AdErrorBuilder adErrorBuilder) {
        adErrorBuilder.addToErrorLog("streamedVideoUrl", mUrl);
    }

    @Override
    void onAttemptToUsePreloading(AdsRenderingSettings adsRenderingSettings) {
    }

    @Override
    void onAdEventLoaded() {
        mController.loadComplete();
    }

    @Override
    void onShowAd(VideoView videoView, String metadata) {
    }
}
