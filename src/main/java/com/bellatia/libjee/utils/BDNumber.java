/*
 * Small numeric helpers: compact text for a double, and three-way comparisons that return -1, 0 or
 * 1.
 */
package com.bellatia.libjee.utils;

import java.text.DecimalFormat;

public class BDNumber {
    private static final String TAG = "BDNumber";

    /**
     * Example under a '.' locale: 1234.567 with maxLength 5 formats as "1234.57", is cut to
     * "1234." and then loses the dangling separator, giving "1234".
     */
    public static String gracefulDoubleFormat(double value, int maxLength) {
        String text = new DecimalFormat("#.##").format(value);
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            if (text.endsWith(".")) {
                text = text.substring(0, maxLength - 1);
            }
        }
        return text;
    }

    public static int compare(int lhs, int rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    public static int compare(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
