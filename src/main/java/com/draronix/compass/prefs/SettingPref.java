/*
 * Keeps the app's settings and bookkeeping in the default SharedPreferences, mostly through static
 * getter and setter pairs over the key constants declared below. Most methods return a fixed
 * default when the Context is null or the key is absent. Writes go through Editor.apply(), so they
 * are queued asynchronously rather than committed before the call returns. The run count, install
 * time and stored millisecond stamps feed the gating checks: the popup checks compare the run
 * count with the REQ_* thresholds, and the ad and reward checks compare stored times with
 * System.currentTimeMillis(). The only in-memory state is the no-ads flag, which is cached in a
 * static field next to its stored copy.
 */
package com.draronix.compass.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draronix.compass.common.BDLog;
import com.draronix.compass.utils.Application;
import com.draronix.compass.utils.Constants;
import com.draronix.compass.utils.LocaleUtils;
import com.bellatia.libjee.utils.BDDate;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SettingPref {
    private static final String TAG = "SettingPref";
    //~ Properties
	public static final String PREF_NAME = "Setting";

    public static final int FINISH_ACTION_DELAY_MIN = 4 * 60; // 240 minutes
    public static final int INT_AD_SHOW_DELAY_MIN = 8 * 60; // 480 minutes

    /**
     * Run-count thresholds for the popup checks. Each check needs the count to be strictly above
     * its threshold, so REQ_REVIEW_RUN_COUNT = 1 first passes when the count reaches 2.
     */
    public static final int REQ_REVIEW_RUN_COUNT = 1;
    public static final int REQ_SHARE_RUN_COUNT = 2;
    public static final int REQ_TRANSLATE_RUN_COUNT = 3;
    public static final int REQ_PREMIUM_RUN_COUNT = 4;

	/**
	 * Keys in the default SharedPreferences. The stored strings must stay unchanged, or values
	 * saved under the old key names are no longer found and read back as defaults.
	 */
	public static final String AZIMUTH_UNIT = "setting_compass_unit";
	public static final String ALLOW_ACCESS_LOCATION = "allow_access_location";
	public static final String CALIBRATE_AZIMUTH = "calibrate_azimuth";
	public static final String CALIBRATE_PITCH = "calibrate_pitch";
    public static final String CALIBRATE_ROLL = "calibrate_roll";
    public static final String CALIBRATE_PITCH_VERTICAL = "calibrate_pitch_vertical";
    public static final String CALIBRATE_ROLL_VERTICAL = "calibrate_roll_vertical";
	public static final String ENABLE_LOCATION_UPDATE = "setting_enable_location";
	public static final String USE_TRUE_NORTH = "setting_use_true_north";
	public static final String SENSOR_COMBINATION = "setting_sensor_combination";
	public static final String SENSOR_REACTION_RATE = "setting_sensor_update_rate";
	public static final String SENSOR_SENSITIVITY = "setting_sensor_sensitivity2";
	public static final String COORDINATES_SYSTEM = "setting_coordinates_system";
	public static final String COMPASS_AZIMUTH_LOCALE = "setting_compass_direction_locale";
	public static final String KEEP_SCREEN_ON = "setting_keep_screen_on";
	public static final String LAST_MARKED_GPS_LATITUDE = "last_marked_gps_latitude";
	public static final String LAST_MARKED_GPS_LONGITUDE = "last_marked_gps_longitude";
	public static final String LAST_MARKED_GPS_ERR_RANGE = "last_marked_gps_err_range";
	public static final String LAST_MARKED_GPS_DISTANCE = "last_marked_gps_distance";
	public static final String LAST_MARKED_GPS_AZIMUTH = "last_marked_gps_azimuth";
	public static final String LAST_MARKED_GPS_ADDRESS = "last_marked_gps_address";
	public static final String LAST_MARKED_GPS_ISVALID = "last_marked_gps_isvalid";
	public static final String LAST_GPS_LATITUDE = "last_gps_latitude";
	public static final String LAST_GPS_LONGITUDE = "last_gps_longitude";
	public static final String LAST_GPS_ALTITUDE = "last_gps_altitude";
	public static final String LAST_GPS_SPEED = "last_gps_speed";
	public static final String LAST_GPS_ERR_RANGE = "last_gps_err_range";
	public static final String LAST_GPS_ADDRESS = "last_gps_address";
	public static final String SETTINGS_LANGUAGE = "settings_language";
	public static final String LAST_FINISH_ACTION_TIME = "last_finish_action_time";
    public static final String LAST_INT_AD_SHOW_TIME = "last_int_ad_show_time";
    public static final String MEMORY_CALIBRATE = "memory_calibrate";
    public static final String LAST_LENGTH_UNIT = "last_length_unit";
    public static final String NEW_APP_ADS_NEXT_REQ_TIME = "new_app_ads_next_req_time";
    public static final String NEW_APP_ADS_NAME = "new_app_ads_name";
    public static final String LAST_SELECTED_LOCATION = "last_selected_location";
    public static final String NO_MORE_VOLUNTEER_TRANSLATION = "req_volunteer_translation";
    public static final String NO_MORE_REVIEW_POPUP = "no_more_review_popup";
    public static final String NO_MORE_SHARE_POPUP = "no_more_share_popup";
    public static final String NO_MORE_PREMIUM_POPUP = "no_more_premium_popup";

    /**
     * These private keys are read and written only through the methods of this class.
     */
    private static final String RUN_COUNT = "run_count";
    private static final String INSTALL_TIME = "install_time";
    private static final String DEV_LOGGING = "dev_logging";

    /**
     * Holds the millisecond stamp written by rewardOneDay. hasReward treats the stamp as valid for
     * one day after that time.
     */
    private static final String ONED_BANANA = "banana";

    private static final String APPLE_PRICE = "apple_price";
    private static final String APPLE_COUNT = "apple_count";

    /**
     * Key of the stored no-ads flag, written by setNoAdsTicket and read by hasNoAdsTicket together
     * with the reward stamp.
     */
    private static final String SKU_NO_ADS = "apple";
    /**
     * Process-wide cached copy of the no-ads flag. It is false until setNoAdsTicket runs or a real
     * check in hasNoAdsTicket reloads it.
     */
    private static boolean sHasNoAdsTicket = false;
    private static final String USE_BANANA = "use_banana";
	
	//~ Methods definition
	public static void restore(Context context, String oldPrefsName) {
		SharedPreferences oldPrefs = context.getSharedPreferences(oldPrefsName, Context.MODE_PRIVATE);
		if (oldPrefs == null)
			return;

		SharedPreferences.Editor newPrefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Editor.clear() runs before the puts when the editor is applied, whatever order they were
		// queued in. As a result, keys that exist only in the default file are dropped, and the
		// copied keys survive.
		newPrefsEditor.clear();

		Map<String, ?> prefsMap = oldPrefs.getAll();
		Set<?> entries = prefsMap.entrySet();
		for (Iterator<?> it = entries.iterator(); it.hasNext();) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>)it.next();
			String key = (String)entry.getKey();
			Object value = entry.getValue();

			if (value instanceof Boolean) {
				newPrefsEditor.putBoolean(key, (Boolean)value);
			} else if (value instanceof Float) {
				newPrefsEditor.putFloat(key, (Float)value);
			} else if (value instanceof Integer) {
				newPrefsEditor.putInt(key, (Integer)value);
			} else if (value instanceof Long) {
				newPrefsEditor.putLong(key, (Long)value);
			} else if (value instanceof String) {
				newPrefsEditor.putString(key, (String)value);
			}
		}

		newPrefsEditor.apply();
	}

    /**
     * Reads the count, adds one and writes it back. With no saved count the default is 0, so the
     * first call stores 1.
     */
    public static void increaseRunCount(Context context) {
        if (context == null) return;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int run_count = settings.getInt(RUN_COUNT, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(RUN_COUNT, ++run_count);
        editor.apply();
    }

    public static int getRunCount(Context context) {
        if (context == null) return 0;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt(RUN_COUNT, 0);
    }

    /**
     * Overwrites any earlier value with the current clock, so the value records the latest call,
     * not the first.
     */
    public static void setInstallTime(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(INSTALL_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Stores an install time two days before now. The offset 1000 * 60 * 60 * 24 * 2 = 172,800,000
     * ms still fits in an int before it is subtracted from the long clock.
     */
    public static void setInstallTimeFake(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(INSTALL_TIME, System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 2));
        editor.apply();
    }

    /**
     * Returns 0 when no install time was ever stored.
     */
    public static long getInstallTime(Context context) {
        if (context == null) return 0;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong(INSTALL_TIME, 0);
    }

    public static void setLastLengthUnit(Context context, String lengthUnit) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(LAST_LENGTH_UNIT, lengthUnit);
        editor.apply();
    }

    /**
     * Defaults to "m" both for a null Context and for a missing key.
     */
    public static String getLastLengthUnit(Context context) {
        if (context == null) return "m";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(LAST_LENGTH_UNIT, "m");
    }

    /**
     * Each calibration offset is stored as a float under its own key and reads back as 0 when
     * unset, so a device that was never calibrated gets zero offsets.
     */
    public static void setCalibrateAzimuth(Context context, float azimuth) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat(CALIBRATE_AZIMUTH, azimuth);
        editor.apply();
    }

    public static float getCalibrateAzimuth(Context context) {
        if (context == null) return 0f;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(CALIBRATE_AZIMUTH, 0f);
    }

    public static void setCalibratePitch(Context context, float pitch) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat(CALIBRATE_PITCH, pitch);
        editor.apply();
    }

    public static float getCalibratePitch(Context context) {
        if (context == null) return 0f;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(CALIBRATE_PITCH, 0f);
    }

    public static void setCalibrateRoll(Context context, float roll) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat(CALIBRATE_ROLL, roll);
        editor.apply();
    }

    public static float getCalibrateRoll(Context context) {
        if (context == null) return 0f;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(CALIBRATE_ROLL, 0f);
    }

    /**
     * The vertical pitch and roll offsets use separate keys from the flat ones, so setting one
     * pair leaves the other pair unchanged.
     */
    public static void setCalibratePitchVertical(Context context, float pitch) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat(CALIBRATE_PITCH_VERTICAL, pitch);
        editor.apply();
    }

    public static float getCalibratePitchVertical(Context context) {
        if (context == null) return 0f;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(CALIBRATE_PITCH_VERTICAL, 0f);
    }

    public static void setCalibrateRollVertical(Context context, float roll) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat(CALIBRATE_ROLL_VERTICAL, roll);
        editor.apply();
    }

    public static float getCalibrateRollVertical(Context context) {
        if (context == null) return 0f;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(CALIBRATE_ROLL_VERTICAL, 0f);
    }

    /**
     * Stores only the flag itself. The offsets are kept by the setCalibrate* methods,
     * independently of this flag.
     */
    public static void setMemoryCalibrate(Context context, boolean memoryCalibrate) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(MEMORY_CALIBRATE, memoryCalibrate);
        editor.apply();
    }

    public static boolean isMemoryCalibrate(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(MEMORY_CALIBRATE, false);
    }

	/**
	 * Neither sensor getter, nor any method from here down to isKeepScreenOn, checks for a null
	 * Context, so callers must pass one. The rate is kept as a string and parsed: the default "1"
	 * gives 1, and a stored non-numeric string makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getSensorReactionRate(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int combination = Integer.parseInt(prefs.getString(SENSOR_REACTION_RATE, "1"));
		return combination;
	}
	
	/**
	 * Parses the stored string as a float, so the default "0.3" yields 0.3f. The boxed Float is
	 * unboxed on return.
	 */
	public static float getSensorSensitivity(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Float sensitivity = Float.parseFloat(prefs.getString(SENSOR_SENSITIVITY, "0.3"));
		return sensitivity;
	}
		
	public static void setEnableLocationUpdates(Context context, boolean enable) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(ENABLE_LOCATION_UPDATE, enable);
		editor.apply();
	}
	
	/**
	 * Location updates count as enabled until setEnableLocationUpdates stores false.
	 */
	public static boolean enabledLocationUpdates(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean loc = prefs.getBoolean(ENABLE_LOCATION_UPDATE, true);
		return loc;
	}
	
	public static boolean useTrueNorth(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean trueNorth = prefs.getBoolean(USE_TRUE_NORTH, false);
		return trueNorth;
	}
	
	public static void setUseTrueNorth(Context context, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(USE_TRUE_NORTH, value);
		editor.apply();
	}
	/**
	 * The value is stored as a string and converted back with Integer.valueOf. For example,
	 * setCoordinatesSystem(2) writes "2", and this method then returns 2 after unboxing.
	 */
	public static int getCoordinatesSystem(Context context) {
		// Read the saved numeric key, "0" by default:
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int coordSystem = Integer.valueOf(prefs.getString(COORDINATES_SYSTEM, "0"));
		return coordSystem;
	}
	
	public static void setCoordinatesSystem(Context context, int coord) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(COORDINATES_SYSTEM, String.valueOf(coord));
		editor.apply();
	}
	
	/**
	 * Uses the same string round trip as the coordinate system, with "0" as the default. A stored
	 * string that is not a number throws NumberFormatException here.
	 */
	public static int getAzimuthUnit(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.valueOf(prefs.getString(AZIMUTH_UNIT, "0"));
	}
	
	public static void setAzimuthUnit(Context context, int unit) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(AZIMUTH_UNIT, String.valueOf(unit));
		editor.apply();
	}
	
	/**
	 * False unless the key was stored elsewhere. No setter for it appears in this class.
	 */
	public static boolean isAzimuthInEnglish(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(COMPASS_AZIMUTH_LOCALE, false);
	}

	public static boolean isKeepScreenOn(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(KEEP_SCREEN_ON, false);
	}

    public static void setLastSelectedLocation(Context context, int location) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(LAST_SELECTED_LOCATION, location);
        editor.apply();
    }

    /**
     * Defaults to 1, not 0, both for a null Context and for a missing key.
     */
    public static int getLastSelectedLocation(Context context) {
        if (context == null) return 1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(LAST_SELECTED_LOCATION, 1);
    }

	/**
	 * Plain holder for one saved marked position. setLastMarkedGps writes all seven fields, and
	 * getLastMarkedGps builds a new instance from them.
	 */
	public static class MarkedGps
	{
		public double latitude;
		public double longitude;
		public double errRange;
		public float distance;
		public float azimuth;
		public String address;
		public boolean isValid;
	}
	
	/**
	 * gps must be non-null. Latitude, longitude and error range are narrowed from double to float
	 * by putFloat, so a round trip keeps only float precision, roughly seven significant digits.
	 */
	public static void setLastMarkedGps(Context context, MarkedGps gps) {
		if (context == null) return;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putFloat(LAST_MARKED_GPS_LATITUDE, (float)gps.latitude);
		editor.putFloat(LAST_MARKED_GPS_LONGITUDE, (float)gps.longitude);
		editor.putFloat(LAST_MARKED_GPS_ERR_RANGE, (float)gps.errRange);
		editor.putFloat(LAST_MARKED_GPS_DISTANCE, gps.distance);
		editor.putFloat(LAST_MARKED_GPS_AZIMUTH, gps.azimuth);
		editor.putString(LAST_MARKED_GPS_ADDRESS, gps.address);
		editor.putBoolean(LAST_MARKED_GPS_ISVALID, gps.isValid);
		editor.apply();
        getLastGpsStatus(context);
	}

	/**
	 * Returns a new object even when nothing was saved. In that case the numbers are 0, the
	 * address is "-" and isValid is false, so callers should test isValid. Null is returned only
	 * for a null Context.
	 */
	public static MarkedGps getLastMarkedGps(Context context) {
		if (context == null) return null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		MarkedGps gps = new MarkedGps();
		gps.latitude = prefs.getFloat(LAST_MARKED_GPS_LATITUDE, 0);
		gps.longitude = prefs.getFloat(LAST_MARKED_GPS_LONGITUDE, 0);
		gps.errRange = prefs.getFloat(LAST_MARKED_GPS_ERR_RANGE, 0);
		gps.distance = prefs.getFloat(LAST_MARKED_GPS_DISTANCE, 0);
		gps.azimuth = prefs.getFloat(LAST_MARKED_GPS_AZIMUTH, 0);
		gps.address = prefs.getString(LAST_MARKED_GPS_ADDRESS, "-");
		gps.isValid = prefs.getBoolean(LAST_MARKED_GPS_ISVALID, false);
		return gps;
	}

	/**
	 * Holder for the last known fix. A new instance has address "", but getLastGpsStatus fills in
	 * "-" when no address was stored.
	 */
	public static class GpsStatus
	{
		public double latitude;
		public double longitude;
		public double altitude;
		public float speed;
		public double errRange;
		public String address = "";
	}

	/**
	 * gpsStatus must be non-null. Latitude, longitude, altitude and error range are narrowed to
	 * float in the same way as the marked position.
	 */
	public static void setLastGpsStatus(Context context, GpsStatus gpsStatus) {
        if (context == null) return;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putFloat(LAST_GPS_LATITUDE, (float)gpsStatus.latitude);
		editor.putFloat(LAST_GPS_LONGITUDE, (float)gpsStatus.longitude);
		editor.putFloat(LAST_GPS_ALTITUDE, (float)gpsStatus.altitude);
		editor.putFloat(LAST_GPS_SPEED, gpsStatus.speed);
		editor.putFloat(LAST_GPS_ERR_RANGE, (float)gpsStatus.errRange);
		editor.putString(LAST_GPS_ADDRESS, gpsStatus.address);
		editor.apply();
        getLastGpsStatus(context);
	}

	public static GpsStatus getLastGpsStatus(Context context) {
        if (context == null) return null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		GpsStatus status = new GpsStatus();
		status.latitude = prefs.getFloat(LAST_GPS_LATITUDE, 0);
		status.longitude = prefs.getFloat(LAST_GPS_LONGITUDE, 0);
		status.altitude = prefs.getFloat(LAST_GPS_ALTITUDE, 0);
		status.speed = prefs.getFloat(LAST_GPS_SPEED, 0);
		status.errRange = prefs.getFloat(LAST_GPS_ERR_RANGE, 0);
		status.address = prefs.getString(LAST_GPS_ADDRESS, "-");
		return status;
	}
	
	/**
	 * Builds a Locale from the stored language string, which defaults to the system language. A
	 * null Context returns the system locale unchanged.
	 */
	public static Locale getLocale(Context context) {
        if (context == null) return LocaleUtils.getSystemLocale();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String lang = prefs.getString(SETTINGS_LANGUAGE, LocaleUtils.getSystemLocale().getLanguage());
		// These are substring checks. Any stored value containing both "zh" and "CN", such as
		// "zh_CN", gives SIMPLIFIED_CHINESE. Other values containing "zh", such as "zh_TW" or
		// plain "zh", give TRADITIONAL_CHINESE.
		if (lang.contains("zh")) {
			if (lang.contains("CN")) {
				return Locale.SIMPLIFIED_CHINESE;
			} else {
				return Locale.TRADITIONAL_CHINESE;
			}
		} else {
			// Any other language is paired with the system country. For example, a stored "fr" on
			// a device whose system locale country is US gives fr_US.
			return new Locale(lang, LocaleUtils.getSystemLocale().getCountry());
		}
	}
	
	/**
	 * Stores the raw string. getLocale interprets it only on read.
	 */
	public static void setLocale(Context context, String lang) {
        if (context == null) return;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(SETTINGS_LANGUAGE, lang);
		editor.apply();
	}

	public static void startDevLogging(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(DEV_LOGGING, true);
        editor.apply();
    }

	public static void stopDevLogging(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(DEV_LOGGING, false);
        editor.apply();
    }

	/**
	 * Reads only the stored flag, which startDevLogging sets to true and stopDevLogging sets to
	 * false.
	 */
	public static boolean isDevLogging(Context context) {
        if (context == null) return false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isEnableDevLoggin = prefs.getBoolean(DEV_LOGGING, false);
		return isEnableDevLoggin;
	}

    /**
     * This and the other finish-action and interstitial timer methods have no null-context check.
     */
    public static void setLastFinishActionTime(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(LAST_FINISH_ACTION_TIME, System.currentTimeMillis());
        editor.apply();
    }

	/**
	 * Computes minutes as (now - saved) / 1000 / 60 with integer division, so 239 minutes 59
	 * seconds gives 239. With nothing saved, the saved value is 0 and the result is the number of
	 * minutes since the epoch, far above any delay.
	 */
	private static int getLastFinishActionTimeDiffInMin(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long savedLong = prefs.getLong(LAST_FINISH_ACTION_TIME, 0);

        long currentLong = System.currentTimeMillis();
        int diff_min = (int) ((currentLong - savedLong) / 1000 / 60);
        BDLog.i(TAG, "getLastFinishActionTimeDiffInMin: " + diff_min);
        return diff_min;
	}

	/**
	 * True once at least FINISH_ACTION_DELAY_MIN minutes have passed. Because of the zero default,
	 * a device that never stored a finish time passes at once.
	 */
	public static boolean isTimeToFinishAction(Context context) {
        int interval_min = getLastFinishActionTimeDiffInMin(context);
        if (interval_min >= FINISH_ACTION_DELAY_MIN) {
            return true;
        }
        return false;
    }

    public static void setLastIntAdShowTime(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(LAST_INT_AD_SHOW_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Unlike the finish-action timer, a missing stamp is stored as now and reported as 0 minutes.
     * The first interstitial window therefore starts counting from the first check instead of
     * passing immediately.
     */
    private static int getLastIntAdShowTimeDiffInMin(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        long currentLong = System.currentTimeMillis();
        long savedLong = prefs.getLong(LAST_INT_AD_SHOW_TIME, 0);
        if (savedLong == 0) {
            setLastIntAdShowTime(context);
            return 0;
        }

        int diff_min = (int) ((currentLong - savedLong) / 1000 / 60);
        BDLog.i(TAG, "[IntAd] " + diff_min + " minutes past from the last ad call.");
        return diff_min;
    }

    /**
     * For example, 479 minutes after the stored time gives false, and 480 minutes gives true.
     */
    public static boolean isTimeToShowIntAd(Context context) {
        int interval_min = getLastIntAdShowTimeDiffInMin(context);
        if (interval_min >= INT_AD_SHOW_DELAY_MIN) {
            return true;
        }
        return false;
    }

    /**
     * Schedules the next request two calendar days ahead using BDDate.add(Calendar.DATE, 2), then
     * stores nextTime.getLong() through the overload below.
     */
    public static void setNewAppAdsNextReqTime(Context context) {
        BDDate nextTime = new BDDate();
        nextTime.add(Calendar.DATE, 2);
        setNewAppAdsNextReqTime(context, nextTime.getLong());
    }

    public static void setNewAppAdsNextReqTime(Context context, long nextTime) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        BDLog.i(TAG, "setNewAppAdsNextReqTime: " + nextTime);
        editor.putLong(NEW_APP_ADS_NEXT_REQ_TIME, nextTime);
        editor.apply();
    }

    /**
     * With no stored time, the next request is scheduled and false is returned, so the first check
     * never requests. Later checks compare the current BDDate with the stored one.
     */
    public static boolean isTimeToReqNewAppAds(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        long nextReqLong = prefs.getLong(NEW_APP_ADS_NEXT_REQ_TIME, 0);
        if (nextReqLong == 0) {
            setNewAppAdsNextReqTime(context);
            // first install
            BDLog.i(TAG, "isTimeToReqNewAppAds: " + false);
            return false;
        }

        BDDate now = new BDDate();
        BDDate nextReq = new BDDate(nextReqLong);
        BDLog.i(TAG, "now: " + now.getLong() + ", nextTime: " + nextReq.getLong());

        boolean result = false;
        // The result is true when now.differenceSeconds(nextReq) is zero or more. Otherwise it
        // stays false.
        if (now.differenceSeconds(nextReq) >= 0) {
            result = true;
        }

        BDLog.i(TAG, "isTimeToReqNewAppAds: " + result);
        return result;
    }

    public static void setNextNewAppAdsName(Context context, String name) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(NEW_APP_ADS_NAME, name);
        editor.apply();
    }

    /**
     * Defaults to "timer" both for a null Context and for a missing key.
     */
    public static String getNextNewAppAdsName(Context context) {
        if (context == null) return "timer";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(NEW_APP_ADS_NAME, "timer");
    }

    /**
     * The cached flag is updated before the write is queued, so hasNoAdsTicket(context, false)
     * sees the new value at once, even before apply() has finished.
     */
    public static void setNoAdsTicket(Context context, boolean noAds) {
        if (context == null) return;
        sHasNoAdsTicket = noAds;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(SKU_NO_ADS, noAds);
        editor.apply();
    }

    /**
     * This overload always performs a real check against the stored values.
     */
    public static boolean hasNoAdsTicket(Context context) {
        return hasNoAdsTicket(context, true);
    }

    /**
     * When realCheck is true, the cache is recomputed from the stored flag OR an unexpired one-day
     * reward, so an expired reward can turn it back to false. When realCheck is false, the cached
     * value is returned as is.
     */
    public static boolean hasNoAdsTicket(Context context, boolean realCheck) {
        if (context == null) return false;
        if (realCheck) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            sHasNoAdsTicket = prefs.getBoolean(SKU_NO_ADS, false) ||
                                hasReward(context);
        }
        return sHasNoAdsTicket;
    }

    public static void setApplePrice(Context context, String price) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(APPLE_PRICE, price);
        editor.apply();
    }

    public static String getApplePrice(Context context) {
        // Returns "" both when the Context is null and when no price was stored.
        if (context == null) return "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(APPLE_PRICE, "");
    }

    public static void setAppleCount(Context context, int appleCount) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(APPLE_COUNT, appleCount);
        editor.apply();
    }

    /**
     * Returns 0 until setAppleCount stores a value.
     */
    public static int getAppleCount(Context context) {
        if (context == null) return 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(APPLE_COUNT, 0);
    }

    public static void setUseBanana(Context context, boolean bUse) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(USE_BANANA, bUse);
        editor.apply();
    }

    /**
     * Defaults to false both for a null Context and for a missing key.
     */
    public static boolean useBanana(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(USE_BANANA, false);
    }

    /**
     * Stamps the current time. Calling this again restarts the one-day window from the new time.
     */
    public static void rewardOneDay(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(ONED_BANANA, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Removing the key makes hasReward read the default 0 and return false.
     */
    public static void removeReward(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(ONED_BANANA);
        editor.apply();
    }

    /**
     * True only when the stamp is more than 0 and less than 86,400,000 ms (one day) in the past. A
     * stamp from 23 hours ago gives 82,800,000 and true; 25 hours gives false. A stamp later than
     * the current clock gives a non-positive difference and false.
     */
    public static boolean hasReward(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long rewardedLong = prefs.getLong(ONED_BANANA, 0);
        if (rewardedLong == 0) return false;

        long currentLong = System.currentTimeMillis();
        long diff = currentLong - rewardedLong;
        BDLog.i(TAG, "hasReward, diff: " + (float)diff / (1000 * 60 * 60 * 24) + " (days)");
        if (diff < 1000 * 60 * 60 * 24 && diff > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void finishTranslationPopup(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(NO_MORE_VOLUNTEER_TRANSLATION, true);
        editor.apply();
    }

    /**
     * Shows until finishTranslationPopup is called, starting once the run count exceeds 3, that
     * is, from a count of 4.
     */
    public static boolean needTranslationPopup(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean noMore = prefs.getBoolean(NO_MORE_VOLUNTEER_TRANSLATION, false);
        int runCount = SettingPref.getRunCount(context);
        return !noMore &&
                runCount > SettingPref.REQ_TRANSLATE_RUN_COUNT;
    }

    public static void finishReviewPopup(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(NO_MORE_REVIEW_POPUP, true);
        editor.apply();
    }

    /**
     * Passes from a run count of 2, unless finishReviewPopup has stored the no-more flag.
     */
    public static boolean needReviewPopup(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean noMore = prefs.getBoolean(NO_MORE_REVIEW_POPUP, false);
        int runCount = SettingPref.getRunCount(context);
        return !noMore &&
                runCount > SettingPref.REQ_REVIEW_RUN_COUNT;
    }

    public static void finishPremiumPopup(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(NO_MORE_PREMIUM_POPUP, true);
        editor.apply();
    }

    /**
     * All four conditions must hold: the popup was not dismissed, there is no no-ads ticket, the
     * run count is above 4, and the build's store type is GOOGLEPLAY. The ticket test is a real
     * check, so it also reads the reward stamp.
     */
    public static boolean needPremiumPopup(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean noMore = prefs.getBoolean(NO_MORE_PREMIUM_POPUP, false);
        return !noMore &&
                !hasNoAdsTicket(context) &&
                SettingPref.getRunCount(context) > SettingPref.REQ_PREMIUM_RUN_COUNT &&
                Application.storeType == Constants.StoreType.GOOGLEPLAY;
    }

    public static void finishSharePopup(Context context) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(NO_MORE_SHARE_POPUP, true);
        editor.apply();
    }

    /**
     * Passes from a run count of 3, unless finishSharePopup has stored the no-more flag.
     */
    public static boolean needSharePopup(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean noMore = prefs.getBoolean(NO_MORE_SHARE_POPUP, false);
        int runCount = SettingPref.getRunCount(context);
        return !noMore &&
                runCount > SettingPref.REQ_SHARE_RUN_COUNT;
    }

    /**
     * Returns the stored type and flips the stored value for the next call. Starting from nothing,
     * the calls return 0, 1, 0, and so on. Any stored value other than 0 is returned once and then
     * replaced by 0.
     */
    public static int getAdTypeOneByOne(Context context) {
        if (context == null) return 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String KEY = "test_ad_type";
        int type = prefs.getInt(KEY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY, type == 0 ? 1 : 0);
        editor.apply();
        return type;
    }
}
