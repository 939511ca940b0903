/*
 * Exercises the main compass screen end to end through Host and HostGeocoder. Sensor readings are
 * checked as azimuth text, direction letters, the dial's angle and drawing, the level values and
 * the magnetic-strength colour, and GPS fixes as the location card's address, coordinates and
 * altitude. Other tests cover the settings that change the screen, the permission flow, ads and
 * analytics. Permissions and preferences persist in the application across the steps of one test,
 * so the order of grant(), preference writes and launch inside a test decides what the screen sees
 * when it starts.
 */
package com.draronix.compass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.draronix.compass.prefs.SettingPref;
import com.draronix.compass.ui.activity.LocationActivity;
import com.draronix.compass.ui.activity.MainActivity;
import com.draronix.compass.ui.view.CompassView;
import com.draronix.compass.utils.Application;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both location permissions, in the order in which the screen is expected to request them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Grants at the application level; tests that expect fixes from the start call it before
     * launching.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    private static int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void readingShowsAzimuthDirectionDialLevelAndMagneticStrength() throws Exception {
        Sensor accel = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Activity main = Host.launch().get();
        // The field (-20, 20, -40) has magnitude √2400 ≈ 49 µT, which the test expects to be shown
        // as 48 in green.
        Host.send(accel, 3, -3, 9);
        Host.send(magnet, -20, 20, -40);

        // The azimuth text is parsed after stripping the degree sign; the accepted range 23 to 67
        // is the whole NE sector rather than one exact angle.
        int azimuth = Integer.parseInt(Host.text(main, R.id.azimuth_textview).replace("°", ""));
        assertTrue("azimuth " + azimuth, azimuth > 22 && azimuth <= 67);
        assertEquals("NE", Host.text(main, R.id.direction_textview));
        CompassView dial = main.findViewById(R.id.compass_view);
        // Reads the private field mAzimuth by reflection, so renaming that field breaks this test.
        java.lang.reflect.Field turn = CompassView.class.getDeclaredField("mAzimuth");
        turn.setAccessible(true);
        assertEquals(azimuth, (int) turn.getFloat(dial));
        // On a view taller than wide, the number ring ("0"), the letters ("N") and the north marker
        // share the ticks' centre (150, 300); radius 142, number ring 136, letter ring 80.
        float[] drawn = {0, 0, 600};
        // Laying the dial out 300 wide and 600 tall puts its centre at (150, 300). The Canvas
        // subclass that follows paints nothing; it only records where "0" and "N" are drawn and
        // the highest point of lines starting on the centre column.
        dial.layout(0, 0, 300, 600);
        dial.updateCompassLevel(0, 0, 0);
        dial.draw(new Canvas(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.equals("0") || text.equals("N")) {
                    // Slot 0 holds the y of "0" and slot 1 the y of "N"; slot 2 starts at 600, the
                    // bottom, and keeps the smallest y that is seen.
                    drawn[text.equals("0") ? 0 : 1] = y;
                }
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (startX == 150) {
                    drawn[2] = Math.min(drawn[2], Math.min(startY, stopY));
                }
            }
        });
        // The rings are measured up from the centre y of 300 with 12 px of slack: the number ring
        // sits near 164 and the letter ring near 220.
        assertEquals(300 - 136, drawn[0], 12);
        assertEquals(300 - 80, drawn[1], 12);
        // The north marker must not reach above radius 142, that is, above y 158.
        assertTrue("marker top " + drawn[2], drawn[2] >= 300 - 142);
        // roll -18.4, pitch 17.5: the signs go to the minus marks
        assertEquals("18.4°", Host.text(main, R.id.roll_textview));
        assertEquals("17.5°", Host.text(main, R.id.pitch_textview));
        // Roll is negative, so its minus mark is shown; pitch is positive, so its minus mark stays
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.roll_minus_textview).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.pitch_minus_textview).getVisibility());
        assertEquals("48", Host.text(main, R.id.magnetic_textview));
        assertEquals(0xff00ff00, color(main, R.id.magnetic_textview));
    }

    @Test
    public void magneticStrengthBands() throws Exception {
        Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Each reading (0, 0, s) has magnitude s. The expected colours run red at 10, yellow at
        // 20, green at 45 and 60, yellow at 70 and 75, and red at 80.
        float[] strengths = {10, 20, 45, 60, 70, 75, 80};
        int[] colors = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ff00, 0xffffff00, 0xffffff00, 0xffff0000};
        for (int i = 0; i < strengths.length; i++) {
            // A fresh launch for each strength makes every reading the first one that screen sees.
            // Destroying the controller afterwards keeps earlier screens' listeners from also
            // receiving later events.
            ActivityController<? extends Activity> controller = Host.launch();
            Host.send(magnet, 0, 0, strengths[i]);
            assertEquals("strength " + strengths[i], colors[i], color(controller.get(), R.id.magnetic_textview));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void eightSectorsAndTheirBorders() throws Exception {
        Sensor rotation = Host.addSensor(Sensor.TYPE_ROTATION_VECTOR);
        Activity main = Host.launch().get();
        // The sectors are 45° wide with borders at 22.5 + 45k, so each pair straddles a border:
        // 22.3 is N and 22.7 is NE, and 337.3 is NW while 337.7 wraps back to N.
        double[] azimuths = {10, 22.3, 22.7, 67.3, 67.7, 112.7, 157.7, 202.7, 247.7, 292.7, 337.3, 337.7};
        String[] texts = {"N", "N", "NE", "NE", "E", "SE", "S", "SW", "W", "NW", "NW", "N"};
        for (int i = 0; i < azimuths.length; i++) {
            Host.sendAzimuth(rotation, azimuths[i]);
            assertEquals("azimuth " + azimuths[i], texts[i], Host.text(main, R.id.direction_textview));
        }
    }

    @Test
    public void azimuthUnitChosenInSettings() throws Exception {
        Sensor rotation = Host.addSensor(Sensor.TYPE_ROTATION_VECTOR);
        ActivityController<? extends Activity> main = Host.launch();
        Host.sendAzimuth(rotation, 90.2);
        // 90.2° is shown as the whole number 90.
        assertEquals("90°", Host.text(main.get(), R.id.azimuth_textview));

        // The main screen is paused while settings is open and resumed afterwards, as when a
        // person returns to it; the new unit shows only after that resume.
        main.pause();
        Host.choose(SettingPref.AZIMUTH_UNIT, "1").pause().stop().destroy();
        main.resume();
        Host.sendAzimuth(rotation, 90.6);
        // Unit "1": 90.6° × 6400 / 360 ≈ 1610.7, shown as 1610, and the unit name takes the place
        // of the direction letters.
        assertEquals("1610", Host.text(main.get(), R.id.azimuth_textview));
        assertEquals(" mils", Host.text(main.get(), R.id.direction_textview));

        main.pause();
        Host.choose(SettingPref.AZIMUTH_UNIT, "2").pause().stop().destroy();
        main.resume();
        Host.sendAzimuth(rotation, 180.1);
        // Unit "2": 180.1° × 6000 / 360 ≈ 3001.7, shown as 3001, which fits a 6000-per-circle
        // scale.
        assertEquals("3001", Host.text(main.get(), R.id.azimuth_textview));
    }

    @Test
    public void northLabelTapTogglesTrueNorthCorrectedByDeclination() throws Exception {
        grant();
        Sensor rotation = Host.addSensor(Sensor.TYPE_ROTATION_VECTOR);
        Activity main = Host.launch().get();
        // The tap alone stores the true-north preference; the label and the azimuth stay magnetic
        // until a fix supplies a declination.
        main.findViewById(R.id.north_type_textview).performClick();
        assertTrue(SettingPref.useTrueNorth(mContext));
        Host.sendAzimuth(rotation, 350);
        assertEquals("before a fix the azimuth stays magnetic", "Magnetic north", Host.text(main, R.id.north_type_textview));
        assertEquals("350°", Host.text(main, R.id.azimuth_textview));

        // San Francisco: declination about +13, so 350 wraps past 360
        Host.sendFix(37.77, -122.42, 10);
        // The expected declination comes from the same geomagnetic model at altitude 0 and the
        // current time. With a declination of about +13, 355 + 13 = 368 wraps to 8.
        float decl = new GeomagneticField(37.77f, -122.42f, 0, System.currentTimeMillis()).getDeclination();
        Host.sendAzimuth(rotation, 355);
        assertEquals("True north", Host.text(main, R.id.north_type_textview));
        assertEquals(((int) (355 + decl)) % 360 + "°", Host.text(main, R.id.azimuth_textview));

        // New York: declination about -13, so 5 wraps below 0
        Host.sendFix(40.71, -74.0, 10);
        decl = new GeomagneticField(40.71f, -74.0f, 0, System.currentTimeMillis()).getDeclination();
        Host.sendAzimuth(rotation, 5);
        // With a declination of about -13, 5 - 13 = -8 and adding 360 gives 352; adding 360 before
        // the int cast keeps the expected text positive.
        assertEquals((int) (5 + decl + 360) + "°", Host.text(main, R.id.azimuth_textview));

        // A second tap switches back, and the raw azimuth of 20 is shown unchanged.
        main.findViewById(R.id.north_type_textview).performClick();
        Host.sendAzimuth(rotation, 20);
        assertEquals("Magnetic north", Host.text(main, R.id.north_type_textview));
        assertEquals("20°", Host.text(main, R.id.azimuth_textview));
    }

    @Test
    public void locationCardShowsAddressCoordinatesAltitudeAndOpensLocationScreen() throws Exception {
        grant();
        android.location.Address address = HostGeocoder.address("1600 Amphitheatre Pkwy, Mountain View, CA 94043, USA",
                "1600", "US", "USA", 37.422, -122.084);
        address.setPostalCode("94043");
        HostGeocoder.answer(address);
        Activity main = Host.launch().get();
        // The card stays hidden until the first fix arrives.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.location_layout).getVisibility());
        Host.sendFix(37.422, -122.084, 32);

        assertEquals(View.VISIBLE, main.findViewById(R.id.location_layout).getVisibility());
        // The shown address is the first address line without the feature "1600", the postal code
        // and the country.
        assertEquals("Amphitheatre Pkwy, Mountain View, CA", Host.text(main, R.id.address_textview));
        // 37.422° is 37° 25.32′, that is 25′ 19.2″, and 122.084° is 122° 5′ 2.4″; the seconds
        // appear without decimals, and negative longitude is marked W.
        assertEquals("37°25′19″ N  122°5′2″ W", Host.text(main, R.id.latlong_textview));
        // first run in en_US switches to feet
        assertEquals("ft", SettingPref.getLastLengthUnit(mContext));
        // 32 m × 3.28084 ≈ 104.99 ft.
        assertEquals("Altitude 104.99 ft", Host.text(main, R.id.altitude_textview));

        main.findViewById(R.id.location_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        // The extras are, in order: latitude, longitude, short address, altitude, speed, accuracy
        // and declination, all as strings.
        assertArrayEquals(new String[]{"37.422", "-122.084", "Amphitheatre Pkwy, Mountain View, CA", "32.0", "10.0", "5.0",
                String.valueOf(new GeomagneticField(37.422f, -122.084f, 0, System.currentTimeMillis()).getDeclination())},
                next.getStringArrayExtra(LocationActivity.EXTRA_VALUES));
    }

    @Test
    public void decimalCoordinatesAndMetres() throws Exception {
        grant();
        // Coordinate system 1 shows decimal degrees with hemisphere letters. Setting an install
        // time and "m" before the launch keeps metres, unlike the switch to feet seen in the
        // previous test.
        SettingPref.setCoordinatesSystem(mContext, 1);
        SettingPref.setInstallTime(mContext);
        SettingPref.setLastLengthUnit(mContext, "m");
        Activity main = Host.launch().get();
        Host.sendFix(-33.8568, 151.2153, 5);
        assertEquals("33.8568 S  151.2153 E", Host.text(main, R.id.latlong_textview));
        assertEquals("Altitude 5.00 m", Host.text(main, R.id.altitude_textview));
    }

    @Test
    public void addressShortenedByCountryRules() throws Exception {
        grant();
        Activity main = Host.launch().get();
        Object[][] cases = {
                {"Unter den Linden 77, 10117 Berlin, Germany", "77", "DE", "Germany", "10117", "Unter den Linden, Berlin"},
                {"1-1 Chiyoda, Chiyoda City, Tokyo 100-8111, Japan", "1-1", "JP", "Japan", "100-8111", "1-1 Chiyoda, Chiyoda City, Tokyo"},
                {"Via del Corso 1, 00186 Roma RM, Italy", "1", "IT", "Italy", "00186", "Via del Corso Roma RM"},
                {"Tverskaya St, 7, Moscow, 125009", "7", "RU", "Russia", "125009", "Tverskaya St, Moscow"},
                {"Rua Augusta, Lisboa, Portugal", null, "PT", "Portugal", null, "Rua Augusta, Lisboa"},
        };
        // The latitude goes up by one for each case, so every fix lands at a new place and gets a
        // new address lookup.
        double lat = 10;
        for (Object[] c : cases) {
            android.location.Address address = HostGeocoder.address((String) c[0], (String) c[1], (String) c[2], (String) c[3], lat, 10);
            // Thoroughfare and locality are the same in every case; the expected texts show them
            // used only for DE. JP keeps its parts without the postal code and country, IT joins
            // without a comma, and PT, with no feature or postal code, drops only the country.
            address.setThoroughfare("Unter den Linden");
            address.setLocality("Berlin");
            address.setPostalCode((String) c[4]);
            HostGeocoder.answer(address);
            Host.sendFix(lat++, 10, 0);
            assertEquals(c[2] + "", c[5], Host.text(main, R.id.address_textview));
        }
    }

    @Test
    public void permissionAskedOnResumeAndGrantStartsUpdates() throws Exception {
        ActivityController<? extends Activity> controller = Host.launch();
        MainActivity main = (MainActivity) controller.get();
        // a request still waiting when the screen pauses is dropped, and the resume asks
        controller.pause();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getLastRequestedPermission());
        controller.resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // the resume after a denial does not ask again
        Object asked = shadowOf(main).getLastRequestedPermission();
        controller.pause();
        main.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        Host.sendFix(37.422, -122.084, 32);
        // Until a grant result arrives no updates are registered, so the coordinates stay empty.
        assertEquals("no updates before a grant", "", Host.text(main, R.id.latlong_textview));
        grant();
        // A grant result on the running screen starts location updates without a relaunch.
        main.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.sendFix(37.422, -122.084, 32);
        assertEquals("37°25′19″ N  122°5′2″ W", Host.text(main, R.id.latlong_textview));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanLocaleExplainsBeforeAsking() throws Exception {
        // In the ko-KR locale an explanation dialog comes first, and the permission request only
        // follows its positive button.
        Activity main = Host.launch().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertArrayEquals(LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void languageChangeRecreatesMainScreenInThatLanguage() throws Exception {
        Sensor rotation = Host.addSensor(Sensor.TYPE_ROTATION_VECTOR);
        ActivityController<? extends Activity> main = Host.launch();
        Activity before = main.get();
        main.pause();
        // Choosing "ko" retitles the settings toolbar at once, in the Korean string checked on the
        // next line.
        ActivityController<?> settings = Host.choose(SettingPref.SETTINGS_LANGUAGE, "ko");
        assertEquals("설정", ((androidx.appcompat.widget.Toolbar) settings.get().findViewById(R.id.toolbar)).getTitle());
        settings.pause().stop().destroy();
        main.resume();
        Host.idle();

        assertFalse(Application.sNeedToRestart);
        // After the resume the main screen is a new instance and the restart flag is cleared;
        // azimuth 100 falls in the E sector, whose letter and north label are then checked in
        // Korean.
        assertNotSame(before, main.get());
        Host.sendAzimuth(rotation, 100);
        assertEquals("자북", Host.text(main.get(), R.id.north_type_textview));
        assertEquals("동", Host.text(main.get(), R.id.direction_textview));
    }

    @Test
    public void keepScreenOnWhileResumed() throws Exception {
        Host.choose(SettingPref.KEEP_SCREEN_ON, true).pause().stop().destroy();
        ActivityController<? extends Activity> main = Host.launch();
        int flags = main.get().getWindow().getAttributes().flags;
        // The keep-screen-on flag is set while the screen is resumed and cleared again on pause.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        main.pause();
        flags = main.get().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void bannerOrNativeAdAndNoAdsTicket() throws Exception {
        // The application picks the ad type once per start, alternating.
        assertEquals(0, Application.sBannerAdType);
        Activity main = Host.launch().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_ad_layout).getVisibility());
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.ad_view)).getChildCount());

        // Running the application's onCreate again flips the type to 1, so the next launch hides
        // the banner and fills the native ad layout.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, Application.sBannerAdType);
        main = Host.launch().get();
        assertEquals(View.GONE, main.findViewById(R.id.banner_ad_layout).getVisibility());
        android.view.ViewGroup nativeLayout = main.findViewById(R.id.native_ad_layout);
        UnifiedNativeAdView ad = (UnifiedNativeAdView) nativeLayout.getChildAt(0);
        assertEquals("Test ad (stand-in native ad)", ((TextView) ad.getHeadlineView()).getText().toString());

        // With the no-ads ticket set, the whole ad area is hidden whatever the ad type.
        SettingPref.setNoAdsTicket(mContext, true);
        main = Host.launch().get();
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void screensReportAnalyticsAndReferrerIsRelayed() throws Exception {
        ActivityController<? extends Activity> main = Host.launch();
        // One screen is counted as started while the main screen runs, and the count drops to zero
        // once it is stopped.
        assertEquals(1, GoogleAnalytics.getInstance(mContext).getStartedScreens());
        main.pause().stop();
        assertEquals(0, GoogleAnalytics.getInstance(mContext).getStartedScreens());

        // The install-referrer broadcast, limited to this package, reaches the campaign receiver,
        // which keeps the referrer string.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        referrer.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(referrer);
        Host.idle();
        assertEquals("utm_source=test", CampaignTrackingReceiver.getReferrer());
        assertNotNull(main);
    }
}
