/*
 * Shows live sensor health for a compass. A Compass instance is created in onCreate and runs only
 * between onResume and onPause. It calls back with per-sensor accuracy and magnetic field
 * strength, and the listener recolors the text views and the progress bar to match. The three
 * accuracy fields persist across callbacks, so the overall status can be recomputed whenever any
 * single sensor reports. Keep-screen-on is added on resume only when the setting asks for it, and
 * it is cleared on every pause.
 */
package com.draronix.compass.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.draronix.compass.R;
import com.draronix.compass.common.BDLog;
import com.draronix.compass.core.Compass;
import com.draronix.compass.core.LevelManager;
import com.draronix.compass.prefs.SettingPref;
import com.draronix.compass.ui.activity.base.AdBaseToolbarActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;

public class SensorActivity extends AdBaseToolbarActivity implements View.OnClickListener {

    private static final String TAG = "SensorActivity";

    private TextView mSensorAccuracyTv;
    private TextView mMagnetSensorValueTv;
    private TextView mAccSensorValueTv;
    private TextView mGyrosSensorValueTv;
    private TextView mMagnetStrValueTv;
    private ProgressBar mProgressBar;
    private LevelManager mManager;
    private Compass mCompass;
    private Handler mHandler = new Handler();
    /**
     * Last clamped accuracy per sensor, from 0 to 3. The value -1 means the sensor has not
     * reported yet, so no overall status check matches it.
     */
    private int mMagnetSensorAccuracy = -1;
    private int mAccSensorAccuracy = -1;
    private int mGyroSensorAccuracy = -1;

