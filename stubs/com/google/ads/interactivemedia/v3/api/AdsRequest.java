/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: one request for the ad at a VAST tag URL.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
    String adTagUrl;
    AdDisplayContainer adDisplayContainer;

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) {
        this.adDisplayContainer = adDisplayContainer;
    }
}
