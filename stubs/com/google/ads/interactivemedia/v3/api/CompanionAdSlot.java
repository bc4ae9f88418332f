/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: a container of a given size that
 * is filled with a plain view when the ad has a companion of that size; a tap on the view calls
 * the slot's click listeners.
 */
package com.google.ads.interactivemedia.v3.api;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CompanionAdSlot {
    public interface ClickListener {
        void onCompanionAdClick();
    }

    private ViewGroup mContainer;
    private int mWidth;
    private int mHeight;
    private boolean mFilled;
    private final List<ClickListener> mClickListeners = new ArrayList<>();

    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void addClickListener(ClickListener listener) {
        mClickListeners.add(listener);
    }

    public boolean isFilled() {
        return mFilled;
    }

    void fill(Ad ad) {
        for (int[] size : ad.companionSizes) {
            if (size[0] == mWidth && size[1] == mHeight && mContainer != null) {
                View companion = new View(mContainer.getContext());
                companion.setBackgroundColor(Color.rgb(46, 125, 50));
                companion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (ClickListener listener : new ArrayList<>(mClickListeners)) {
                            listener.onCompanionAdClick();
                        }
                    }
                });
                mContainer.removeAllViews();
                mContainer.addView(companion, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mFilled = true;
                return;
            }
        }
    }
}
