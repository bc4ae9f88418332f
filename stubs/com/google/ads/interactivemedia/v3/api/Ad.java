/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: one ad as its VAST document
 * gives it, with the media files and companion sizes that the manager and the slots use.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class Ad {
    String adId;
    String title;
    double duration;
    String traffickingParameters = "";
    final List<String> mediaUrls = new ArrayList<>();
    final List<Integer> mediaBitrates = new ArrayList<>();
    final List<int[]> companionSizes = new ArrayList<>();

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public String getTraffickingParameters() {
        return traffickingParameters;
    }
}
