// Stand-in for Google Mobile Ads (Play services ads), which no registry here serves: a native ad
// record.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class UnifiedNativeAd {
    private final String mHeadline;
    private final String mBody;
    private final String mCallToAction;
    private final Image mIcon;
    private final Double mStarRating;

    public UnifiedNativeAd(String headline, String body, String callToAction, Drawable icon, Double starRating) {
        mHeadline = headline;
        mBody = body;
        mCallToAction = callToAction;
        mIcon = icon == null ? null : new Image(icon);
        mStarRating = starRating;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public static class Image {
        private final Drawable mDrawable;

        Image(Drawable drawable) {
            mDrawable = drawable;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getBody() {
        return mBody;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public Image getIcon() {
        return mIcon;
    }

    public Double getStarRating() {
        return mStarRating;
    }

    /**
     * Always null in this stub, whereas the SDK gives the advertiser's name when the ad has one.
     */
    public String getAdvertiser() {
        return null;
    }

    /**
     * A new empty Bundle on each call, with none of the extras an ad network may attach.
     */
    public Bundle getExtras() {
        return new Bundle();
    }

    // Nothing is held outside this record, so there is nothing to release.
    public void destroy() {
    }
}
