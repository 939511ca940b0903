/*
 * Static string helpers. They cover number parsing with a fallback, substring extraction that
 * clamps instead of throwing, joining, and '/'-separated path handling that BDStorage builds on.
 * They also test the first or last character of Korean syllables by code-point arithmetic, split
 * names, read resource strings for a chosen locale, and measure text.
 */
package com.bellatia.libjee.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

public class BDString {

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /**
     * Any exception, whether from null input, bad digits or overflow, leaves the default in place:
     * "12a" returns d.
     */
    public static int toInt(String str, int d) {
        try {
            d = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return d;
    }

    public static long toLong(String str) {
        return toLong(str, 0);
    }

    public static long toLong(String str, long d) {
        try {
            d = Long.parseLong(str);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * A negative length gives "", and a length past the end gives the whole string; right below
     * follows the same rules.
     */
    public static String left(String str, int length) {
        if (length < 0) return "";
        if (length >= str.length()) return str;
        return str.substring(0, length);
    }

    public static String right(String str, int length) {
        if (length < 0) return "";
        if (length >= str.length()) return str;
        return str.substring(str.length() - length, str.length());
    }

    public static String mid(String str, int pos) {
        if (pos < 0 || pos >= str.length()) return "";
        return str.substring(pos);
    }

    /**
     * The length is clamped to the end, so "abcdef", 4, 10 gives "ef". A start outside the string
     * gives "".
     */
    public static String mid(String str, int pos, int length) {
        if (pos < 0 || pos >= str.length()) return "";
        if (pos + length >= str.length()) length = str.length() - pos;
        if (length <= 0) return "";
        return str.substring(pos, pos + length);
    }

    /**
     * The separator is a regular expression for String.split, which drops trailing empty pieces.
     * "a,,b" with "," gives "" at index 1, and an index past the last piece also gives "".
     */
    public static String token(String str, String separator, int index) {
        final String[] strs = str.split(separator);
        if (index >= strs.length) return "";
        return strs[index];
    }

    public static String join(String[] strs, String separator) {
        return join(strs, separator, "");
    }

    /**
     * Null or empty entries are written as defStr, and the separator goes only between entries:
     * {"a", null, "b"} with "," and "-" gives "a,-,b".
     */
    public static String join(String[] strs, String separator, String defStr) {
        String ret = "";
        if (strs == null || separator == null) {
            return ret;
        }
        int i = 0;
        for (String str : strs) {
            if (i++ > 0) {
                ret += separator;
            }
            if (str == null || str.length() == 0) {
                str = defStr;
            }
            ret += str;
        }
        return ret;
    }

    /**
     * Joins with exactly one '/' at the seam: "/a" + "b", "/a/" + "b", "/a" + "/b" and "/a/" +
     * "/b" all give "/a/b". An empty relPath adds a trailing '/'.
     */
    public static String addPath(String pathbase, String relPath) {
        if (pathbase == null)
            return null;
        if (relPath == null)
            return pathbase;

        if (pathbase.endsWith("/")) {
            if (relPath.startsWith("/")) {
                return pathbase + BDString.mid(relPath, 1);
            } else {
                return pathbase + relPath;
            }
        } else if (relPath.startsWith("/")) {
            return pathbase + relPath;
        } else {
            return pathbase + "/" + relPath;
        }
    }

    /**
     * Returns the text before the last '/', or null when that slash sits at index 0 or 1 or is
     * absent: "/a/b" gives "/a", while "/a" and "x" give null.
     */
    public static String upPath(String pathStr) {
        if (pathStr == null)
            return null;

        int lastSlash = pathStr.lastIndexOf('/');
        if (lastSlash < 2)
            return null;

        return BDString.left(pathStr, lastSlash);
    }

    /**
     * One trailing '/' is ignored, so "/x/y/" gives "y"; a string without '/' comes back whole.
     */
    public static String lastPath(String pathStr) {
        if (pathStr == null)
            return null;

        if (pathStr.endsWith("/")) {
            pathStr = BDString.left(pathStr, pathStr.length() - 1);
        }
        int lastSlash = pathStr.lastIndexOf('/');
        if (lastSlash < 0)
            return pathStr;

        return BDString.mid(pathStr, lastSlash + 1);
    }

    /**
     * Only the last dot counts: "a/b.tar.gz" gives "b.tar", and a name without a dot is returned
     * as is.
     */
    public static String fileName(String filenameStr) {
        String pathLastStr = lastPath(filenameStr);
        if (pathLastStr == null)
            return "";

        int lastDot = pathLastStr.lastIndexOf('.');
        if (lastDot < 0)
            return pathLastStr;

        return BDString.left(pathLastStr, lastDot);
    }

    /**
     * The same last-dot rule gives the extension: "a/b.tar.gz" gives "gz", and a name ending in
     * '.' gives "".
     */
    public static String fileExt(String filenameStr) {
        String pathLastStr = lastPath(filenameStr);
        if (pathLastStr == null)
            return "";

        if (pathLastStr.endsWith("."))
            return "";

        int lastDot = pathLastStr.lastIndexOf('.');
        if (lastDot < 0)
            return pathLastStr;

        return BDString.mid(pathLastStr, lastDot + 1);
    }

    /**
     * Looks only at the first character. In 0xAC00..0xD7A3 its table index is (code - 0xAC00) /
     * 588, so 0xAC00 + 600 picks index 1. In 0x3131..0x314E the character is returned unchanged.
     * Anything else gives null, and null or empty input is returned as is.
     */
    public static String getChosung(String search) {
        if (search == null || search.length() == 0)
            return search;

        // The table has 19 entries. The largest offset, 11171, divides by 588 to 18, so every
        // index fits.
        final char[] ChoSungs = {0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139,
                0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149,
                0x314a, 0x314b, 0x314c, 0x314d, 0x314e};
        char cs = search.charAt(0);
        if (cs >= 0xAC00 && cs <= 0xD7A3) {
            return Character.toString(ChoSungs[(cs - 0xAC00) / (21 * 28)]);
        } else if (cs >= 0x3131 && cs <= 0x314E) {
            return Character.toString(cs);
        } else {
            return null;
        }
    }

    /**
     * Tests the last character only. Its offset from 0xAC00 must lie in 0..11171 and leave a
     * remainder when divided by 28: offset 28 gives false and offset 29 gives true.
     */
    public static boolean hasBatChim(String str) {
        if (str == null || str.length() == 0)
            return false;

        char lastChar = str.charAt(str.length() - 1);
        int lastCharInt = lastChar - 0xac00;
        if (lastCharInt < 0 || lastCharInt > 11171) {
            return false;
        } else {
            return (lastCharInt % 28) != 0;
        }
    }

    /**
     * Checks the first character against the same two ranges that getChosung accepts.
     */
    public static boolean isHangle(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        char firstChar = str.charAt(0);
        if (firstChar >= 0xAC00 && firstChar <= 0xD7A3) {
            return true;
        }
        if (firstChar >= 0x3131 && firstChar <= 0x314E) {
            return true;
        }
        return false;
    }

    public static boolean isStartWithEnglish(String str) {
        if (str == null || str.length() == 0) return false;
        char firstChar = str.charAt(0);
        if ((firstChar >= 'a' && firstChar <= 'z') ||
                (firstChar >= 'A' && firstChar <= 'Z')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For non-Hangle input, the last space-separated word is the last name and the others,
     * rejoined by single spaces, form the given name. "John Ronald Smith" gives {"Smith", "John
     * Ronald"}, and "Smith" gives {"Smith", ""}. For Hangle input, the first character is the last
     * name and the rest is the given name.
     */
    public static String[] splitNames(String name) {
        String[] res = new String[2]; // lastname, givename

        if (!isHangle(name)) {
            // English, first name, last name.
            String[] names = name.split(" ");
            res[0] = names[names.length - 1]; // last name
            res[1] = ""; // first name, can be more than one.
            for (int i = 0; i < names.length - 1; i++) {
                res[1] += names[i];
                // Returning after the final given-name word keeps a trailing space off.
                if (i == (names.length - 1) - 1) {
                    return res;
                }
                res[1] += " ";
            }
            return res;
        }
        res[0] = BDString.left(name, 1); // last name
        res[1] = BDString.right(name, name.length() - 1); // given name

        return res;
    }

    /**
     * Uppercases the first character and lowercases the rest with the default locale: "hELLO
     * wORLD" gives "Hello world".
     */
    public static String toCamelCase(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * Swaps the locale of the context's shared Resources, reads the string, then restores the
     * saved locale. The restore must follow the read, or every later lookup through these
     * Resources would stay in the chosen locale.
     */
    public static String getString(Context context, Locale locale, int resId) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale savedLocale = conf.locale;
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        String ret = res.getString(resId);
        conf.locale = savedLocale;
        res.updateConfiguration(conf, dm);
        return ret;
    }

    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * textSize is taken in pixels. The width comes from getTextBounds on the TextView's default
     * paint, so it is the drawn glyph extent rather than the advance width.
     */
    public static int getTextWidth(Context context, String text, float textSize) {
        TextView tempTextView = new TextView(context);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        Rect bounds = new Rect();
        Paint textPaint = tempTextView.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static int getTextWidth(Context context, int textResId, float textSize) {
        return getTextWidth(context, context.getString(textResId), textSize);
    }

    /**
     * The search restarts one character after each hit, so overlapping matches count: "aaaa" holds
     * "aa" three times.
     */
    public static int getContainCount(String firstStr, String secondStr) {
        int count = 0;
        int pos = 0;
        while ((pos = firstStr.indexOf(secondStr, pos)) != -1) {
            pos++;
            count++;
        }
        return count;
    }

    /**
     * Every value, the last one included, is followed by ';': {1, 2} gives "1;2;", and null or
     * empty input gives "".
     */
    public static String longArrayToString(long[] arr) {
        String ret = "";
        if (arr != null && arr.length > 0) {
            for (long num : arr) {
                ret += String.valueOf(num) + ";";
            }
        }
        return ret;
    }
}
