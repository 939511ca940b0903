/*
 * Adds ad handling to the activities that extend it. On start it waits for
 * Application.sBannerAdType to leave -1. Then initAds either sizes and loads a banner or requests
 * a native ad into the native container, and can also prepare an interstitial. Each native load or
 * failure posts mLoadNativeRunnable 45 s later on mNativeAdLayout; that runnable only loads while
 * mIsAdRefreshActive is set, which onPause clears and onResume sets again before reposting after
 * 10 s. A no-ads ticket hides the ad layout and skips banner, native and interstitial setup.
 */
package com.draronix.compass.ui.activity.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draronix.compass.R;
import com.draronix.compass.common.BDLog;
import com.draronix.compass.prefs.SettingPref;
import com.draronix.compass.utils.Application;
import com.draronix.compass.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.bellatia.libjee.utils.BDErrorCode;
import com.bellatia.libjee.utils.Device;

public abstract class AdBaseActivity extends BaseActivity {
    private static final String TAG = "AdBaseActivity";
    /**
     * Wait between native ad requests, used both after a successful load and after a failed one.
     */
    private static final int NATIVE_AD_REFRESH_MILS = 45000;

    /**
     * Built with no looper argument, so it posts to the thread that constructs the activity; only
     * the ad-type polling goes through it, while native refreshes are posted on mNativeAdLayout.
     */
    private Handler mHandler = new Handler();
    protected ViewGroup mAdLayout;
    protected AdView mBannerAdView;
    private InterstitialAd mAdmobInterstitialAd;
    /**
     * Set only at the end of initAds. Pause and resume check it because they touch
     * mNativeAdLayout, which is null until initAds runs; it stays false when a no-ads ticket makes
     * initAds return early.
     */
    private boolean mInited = false;
    /**
     * Starts true so refreshes queued before the first pause still load; once cleared, a queued
     * mLoadNativeRunnable does nothing and the refresh chain ends until resume reposts it.
     */
    private boolean mIsAdRefreshActive = true;
    /**
     * Read only in initAds, so setLoadInterstitialAd has effect only when called before onStart.
     */
    private boolean mLoadInterstitial = false;
    /**
     * Forces the banner branch in initAds even when sBannerAdType asks for a native ad; like the
     * interstitial flag, it must be set before onStart.
     */
    private boolean mShowBannerAdOnly = false;
    /**
     * Counts polls for a known ad type; at ten, mInitAdRunnable stops waiting and falls back to
     * type 0.
     */
    private int mFailCount = 0;

    protected ViewGroup mBannerAdLayout;
    protected ViewGroup mNativeAdLayout;
    protected UnifiedNativeAdView mNativeAdView;
    private UnifiedNativeAd mNativeAd;

    public void setLoadInterstitialAd() {
        mLoadInterstitial = true;
    }

    public void setShowBannerAdOnly() {
        mShowBannerAdOnly = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Constants.updateComponentSize(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
        }
        // A pending native refresh would keep the finished screen alive.
        if (mNativeAdLayout != null)
            mNativeAdLayout.removeCallbacks(mLoadNativeRunnable);
        if (mNativeAd != null)
            mNativeAd.destroy();
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        BDLog.i(TAG, "onStart");
        super.onStart();

        // -1 means the ad type is not set yet, so setup is handed to mInitAdRunnable, which checks
        // every 500 ms; this first post counts as one poll.
        if (Application.sBannerAdType == -1) {
            mHandler.postDelayed(mInitAdRunnable, 500);
            mFailCount++;
        } else {
            initAds();
        }
    }

    @Override
    protected void onStop() {
        BDLog.i(TAG, "onStop");
        // Polling for the ad type stops with the screen; onStart polls again.
        mHandler.removeCallbacks(mInitAdRunnable);
        super.onStop();
    }

