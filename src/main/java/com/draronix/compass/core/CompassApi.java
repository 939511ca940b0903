/*
 * Provides one lazily created CompassApi on top of the library's PremiumApi, using this app's
 * fixed id and name and the store type from Application.
 */
package com.draronix.compass.core;

import android.content.Context;

import com.draronix.compass.utils.Application;
import com.bellatia.libjee.core.PremiumApi;

public class CompassApi extends PremiumApi {
    private static CompassApi sThis;

    private CompassApi(Context context, String appId, String appName, String storeType) {
        super(context, appId, appName, storeType);
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static CompassApi instance(Context context) {
        if (sThis == null) {
            sThis = new CompassApi(context,
                    "compasss",
                    "compass",
                    Application.storeType.toString());
        }
        return sThis;
    }
}
