/*
 * Drives the main compass screen. A Compass delivers heading, roll, pitch and magnetic-strength
 * callbacks, which are drawn straight into the text views and the CompassView. A GPSTracker
 * delivers locations, declination and geocoded addresses, and these are posted through mHandler
 * onto the main thread. The latest location and declination are kept in fields, and when the
 * true-north setting is on and a declination has arrived, each heading is shifted by it before
 * display. onResume starts the compass and, once location permission is granted, GPS; onPause
 * stops both and drops pending posts, and a denied request suppresses the next automatic one.
 */
package com.draronix.compass.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draronix.compass.R;
import com.draronix.compass.common.BDLog;
import com.draronix.compass.core.Compass;
import com.draronix.compass.core.GPSTracker;
import com.draronix.compass.core.LevelManager;
import com.draronix.compass.core.NumberUtils;
import com.draronix.compass.prefs.SettingPref;
import com.draronix.compass.ui.activity.base.AdBaseToolbarActivity;
import com.draronix.compass.ui.view.CompassView;
import com.draronix.compass.utils.Application;
import com.draronix.compass.utils.LocaleUtils;
import com.draronix.compass.utils.PermissionUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.bellatia.libjee.ui.BDDialog;
import com.bellatia.libjee.utils.BDMath;
import com.bellatia.libjee.utils.BDSystem;

/**
 * Listens for clicks on the location panel, the magnetic panel and the north label, and receives
 * the permission result for REQUEST_LOCATION.
 */
