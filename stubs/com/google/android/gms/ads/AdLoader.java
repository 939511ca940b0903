// Stand-in for Google Mobile Ads (Play services ads), which no registry here serves. No network:
// a load hands a placeholder native ad to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mListener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test ad (stand-in native ad)",
                            "Placeholder, no network", "Open", new ColorDrawable(Color.rgb(0xff, 0xd5, 0x4f)), 4.0));
                }
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The listener is dropped, so no AdListener callback ever fires from this loader, unlike
         * the Mobile Ads SDK, which reports load failures and clicks through it.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mListener);
        }
    }
}
