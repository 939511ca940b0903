package com.draronix.compass;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draronix.compass.utils.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as Android does, feeds it one sensor reading and one fix from system
 * properties, prints the main screen and saves a screenshot to target/start.png.
 * Run: mvn test -Dtest=Start [-Dacc=x,y,z] [-Dmag=x,y,z] [-Dlat=..] [-Dlng=..] [-Dalt=..] [-Daddress=..]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static float[] floats(String name, String def) {
        String[] parts = System.getProperty(name, def).split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    public static Sensor[] addSensors() {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(magnet);
        return new Sensor[]{accel, magnet};
    }

    public static void sendReading(Sensor sensor, float[] values) {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(System.nanoTime()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sendFix(double lat, double lng, double alt) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAltitude(alt);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the launcher activity of the manifest from the launcher intent. */
    public static Activity launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (" + (app instanceof Application) + ")");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Sensor[] sensors = addSensors();
        double lat = Double.parseDouble(System.getProperty("lat", "37.422"));
        double lng = Double.parseDouble(System.getProperty("lng", "-122.084"));
        HostGeocoder.sAddresses.add(HostGeocoder.address(System.getProperty("address",
                "1600 Amphitheatre Pkwy, Mountain View, CA 94043, USA"), "1600", "US", "USA", lat, lng));

        Activity main = launch();
        System.out.println("Screen: " + main.getClass().getName());
        sendReading(sensors[0], floats("acc", "0,0,9.81"));
        sendReading(sensors[1], floats("mag", "-20,20,-40"));
        sendFix(lat, lng, Double.parseDouble(System.getProperty("alt", "32")));

        System.out.println("azimuth:    " + text(main, R.id.azimuth_textview));
        System.out.println("direction:  " + text(main, R.id.direction_textview));
        System.out.println("north:      " + text(main, R.id.north_type_textview));
        System.out.println("magnetic:   " + text(main, R.id.magnetic_textview));
        System.out.println("roll/pitch: " + text(main, R.id.roll_textview) + " / " + text(main, R.id.pitch_textview));
        System.out.println("address:    " + text(main, R.id.address_textview));
        System.out.println("lat/long:   " + text(main, R.id.latlong_textview));
        System.out.println("altitude:   " + text(main, R.id.altitude_textview));

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
