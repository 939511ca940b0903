/*
 * Keeps pixel sizes for 1 to 4 dp as static floats, left at density 1 until updateComponentSize
 * runs.
 */
package com.draronix.compass.utils;

import android.content.Context;

public class Constants {
    public enum StoreType {
        GOOGLEPLAY
    }

    /**
     * Pixels of 1 to 4 dp on this display, set by updateComponentSize.
     */
    public static float _1DP = 1;
    public static float _2DP = 2;
    public static float _3DP = 3;
    public static float _4DP = 4;

    public static void updateComponentSize(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        _1DP = density;
        // E.g. density 3 gives 3, 6, 9 and 12.
        _2DP = 2 * density;
        _3DP = 3 * density;
        _4DP = 4 * density;
    }
}
