package com.draronix.compass.utils;

import com.draronix.compass.common.BDLog;
import com.draronix.compass.prefs.SettingPref;
import com.bellatia.libjee.utils.PApplication;

/**
 * The application: applies the chosen language and picks the banner ad type at start.
 */
public class Application extends PApplication {
    /**
     * Set when the language changes in settings; MainActivity.onResume clears it and recreates
     * itself.
     */
    public static boolean sNeedToRestart = false;
    /**
     * -1 until chosen, 0 banner, any other value a native ad laid out as a banner.
     */
    public static int sBannerAdType = -1;
    public static Boolean sDevLogging = null;
    public static Constants.StoreType storeType = Constants.StoreType.GOOGLEPLAY;
    public static String sGalaxy9PDevAdId = "GALAXY9P_TEST_DEVICE_ID";
    public static String sNexus5DevAdId = "NEXUS5_TEST_DEVICE_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        LocaleUtils.setLocale(this);
        sDevLogging = SettingPref.isDevLogging(this);
        if (sDevLogging) {
            BDLog.writeLogHead(this);
        }
        sBannerAdType = SettingPref.getAdTypeOneByOne(this);
    }
}
