/*
 * How the ad's video reaches the video view: streamed, or downloaded before the ad is ready. The
 * controller calls the behaviour at each step of a load and a show; the behaviour completes the
 * load or reports a download failure through the controller.
 */
package com.king.googlead;

import android.content.Context;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.king.adprovider.AdProviderNativeCallbackWrapper;

abstract class VideoDownloadBehaviour {
    protected final GoogleAdVideoPlayerController mController;
    protected final AdProviderNativeCallbackWrapper mNativeCallbackWrapper;

    VideoDownloadBehaviour(GoogleAdVideoPlayerController controller, AdProviderNativeCallbackWrapper nativeCallbackWrapper) {
        mController = controller;
        mNativeCallbackWrapper = nativeCallbackWrapper;
    }

    abstract void onUrlRetrieved(String url, Context context, VideoView videoView);

    abstract void onMediaPlayerError(AdError.AdErrorBuilder adErrorBuilder);

    abstract void onAttemptToUsePreloading(AdsRenderingSettings adsRenderingSettings);

    abstract void onAdEventLoaded();

    abstract void onShowAd(VideoView videoView, String metadata);
}
