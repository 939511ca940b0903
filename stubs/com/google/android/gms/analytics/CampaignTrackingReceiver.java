// Stand-in for Google Analytics (Play services), which no registry here serves: keeps the install
// referrer it receives. No network.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static String sReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        sReferrer = intent.getStringExtra("referrer");
    }

    public static String getReferrer() {
        return sReferrer;
    }
}
