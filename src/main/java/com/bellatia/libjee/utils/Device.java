/*
 * Reads the display's density, height, orientation and screen-size class from the context that
 * PApplication stores in its onCreate, so these calls work only after that has run. It also hides
 * the soft keyboard and sets the clipboard.
 */
package com.bellatia.libjee.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Facts about the device the application runs on.
 */
public class Device {
    /**
     * Computed once when the class loads: API level at least 11, 21 and 26.
     */
    public static final boolean GTE_HC = Build.VERSION.SDK_INT >= 11;
    public static final boolean GTE_LOL = Build.VERSION.SDK_INT >= 21;
    public static final boolean GTE_O = Build.VERSION.SDK_INT >= 26;

    public static float getDensity() {
        return PApplication.context().getResources().getDisplayMetrics().density;
    }

    public static float dpToPixel(int dp) {
        // E.g. 4 dp at density 2.5 gives 10.0 pixels; the result is not rounded.
        return dp * getDensity();
    }

    public static int getScreenHeight() {
        return PApplication.context().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        return PApplication.context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isTablet() {
        // The mask keeps only the size bits, so large and xlarge screens both count as tablets.
        int size = PApplication.context().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) PApplication.context().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is used as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
