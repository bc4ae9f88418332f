/*
 * Downloads the ad's video into the app's cache directory before the ad is ready. The load is
 * complete once both the download has finished and the SDK has loaded the ad, in either order;
 * the ad then plays the downloaded file.
 */
package com.king.googlead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.king.adprovider.AdProvider;
import com.king.adprovider.AdProviderNativeCallbackWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

class PreloadingVideoBehaviour extends VideoDownloadBehaviour {
    /**
     * The name is fixed, so each download overwrites the previous ad's file in the cache
     * directory.
     */
    static final String VIDEO_FILE_NAME = "ad_video";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private File mVideoFile;
    private boolean mDownloaded;

    PreloadingVideoBehaviour(GoogleAdVideoPlayerController controller, AdProviderNativeCallbackWrapper nativeCallbackWrapper) {
        super(controller, nativeCallbackWrapper);
    }

    @Override
    void onUrlRetrieved(final String url, Context context, VideoView videoView) {
        mVideoFile = new File(context.getCacheDir(), VIDEO_FILE_NAME);
        // The download thread captures a local copy of the file, so reassigning mVideoFile later
        // does not change where a running download writes.
        final File videoFile = mVideoFile;
        // The blocking network and file work runs on its own thread. Both outcomes are posted back
        // to the main thread, so they run in order with the rest of the state work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Try-with-resources closes both streams on success and on failure. Any URL that
                // java.net.URL can open works here, including the file URLs the tests use.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(videoFile)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream. Only the bytes actually read are
                    // written, so a short last read is not padded.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadFinished();
                        }
                    });
                } catch (final Exception e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mController.videoDownloadError("Video download of " + url + " failed: " + e);
                        }
                    });
                }
            }
        }).start();
    }

    private void downloadFinished() {
        // downloadFinished and onAdEventLoaded each complete one half of the load, and whichever
        // runs second calls loadComplete. For example, if the download finishes while still in
        // Loading, nothing happens yet; the later LOADED event then finds mDownloaded true.
        mDownloaded = true;
        // LoadingAd is the state that the SDK's LOADED event moved to.
        if (mNativeCallbackWrapper.currentState() == AdProvider.State.LoadingAd) {
            mController.loadComplete();
        }
    }

    @Override
    void onMediaPlayerError(AdError.AdErrorBuilder adErrorBuilder) {
        adErrorBuilder.addToErrorLog("downloadedVideoFile", mVideoFile.getAbsolutePath());
    }

    @Override
    void onAttemptToUsePreloading(AdsRenderingSettings adsRenderingSettings) {
        adsRenderingSettings.setEnablePreloading(true);
    }

    @Override
    void onAdEventLoaded() {
        // If the SDK's LOADED event comes before the download ends, this waits, and
        // downloadFinished completes the load instead.
        if (mDownloaded) {
            mController.loadComplete();
        }
    }

    @Override
    void onShowAd(VideoView videoView, String metadata) {
        // The view plays the local file, not the ad's URL.
        videoView.setVideoPath(mVideoFile.getAbsolutePath());
    }
}