    /**
     * Shared by onResume and by mInitAdRunnable, which calls it after a late initAds because the
     * real onResume already ran while mInited was false.
     */
    private void doOnResume() {
        if (mBannerAdView != null) {
            mBannerAdView.resume();
        }

        if (mInited) {
            mIsAdRefreshActive = true;
            if (mNativeAdLayout.getVisibility() == View.VISIBLE) {
                // Removing first keeps only one refresh chain pending. Resume waits 10 s before
                // the first reload, also when no native ad has loaded yet.
                mNativeAdLayout.removeCallbacks(mLoadNativeRunnable);
                mNativeAdLayout.postDelayed(mLoadNativeRunnable, 10000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        doOnResume();
    }

    @Override
    protected void onPause() {
        if (mBannerAdView != null) {
            mBannerAdView.pause();
        }

        if (mInited) {
            mIsAdRefreshActive = false;
        }
        super.onPause();
    }

    public void initAds() {
        BDLog.i(TAG, "initAds, Application.sBannerAdType: " + Application.sBannerAdType + ", mShowBannerAdOnly: " + mShowBannerAdOnly);

        // The layout must provide ad_layout, banner_ad_layout and native_ad_layout; they are found
        // before the no-ads check so the container can be hidden.
        mAdLayout = findViewById(R.id.ad_layout);

        mBannerAdLayout = findViewById(R.id.banner_ad_layout);
        mNativeAdLayout = findViewById(R.id.native_ad_layout);

        if (SettingPref.hasNoAdsTicket(getApplicationContext())) {
            mAdLayout.setVisibility(View.GONE);
            return;
        }

        mBannerAdView = findViewById(R.id.ad_view);
        // Banner branch: type 0 or banner-only mode shows the banner container and hides the
        // native one.
        if (Application.sBannerAdType == 0 || mShowBannerAdOnly) {
            mBannerAdLayout.setVisibility(View.VISIBLE);
            mNativeAdLayout.setVisibility(View.GONE);

            BDLog.i(TAG, "initAds, mBannerAdView: " + mBannerAdView);

            if (mBannerAdView != null) {
                mBannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        BDLog.i(TAG, "onAdLoaded");
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        BDLog.w(TAG, "onAdFailedToLoad, banner: " + BDErrorCode.admobErrorCodeToString(errorCode));
                        super.onAdFailedToLoad(errorCode);
                    }
                });

                int screenHeight = Device.getScreenHeight();
                int bannerHeightPx;
                // Screen height is compared with dpToPixel(400) and dpToPixel(720) and the banner
                // gets dpToPixel(32), (50) or (90), cast to int; for example, if dpToPixel
                // multiplies by 3, a 1920 px screen is over 1200 and not over 2160, so the banner
                // is 150 px.
                if (screenHeight <= Device.dpToPixel(400)) { // small
                    bannerHeightPx = (int) Device.dpToPixel(32); // 32
                } else if (screenHeight <= Device.dpToPixel(720)) { // normal
                    bannerHeightPx = (int) Device.dpToPixel(50);
                } else { // large
                    bannerHeightPx = (int) Device.dpToPixel(90);
                }

                // The cast requires the banner's parent to be a FrameLayout; any other parent
                // throws ClassCastException here.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBannerAdView.getLayoutParams();
                layoutParams.height = bannerHeightPx;
                mBannerAdView.setLayoutParams(layoutParams);
            }
        } else {
            // Native branch: the banner view is hidden and the field nulled, so pause, resume,
            // destroy, hideAds and showAds skip it from here on.
            mBannerAdLayout.setVisibility(View.GONE);
            mNativeAdLayout.setVisibility(View.VISIBLE);

            if (mBannerAdView != null) {
                mBannerAdView.setVisibility(View.GONE);
                mBannerAdView = null;
            }
            loadNativeAdForBanner();

            // Same thresholds as the banner, but small screens get 50 dp instead of 32 dp; the
            // height goes on the container, which every refreshed ad view is added into.
            int screenHeight = Device.getScreenHeight();
            int bannerHeightPx;
            if (screenHeight <= Device.dpToPixel(400)) { // small
                bannerHeightPx = (int) Device.dpToPixel(50);
            } else if (screenHeight <= Device.dpToPixel(720)) { // normal
                bannerHeightPx = (int) Device.dpToPixel(50);
            } else { // large
                bannerHeightPx = (int) Device.dpToPixel(90);
            }

            ViewGroup.LayoutParams layoutParams = mNativeAdLayout.getLayoutParams();
            layoutParams.height = bannerHeightPx;
            mNativeAdLayout.setLayoutParams(layoutParams);
        }

        // The interstitial is only created here; showAds below issues its first request.
        if (mLoadInterstitial) {
            mAdmobInterstitialAd = new InterstitialAd(this);
            mAdmobInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mAdmobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    BDLog.i(TAG, "[Ads] onAdLoaded, interstitial");
                    super.onAdLoaded();
                    onInterstitialAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    BDLog.w(TAG, "[Ads] onAdFailedToLoad, interstitial: " + BDErrorCode.admobErrorCodeToString(errorCode));
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    BDLog.i(TAG, "[Ads] onAdOpened, interstitial");
                    super.onAdOpened();
                    onInterstitialAdOpened();
                }

                @Override
                public void onAdClosed() {
                    BDLog.i(TAG, "[Ads] onAdClosed, interstitial");
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    BDLog.i(TAG, "[Ads] onAdLeftApplication, interstitial");
                    super.onAdLeftApplication();
                }
            });
        }

        // Starts the first banner and interstitial requests; the native ad was already requested
        // above.
        if (SettingPref.hasNoAdsTicket(getApplicationContext())) {
            hideAds();
        } else {
            showAds();
        }

        mInited = true;
    }

    // Refresh an ad if it's enabled.
    private Runnable mLoadNativeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsAdRefreshActive) {
                loadNativeAdForBanner();
            }
        }
    };

    private boolean mIsFirstLoaded = true;

    /**
     * Requests one native ad; on success it replaces the container's content, on failure it queues
     * another try, so each finished request schedules the next. Type 0 returns at once, so a
     * queued refresh loads nothing once the type is 0.
     */
    private void loadNativeAdForBanner() {
        if (Application.sBannerAdType == 0) {
            return;
        }

        BDLog.writeFileI(TAG, "loadNativeAds");
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000001");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                BDLog.i(TAG, "onUnifiedNativeAdLoaded");
                // The ad shown so far is released before the new one replaces it.
                if (mNativeAd != null)
                    mNativeAd.destroy();
                mNativeAd = unifiedNativeAd;
                mNativeAdLayout.removeAllViews();
                // Inflated with no parent, so the root attributes in native_ad_banner are not
                // applied; addView then gives it the container's default layout params.
                mNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(AdBaseActivity.this).inflate(R.layout.native_ad_banner, null);

                // Type 1 gets a grey background; other non-zero types keep the layout's own.
                if (Application.sBannerAdType == 1) {
                    mNativeAdView.setBackgroundColor(Color.rgb(0x88, 0x88, 0x88));
                }

                populateNativeAdViewForBanner(unifiedNativeAd, mNativeAdView);
                mNativeAdLayout.addView(mNativeAdView);
                // Only the first native ad loaded in this activity plays ad_show; later refreshes
                // swap in without animation.
                if (mIsFirstLoaded) {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_show);
                    mNativeAdView.startAnimation(animation);
                }

                // Each successful load schedules the next one 45 s later, on the container that
                // also holds the retry and resume posts, so one removeCallbacks reaches them all.
                mNativeAdLayout.removeCallbacks(mLoadNativeRunnable);
                mNativeAdLayout.postDelayed(mLoadNativeRunnable, NATIVE_AD_REFRESH_MILS);

                mIsFirstLoaded = false;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                BDLog.writeFileE(TAG, "The previous native ad failed to load. Attempting to"
                        + " load another, errorCode: " + errorCode);
                BDLog.w(TAG, "onAdFailedToLoad, banner: " + BDErrorCode.admobErrorCodeToString(errorCode));

                // Requests another native ad after the refresh interval, through the runnable that
                // does nothing while the screen is paused.
                mNativeAdLayout.removeCallbacks(mLoadNativeRunnable);
                mNativeAdLayout.postDelayed(mLoadNativeRunnable, NATIVE_AD_REFRESH_MILS);
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Application.sGalaxy9PDevAdId)
                .addTestDevice(Application.sNexus5DevAdId)
                .build();
        AdLoader adLoader = builder.build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Binds each asset view before filling it and attaches the ad last with setNativeAd. The
     * inflated layout must contain every id looked up here, or the casts and calls fail on a null
     * view.
     */
    protected void populateNativeAdViewForBanner(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body or call to action becomes INVISIBLE and keeps its space, while a missing
        // icon or rating becomes GONE and frees it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            TextView bodyView = (TextView) adView.getBodyView();
            bodyView.setText(nativeAd.getBody());
            // On non-tablets the body is cut to one line to fit the short container.
            if (!Device.isTablet()) {
                bodyView.setMaxLines(1);
            }
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        nativeAd.getExtras();

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The advertiser line is only ever shown here, never hidden, so without an advertiser its
        // visibility comes from the layout.
        if (nativeAd.getAdvertiser() != null) {
            TextView advView = adView.findViewById(R.id.ad_fb_subtitle);
            advView.setVisibility(View.VISIBLE);
            advView.setText(nativeAd.getAdvertiser());
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Only the banner view is hidden; the native container and interstitial are left as they are.
     */
    public void hideAds() {
        BDLog.i(TAG, "hideAds");
        if (mBannerAdView != null) {
            mBannerAdView.setVisibility(View.GONE);
        }
    }

    public void showAds() {
        if (SettingPref.hasNoAdsTicket(getApplicationContext())) {
            return;
        }

        BDLog.i(TAG, "showAds");
        // Each call sends a new banner request, so calling showAds again reloads the banner.
        if (mBannerAdView != null) {
            mBannerAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(Application.sGalaxy9PDevAdId)
                    .addTestDevice(Application.sNexus5DevAdId)
                    .build();
            mBannerAdView.loadAd(adRequest);
            BDLog.i(TAG, "showAds, load banner ad");
        }

        // The interstitial is requested only when neither loaded nor loading, so repeated calls
        // neither stack requests nor replace a ready ad.
        if (mAdmobInterstitialAd != null && !mAdmobInterstitialAd.isLoaded() && !mAdmobInterstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(Application.sGalaxy9PDevAdId)
                    .addTestDevice(Application.sNexus5DevAdId)
                    .build();
            mAdmobInterstitialAd.loadAd(adRequest);
            BDLog.i(TAG, "showAds, load interstitial ad");
        }
    }

    /**
     * Shows the interstitial only if it has finished loading, records the show time in
     * SettingPref, and returns whether it was shown.
     */
    protected boolean showAdmobInterstitialAd() {
        boolean isShown = false;
        if (mAdmobInterstitialAd != null && mAdmobInterstitialAd.isLoaded()) {
            BDLog.i(TAG, "showAdmobInterstitialAd show");
            mAdmobInterstitialAd.show();
            SettingPref.setLastIntAdShowTime(getApplicationContext());
            isShown = true;
        }

        return isShown;
    }

    public void showAdmobInterstitialAdIfOK() {
        if (!canShowInterstitialAd()) {
            return;
        }

        // When no ad is ready, nothing is shown and a new request starts so a later call may find
        // one loaded.
        if (!showAdmobInterstitialAd()) {
            BDLog.i(TAG, "showAdmobInterstitialAdIfOK: showAdmobInterstitialAd: ad is not loaded");
            if (mAdmobInterstitialAd != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(Application.sGalaxy9PDevAdId)
                        .addTestDevice(Application.sNexus5DevAdId)
                        .build();
                mAdmobInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Needs both no ticket and a true timing check from SettingPref.
     */
    private boolean canShowInterstitialAd() {
        return !SettingPref.hasNoAdsTicket(getApplicationContext())
                && SettingPref.isTimeToShowIntAd(getApplicationContext());
    }

    private Runnable mInitAdRunnable = new Runnable() {
        @Override
        public void run() {
            BDLog.i(TAG, "mInitAdRunnable, run, Application.sBannerAdType: " + Application.sBannerAdType);
            // Reposts every 500 ms until the type is known or mFailCount reaches 10. Starting from
            // onStart's count of 1, runs one to nine repost and bring it to 10, so the tenth run,
            // about 5 s after onStart, forces type 0 and a banner.
            if (Application.sBannerAdType == -1 && mFailCount < 10) {
                mHandler.postDelayed(mInitAdRunnable, 500);
                mFailCount++;
            } else {
                if (mFailCount >= 10) {
                    // sBannerAdType is static, so this fallback also makes later onStart calls, in
                    // any activity, set up a banner at once unless it is set again.
                    Application.sBannerAdType = 0;
                }
                initAds();
                doOnResume();
            }
        }
    };

    /**
     * Called from the interstitial listener when an ad finishes loading; does nothing by default.
     */
    protected void onInterstitialAdLoaded() {
        // Override this.
    }

    /**
     * Called from the interstitial listener when the ad opens; does nothing by default.
     */
    protected void onInterstitialAdOpened() {
        // Override this.
    }

    protected void onNativeAdLoaded() {
        // Override this.
    }

}
