/*
 * Connects the IMA SDK's ad loading and playback to a state machine that is driven through
 * AdProviderNativeCallbackWrapper. onEnterLoading builds a new AdsLoader, fills the device
 * placeholders into the ad tag URL and requests ads with a display container that holds the
 * playback wrapper and two companion slots. onAdsManagerLoaded then initialises the returned
 * manager, and onAdEvent turns IMA events into state moves and progress events. The onEnter
 * methods react to states the wrapper enters. IMA, media player and download errors collect in one
 * shared error builder until onTriggerAdError reports them. onEnterLoading must run before the
 * loaded, playing and error callbacks, because it creates the download behaviour that they call.
 */
package com.king.googlead;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.king.adprovider.AdProvider;
import com.king.adprovider.AdProviderNativeCallbackWrapper;

import java.util.ArrayList;

public class GoogleAdVideoPlayerController implements
        AdErrorEvent.AdErrorListener,
        AdsLoader.AdsLoadedListener,
        AdEvent.AdEventListener,
        GoogleAdVideoPlayerWithAdPlayback.OnUrlRetrievedListener,
        GoogleAdVideoPlayerWithAdPlayback.MediaPlayerErrorListener,
        VolumeObserver.OnAudioStreamVolumeChangedListener,
        CompanionAdSlot.ClickListener {

    /**
     * Companion sizes for portrait orientation; the landscape slot uses the same pair with width
     * and height swapped.
     */
    static final int COMPANION_MOBILE_WIDTH = 320;
    static final int COMPANION_MOBILE_HEIGHT = 480;
    static final int COMPANION_TABLET_WIDTH = 768;
    static final int COMPANION_TABLET_HEIGHT = 1024;
    /**
     * Sent as the playhead or metadata string whenever no position applies, such as errors during
     * loading or a companion click.
     */
    static final String VIDEO_PLAYHEAD_UNAVAILABLE = "-1";

    private VideoAdViews mVideoAdViews;
    private AdsManager mAdsManager;
    private AdsLoader mAdsLoader;
    private CompanionAdSlot mCompanionAdSlotPortrait;
    private CompanionAdSlot mCompanionAdSlotLandscape;
    private ImaSdkFactory mSdkFactory;
    private AdProviderNativeCallbackWrapper mNativeCallbackWrapper;
    /**
     * Sent as metadata with most state moves. requestAds replaces it with a placeholder text, and
     * the LOADED event replaces it with the ad's own details.
     */
    private String mMetaData = "metadata";
    private GoogleAdVideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    /**
     * Static, so every controller instance shares these, and the most recent constructor call sets
     * them.
     */
    private static int mCompanionWidth;
    private static int mCompanionHeight;
    /**
     * Stays -1 until onEnterLoading stores the caller's value; onAdsManagerLoaded later hands it
     * to setBitrateKbps.
     */
    private int mWantedBitrate = -1;
    private VideoDownloadBehaviour mVideoDownloadBehaviour;
    private VolumeObserver mVolumeObserver;

    /**
     * Collects error details across callbacks: mediaPlayerError and the download behaviour add log
     * entries, and onAdError sets type and code. onTriggerAdError builds and clears it, so each
     * reported error also carries what was gathered before it.
     */
    private AdError.AdErrorBuilder mAdErrorBuilder = AdError.newBuilder();

    /**
     * The views are initialised before the companion size check, which reads their context. The
     * playback wrapper is created before ads can be requested, and the close and back listeners
     * are attached to the views last.
     */
    public GoogleAdVideoPlayerController(VideoAdViews video, AdProviderNativeCallbackWrapper adProviderNativeCallbackWrapper) {
        mVideoAdViews = video;
        mNativeCallbackWrapper = adProviderNativeCallbackWrapper;
        mVolumeObserver = new VolumeObserver(mVideoAdViews.getContext());

        mVideoAdViews.init();
        setCompanionWidthAndHeight();
        createPlaybackVideo();
        setCompanionClosingListeners();
    }

    /**
     * The body is empty, so the log calls in this class produce no output.
     */
    public static void log(String msg) {
    }

    public void appGotFocus(){
        log("appGotFocus(): *** resuming app ***");
        
        // The current playhead string goes along as the metadata of the transition.
        mNativeCallbackWrapper.tryMoveTo(AdProvider.State.PlayingResumed, getPlayHead());
    }

    public void appLostFocus(){
        log("appLostFocus(): *** pausing app ***");
        
        mNativeCallbackWrapper.tryMoveTo(AdProvider.State.PlayingPaused, getPlayHead());
    }

    /**
     * The loader is created here, not in the constructor, so every load gets a new one. If it
     * cannot be created, nothing is requested and no state changes.
     */
    public void onEnterLoading(String adTagUrl, int wantedBitrate, boolean enableVideoDownloading) {
        log("onEnterLoading()");

        createAdsLoader();
        if (mAdsLoader != null) {
            try {
                log("loaded with boolean enableVideoDownloading: " + enableVideoDownloading + " and bitRate + " + wantedBitrate);

                // Destroys any manager left from a previous session before the new request can
                // deliver its own.
                destroyAndSetAdsManagerToNull();
                // Must run before requestAds, because the loaded, URL and error callbacks all call
                // the behaviour.
                createVideoDownloadBehaviour(enableVideoDownloading);

                // Stored before the request, because onAdsManagerLoaded reads it later and
                // asynchronously.
                mWantedBitrate = wantedBitrate;
                String adTagUrlDeviceSpecific = fillInAdTagUrlDeviceSpecificParams(adTagUrl);
                requestAds(adTagUrlDeviceSpecific);
                log("requesting ads with url:" + adTagUrlDeviceSpecific);
            } catch (Exception e) {
                log("could not load ads: " + e.getMessage());
                // Clearing the loader makes onEnterAboutToPlay skip playback for this failed load.
                mAdsLoader = null;
            }
        }
    }

    public void onEnterLoadingAd() {
        // Relies on onEnterLoading having created the behaviour; called before any load, this
        // fails with a null reference.
        mVideoDownloadBehaviour.onAdEventLoaded();
    }

    public void onEnterAboutToPlay() {
        log("onEnterAboutToPlay()");

        // Playback starts only when a manager has arrived through onAdsManagerLoaded and the
        // loader survived onEnterLoading.
        if (mAdsManager != null && mAdsLoader != null) {
            log("onEnterAboutToPlay() mAdsManager start ad video playback");
            mVideoAdViews.wakeVideoView();
            mVideoDownloadBehaviour.onShowAd(mVideoAdViews.getVideoView(), mMetaData);
            mAdsManager.start();
            mVolumeObserver.start(this);
            // Marks the ad as displayed, so later pause and resume states are forwarded to the
            // manager.
            mVideoPlayerWithAdPlayback.setAsDisplayed();
        }
    }

    public void onEnterPlayingPaused() {
        log("onEnterPlayingPaused()");
        // The position is saved even when no ad is displayed; only the manager pause depends on
        // the displayed flag.
        mVideoPlayerWithAdPlayback.savePosition();
        if (mAdsManager != null && mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
            mAdsManager.pause();
        }
    }

    public void onEnterPlayingResumed() {
        log("onEnterPlayingResumed()");
        mVideoPlayerWithAdPlayback.restorePosition();
        if (mAdsManager != null && mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
            mAdsManager.resume();
        }
    }

    public void onEnterReadyToLoad() {
        log("onEnterReadyToLoad()");
        destroyAndSetAdsManagerToNull();
    }

    /**
     * Main event handler to control the Ads loading process
     *
     * @param adsManagerLoadedEvent triggers when it has been successfully loaded
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        log("onAdsManagerLoaded() successfully loaded");
        mAdsManager = adsManagerLoadedEvent.getAdsManager();

        AdsRenderingSettings adsRenderingSettings = createAdsRenderingSettings(mWantedBitrate);

        // Listeners are registered before init so that events raised during initialisation reach
        // onAdError and onAdEvent.
        mAdsManager.addAdErrorListener(this);
        mAdsManager.addAdEventListener(this);
        mAdsManager.init(adsRenderingSettings);
    }

    /**
     * Records the IMA error and moves to LoadFailed while loading, otherwise to PlayFailed.
     *
     * @param adPodErrorEvent the error reported by the IMA SDK
     */
    @Override
    public void onAdError(AdErrorEvent adPodErrorEvent) {
        // Adds the IMA error's type, code and message to the shared builder before the generic
        // error path runs.
        mAdErrorBuilder.setErrorTypeName(adPodErrorEvent.getError().getErrorType().name())
                .setErrorCode(adPodErrorEvent.getError().getErrorCodeNumber())
                .addToErrorLog("IMAAdErrorMessage", adPodErrorEvent.getError().getMessage());

        AdProvider.State currentState = mNativeCallbackWrapper.currentState();

        // The state at the moment of the error picks the outcome. Failing while Loading gives
        // LoadFailed with "-1" as playhead, and failing in any other state, such as Playing at
        // position 4200, gives PlayFailed with "4200".
        onTriggerAdError(
                currentState == AdProvider.State.Loading ? AdProvider.State.LoadFailed : AdProvider.State.PlayFailed,
                adPodErrorEvent.getError().getErrorType().name(), adPodErrorEvent.getError().getErrorCodeNumber(),
                adPodErrorEvent.getError().getMessage(),
                currentState == AdProvider.State.Loading ? VIDEO_PLAYHEAD_UNAVAILABLE : getPlayHead());
    }

    /**
     * AdEvent listener - used to trigger state machine transitions
     */
    @Override
    public void onAdEvent(AdEvent adEvent) {
        log("AdEvent = " + adEvent.getType());

        // Event types not listed here are ignored.
        switch (adEvent.getType()) {
            case LOADED:
                log("VAST LOADED");
                // Metadata is rebuilt before the move, so LoadingAd already carries the ad's
                // details.
                buildMetaDataFromAdEvent(adEvent);
                moveTo(AdProvider.State.LoadingAd, mMetaData);
                break;

            case STARTED:
                moveTo(AdProvider.State.Playing, mMetaData);
                break;

            case FIRST_QUARTILE:
                // Tries to reach Playing before the quartile is reported.
                tryMoveTo(AdProvider.State.Playing, mMetaData);
                mNativeCallbackWrapper.sendAdProviderEvent(AdProvider.NonStateEvent.VideoFirstQuartile, getPlayHead());
                break;

            case MIDPOINT:
                mNativeCallbackWrapper.sendAdProviderEvent(AdProvider.NonStateEvent.VideoMidPoint, getPlayHead());
                break;

            case THIRD_QUARTILE:
                mNativeCallbackWrapper.sendAdProviderEvent(AdProvider.NonStateEvent.VideoThirdQuartile, getPlayHead());
                break;

            case CLICKED:
                tryMoveTo(AdProvider.State.LearnMoreTouched, getPlayHead());
                break;

            case COMPLETED:
                // Strict moves through the sequence PlayingResumed, PlayCompleted, then either the
                // companion screen or the end of the session. ALL_ADS_COMPLETED below uses the try
                // variants for the same sequence.
                tryMoveTo(AdProvider.State.PlayingResumed, mMetaData);
                moveTo(AdProvider.State.PlayCompleted, getPlayHead());
                // Companions are shown only when the network is up, both slots are filled and the
                // views report loaded companions.
                if (hasCompanions()) {
                    moveTo(AdProvider.State.DisplayingCompanionAd, mMetaData);
                } else {
                    moveTo(AdProvider.State.AdSessionCompleted, mMetaData);
                }
                break;

            case ALL_ADS_COMPLETED:
                tryMoveTo(AdProvider.State.PlayingResumed, mMetaData);
                tryMoveTo(AdProvider.State.PlayCompleted, getPlayHead());
                if (hasCompanions()) {
                    tryMoveTo(AdProvider.State.DisplayingCompanionAd, mMetaData);
                } else {
                    tryMoveTo(AdProvider.State.AdSessionCompleted, mMetaData);
                }
                break;
        }
    }

    public void onEnterDisplayingCompanionAd() {
        mVideoAdViews.showCompanionAds();
    }

    /**
     * Fills in the device specific [PLATFORM], [COMPANION_WIDTH] and [COMPANION_HEIGHT]
     * placeholders of the ad tag url.
     *
     * @param rawAdTagUrl ad tag url containing the placeholders
     * @return the AdTag Url
     */
    private String fillInAdTagUrlDeviceSpecificParams(String rawAdTagUrl) {
        // replace changes every occurrence and leaves the URL as it is when a placeholder is
        // missing. On a phone, "sz=[COMPANION_WIDTH]x[COMPANION_HEIGHT]&p=[PLATFORM]" becomes
        // "sz=320x480&p=android".
        String adTagUrl = rawAdTagUrl;
        adTagUrl = adTagUrl.replace("[PLATFORM]", "android");
        adTagUrl = adTagUrl.replace("[COMPANION_WIDTH]", Integer.toString(mCompanionWidth));
        adTagUrl = adTagUrl.replace("[COMPANION_HEIGHT]", Integer.toString(mCompanionHeight));

        return adTagUrl;
    }

    /**
     * Performs an Ads request for the given ad tag url
     */
    private void requestAds(String adTagUrl) {
        log("requestAds");
        // Overwrites the metadata of any earlier ad, so state moves before LOADED do not carry old
        // details.
        mMetaData = "metadata set after requesting ads";
        // Builds a new container for each request, which also creates new companion slots;
        // hasCompanions reads those slots later.
        AdDisplayContainer adDisplayContainer = createAdsDisplayContainer();
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        mAdsLoader.requestAds(request);
    }

    @Override
    public void onUrlRetrieved(String url) {
        GoogleAdImplementationWrapper.log("onUrlRetrieved");
        mVideoDownloadBehaviour.onUrlRetrieved(url, mVideoAdViews.getContext(), mVideoAdViews.getVideoView());
    }

    /**
     * Destroys the manager first, then reports LoadFailed with its own error type, the download
     * failure code and "-1" as playhead.
     */
    void videoDownloadError(String message) {
        destroyAndSetAdsManagerToNull();

        onTriggerAdError(
                AdProvider.State.LoadFailed,
                "LOAD_ERR_KING",
                AdProvider.ErrorCode.VIDEO_DOWNLOAD_FAILED.value,
                message,
                VIDEO_PLAYHEAD_UNAVAILABLE);
    }

    private void onTriggerAdError(AdProvider.State errorState, String errorType, int errorCode, String errorLog,
                                  String metadata) {
        // These values overwrite any type and code already in the builder, and the message is
        // added to the log gathered so far.
        mAdErrorBuilder.setErrorState(errorState)
                .setErrorTypeName(errorType)
                .setErrorCode(errorCode)
                .addToErrorLog("IMAAdErrorMessage", errorLog);
        AdError adError = mAdErrorBuilder.build();
        // Clearing right after build keeps this error's details out of the next report.
        mAdErrorBuilder.clearBuilder();

        GoogleAdImplementationWrapper.log("Ad Error: errorState: " + adError.getErrorState()
                + ", errorType: " + adError.getErrorTypeName()
                + ", errorCode: " + adError.getErrorCode()
                + ", errorLog: " + adError.getErrorLog()
        );

        // The metadata argument becomes the playhead position of the error transition.
        moveToErrorState(adError.getErrorState(), adError.getErrorTypeName(), adError.getErrorCode(), adError.getErrorLog(), metadata);
    }

    @Override
    public void mediaPlayerError(int mediaPlayerErrorCodeWhat, int mediaPlayerErrorCodeExtra) {
        log("mediaPlayerError");

        // Moves no state; it only adds the behaviour's and the media player's details to the
        // builder, and they appear in the log of the next reported error.
        mVideoDownloadBehaviour.onMediaPlayerError(mAdErrorBuilder);
        mAdErrorBuilder.addToErrorLog("mediaPlayerErrorCodeWhat", Integer.toString(mediaPlayerErrorCodeWhat))
                .addToErrorLog("mediaPlayerErrorCodeExtra", Integer.toString(mediaPlayerErrorCodeExtra));
    }


    /**
     * Uses a AdsRenderingSettings in order to handle max bitrate Tries to use preloading video.
     *
     * @param bitRate max bitRate
     * @return AdsRenderingSettings to be used in mAdsManager.init()
     */
    private AdsRenderingSettings createAdsRenderingSettings(int bitRate) {
        AdsRenderingSettings adsRenderingSettings = mSdkFactory.createAdsRenderingSettings();
        // The bitrate is -1 if onEnterLoading never stored a value.
        adsRenderingSettings.setBitrateKbps(bitRate);
        attemptToUsePreloading(adsRenderingSettings);

        return adsRenderingSettings;
    }

    /**
     * Lets the current video download behaviour configure preloading on the rendering settings
     */
    private void attemptToUsePreloading(AdsRenderingSettings adsRenderingSettings) {
        mVideoDownloadBehaviour.onAttemptToUsePreloading(adsRenderingSettings);
    }

    /**
     * Takes care of mapping the video ad player implementation to the ad display container as well as adding companion slots
     *
     * @return new adDisplayContainer
     */
    private AdDisplayContainer createAdsDisplayContainer() {
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        // IMA plays through the wrapper's video player and draws its UI in the wrapper's
        // container.
        adDisplayContainer.setPlayer(mVideoPlayerWithAdPlayback.getVideoAdPlayer());
        adDisplayContainer.setAdContainer(mVideoPlayerWithAdPlayback.getAdUiContainer());
        adDisplayContainer.setCompanionSlots(createAndConfigureCompanionAdSlots());

        return adDisplayContainer;
    }

    /**
     * Evaluates if companion ad was entirely successful or not
     *
     * @return true if internet is reachable, both slots are filled and the companions have loaded
     */
    private boolean hasCompanions() {
        // The connectivity check runs first, and short-circuiting means the slots are not queried
        // when offline. The slots exist only after requestAds has run.
        return isInternetReachable()
                && mCompanionAdSlotPortrait.isFilled()
                && mCompanionAdSlotLandscape.isFilled()
                && mVideoAdViews.hasCompanionsLoaded();
    }

    private void createVideoDownloadBehaviour(boolean enableVideoDownloading) {
        if (enableVideoDownloading) {
            // The flag from onEnterLoading picks the behaviour, and both variants get this
            // controller and the callback wrapper.
            mVideoDownloadBehaviour = new PreloadingVideoBehaviour(this, mNativeCallbackWrapper);
        } else {
            mVideoDownloadBehaviour = new NoPreloadingVideoBehaviour(this, mNativeCallbackWrapper);
        }
    }

    private void destroyAndSetAdsManagerToNull() {
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        // contentComplete is sent to the loader even when there was no manager to destroy.
        if (mAdsLoader != null) {
            mAdsLoader.contentComplete();
        }
    }

    /**
     * Creates the ads loader and registers this controller as its listener
     */
    private void createAdsLoader() {
        try {
            // A new loader is created on each call, and this controller listens for its errors and
            // loaded managers.
            mSdkFactory = ImaSdkFactory.getInstance();
            mAdsLoader = mSdkFactory.createAdsLoader(mVideoAdViews.getContext());
            mAdsLoader.addAdErrorListener(this);
            mAdsLoader.addAdsLoadedListener(this);
        } catch (Exception e) {
            mAdsLoader = null;
            log("ads loader could not be created: " + e.getMessage());
        }
    }

    private void setCompanionClosingListeners() {
        setCloseButtonListener();
        setBackButtonListener();
    }

    private void setCloseButtonListener() {
        mVideoAdViews.getButtonCloseCompanion().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button ends the session with a strict move, whatever the current
                // state.
                moveTo(AdProvider.State.AdSessionCompleted, mMetaData);
            }
        });
    }

    private void setBackButtonListener() {
        mVideoAdViews.getVideoView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the back key in the DisplayingCompanionAd state is consumed, on both down
                // and up, so the game does not see it. The move happens on ACTION_UP alone, so one
                // press ends the session once, and all other keys and states pass through.
                boolean eventConsumed = false;
                if (mNativeCallbackWrapper.currentState() == AdProvider.State.DisplayingCompanionAd) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        eventConsumed = true;
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            moveTo(AdProvider.State.AdSessionCompleted, mMetaData);
                        }
                    }
                }
                return eventConsumed;
            }
        });
    }

    public void onEnterLoadFailed() {
        // Only logs; unlike play failure and session end, the game is not brought back here.
        log("onEnterLoadFailed()");
    }

    public void onEnterPlayFailed() {
        log("onEnterPlayFailed()");
        showGame();
    }

    public void onEnterAdSessionCompleted() {
        log("onEnterAdSessionCompleted()");
        showGame();
    }

    /**
     * Order matters: the game is brought to the front and the video and companion views are hidden
     * before the volume observer, the manager and the player are stopped.
     */
    private void showGame() {
        log("showGame()");
        mVideoAdViews.bringGameToFront();
        mVideoAdViews.hideVideoAndCompanionsView();
        mVolumeObserver.stop();
        destroyAndSetAdsManagerToNull();
        mVideoPlayerWithAdPlayback.forceStop();
    }

    /**
     * Creates the GoogleAdVideoPlayerWithAdPlayback around a new GoogleAdVideoPlayer
     */
    private void createPlaybackVideo() {
        // This controller is passed twice, as the URL listener and as the media player error
        // listener.
        mVideoPlayerWithAdPlayback = new GoogleAdVideoPlayerWithAdPlayback(
                new GoogleAdVideoPlayer(mVideoAdViews), mVideoAdViews.getAdUIContainer(), this, this);
        mVideoPlayerWithAdPlayback.init();
    }

    /**
     * Creates two new companion slots and configures them
     *
     * @return list of the portrait and landscape companion ad slots
     */
    private ArrayList<CompanionAdSlot> createAndConfigureCompanionAdSlots() {
        // On a phone the portrait slot is 320x480 and the landscape slot 480x320, from the swapped
        // arguments below. Both slots report clicks to onCompanionAdClick.
        ArrayList<CompanionAdSlot> companionSlots = new ArrayList<>();

        mCompanionAdSlotPortrait = mSdkFactory.createCompanionAdSlot();
        mCompanionAdSlotPortrait.setContainer(mVideoAdViews.getCompanionViewPortrait());
        mCompanionAdSlotPortrait.setSize(mCompanionWidth, mCompanionHeight);
        mCompanionAdSlotPortrait.addClickListener(this);
        companionSlots.add(mCompanionAdSlotPortrait);

        mCompanionAdSlotLandscape = mSdkFactory.createCompanionAdSlot();
        mCompanionAdSlotLandscape.setContainer(mVideoAdViews.getCompanionViewLandscape());
        mCompanionAdSlotLandscape.setSize(mCompanionHeight, mCompanionWidth);
        mCompanionAdSlotLandscape.addClickListener(this);
        companionSlots.add(mCompanionAdSlotLandscape);

        return companionSlots;
    }

    @Override
    public void onCompanionAdClick() {
        tryMoveTo(AdProvider.State.EndCardClicked, VIDEO_PLAYHEAD_UNAVAILABLE);
    }

    @Override
    public void onAudioStreamVolumeChanged(int streamType, int volume) {
        // Volume changes are forwarded only while an ad is Playing, together with the current
        // playhead.
        if ((mNativeCallbackWrapper != null) && (mNativeCallbackWrapper.currentState() == AdProvider.State.Playing)) {
            GoogleAdImplementationWrapper.log("send MOAT tracking");
            mNativeCallbackWrapper.sendAdProviderEvent(AdProvider.NonStateEvent.VideoVolumeChanged, getPlayHead());
        }
    }

    void loadComplete() {
        // ReadyToPlay is reached only when a game view exists; otherwise nothing moves.
        if (mVideoAdViews != null && mVideoAdViews.getGameView() != null) {
            log(" loadComplete() ");
            moveTo(AdProvider.State.ReadyToPlay, mMetaData);
        }
    }

    private void setCompanionWidthAndHeight() {
        if (isTablet()) {
            mCompanionWidth = COMPANION_TABLET_WIDTH;
            mCompanionHeight = COMPANION_TABLET_HEIGHT;
        } else {
            mCompanionWidth = COMPANION_MOBILE_WIDTH;
            mCompanionHeight = COMPANION_MOBILE_HEIGHT;
        }
    }

    private boolean isTablet() {
        Configuration configuration = mVideoAdViews.getContext().getResources().getConfiguration();
        // The mask isolates the size class, so large and xlarge screens count as tablets and get
        // 768x1024 companions, and small and normal screens get 320x480.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private boolean isInternetReachable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mVideoAdViews.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any single connected network counts as reachable; a null array or no connected entry
        // gives false.
        NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
        if (netInfoArray != null) {
            for (NetworkInfo netInfo : netInfoArray) {
                if (netInfo.isConnected()) {
                    log(" internet is reachable");
                    return true;
                }
            }
        }

        log(" internet is NOT reachable");
        return false;
    }

    private void buildMetaDataFromAdEvent(AdEvent adEvent) {
        // The format is id,title,duration,params; an ad "123" titled "Promo" lasting 15.0 with no
        // trafficking parameters gives "123,Promo,15.0,no_trafficking_params".
        StringBuilder metaData = new StringBuilder();
        metaData.append(adEvent.getAd().getAdId()).append(",");
        metaData.append(adEvent.getAd().getTitle()).append(",");
        metaData.append(adEvent.getAd().getDuration()).append(",");
        metaData.append(adEvent.getAd().getTraffickingParameters().isEmpty() ? "no_trafficking_params" : adEvent.getAd().getTraffickingParameters());
        mMetaData = metaData.toString();
        log("Setting loaded metadata: " + mMetaData);
    }

    /**
     * These three helpers pass their arguments unchanged to the callback wrapper, which owns the
     * state.
     */
    private void moveTo(AdProvider.State newState, String metaData) {
        mNativeCallbackWrapper.moveTo(newState, metaData);
    }

    private void tryMoveTo(AdProvider.State newState, String metaData) {
        mNativeCallbackWrapper.tryMoveTo(newState, metaData);
    }

    private void moveToErrorState(AdProvider.State newState, String errorType, int errorCode, String errorMessage, String playheadPosition) {
        mNativeCallbackWrapper.moveToErrorState(newState, errorType, errorCode, errorMessage, playheadPosition);
    }

    private String getPlayHead() {
        if ((mVideoAdViews != null) && (mVideoAdViews.getVideoView() != null)) {
            // The current position is returned as a decimal string, for example 4200 becomes
            // "4200", and "-1" is returned when no video view is available.
            return Integer.toString(mVideoAdViews.getVideoView().getCurrentPosition());
        }

        return VIDEO_PLAYHEAD_UNAVAILABLE;
    }
}
