// Stand-in for Google Mobile Ads (Play services ads), which no registry here serves. No network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
