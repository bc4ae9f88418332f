/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: how the manager plays its ad.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdsRenderingSettings {
    int bitrateKbps = -1;
    boolean enablePreloading;

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public void setEnablePreloading(boolean enablePreloading) {
        this.enablePreloading = enablePreloading;
    }
}