public class MainActivity extends AdBaseToolbarActivity
        implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "MainActivity";
    private Compass mCompass;
    private GPSTracker mGPSTracker;
    private CompassView mCompassView;
    private TextView mNorthTypeTextView;
    private TextView mAzimuthTextView;
    private TextView mDirectionTextView;
    private TextView mMagnetStrTextView;
    private TextView mRollMinusTv;
    private TextView mPitchMinusTv;
    private TextView mRollTv;
    private TextView mPitchTv;

    private ViewGroup mLocationLayout;
    private TextView mAddressTv;
    private TextView mLatLongTv;
    private TextView mAltitudeTv;

    /**
     * Display text of the most recent index-0 address after trimming; it stays null until one
     * arrives and is passed as is to LocationActivity.
     */
    private String mLastAddress;
    /**
     * Last location from GPSTracker; while it is null, updateLocationText and gotoLocation return
     * early.
     */
    private Location mLastLocation;
    /**
     * Declination reported with each location and added to the magnetic azimuth in true-north
     * mode; null means no correction is applied and the label stays on magnetic north.
     */
    private Float mDeclFromTrueNorth;

    /**
     * Request code matched in onRequestPermissionsResult; fine and coarse are requested together,
     * though isLocationAccessAllowed checks fine only.
     */
    private static final int REQUEST_LOCATION = 0;
    private static String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Created on the main thread with the activity, so everything posted to it runs there: view
     * updates from GPS callbacks and delayed permission requests.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by a denied permission result and cleared by the next onResume, so that one resume skips
     * the automatic request.
     */
    private boolean mLocationDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ads SDK is initialized only when the no-ads flag is absent.
        if (!SettingPref.hasNoAdsTicket(getApplicationContext())) {
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        }

        // An install time of 0 marks the first run. It is recorded once, and a locale whose
        // lowercased text contains "us", such as en_US, makes feet the default length unit.
        if (SettingPref.getInstallTime(getApplicationContext()) == 0) {
            SettingPref.setInstallTime(getApplicationContext());
            if (LocaleUtils.getLocale().toString().toLowerCase().contains("us")) {
                SettingPref.setLastLengthUnit(getApplicationContext(), "ft");
            }
        }

        initializeToolbar();
        setTitle("");

        mCompass = new Compass(this);
        mCompass.setOnCompassListener(new Compass.CompassListener() {
            @Override
            public void onSensorAccuracyChanged(int sensor, int accuracy) {
            }

            @Override
            public void onUpdateMagnetStrength(double strength) {
                // The cast truncates, so a strength of 47.9 shows as 47.
                mMagnetStrTextView.setText(String.valueOf((int) strength));
                int color = Color.YELLOW;
                // Bands: below 15 red, 15 up to 30 yellow, 30 to 60 green, above 60 and below 75
                // yellow, above 75 red. Exactly 60 falls to the final else and shows green, exactly
                // 75 shows yellow. The initial yellow is always overwritten.
                if (strength < 15) {
                    color = Color.RED;
                } else if (strength < 30) {
                    color = Color.YELLOW;
                } else if (strength > 60 && strength <= 75) {
                    color = Color.YELLOW;
                } else if (strength > 75) {
                    color = Color.RED;
                } else {
                    color = Color.GREEN;
                }
                mMagnetStrTextView.setTextColor(color);
            }

            @Override
            public void onUpdateCompassLevel(int accelSts, int magnetSts, String directionText, float azimuth, float roll,
                                             float pitch) {
                // 0 is degrees; 1 and 2 are the two mil scales handled in setAzimuth.
                int azimuthUnit = SettingPref.getAzimuthUnit(getApplicationContext());

                // The declination is added and the result wrapped into 0 to below 360: 355 plus 8
                // gives 363, then 3; 5 plus -10 gives -5, then 355.
                if (SettingPref.useTrueNorth(getApplicationContext()) && mDeclFromTrueNorth != null) {
                    azimuth += mDeclFromTrueNorth;
                    if (azimuth < 0) {
                        azimuth += 360;
                    } else if (azimuth >= 360) {
                        azimuth = azimuth % 360;
                    }
                }
                setAzimuth(azimuth, azimuthUnit);
                // In either mil unit the compass-point text is replaced by the unit name.
                if (azimuthUnit != 0)
                    directionText = " mils";
                mDirectionTextView.setText(directionText);

                // The view gets the corrected azimuth in degrees whatever the display unit,
                // because setAzimuth scales only its own parameter copy.
                mCompassView.updateCompassLevel(azimuth, pitch, roll);

                // The sign goes to the separate minus view, so the numbers are printed as absolute
                // values with one decimal.
                mRollMinusTv.setVisibility(roll < 0 ? View.VISIBLE : View.INVISIBLE);
                mPitchMinusTv.setVisibility(pitch < 0 ? View.VISIBLE : View.INVISIBLE);

                mRollTv.setText(String.format("%.1f°", Math.abs(roll)));
                mPitchTv.setText(String.format("%.1f°", Math.abs(pitch)));
            }

            @Override
            public void onTimeoutCompassLevel(boolean isReceiveAccelSensorData, boolean isReceiveMagnetSensorData) {
                // Timeouts are only logged; the views keep their last values.
                BDLog.i(TAG, "onTimeoutCompassLevel, isReceiveAccelSensorData?: " + isReceiveAccelSensorData +
                        ", isReceiveMagnetSensorData?: " + isReceiveMagnetSensorData);
            }
        });

        mGPSTracker = new GPSTracker(this);
        mGPSTracker.setOnLocationChangeListener(new GPSTracker.GPSTrackerListener() {
            @Override
            public void onUpdateAddress(int index, final Address address) {
                if (index == 0) {
                    // mHandler was created with the activity on the main thread, so posting here
                    // runs the view updates on that thread whatever thread delivers the callback.
                    // Only index 0 updates the address; any other index leaves the previous
                    // address on screen.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String lang = LocaleUtils.getLocale().getLanguage();
                            String cc = address.getCountryCode();

                            String addrStr = address.getAddressLine(0);
                            // A missing feature name reads "null", as a missing country name
                            // does in the replaces below, and so matches nothing.
                            String featureNameStr = convertNormalNumber(String.valueOf(address.getFeatureName()));

                            // If the line ends with the feature name, that trailing name and a
                            // leading country name are removed. Otherwise a leading feature name
                            // and a trailing country name go. A per-country pass follows.
                            if (addrStr.endsWith(featureNameStr)) {
                                addrStr = addrStr.replace(", " + featureNameStr, "");
                                addrStr = addrStr.replace(" " + featureNameStr, "");
                                addrStr = addrStr.replace(address.getCountryName() + ", ", "");
                                addrStr = addrStr.replace(address.getCountryName() + " ", "");

                            } else {
                                if (cc != null) {
                                    // The feature name is stripped from the front for every
                                    // country but JP, and for JP only when the UI language is ja.
                                    if (!cc.equals("JP") || lang.equals("ja")) {
                                        addrStr = addrStr.replace(featureNameStr + ", ", "");
                                        addrStr = addrStr.replace(featureNameStr + " ", "");
                                    }
                                }
                                addrStr = addrStr.replace(", " + address.getCountryName(), "");
                                addrStr = addrStr.replace(" " + address.getCountryName(), "");
                            }

                            if (cc != null) {
                                // Postal codes are removed with the separator each format puts
                                // before them. IT, US and IN use a space and RU a comma. JP uses
                                // the 〒 mark or a separator, depending on language.
                                switch (cc) {
                                    case "IT":
                                        addrStr = addrStr.replace(" " + address.getPostalCode(), "");
                                        break;

                                    case "US":
                                        addrStr = addrStr.replace(", USA", "");
                                        addrStr = addrStr.replace(" " + address.getPostalCode(), "");
                                        break;

                                    case "IN":
                                        addrStr = addrStr.replace(" " + address.getPostalCode(), "");
                                        addrStr = addrStr.replace(", " + address.getAdminArea(), "");
                                        break;

                                    case "RU":
                                        addrStr = addrStr.replace(", " + address.getPostalCode(), "");
                                        break;

                                    case "JP":
                                        if (lang.equals("ja")) {
                                            addrStr = addrStr.replace(address.getCountryName() + "、", "");
                                            addrStr = addrStr.replace("〒" + address.getPostalCode() + " ", "");
                                            addrStr = addrStr.replace("〒" + address.getPostalCode(), "");
                                        } else {
                                            addrStr = addrStr.replace(", " + address.getPostalCode(), "");
                                            addrStr = addrStr.replace(" " + address.getPostalCode(), "");
                                        }
                                        break;

                                    case "CN":
                                        if (lang.equals("zh")) {
                                            addrStr = addrStr.replace(address.getCountryName(), "");
                                            addrStr = addrStr.replace(featureNameStr, "");
                                        } else {
                                            addrStr = addrStr.replace(", " + address.getAdminArea(), "");
                                        }
                                        break;

                                    case "KR":
                                        if (lang.equals("ko")) {
                                            addrStr = addrStr.replace(address.getAdminArea() + " ", "");
                                        }
                                        break;

                                    case "DE":
                                        // DE discards all earlier trimming; a missing thoroughfare
                                        // or locality reads "null" in the concatenation.
                                        addrStr = address.getThoroughfare() + ", " + address.getLocality();
                                        break;

                                    default:
                                        break;
                                }
                            }

                            BDLog.i(TAG, "onGetAddressFromLocation, display addr: " + addrStr);
                            // The address is stored before the view is set, so gotoLocation passes
                            // the same text. Showing the panel here makes it tappable even before
                            // updateLocationText runs.
                            mLastAddress = addrStr;
                            mAddressTv.setText(mLastAddress);
                            mLocationLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onUpdateCurrentLocation(Location currentLocation, long locTime, long timeChanged, Float declFromTrueNorth) {
                BDLog.i(TAG, "onUpdateCurrentLocation, lat: " + currentLocation.getLatitude() +
                        ", lng: " + currentLocation.getLongitude() +
                        ", accu: " + currentLocation.getAccuracy() +
                        ", bearing: " + currentLocation.getBearing() +
                        ", spd: " + currentLocation.getSpeed() +
                        ", alt: " + currentLocation.getAltitude());

                // A null declination in a later update turns true-north correction off again, and
                // onUpdateCompassLevel reads the new value on its next call.
                mLastLocation = currentLocation;
                mDeclFromTrueNorth = declFromTrueNorth;
                BDLog.i(TAG, "onUpdateCurrentLocation, mDeclFromTrueNorth: " + String.valueOf(mDeclFromTrueNorth));

                // The text refresh is posted so it runs on the main thread, after the fields above
                // are set.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLocationText();
                    }
                });
            }
        });

        mCompassView = findViewById(R.id.compass_view);
        mNorthTypeTextView = findViewById(R.id.north_type_textview);
        mAzimuthTextView = findViewById(R.id.azimuth_textview);
        mDirectionTextView = findViewById(R.id.direction_textview);
        mMagnetStrTextView = findViewById(R.id.magnetic_textview);
        mRollMinusTv = findViewById(R.id.roll_minus_textview);
        mPitchMinusTv = findViewById(R.id.pitch_minus_textview);
        mRollTv = findViewById(R.id.roll_textview);
        mPitchTv = findViewById(R.id.pitch_textview);

        mLocationLayout = findViewById(R.id.location_layout);
        mLocationLayout.setOnClickListener(this);
        // The location panel stays hidden until the first address or location makes it visible.
        mLocationLayout.setVisibility(View.INVISIBLE);
        mAddressTv = findViewById(R.id.address_textview);
        mLatLongTv = findViewById(R.id.latlong_textview);
        mAltitudeTv = findViewById(R.id.altitude_textview);
        mAddressTv.setText("");
        mLatLongTv.setText("");
        mAltitudeTv.setText("");

        findViewById(R.id.magnetic_layout).setOnClickListener(this);

        mNorthTypeTextView.setOnClickListener(this);
    }

    /**
     * Renders mLastLocation in the chosen coordinate system and length unit; it returns quietly
     * before any location has arrived.
     */
    private void updateLocationText() {
        if (mLastLocation == null)
            return;

        String latText;
        String longText;

        int coordSys = SettingPref.getCoordinatesSystem(getApplicationContext());
        // 0: degrees/minutes/seconds, otherwise decimal degrees
        if (coordSys == 0) {
            // The hemisphere letter comes from the sign and the number is shown as an absolute
            // value; latitude 0 and longitude 0 count as N and E.
            latText = String.format("%s %s", BDMath.degreeToDMS(Math.abs(mLastLocation.getLatitude()), false, 0),
                    LevelManager.getDirectionText(this, mLastLocation.getLatitude() >= 0 ? "N" : "S"));

            longText = String.format("%s %s", BDMath.degreeToDMS(Math.abs(mLastLocation.getLongitude()), false, 0),
                    LevelManager.getDirectionText(this, mLastLocation.getLongitude() >= 0 ? "E" : "W"));

        } else {
            latText = String.format("%s %s", NumberUtils.doubleToStringStripZeros(Math.abs(mLastLocation.getLatitude())),
                    LevelManager.getDirectionText(this, mLastLocation.getLatitude() >= 0 ? "N" : "S"));

            longText = String.format("%s %s", NumberUtils.doubleToStringStripZeros(Math.abs(mLastLocation.getLongitude())),
                    LevelManager.getDirectionText(this, mLastLocation.getLongitude() >= 0 ? "E" : "W"));
        }

        mLatLongTv.setText(String.format("%s  %s", latText, longText));

        String heightStr;
        // Any stored unit other than "m" is shown in feet via BDMath.meterToFt; both branches keep
        // two decimals.
        if (SettingPref.getLastLengthUnit(this).equals("m")) {
            heightStr = String.format("%.2f", mLastLocation.getAltitude()) + " m";
        } else {
            heightStr = String.format("%.2f", BDMath.meterToFt(mLastLocation.getAltitude())) + " ft";
        }
        mAltitudeTv.setText(String.format("%s %s", getString(R.string.altitude), heightStr));

        // Shows the panel even if no address has arrived yet.
        mLocationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Normalizes the feature name so it can match ASCII text in the address line. Full-width
     * digits U+FF10 to U+FF19 become 0 to 9, and U+2212 minus becomes a hyphen, so full-width "１２"
     * becomes "12". An empty input returns an empty string.
     */
    private String convertNormalNumber(String str) {
        String ret = "";
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);

            if ((ch >= 0xFF10) && (ch <= 0xFF19)) {
                // A char minus an int is an int, so this appends the digit value as text: 0xFF13
                // minus 0xFF10 appends "3".
                ret += ch - 0xFF10;

            } else if (ch == 0x2212) {
                ret += "-";

            } else {
                ret += ch;
            }
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are dispatched here, and the base class result is returned in every case.
        switch (item.getItemId()) {
            case R.id.menu_location:
                gotoLocation();
                break;
            case R.id.menu_sensor_info:
                gotoSensor();
                break;
            case R.id.menu_settings:
                gotoSettings();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void setAzimuth(float azimuth, int azimuthUnit) {
        // 방향각, 북쪽표시 자북 또는 진북
        if (SettingPref.useTrueNorth(getApplicationContext()) && mDeclFromTrueNorth != null) {
            mNorthTypeTextView.setText(R.string.true_north);
        } else {
            mNorthTypeTextView.setText(R.string.magnetic_north);
        }

        // Unit 1 multiplies by 17.777779 and unit 2 by 16.666666, so 90 degrees in unit 1 gives
        // 1600. The int cast truncates, so 359.9 degrees shows as 359.
        if (azimuthUnit == 1) {
            azimuth *= 17.777779f;
        } else if (azimuthUnit == 2) {
            azimuth *= 16.666666f;
        }
        // Only degrees get a unit sign here; mils are labelled through the direction text.
        String unitText = azimuthUnit == 0 ? "°" : "";
        mAzimuthTextView.setText(String.format("%d%s", (int) azimuth, unitText));
    }

    private void gotoSensor() {
        Intent intent = new Intent(this, SensorActivity.class);
        startActivity(intent);
    }

    private void gotoLocation() {
        // Without permission the tap only asks for it; with permission but no location yet, it
        // does nothing.
        if (isLocationAccessAllowed() == false) {
            requestLocationAccess();
            return;
        }

        if (mLastLocation == null)
            return;

        Intent intent = new Intent(this, LocationActivity.class);
        // Seven values go in fixed order: latitude, longitude, address, altitude, speed, accuracy,
        // declination. The address may be null, and a null declination passes through
        // String.valueOf(Object) as the text "null".
        intent.putExtra(LocationActivity.EXTRA_VALUES, new String[]{String.valueOf(mLastLocation.getLatitude()), String.valueOf(mLastLocation.getLongitude()),
                mLastAddress, String.valueOf(mLastLocation.getAltitude()), String.valueOf(mLastLocation.getSpeed()),
                String.valueOf(mLastLocation.getAccuracy()), String.valueOf(mDeclFromTrueNorth)});
        startActivity(intent);
    }

    private void gotoSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Views registered in onCreate route here; the north label switches between true and
        // magnetic north.
        switch (v.getId()) {
            case R.id.ad_textview:
                showAdmobInterstitialAd();
                break;
            case R.id.magnetic_layout:
                gotoSensor();
                break;
            case R.id.location_layout:
                gotoLocation();
                break;
            case R.id.north_type_textview:
                toggleNorthType();
                break;
        }
    }

    @Override
    protected void onStart() {
        BDLog.i(TAG, "onStart");
        super.onStart();
        // Analytics start is reported after super.onStart and stop before super.onStop, pairing
        // the calls around the visible period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        BDLog.i(TAG, "onStop");
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BDLog.i(TAG, "onResume, Application.sNeedToRestart: " + Application.sNeedToRestart);
        // The restart flag is cleared before recreate, so the new instance does not recreate
        // again.
        if (Application.sNeedToRestart) {
            Application.sNeedToRestart = false;
            recreate();
            return;
        }

        // Keep-screen-on is added only when the setting is enabled; onPause always clears it.
        if (SettingPref.isKeepScreenOn(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (mCompass != null) {
            mCompass.startCompass();
        }

        // The resume that follows a denied prompt does not ask again, so the prompt does not loop.
        if (!mLocationDenied || isLocationAccessAllowed())
            checkPermissionAndStartGPS(1000);
        mLocationDenied = false;

        // Redraws the last known location with the current coordinate and length settings, which
        // may have changed while paused.
        updateLocationText();
    }

    @Override
    protected void onPause() {
        if (mCompass != null) {
            mCompass.stopCompass();
        }

        if (mGPSTracker != null) {
            mGPSTracker.stopGps();
        }
        // A permission request posted by onResume or the north toggle is dropped; onResume posts
        // it again.
        mHandler.removeCallbacksAndMessages(null);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    /**
     * Checks permission with no delay, so a missing permission is requested right away. It then
     * flips the stored north type, which the next heading callback applies.
     */
    private void toggleNorthType() {
        checkPermissionAndStartGPS(0);

        Context context = getApplicationContext();
        SettingPref.setUseTrueNorth(context, !SettingPref.useTrueNorth(context));
        BDLog.i(TAG, "toggleNorthType isTrueNorth? " + SettingPref.useTrueNorth(context));

        mCompass.setLastAzimuthDegreesZero();
    }

    /**
     * Only fine location is checked, though both permissions are requested.
     */
    private boolean isLocationAccessAllowed() {
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationAccess() {
        // In a Korean locale, any open dialog is closed and a confirmation dialog is shown first;
        // only its positive button makes the system request, while negative and cancel do nothing.
        // Elsewhere the system request is made directly.
        if (BDSystem.isKorean()) {
            BDDialog.destroyAlertDialog();
            BDDialog.showTwoButtonConfirmDialog(this, "위치정보 권한요청", "현재 위치 정보를 사용하려 합니다.\n\n경도/위도, 주소, 진북 방위 표시에만 사용됩니다.",
                    "승인", getString(android.R.string.cancel),
                    true, new BDDialog.OnTwoConfirmListener() {
                        @Override
                        public void onClickPositiveButton() {
                            ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LOCATION, REQUEST_LOCATION);
                        }

                        @Override
                        public void onClickNegativeButton() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }

    /**
     * With permission, GPS starts at once. Without it, the request is posted after delay
     * milliseconds and can still be cancelled by onPause.
     */
    private void checkPermissionAndStartGPS(int delay) {
        BDLog.i(TAG, "isKorean: " + BDSystem.isKorean());

        if (isLocationAccessAllowed()) {
            mGPSTracker.startGps();

        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLocationAccess();
                }
            }, delay);
        }
    }

    /**
     * Both ad callbacks only defer to the base class.
     */
    @Override
    protected void onInterstitialAdLoaded() {
        super.onInterstitialAdLoaded();
    }

    @Override
    protected void onInterstitialAdOpened() {
        super.onInterstitialAdOpened();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // GPS starts only if verifyPermissions accepts the results; a denial leaves location
            // off, and the resume that follows does not ask again.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                mGPSTracker.startGps();
            } else {
                mLocationDenied = true;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
