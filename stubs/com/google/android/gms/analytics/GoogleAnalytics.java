// Stand-in for Google Analytics (Play services), which no registry here serves: counts the
// screens that reported a start and no stop yet. No network.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final Context mContext;
    private int mStartedScreens;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new GoogleAnalytics(appContext);
        }
        return sInstance;
    }

    public void reportActivityStart(Activity activity) {
        mStartedScreens++;
    }

    public void reportActivityStop(Activity activity) {
        mStartedScreens--;
    }

    public int getStartedScreens() {
        return mStartedScreens;
    }
}
