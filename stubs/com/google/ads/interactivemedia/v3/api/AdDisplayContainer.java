/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: where an ad plays (the app's
 * player), where its controls go, and its companion slots.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.Collection;

public class AdDisplayContainer {
    VideoAdPlayer player;
    ViewGroup adContainer;
    final Collection<CompanionAdSlot> companionSlots = new ArrayList<>();

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void setCompanionSlots(Collection<CompanionAdSlot> companionSlots) {
        this.companionSlots.clear();
        this.companionSlots.addAll(companionSlots);
    }
}
