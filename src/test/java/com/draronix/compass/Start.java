/*
 * Boots the app under Robolectric, grants both location permissions, registers an accelerometer
 * and a magnetic sensor and stages a geocoder answer, all through Host, before it launches the
 * main activity. Only after launch does it push one reading per sensor and one location fix. It
 * then prints the main screen's text views and renders the whole window to a PNG. Every input is a
 * system property with a default, so a bare run still fills the screen.
 */
package com.draronix.compass;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.view.View;

import com.draronix.compass.utils.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as Android does, feeds it one sensor reading and one fix from system
 * properties, prints the main screen and saves a screenshot of a 360x740 dp phone screen to target/start.png.
 * Run: mvn test -Dtest=Start [-Dacc=x,y,z] [-Dmag=x,y,z] [-Dlat=..] [-Dlng=..] [-Dalt=..] [-Daddress=..]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class Start {

    /**
     * Reads a comma-separated property as floats and trims each part, so -Dacc="1, 2, 9" gives {1,
     * 2, 9}; the count of values is not checked, and a part that is not a number throws
     * NumberFormatException and fails the test.
     */
    static float[] floats(String name, String def) {
        String[] parts = System.getProperty(name, def).split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // true means the running app is the project's own Application subclass, not a plain
        // android.app.Application.
        System.out.println("Application: " + app.getClass().getName() + " (" + (app instanceof Application) + ")");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Sensor accel = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The same coordinates feed both the staged address and the fix below, so the address on
        // screen belongs to that fix.
        double lat = Double.parseDouble(System.getProperty("lat", "37.422"));
        double lng = Double.parseDouble(System.getProperty("lng", "-122.084"));
        HostGeocoder.answer(HostGeocoder.address(System.getProperty("address",
                "1600 Amphitheatre Pkwy, Mountain View, CA 94043, USA"), "1600", "US", "USA", lat, lng));

        Activity main = Host.launch().get();
        System.out.println("Screen: " + main.getClass().getName());
        // The default 0,0,9.81 puts all of gravity on z, as for a phone lying flat and face up.
        Host.send(accel, floats("acc", "0,0,9.81"));
        Host.send(magnet, floats("mag", "-20,20,-40"));
        Host.sendFix(lat, lng, Double.parseDouble(System.getProperty("alt", "32")));

        System.out.println("azimuth:    " + Host.text(main, R.id.azimuth_textview));
        System.out.println("direction:  " + Host.text(main, R.id.direction_textview));
        System.out.println("north:      " + Host.text(main, R.id.north_type_textview));
        System.out.println("magnetic:   " + Host.text(main, R.id.magnetic_textview));
        System.out.println("roll/pitch: " + Host.text(main, R.id.roll_textview) + " / " + Host.text(main, R.id.pitch_textview));
        System.out.println("address:    " + Host.text(main, R.id.address_textview));
        System.out.println("lat/long:   " + Host.text(main, R.id.latlong_textview));
        System.out.println("altitude:   " + Host.text(main, R.id.altitude_textview));

        View root = main.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has zero width or height,
        // so this needs the launched activity to have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels here depend on the NATIVE graphics mode declared on the class.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
