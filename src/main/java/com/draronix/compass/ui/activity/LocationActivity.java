/*
 * Shows the device's current position, address, altitude, speed, accuracy and true-north
 * declination, with a map centered on the latest fix. GPSTracker pushes fixes and addresses
 * through its listener into mLocation and the text views. Each formatter reads the unit and
 * coordinate preferences on every call, so a settings change shows at the next update. Tracking
 * runs only between onResume and onPause: it starts once fine location permission is held or
 * granted, and a denial ends the activity. Values passed in EXTRA_VALUES fill the views before any
 * fix arrives, and the menu and copy buttons read the displayed text back out for the clipboard or
 * a map app.
 */
package com.draronix.compass.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draronix.compass.R;
import com.draronix.compass.common.BDLog;
import com.draronix.compass.core.GPSTracker;
import com.draronix.compass.core.LevelManager;
import com.draronix.compass.core.NumberUtils;
import com.draronix.compass.prefs.SettingPref;
import com.draronix.compass.ui.activity.base.AdBaseToolbarActivity;
import com.draronix.compass.utils.PermissionUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.bellatia.libjee.ui.BDDialog;
import com.bellatia.libjee.utils.BDMath;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.Device;

public class LocationActivity extends AdBaseToolbarActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, OnMapReadyCallback {
    // constants
    private static final String TAG = "LocationActivity";
    /**
     * Expects a String array of at least seven entries in the order latitude, longitude, address,
     * altitude in meters, speed in m/s, accuracy in meters and declination, with every entry
     * except the address parseable as a number.
     */
    public static final String EXTRA_VALUES = "extra_values";

    // widgets
    private TextView mLatitudeTv;
    private TextView mLongitudeTv;
    private TextView mAddressTv;
    private TextView mAltitudeTv;
    private TextView mSpeedTv;
    private TextView mAccuracyTv;
    private TextView mTrueNorthTv;
    /**
     * Log of fixes with the newest first; lines are added only while this view is visible.
     */
    private EditText mHistoryEt;

    // vars
    private GPSTracker mGPSTracker;
    private LevelManager mManager;
    private GoogleMap mMap;
    /**
     * Zoom level used both for the first map view and for each camera move to a new fix.
     */
    private final int DEFAULT_ZOOM = 16;
    /**
     * Latest fix from GPSTracker, null until the first update; while it is null, the map camera
     * and gotoGoogleMap use their fallbacks.
     */
    private Location mLocation;
    private Handler mHandler = new Handler();
    /**
     * Accumulated history text, which grows with every fix recorded while the history view is
     * visible.
     */
    private String mLocationHistory = "";

