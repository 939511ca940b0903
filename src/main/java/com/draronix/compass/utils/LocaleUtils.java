package com.draronix.compass.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.draronix.compass.prefs.SettingPref;

import java.util.Locale;

/**
 * The app's locale: the language chosen in settings, else the system's.
 */
public class LocaleUtils {

    public static Locale getLocale() {
        return SettingPref.getLocale(Application.context());
    }

    /**
     * The device's locale, unaffected by the app's choice.
     */
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Applies the app's locale to the process default and to the context's resources.
     */
    public static void setLocale(Context context) {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    /**
     * Must run before the wrapper's resources are first used, e.g. from an activity's constructor.
     */
    public static void updateConfig(ContextThemeWrapper wrapper) {
        Configuration configuration = new Configuration();
        configuration.setLocale(getLocale());
        wrapper.applyOverrideConfiguration(configuration);
    }
}
