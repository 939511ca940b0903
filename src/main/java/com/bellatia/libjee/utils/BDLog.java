package com.bellatia.libjee.utils;

import android.util.Log;

/**
 * The library's log: writes to Android's log.
 */
public class BDLog {

    public static void i(String tag, Object msg) {
        Log.i(tag, msg + "");
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }
}
