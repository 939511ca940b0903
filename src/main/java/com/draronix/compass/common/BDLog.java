/*
 * Logs to the Android console and appends lines to a text file in the app's external files
 * directory. Console output passes through the five level methods, gated by one static flag. File
 * output goes through writeFile, which resolves and caches the path via getLogPath. The writeFile
 * level methods stamp each line, append it, then echo it to the console, and the two header
 * methods build a device summary through writeFileI.
 */
package com.draronix.compass.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.draronix.compass.utils.Application;
import com.bellatia.libjee.utils.BDDate;
import com.bellatia.libjee.utils.BDFile;
import com.bellatia.libjee.utils.BDSystem;

import java.io.File;

public class BDLog {
    /**
     * Console output only happens while this is true; nothing shown sets it, so it keeps Java's
     * default false.
     */
    private static boolean isWriteLog;

    public static void v(String tag, Object msg) {
        if (isWriteLog) {
            Log.v(tag, msg + "");
        }
    }

    public static void i(String tag, Object msg) {
        if (isWriteLog) {
            Log.i(tag, msg + "");
        }
    }

    public static void d(String tag, Object msg) {
        if (isWriteLog) {
            Log.d(tag, msg + "");
        }
    }

    public static void w(String tag, Object msg) {
        if (isWriteLog) {
            Log.w(tag, msg + "");
        }
    }

    public static void e(String tag, Object msg) {
        if (isWriteLog) {
            Log.e(tag, msg + "");
        }
    }

    /**
     * Builds the exception text, its frames one per line, then one level of cause with its frames,
     * and routes the whole string through e(tag, Object), so the same flag gates it.
     */
    public static void e(String tag, Exception e) {
        StringBuilder sb = new StringBuilder();

        sb.append(e.toString()).append("\n");

        StackTraceElement[] trace = e.getStackTrace();
        for (StackTraceElement traceElement : trace) {
            sb.append(traceElement).append("\n");
        }

        Throwable cause = e.getCause();
        if (cause != null) {
            sb.append("Caused by: ").append(cause);

            trace = cause.getStackTrace();
            for (StackTraceElement traceElement : trace) {
                sb.append(traceElement).append("\n");
            }
        }

        e(tag, sb.toString());
    }

    private static String sLogPath;

    // Log file in the app's external files directory; null if unavailable
    public static String getLogPath() {
        // A null result is not cached, so a later call retries once the context or storage becomes
        // available.
        if (sLogPath == null) {
            Context context = Application.context();
            if (context == null) {
                return null;
            }

            File filesDir = null;
            try {
                filesDir = context.getExternalFilesDir(null);
            } catch (Exception ignored) {
            }
            if (filesDir == null) {
                return null;
            }

            String rootPath = filesDir.getAbsolutePath();
            // For example, a files dir of /a/files gives /a/files/log.txt.
            sLogPath = rootPath + "/log.txt";
        }
        return sLogPath;
    }

    public static void writeFileI(String tag, Object msg) {
        // A null Boolean counts as enabled; only an explicit false skips both the file line and
        // the console echo.
        if (Application.sDevLogging == null || Application.sDevLogging) {
            String timeStr = new BDDate().format("yyyy-MM-dd HH:mm:ss");
            // With the pattern above, a line reads like [2000-01-02 03:04:05][i][tag]message.
            writeFile("[" + timeStr + "][i][" + tag + "]" + msg);
            i(tag, msg);
        }
    }

    public static void writeFileE(String tag, Object msg) {
        if (Application.sDevLogging == null || Application.sDevLogging) {
            String timeStr = new BDDate().format("yyyy-MM-dd HH:mm:ss");
            writeFile("[" + timeStr + "][e][" + tag + "]" + msg);
            e(tag, msg);
        }
    }

    public static void writeFile(String log) {
        String path = getLogPath();
        if (path == null) {
            // Without a resolvable path, the line is silently dropped.
            return;
        }
        BDFile.appendTo(log, path);
    }

    public static void writeLogStart(Context context) {
        // The blank lines set this block apart from earlier entries in the appended file.
        writeFile("\n\n");

        StringBuilder sb = new StringBuilder();
        sb.append("[Log capture started]");
        sb.append(" ").append(Build.MODEL);
        sb.append(", ").append(Build.VERSION.RELEASE);
        sb.append(", ").append(BDSystem.getCurrentLang());
        sb.append(", ").append(BDSystem.getVersion(context));

        // Tagged with the package name and timestamped by writeFileI.
        BDLog.writeFileI(context.getPackageName(), sb.toString());

        writeFile("\n");

    }

    /**
     * Same as writeLogStart, differing only in the label text.
     */
    public static void writeLogHead(Context context) {
        writeFile("\n\n");

        StringBuilder sb = new StringBuilder();
        sb.append("[Application started]");
        sb.append(" ").append(Build.MODEL);
        sb.append(", ").append(Build.VERSION.RELEASE);
        sb.append(", ").append(BDSystem.getCurrentLang());
        sb.append(", ").append(BDSystem.getVersion(context));

        BDLog.writeFileI(context.getPackageName(), sb.toString());

        writeFile("\n");
    }
}
