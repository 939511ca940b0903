/*
 * Covers the secondary screens: location details, sensor status and the translation invite. Each
 * screen is built directly with Robolectric instead of through the launcher, and is fed through
 * Host and HostGeocoder. The tests then check view text and colours, clipboard contents, toasts
 * and the intents the screens start.
 */
package com.draronix.compass;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draronix.compass.ui.activity.LocationActivity;
import com.draronix.compass.ui.activity.SensorActivity;
import com.draronix.compass.ui.activity.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Returns the text of the first item of the primary clip; it fails if nothing has been copied
     * yet.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void locationScreenShowsHandedValuesThenFollowsFixes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        HostGeocoder.answer(HostGeocoder.address("Sejong-daero 1, Seoul", "1", "KR", "South Korea", 37.5665, 126.978));
        // The handed values, in the order the main screen sends them, are shown before any fix.
        // Speed 2.5 m/s × 3.6 = 9.0 km/h, and the declination 13.5 is shown with six decimals.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra(LocationActivity.EXTRA_VALUES, new String[]{"37.422", "-122.084", "Mountain View", "32.0", "2.5", "5.0", "13.5"});
        Activity screen = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        Host.idle();
        assertEquals("37° 25′ 19.20″ N", Host.text(screen, R.id.latitude_textview));
        assertEquals("122° 5′ 2.40″ W", Host.text(screen, R.id.longitude_textview));
        assertEquals("Mountain View", Host.text(screen, R.id.address_textview));
        assertEquals("32.00 m", Host.text(screen, R.id.altitude_textview));
        assertEquals("9.0 km/h", Host.text(screen, R.id.speed_textview));
        assertEquals("5.0 m", Host.text(screen, R.id.accuracy_textview));
        assertEquals("13.500000°", Host.text(screen, R.id.true_north_textview));
        // The map camera text is read from the root view. Before any fix it already sits at the
        // geocoder's Seoul answer, given to two decimals.
        TextView map = (TextView) screen.findViewById(R.id.map).getRootView().findViewById(R.id.map);
        assertTrue(map.getText().toString(), map.getText().toString().contains("camera 37.56, 126.97 zoom 16.0"));

        // A new fix replaces the handed values: 37.5665° is 37° 33′ 59.40″, and the address now
        // comes from the geocoder.
        Host.sendFix(37.5665, 126.978, 40);
        assertEquals("37° 33′ 59.40″ N", Host.text(screen, R.id.latitude_textview));
        assertEquals("Sejong-daero 1, Seoul", Host.text(screen, R.id.address_textview));
        assertTrue(map.getText().toString(), map.getText().toString().contains("camera 37.5665, 126.978 zoom 16.0"));

        // Each copy icon writes its own text to the clipboard and shows the success toast.
        screen.findViewById(R.id.position_copy_imageview).performClick();
        assertEquals("Latitude: 37° 33′ 59.40″ N, Longitude: 126° 58′ 40.80″ E", clipboard());
        assertEquals(screen.getString(R.string.copy_to_clipboard_success), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.address_copy_imageview).performClick();
        assertEquals("Sejong-daero 1, Seoul", clipboard());
        shadowOf(screen).clickMenuItem(R.id.menu_copy_to_clipboard);
        // The menu copy puts every value on its own line; only the start is compared because more
        // lines follow the altitude.
        assertTrue(clipboard(), clipboard().startsWith("Latitude: 37° 33′ 59.40″ N\nLongitude: 126° 58′ 40.80″ E\nAddress: Sejong-daero 1, Seoul\nAltitude: 40.00 m\n"));

        // An activity that handles VIEW intents with the geo scheme is registered, so the map menu
        // has a target; the started intent carries geo:lat,lng and is limited to that package.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
        shadowOf(screen).clickMenuItem(R.id.menu_map);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("geo:37.5665,126.978", opened.getDataString());
        assertEquals("com.google.android.apps.maps", opened.getPackage());
    }

    @Test
    public void locationScreenClosesOnDenial() {
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // A single denied entry is enough to finish the screen, even though the other permission
        // was granted.
        screen.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sensorScreenShowsAccuracyStatusAndStrength() {
        Sensor accel = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gyro = Host.addSensor(Sensor.TYPE_GYROSCOPE);
        Activity screen = Robolectric.buildActivity(SensorActivity.class).setup().get();
        // Each sensor's accuracy is shown by name and colour: High in green, Medium in yellow,
        // Unreliable in red.
        Host.sendWithAccuracy(accel, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 9.81f);
        Host.sendWithAccuracy(gyro, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, 0, 0, 0);
        Host.sendWithAccuracy(magnet, SensorManager.SENSOR_STATUS_UNRELIABLE, 0, 30, -40);

        assertEquals("High", Host.text(screen, R.id.acc_sensor_value_textview));
        assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.acc_sensor_value_textview)).getCurrentTextColor());
        assertEquals("Medium", Host.text(screen, R.id.gyro_sensor_value_textview));
        assertEquals(Color.YELLOW, ((TextView) screen.findViewById(R.id.gyro_sensor_value_textview)).getCurrentTextColor());
        assertEquals("Unreliable", Host.text(screen, R.id.magnet_sensor_value_textview));
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.magnet_sensor_value_textview)).getCurrentTextColor());
        // The overall status follows the worst of the three sensors: bad while one is unreliable,
        // low while the worst is low, and high in green only once all three are high.
        assertEquals(screen.getString(R.string.sensor_status_bad), Host.text(screen, R.id.sensor_accuracy_textview));

        Host.sendWithAccuracy(magnet, SensorManager.SENSOR_STATUS_ACCURACY_LOW, 0, 30, -40);
        assertEquals(screen.getString(R.string.sensor_status_low), Host.text(screen, R.id.sensor_accuracy_textview));
        Host.sendWithAccuracy(magnet, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 30, -40);
        Host.sendWithAccuracy(gyro, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 0);
        assertEquals(screen.getString(R.string.sensor_status_high), Host.text(screen, R.id.sensor_accuracy_textview));
        assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.sensor_accuracy_textview)).getCurrentTextColor());

        // The field (0, 30, -40) has magnitude 50, shown as text, in green and as the progress
        // value.
        assertEquals("50", Host.text(screen, R.id.magnet_str_value_textview));
        assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.magnet_str_value_textview)).getCurrentTextColor());
        assertEquals(50, ((ProgressBar) screen.findViewById(R.id.magnetic_progressbar)).getProgress());
        // A new screen takes its first reading unsmoothed: exactly 75 is yellow.
        Activity second = Robolectric.buildActivity(SensorActivity.class).setup().get();
        Host.sendWithAccuracy(magnet, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 75);
        assertEquals(Color.YELLOW, ((TextView) second.findViewById(R.id.magnet_str_value_textview)).getCurrentTextColor());
    }

    @Test
    public void translationScreenFollowsLanguageAndMailsTranslators() {
        // With SIM country US the English variant of the invitation text is shown.
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("US");
        Activity screen = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        assertEquals(screen.getString(R.string.join_translation_popup_msg_en), Host.text(screen, R.id.translation_desc_textview));

        screen.findViewById(R.id.participate_button).performClick();
        // The participate button starts a chooser that wraps an email intent; the subject carries
        // the locale, the language name and the country code.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("translations@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[Compass Translation][Compass] en_US, English, us", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("I am familiar with English and English."));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "ko-rKR")
    public void translationScreenInKorean() {
        // In the ko-KR locale the screen shows the general invitation string instead of the
        // English variant.
        Activity screen = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        assertEquals(screen.getString(R.string.join_translation_popup_msg), Host.text(screen, R.id.translation_desc_textview));
    }
}
