/*
 * Drives the app under test from the outside through Robolectric shadows. It registers fake
 * sensors, pushes sensor events and GPS fixes, launches the launcher activity and changes a
 * setting through the real settings screen. Every helper that feeds data ends by draining the main
 * looper with idle(), so the app's posted work has run when the caller reads views. All state
 * lives in the shadow sensor manager, location manager and main looper, and it is shared by the
 * calls made within one test.
 */
package com.draronix.compass;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.draronix.compass.ui.activity.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: sensors, fixes and screens, fed through Robolectric's shadows.
 */
public class Host {

    /**
     * Looks the shadow up on each call, so the sensors added by addSensor and the events sent
     * later go through the same shadow manager within a test.
     */
    static ShadowSensorManager sensorManager() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
    }

    /**
     * The app can only find the sensor if it is registered before the app looks sensors up, which
     * is why tests call this before launching a screen.
     */
    public static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensorManager().addSensor(sensor);
        return sensor;
    }

    /**
     * Builds one event stamped with the current nanoTime and delivers it to the listeners
     * registered for this sensor. The idle() that follows runs whatever those listeners posted
     * before the caller asserts.
     */
    public static void sendWithAccuracy(Sensor sensor, int accuracy, float... values) {
        sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setAccuracy(accuracy).setTimestamp(System.nanoTime()).build(), sensor);
        idle();
    }

    public static void send(Sensor sensor, float... values) {
        sendWithAccuracy(sensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, values);
    }

    /** A rotation vector reading that turns the device flat to the given azimuth. */
    public static void sendAzimuth(Sensor rotationVector, double azimuth) {
        // Rotation about the Z axis only, as the unit quaternion (0, 0, sin θ/2, cos θ/2) with θ =
        // -azimuth, because azimuth grows clockwise while a positive Z rotation turns
        // counterclockwise. For example, azimuth 90 gives half = -π/4 and values (0, 0, -0.7071,
        // 0.7071).
        double half = Math.toRadians(-azimuth) / 2;
        send(rotationVector, 0, 0, (float) Math.sin(half), (float) Math.cos(half));
    }

    public static void sendFix(double lat, double lng, double alt) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAltitude(alt);
        // Speed 10 m/s and accuracy 5 m are fixed here; the location card test expects them back
        // as "10.0" and "5.0".
        fix.setSpeed(10);
        fix.setAccuracy(5);
        // the fused client asks for a fix every 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The timestamps are taken after the looper clock has advanced, so they match the advanced
        // clock.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
    }

    /**
     * Runs only the tasks that are due now; tasks delayed into the future stay queued until a test
     * advances the clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the launcher activity of the manifest from the launcher intent. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        // The activity class is resolved from the manifest's launch intent instead of being named
        // here. setup() takes it through create, start, resume and visible, and asSubclass throws
        // if the class is not an Activity.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        idle();
        return controller;
    }

    public static String text(Activity activity, int id) {
        // The id must belong to a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the settings screen and sets one entry there, as a person would. */
    public static ActivityController<SettingsActivity> choose(String key, Object value) {
        // Each call builds a new SettingsActivity; the caller owns the returned controller and
        // tears it down.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(R.id.settings_container);
        Preference preference = fragment.findPreference(key);
        // A Boolean value goes to a CheckBoxPreference and any other value is cast to String for a
        // ListPreference, so a value of the wrong kind for the key throws ClassCastException.
        if (value instanceof Boolean) {
            ((CheckBoxPreference) preference).setChecked((Boolean) value);
        } else {
            ((ListPreference) preference).setValue((String) value);
        }
        idle();
        return settings;
    }
}
