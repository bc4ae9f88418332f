/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: what the app's player reports back.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayerCallback {
    void onPlay();

    void onPause();

    void onResume();

    void onEnded();

    void onError();
}
