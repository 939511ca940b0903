/*
 * Checks the compass app's rules under Robolectric: the developer log file, preference restore,
 * run-count popups, ad tickets, rewards and timers, stored GPS records, language choice, UTM and
 * MGRS text, number parsing and formatting, map links, sensor calibration offsets and mock
 * location fixes. Most rules go through SettingPref, whose values the tests read and sometimes
 * overwrite through the default shared preferences. Writing timestamps straight into those
 * preferences moves a stored time into the past or future, so the timers can be tested without
 * waiting.
 */
package com.draronix.compass;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.location.Address;
import android.location.Location;
import android.preference.PreferenceManager;

import com.draronix.compass.common.BDLog;
import com.draronix.compass.core.Compass;
import com.draronix.compass.core.GPSTracker;
import com.draronix.compass.core.LevelManager;
import com.draronix.compass.core.LocationUtils;
import com.draronix.compass.core.NumberUtils;
import com.draronix.compass.prefs.SettingPref;
import com.bellatia.libjee.utils.BDFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    /**
     * Kept as a long so that products such as 480 × MINUTE are computed in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    private Context mContext;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // The assertions read SettingPref's values through this object, so both use the default
        // preferences file.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Test
    public void developerLogFileWritesOnlyWhenOn() {
        SettingPref.startDevLogging(mContext);
        // Rerunning onCreate after logging is switched on is what the regex expects to write the
        // Application started entry that opens the log.
        RuntimeEnvironment.getApplication().onCreate();
        BDLog.writeFileI("Tag", "first line");
        BDLog.writeFileE("Tag", "second line");
        String log = BDFile.toString(BDLog.getLogPath());
        // Each entry is expected as a bracketed timestamp, a level letter (i or e) and a tag,
        // followed by the message.
        assertTrue(log, log.matches("(?s)\\s*\\[.*\\]\\[i\\]\\[com.draronix.compass\\]\\[Application started\\].*, 1\\.0\\.1\\s*\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\]\\[i\\]\\[Tag\\]first line.*\\[e\\]\\[Tag\\]second line.*"));

        SettingPref.stopDevLogging(mContext);
        // After logging is stopped and onCreate runs again, writes are dropped; the file keeps its
        // earlier content, so reading it still succeeds.
        RuntimeEnvironment.getApplication().onCreate();
        BDLog.writeFileI("Tag", "third line");
        assertFalse(BDFile.toString(BDLog.getLogPath()).contains("third line"));
    }

    @Test
    public void restoreCopiesOldPreferencesAndDropsTheRest() {
        mPrefs.edit().putString("stale", "x").apply();
        mContext.getSharedPreferences("old", Context.MODE_PRIVATE).edit().putBoolean("b", true).putFloat("f", 1.5f)
                .putInt("i", 3).putLong("l", 4L).putString("s", "v").putStringSet("set", new HashSet<>()).apply();
        // Of the six old values, the boolean, float, int, long and string are copied and the
        // string set is not; the existing stale key is removed, which leaves 5 entries.
        SettingPref.restore(mContext, "old");
        assertEquals(5, mPrefs.getAll().size());
        assertEquals(1.5f, mPrefs.getFloat("f", 0), 0);
        assertEquals("v", mPrefs.getString("s", null));
        assertFalse(mPrefs.contains("set"));
        assertFalse(mPrefs.contains("stale"));
    }

    @Test
    public void runCountPopupRules() {
        SettingPref.increaseRunCount(mContext);
        // The review popup needs two runs; the share, translation and premium popups follow at
        // three, four and five.
        assertFalse(SettingPref.needReviewPopup(mContext));
        SettingPref.increaseRunCount(mContext);
        assertTrue(SettingPref.needReviewPopup(mContext));
        assertFalse(SettingPref.needSharePopup(mContext));
        SettingPref.increaseRunCount(mContext);
        assertTrue(SettingPref.needSharePopup(mContext));
        assertFalse(SettingPref.needTranslationPopup(mContext));
        SettingPref.increaseRunCount(mContext);
        assertTrue(SettingPref.needTranslationPopup(mContext));
        assertFalse(SettingPref.needPremiumPopup(mContext));
        SettingPref.increaseRunCount(mContext);
        assertTrue(SettingPref.needPremiumPopup(mContext));

        SettingPref.finishReviewPopup(mContext);
        SettingPref.finishTranslationPopup(mContext);
        assertFalse(SettingPref.needReviewPopup(mContext));
        assertFalse(SettingPref.needTranslationPopup(mContext));
        SettingPref.rewardOneDay(mContext);
        // After a one-day reward, the premium popup stays hidden even though the run count
        // qualifies.
        assertFalse("no premium popup while ads are off", SettingPref.needPremiumPopup(mContext));
    }

    @Test
    public void noAdsTicketAndOneDayReward() {
        assertFalse(SettingPref.hasNoAdsTicket(mContext));
        SettingPref.rewardOneDay(mContext);
        // banana holds the reward time; one second ago is still within the reward.
        mPrefs.edit().putLong("banana", System.currentTimeMillis() - 1000).apply();
        assertTrue(SettingPref.hasNoAdsTicket(mContext));
        // Exactly 24 hours ago is already expired, so the reward lasts strictly less than a day.
        mPrefs.edit().putLong("banana", System.currentTimeMillis() - 24 * 60 * MINUTE).apply();
        assertFalse("the reward lasts under a day", SettingPref.hasNoAdsTicket(mContext));
        mPrefs.edit().putLong("banana", System.currentTimeMillis() + MINUTE).apply();
        assertFalse("a reward from the future counts for nothing", SettingPref.hasReward(mContext));
        SettingPref.removeReward(mContext);
        assertFalse(SettingPref.hasReward(mContext));

        SettingPref.setNoAdsTicket(mContext, true);
        // A purchased ticket counts on its own, with no reward needed.
        assertTrue(SettingPref.hasNoAdsTicket(mContext, false));
        assertTrue(SettingPref.hasNoAdsTicket(mContext));
    }

    @Test
    public void interstitialAndFinishActionTimers() {
        // The first call only stores the current time, so an ad is never due at once.
        assertFalse("the first check only starts the clock", SettingPref.isTimeToShowIntAd(mContext));
        mPrefs.edit().putLong(SettingPref.LAST_INT_AD_SHOW_TIME, System.currentTimeMillis() - 479 * MINUTE).apply();
        assertFalse(SettingPref.isTimeToShowIntAd(mContext));
        mPrefs.edit().putLong(SettingPref.LAST_INT_AD_SHOW_TIME, System.currentTimeMillis() - 480 * MINUTE).apply();
        // 479 minutes is not enough and 480 is, so the gap is 8 hours, reached inclusively.
        assertTrue(SettingPref.isTimeToShowIntAd(mContext));

        assertTrue("never finished before", SettingPref.isTimeToFinishAction(mContext));
        SettingPref.setLastFinishActionTime(mContext);
        assertFalse(SettingPref.isTimeToFinishAction(mContext));
        mPrefs.edit().putLong(SettingPref.LAST_FINISH_ACTION_TIME, System.currentTimeMillis() - 240 * MINUTE).apply();
        // The finish action comes back after 240 minutes, that is 4 hours.
        assertTrue(SettingPref.isTimeToFinishAction(mContext));

        assertFalse("the first request waits two days", SettingPref.isTimeToReqNewAppAds(mContext));
        SettingPref.setNewAppAdsNextReqTime(mContext, new com.bellatia.libjee.utils.BDDate().getLong());
        // Setting the next request time to now makes the request due at once.
        assertTrue(SettingPref.isTimeToReqNewAppAds(mContext));
    }

    @Test
    public void markedAndLastGpsKeepFloatPrecisionAndDefaults() {
        assertFalse(SettingPref.getLastMarkedGps(mContext).isValid);
        SettingPref.MarkedGps marked = new SettingPref.MarkedGps();
        marked.latitude = 37.123456789;
        marked.isValid = true;
        SettingPref.setLastMarkedGps(mContext, marked);
        // The latitude is stored as a float, so it comes back with float precision and not the
        // full double.
        assertEquals((float) 37.123456789, SettingPref.getLastMarkedGps(mContext).latitude, 0);
        // An address that was never set reads back as "-" for a marked point and as an empty
        // string for a GPS status.
        assertEquals("-", SettingPref.getLastMarkedGps(mContext).address);
        assertTrue(SettingPref.getLastMarkedGps(mContext).isValid);

        SettingPref.GpsStatus status = new SettingPref.GpsStatus();
        status.altitude = 120.5;
        SettingPref.setLastGpsStatus(mContext, status);
        assertEquals(120.5, SettingPref.getLastGpsStatus(mContext).altitude, 0);
        assertEquals("", SettingPref.getLastGpsStatus(mContext).address);
    }

    @Test
    public void languageChoice() {
        // With no saved choice the locale is Locale.US.
        assertEquals(Locale.US, SettingPref.getLocale(mContext));
        SettingPref.setLocale(mContext, "ko");
        // A bare "ko" keeps US as the country.
        assertEquals(new Locale("ko", "US"), SettingPref.getLocale(mContext));
        SettingPref.setLocale(mContext, "zh_CN");
        assertEquals(Locale.SIMPLIFIED_CHINESE, SettingPref.getLocale(mContext));
        SettingPref.setLocale(mContext, "zh");
        // "zh" on its own maps to Traditional Chinese, and only zh_CN maps to Simplified.
        assertEquals(Locale.TRADITIONAL_CHINESE, SettingPref.getLocale(mContext));
    }

    @Test
    public void utmAndMgrsOfAKnownPoint() {
        // Washington Monument: UTM 18S 323478 4306483, MGRS 18S UJ 23478 06483
        assertEquals(18, LocationUtils.getUTMZone(-77.0353));
        assertEquals('S', LocationUtils.getLatitudeBand(38.8895));
        assertEquals("18S 323,478W 4,306,483N", LocationUtils.getUTMCoordinatesString(38.8895, -77.0353));
        assertEquals("18S UJ 23478 6483", LocationUtils.getMgrsString(38.8895, -77.0353));
        // Longitude 3 is the central meridian of zone 31, so the easting is the 500,000 false
        // easting and the northing on the equator is 0.
        assertEquals("31N 500,000E 0S", LocationUtils.getUTMCoordinatesString(0, 3));
        // the east edge of zone 3 takes the last column letter
        assertTrue(LocationUtils.getMgrsString(0, -162.0001).startsWith("3N ZA "));
    }

    @Test
    public void numberParsingAndFormatting() {
        // The grouping comma is accepted under the default US locale.
        assertEquals(1234.5, NumberUtils.parseDouble("1,234.5", 0), 0);
        assertEquals(7, NumberUtils.parseDouble("abc", 7), 0);
        assertEquals(7, NumberUtils.parseDouble(null, 7), 0);
        assertEquals(-3, NumberUtils.parseInt("x", -3));
        assertEquals("1000", NumberUtils.doubleToStringStripZeros(1000.000));
        assertEquals("0.0000152", NumberUtils.doubleToStringStripZeros(0.0000152));
        // Limited to 3 decimals, 0.0000152 rounds to 0.
        assertEquals("0", NumberUtils.doubleToStringStripZeros(0.0000152, 3));
        assertEquals("1.00100", NumberUtils.trimLeadingZeros("0001.00100"));
        // A single zero before the decimal point and the sign are kept.
        assertEquals("-0.5", NumberUtils.trimLeadingZeros("-0.5"));
        // fitting and rounding keep the integer limit and round negatives away from zero
        assertEquals("345.68", NumberUtils.getFitNumber("12345.678", ".", 3, 2));
        // −1.235 rounds to −1.24, half away from zero, which matches −0.005 giving −0.01 on the
        // next line.
        assertEquals("-1.24", NumberUtils.getFitNumber("-1.235", ".", 3, 2));
        assertEquals("-0.01", NumberUtils.round(new java.math.BigDecimal("-0.005"), 2).toPlainString());
        Locale.setDefault(Locale.GERMANY);
        // Under a German locale, the dot groups thousands and the comma marks decimals.
        assertEquals(1234.5, NumberUtils.parseDouble("1.234,5", 0), 0);
    }

    @Test
    public void mapUrlUriAndDirectionText() {
        assertEquals("https://maps.google.com/?q=37.5,127.0", LevelManager.getMapUrl(37.5, 127, "Seoul"));
        // When both coordinates are 0, the link searches by name instead.
        assertEquals("https://maps.google.com/?q=Seoul", LevelManager.getMapUrl(0, 0, "Seoul"));
        // The int 127 is widened to a double, so it prints as 127.0.
        assertEquals("geo:37.5,127.0", LevelManager.getMapUri(37.5, 127, "Seoul").toString());
        // A null direction gives X, an unknown code passes through, and a known code maps to its
        // string resource.
        assertEquals("X", LevelManager.getDirectionText(mContext, null));
        assertEquals("Up", LevelManager.getDirectionText(mContext, "Up"));
        assertEquals(mContext.getString(R.string.compass_north_east), LevelManager.getDirectionText(mContext, "NE"));
    }

    @Test
    public void calibrationOffsetsFromTheLastReading() {
        Sensor accel = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gyro = Host.addSensor(Sensor.TYPE_GYROSCOPE);
        final float[] roll = new float[2];
        // Host.addSensor registers the sensors before the compass starts, so that startCompass can
        // find them.
        Compass compass = new Compass(mContext);
        compass.setOnCompassListener(new Compass.CompassListener() {
            public void onSensorAccuracyChanged(int sensor, int accuracy) {
            }

            public void onTimeoutCompassLevel(boolean isUncalibratedMag, boolean isPoorAccel) {
            }

            public void onUpdateCompassLevel(int accelSts, int magnetSts, String discreteSts, float azimuthDegrees,
                                             float rollDegrees, float pitchDegrees) {
                roll[0] = rollDegrees;
                roll[1] = azimuthDegrees;
            }

            public void onUpdateMagnetStrength(double magnetStrength) {
            }
        });
        compass.startCompass(true);
        // roll 60: folded to the nearest multiple of 90 it is -30; a gyroscope event changes no reading
        Host.send(accel, -8.4957f, 0, 4.905f);
        Host.send(magnet, 0, 20, -40);
        Host.send(gyro, 0.1f, 0, 0);
        assertEquals(60, roll[0], 0.01);
        // These calls read the last reading, so they must come after the sensor events above.
        compass.setPitchVerticalMod();
        compass.setRollVerticalMod();
        compass.setPitchAndRollMod();
        assertEquals(-30, SettingPref.getCalibratePitchVertical(mContext), 0.01);
        assertEquals(-30, SettingPref.getCalibrateRollVertical(mContext), 0.01);
        // The plain roll offset stores the reading unchanged, and resetPitchAndRollMod clears it
        // to 0.
        assertEquals(60, SettingPref.getCalibrateRoll(mContext), 0.01);
        compass.resetPitchAndRollMod();
        assertEquals(0, SettingPref.getCalibrateRoll(mContext), 0);
        compass.setAzimuthMod();
        // The azimuth offset is the last azimuth the listener received.
        assertEquals(roll[1], SettingPref.getCalibrateAzimuth(mContext), 0.01);
        compass.resetAzimuthMod();
        assertEquals(0, SettingPref.getCalibrateAzimuth(mContext), 0);
        compass.stopCompass();
    }

    @Test
    public void mockFixHasNoDeclination() {
        final Object[] got = new Object[2];
        GPSTracker tracker = new GPSTracker(mContext);
        tracker.setOnLocationChangeListener(new GPSTracker.GPSTrackerListener() {
            public void onUpdateAddress(int index, Address address) {
            }

            public void onUpdateCurrentLocation(Location curLocation, long locTime, long timeChanged, Float declFromTrueNorth) {
                got[0] = curLocation;
                got[1] = declFromTrueNorth;
            }
        });
        // The listener is called with a fix at latitude 0 and a null declination.
        tracker.updateMockLocation();
        assertEquals(0, ((Location) got[0]).getLatitude(), 0);
        assertNull(got[1]);
        // The assertion expects the shared LevelManager instance to hold the mock fix, with the
        // provider reported as passive.
        assertEquals("passive", LevelManager.instance(mContext).getCurrLocation().getProvider());
    }
}