    // permissions
    private static final int REQUEST_LOCATION = 0;
    private static String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);

        // Ads are initialized only when the no-ads preference is not set.
        if (!SettingPref.hasNoAdsTicket(getApplicationContext())) {
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        }

        // toolbar
        initializeToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow finishes this activity instead of navigating to a declared parent.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGPSTracker = new GPSTracker(this);
        // Every fix replaces mLocation, redraws the numeric views through the same formatters used
        // for the intent extras, and then recenters the map.
        mGPSTracker.setOnLocationChangeListener(new GPSTracker.GPSTrackerListener() {
            @Override
            public void onUpdateCurrentLocation(Location location, long locTime,
                                                long timeChanged, Float declinationInDegree) {
                BDLog.i(TAG, "onUpdateCurrentLocation" +
                                ", lat: " + location.getLatitude() +
                                ", lng: " + location.getLongitude() +
                                ", accu: " + location.getAccuracy() +
                                ", bearing: " + location.getBearing() +
                                ", spd: " + location.getSpeed() +
                                ", alt: " + location.getAltitude());
                BDLog.i(TAG, "onUpdateCurrentLocation, declFromTrueNorth: " + declinationInDegree);
                mLocation = location;

                setLatitude(mLocation.getLatitude());
                setLongitude(mLocation.getLongitude());
                setAltitude(mLocation.getAltitude());
                setSpeed(mLocation.getSpeed());
                setAccuracy(mLocation.getAccuracy());

                setTrueNorth(declinationInDegree);

                if (mHistoryEt.getVisibility() == View.VISIBLE) {
                    String line = location.getProvider() +
                            ", 위도: " + location.getLatitude() +
                            ", 경도: " + location.getLongitude() +
                            ", 속도: " + location.getSpeed() +
                            ", 정확도: " + location.getAccuracy();
                    // Prepending keeps the newest fix on top, e.g. a second fix turns "A\n" into
                    // "B\nA\n".
                    mLocationHistory = line + "\n" + mLocationHistory;
                    mHistoryEt.setText(mLocationHistory);
                }

                // Does nothing until onMapReady has stored the map.
                updateMapLocation();
            }

            @Override
            public void onUpdateAddress(int index, final Address address) {
                // Only index 0 updates the label, and other indexes are ignored.
                // The handler was built on the main thread, so the view update runs there.
                if (index == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setAddress(address.getAddressLine(0));
                        }
                    });
                }
            }
        });

        // The map loads asynchronously, and onMapReady receives it later.
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            BDLog.i(TAG, "mapFragment.getMapAsync()");
            mapFragment.getMapAsync(this);
        }

        mLatitudeTv = findViewById(R.id.latitude_textview);
        mLongitudeTv = findViewById(R.id.longitude_textview);
        mAddressTv = findViewById(R.id.address_textview);
        mAltitudeTv = findViewById(R.id.altitude_textview);
        mSpeedTv = findViewById(R.id.speed_textview);
        mAccuracyTv = findViewById(R.id.accuracy_textview);
        mTrueNorthTv = findViewById(R.id.true_north_textview);
        mHistoryEt = findViewById(R.id.history_edittext);
        // Hidden at start, so the history branch in the location listener is skipped unless this
        // view is made visible.
        mHistoryEt.setVisibility(View.GONE);

        mLatitudeTv.setOnClickListener(this);
        mLongitudeTv.setOnClickListener(this);
        findViewById(R.id.position_copy_imageview).setOnClickListener(this);
        findViewById(R.id.address_copy_imageview).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            String[] values = intent.getStringArrayExtra(EXTRA_VALUES);
            // Without the array the views stay empty until the first fix; a shorter array or a
            // non-numeric entry throws while the activity is being created.
            if (values != null) {
                setLatitude(Double.parseDouble(values[0]));
                setLongitude(Double.parseDouble(values[1]));
                setAddress(values[2]);
                setAltitude(Double.parseDouble(values[3]));
                setSpeed(Float.parseFloat(values[4]));
                setAccuracy(Float.parseFloat(values[5]));
                setTrueNorth(Float.parseFloat(values[6]));
            }
        }
    }

    /**
     * Recenters on the latest fix at DEFAULT_ZOOM. The early return skips only the my-location
     * layer, not the camera move, and the layer is enabled when either fine or coarse permission
     * is granted.
     */
    private void updateMapLocation() {
        if (mMap != null && mLocation != null) {
            LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        BDLog.i(TAG, "onMapReady: " + map);
        mMap = map;

        // Fixed starting point. This callback does not apply mLocation, so the camera stays here
        // until the next fix reaches updateMapLocation.
        LatLng location = new LatLng(37.56, 126.97);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM));
        mMap.getUiSettings().setCompassEnabled(true);
    }

    /**
     * Formats the magnitude and puts the hemisphere after it. For example, -33.5 becomes 33.5,
     * shown as DMS or decimal depending on the setting, followed by the localized text for "S";
     * zero counts as north.
     */
    private void setLatitude(double latitude) {
        String latStr;
        int coordSystem = SettingPref.getCoordinatesSystem(getApplicationContext());

        // 0: degrees/minutes/seconds, otherwise decimal degrees
        if (coordSystem == 0) {
            latStr = String.format("%s %s",
                    BDMath.degreeToDMS(Math.abs(latitude)),
                    LevelManager.getDirectionText(this, latitude >= 0 ? "N" : "S"));
        } else {
            latStr = String.format("%s %s",
                    NumberUtils.doubleToStringStripZeros(Math.abs(latitude)),
                    LevelManager.getDirectionText(this, latitude >= 0 ? "N" : "S"));
        }

        mLatitudeTv.setText(latStr);
    }

    /**
     * Same layout as setLatitude: E for zero or positive longitudes, W for negative ones.
     */
    private void setLongitude(double longitude) {
        String longStr;
        int coordSystem = SettingPref.getCoordinatesSystem(getApplicationContext());

        if (coordSystem == 0) {
            longStr = String.format("%s %s",
                    BDMath.degreeToDMS(Math.abs(longitude)),
                    LevelManager.getDirectionText(this, longitude >= 0 ? "E" : "W"));
        } else {
            longStr = String.format("%s %s",
                    NumberUtils.doubleToStringStripZeros(Math.abs(longitude)),
                    LevelManager.getDirectionText(this, longitude >= 0 ? "E" : "W"));
        }

        mLongitudeTv.setText(longStr);
    }

    private void setAddress(String address) {
        mAddressTv.setText(address);
    }

    private void setAltitude(double alt) {
        String altStr;
        // Any unit other than "m" is treated as imperial, so the meter value is converted to feet
        // before being formatted with two decimals.
        String lengthUnit = SettingPref.getLastLengthUnit(this);
        if (lengthUnit.equals("m")) {
            altStr = String.format("%.2f", alt) + " m";
        } else {
            alt = BDMath.meterToFt(alt);
            altStr = String.format("%.2f", alt) + " ft";
        }

        mAltitudeTv.setText(altStr);
    }

    /**
     * Input is in m/s. The metric branch shows km/h, e.g. 10 m/s times 3.6 gives "36.0 km/h"; the
     * other branch converts to mph through BDMath.
     */
    private void setSpeed(float spd) {
        String spdStr;
        String lengthUnit = SettingPref.getLastLengthUnit(this);
        if (lengthUnit.equals("m")) {
            // m/s to km/h
            spdStr = String.format("%.1f", spd * 3.6f) + " km/h";
        } else {
            spd = BDMath.msToMph(spd);
            spdStr = String.format("%.1f", spd) + " mi/h";
        }

        mSpeedTv.setText(spdStr);
    }

    /**
     * Uses the same unit switch as setAltitude but shows one decimal.
     */
    private void setAccuracy(float accuracy) {
        String accuStr;
        String lengthUnit = SettingPref.getLastLengthUnit(this);
        if (lengthUnit.equals("m")) {
            accuStr = String.format("%.1f", accuracy) + " m";
        } else {
            double accuracyFt = BDMath.meterToFt(accuracy);
            accuStr = String.format("%.1f", accuracyFt) + " ft";
        }

        mAccuracyTv.setText(accuStr);
    }

    private void setTrueNorth(float azimuth) {
        int azimuthUnit = SettingPref.getAzimuthUnit(getApplicationContext());
        // unit 0 is shown with a degree sign
        String trueNorth = String.format("%f" + (azimuthUnit == 0 ? "\u00B0" : ""), azimuth);
        mTrueNorthTv.setText(trueNorth);
    }

    @Override
    protected void onStart() {
        BDLog.i(TAG, "onStart");
        super.onStart();
        // The analytics start is reported after super.onStart and the stop before super.onStop, so
        // the reports bracket the visible period.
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

        if (SettingPref.isKeepScreenOn(getApplicationContext())) {
            // Re-read on each resume and always cleared in onPause, so a change to this setting
            // applies the next time the activity resumes.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Runs on each resume, so tracking stopped in onPause restarts when the user returns.
        checkPermissionAndStartGPS();
    }

    @Override
    protected void onPause() {
        // Stops location updates whenever the activity leaves the foreground.
        mGPSTracker.stopGps();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    private void gotoGoogleMap() {
        Uri gmmIntentUri;
        // With a fix, builds a geo URI such as "geo:37.5,127.0"; without one, falls back to the
        // web map address.
        if (mLocation != null) {
            gmmIntentUri = Uri.parse("geo:"+ mLocation.getLatitude() + "," + mLocation.getLongitude());
        } else {
            gmmIntentUri = Uri.parse("https://maps.google.com/");
        }

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        // Prefer the Google Maps app, then fall back to any activity that can handle the Intent
        boolean resolved = false;
        // Tries the Google Maps app first. If no activity resolves, the package is cleared and any
        // handler is tried, and if that also fails nothing happens.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
            resolved = true;
        }
        if (!resolved) {
            mapIntent.setPackage(null);
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position_copy_imageview:
                // Copies the text as currently displayed, so the formats and units follow the
                // settings rather than the raw values.
                Device.setClipboard(getString(R.string.latitude) + ": " + mLatitudeTv.getText()
                        + ", " + getString(R.string.longitude) + ": " + mLongitudeTv.getText());
                Toast.makeText(this, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
                break;

            case R.id.address_copy_imageview:
                Device.setClipboard(mAddressTv.getText().toString());
                Toast.makeText(this, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_position_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_map:
                gotoGoogleMap();
                break;
            case R.id.menu_copy_to_clipboard:
                setAllToClipboard();
                break;
            default:
                break;
        }

        // The superclass result is returned for every item, handled or not, so the base class
        // still sees each selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one label-and-value line per field, seven lines in all, with no newline after the
     * last.
     */
    private void setAllToClipboard() {
        String contents = getString(R.string.latitude) + ": " + mLatitudeTv.getText() + "\n";
        contents += getString(R.string.longitude) + ": " + mLongitudeTv.getText() + "\n";
        contents += getString(R.string.address) + ": " + mAddressTv.getText() + "\n";
        contents += getString(R.string.altitude) + ": " + mAltitudeTv.getText() + "\n";
        contents += getString(R.string.speed) + ": " + mSpeedTv.getText() + "\n";
        contents += getString(R.string.accuracy) + ": " + mAccuracyTv.getText() + "\n";
        contents += getString(R.string.true_north) + ": " + mTrueNorthTv.getText();
        Device.setClipboard(contents);
        Toast.makeText(this, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks only fine location, whereas updateMapLocation accepts coarse alone.
     */
    private boolean isLocationAccessAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * In Korean locales, any earlier dialog is destroyed and an explanatory confirm dialog is
     * shown; the system request runs only from its positive button, and cancel or negative leaves
     * GPS off until the next resume. Other locales get the system request directly.
     */
    private void requestLocationAccess() {
        boolean korean = BDSystem.isKorean();
        if (korean) {
            BDDialog.destroyAlertDialog();
            BDDialog.showTwoButtonConfirmDialog(this,
                    "위치정보 권한요청",
                    "현재 위치 정보를 사용하려 합니다.\n\n경도/위도, 주소, 진북 방위에만 사용됩니다.",
                    "승인",
                    getString(android.R.string.cancel),
                    true,
                    new BDDialog.OnTwoConfirmListener() {
                        @Override
                        public void onClickPositiveButton() {
                            ActivityCompat.requestPermissions(LocationActivity.this, PERMISSION_LOCATION, REQUEST_LOCATION);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onClickNegativeButton() {
                        }
                    }
            );
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }

    private void checkPermissionAndStartGPS() {
        BDLog.i(TAG, "isKorean: " + BDSystem.isKorean());
        if (isLocationAccessAllowed()) {
            mGPSTracker.startGps();
        } else {
            // The request runs 500 ms later through mHandler rather than directly inside onResume.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLocationAccess();
                }
            }, 500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Granting starts tracking; any other result finishes the activity.
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    // All required permissions have been granted
                    mGPSTracker.startGps();
                } else {
                    finish();
                }
                break;
        }
        // Every request code, including REQUEST_LOCATION, is also passed to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