    public SensorActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor);

        // The ads SDK is initialized only when this preference check returns false.
        if (!SettingPref.hasNoAdsTicket(getApplicationContext())) {
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        }

        initializeToolbar();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar navigation arrow simply finishes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener is registered before the views below are looked up. Its callbacks use those
        // view fields, so they depend on no callback arriving before onCreate finishes.
        mCompass = new Compass(this);

        mCompass.setOnCompassListener(new Compass.CompassListener() {
            @Override
            public void onSensorAccuracyChanged(int sensorType, int accuracy) {
                String[] accuracyTexts = getResources().getStringArray(R.array.accuracy_texts);
                // Clamp to the 0..3 range of the SensorManager status constants so the value can
                // index accuracy_texts, which needs at least four entries. For example, a reported
                // -1 becomes 0 and shows entry 0 in red.
                if (accuracy < 0) {
                    accuracy = 0;
                }
                if (accuracy > 3) {
                    accuracy = 3;
                }
                int color;
                // Accuracy 0 is red, 1 and 2 are yellow, and 3 is green.
                if (accuracy <= 0) {
                    color = Color.RED;
                } else if (accuracy <= 2) {
                    color = Color.YELLOW;
                } else {
                    color = Color.GREEN;
                }
                // Other sensor types change no per-sensor field; they only refresh the overall
                // status below.
                switch (sensorType) {
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        mMagnetSensorAccuracy = accuracy;
                        mMagnetSensorValueTv.setText(accuracyTexts[accuracy]);
                        mMagnetSensorValueTv.setTextColor(color);
                        break;
                    case Sensor.TYPE_GYROSCOPE:
                        mGyroSensorAccuracy = accuracy;
                        mGyrosSensorValueTv.setText(accuracyTexts[accuracy]);
                        mGyrosSensorValueTv.setTextColor(color);
                        break;
                    case Sensor.TYPE_ACCELEROMETER:
                        mAccSensorAccuracy = accuracy;
                        mAccSensorValueTv.setText(accuracyTexts[accuracy]);
                        mAccSensorValueTv.setTextColor(color);
                        break;
                }

                BDLog.i(TAG, "onSensorAccuracyChanged, sensorType: " + sensorType + ", accuracy: " + accuracy
                        + ", mMagnetSensorAccuracy: " + mMagnetSensorAccuracy
                        + ", mAccSensorAccuracy: " + mAccSensorAccuracy
                        + ", mGyroSensorAccuracy: " + mGyroSensorAccuracy);

                // Overall status follows the worst accuracy among the three sensors
                if (mMagnetSensorAccuracy == 0 || mAccSensorAccuracy == 0 || mGyroSensorAccuracy == 0) {
                    mSensorAccuracyTv.setText(R.string.sensor_status_bad);
                    mSensorAccuracyTv.setTextColor(Color.RED);

                } else if (mMagnetSensorAccuracy == 1 || mAccSensorAccuracy == 1 || mGyroSensorAccuracy == 1) {
                    mSensorAccuracyTv.setText(R.string.sensor_status_low);
                    mSensorAccuracyTv.setTextColor(Color.YELLOW);

                } else if (mMagnetSensorAccuracy == 2 || mAccSensorAccuracy == 2 || mGyroSensorAccuracy == 2) {
                    mSensorAccuracyTv.setText(R.string.sensor_status_mid);
                    mSensorAccuracyTv.setTextColor(Color.YELLOW);

                } else {
                    mSensorAccuracyTv.setText(R.string.sensor_status_high);
                    mSensorAccuracyTv.setTextColor(Color.GREEN);
                }
            }

            @Override
            public void onUpdateCompassLevel(final int accelSts, final int magnetSts, final String discreteSts,
                                             final float azimuthDegrees, final float rollDegrees, final float pitchDegrees) {

            }

            @Override
            public void onUpdateMagnetStrength(final double strength) {
                // The value is truncated toward zero for both the text and the progress bar, so
                // 45.9 shows as 45.
                int value = (int) strength;
                mMagnetStrValueTv.setText(String.valueOf(value));

                int color;
                // Bands are: below 15 red, 15 to under 30 yellow, 30 to 60 green, above 60 up to
                // 75 yellow, and above 75 red. For example, 70 is yellow and 80 is red.
                if (strength < 15) {
                    color = Color.RED;
                } else if (strength < 30 || (strength > 60 && strength <= 75)) {
                    color = Color.YELLOW;
                } else if (strength > 75) {
                    color = Color.RED;
                } else {
                    color = Color.GREEN;
                }
                mMagnetStrValueTv.setTextColor(color);
                mProgressBar.setProgress(value);
                // SRC_IN tints the bar's drawable with the same band color as the text.
                mProgressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTimeoutCompassLevel(boolean isReceiveAccelSensorData, boolean isReceiveMagnetSensorData) {
                BDLog.i(TAG, "onTimeoutCompassLevel, isReceiveAccelSensorData?: " + isReceiveAccelSensorData
                        + ", isReceiveMagnetSensorData?: " + isReceiveMagnetSensorData);
            }
        });

        mSensorAccuracyTv = findViewById(R.id.sensor_accuracy_textview);
        mMagnetSensorValueTv = findViewById(R.id.magnet_sensor_value_textview);
        mAccSensorValueTv = findViewById(R.id.acc_sensor_value_textview);
        mGyrosSensorValueTv = findViewById(R.id.gyro_sensor_value_textview);
        mMagnetStrValueTv = findViewById(R.id.magnet_str_value_textview);
        mProgressBar = findViewById(R.id.magnetic_progressbar);
    }

    @Override
    protected void onStart() {
        BDLog.i(TAG, "onStart");

        super.onStart();

        // Analytics start is reported after super.onStart.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        BDLog.i(TAG, "onStop");

        // Analytics stop is reported before super.onStop, the reverse of the order in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCompass != null) {
            // Sensors run only while the activity is in the foreground; onPause stops them again.
            mCompass.startCompass(true);
        }

        if (SettingPref.isKeepScreenOn(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        if (mCompass != null) {
            mCompass.stopCompass();
        }

        // Cleared unconditionally, so the flag never outlives the visible screen, even if the
        // setting changed while it was shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sensor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }
}
