/*
 * Turns fused location updates from Google Play services into compass data: each new fix is copied
 * into the LevelManager singleton, magnetic declination for that point is computed, and the fix is
 * then reported to a single listener, with a reverse-geocoded address when the position has moved.
 * initGps builds the request and callback, startGps subscribes them on the main looper once the
 * settings and permission checks pass, and stopGps unsubscribes. Each delivered fix runs
 * onLocationChanged, which shifts current and previous locations, computes declination, calls
 * updateLocationAndBearing and then updates the timing fields. The listener has to be set before
 * updates start.
 */
package com.draronix.compass.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.draronix.compass.common.BDLog;
import com.draronix.compass.prefs.SettingPref;
import com.draronix.compass.utils.LocaleUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.bellatia.libjee.utils.GeoCode;

public class GPSTracker {
    public static final String TAG = "GPSTracker";

    /**
     * onUpdateCurrentLocation receives the new fix, the wall-clock time of the previous fix, the
     * gap in milliseconds before that previous fix, and the declination in degrees east of true
     * north, or null when the position is treated as unknown. onUpdateAddress is reached only with
     * index 0 and a non-null address.
     */
    public interface GPSTrackerListener {
        void onUpdateAddress(int index, Address address);
        void onUpdateCurrentLocation(Location curLocation, long locTime, long timeChanged, Float declFromTrueNorth);
    }

    /**
     * Dereferenced without a null check in updateLocationAndBearing, so it must be set before the
     * first fix arrives.
     */
    private GPSTrackerListener mGPSTrackerListener;

    private Context mApplContext;
    /**
     * The caller's context goes to the fused client and the geocoder, while the application
     * context is used for settings, the permission check and the system service.
     */
    private Context mContext;

    private LocationManager mLocMan;
    private LocationProvider mNetworkProv;
    private LocationProvider mGpsProv;
    private boolean mIsGpsActive; // 현재 location 이 GPS를 통한 것인지

    public void setOnLocationChangeListener(GPSTrackerListener listener) {
        mGPSTrackerListener = listener;
    }

    public GPSTracker(Context context) {
        mContext = context;
        mApplContext = mContext.getApplicationContext();
    }

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private boolean mIsGooglePlayServiceValid;

    /**
     * Fills the fused client, request and callback only when Play services report
     * ConnectionResult.SUCCESS. Otherwise all three stay null and only the LocationManager branch
     * of startGps applies.
     */
    public void initGps() {
        BDLog.i(TAG, "initGps");

        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mApplContext);
        mIsGooglePlayServiceValid = code == ConnectionResult.SUCCESS;

        if (mIsGooglePlayServiceValid) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

            mLocationRequest = LocationRequest.create();
            // Requests high-accuracy fixes every 5000 ms, accepting them as often as every 3000
            // ms. The maximum wait of 300000 ms lets the platform batch fixes for up to five
            // minutes.
            mLocationRequest.setInterval(LocationUtils.UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(LocationUtils.FAST_INTERVAL_CEILING_IN_MILLISECONDS);

            // Sets the maximum time when batched location updates are delivered.
            mLocationRequest.setMaxWaitTime(LocationUtils.MAX_WAIT_TIME);

            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A batched result can hold many fixes, but only the newest one is processed.
                    if (locationResult == null) {
                        return;
                    }
                    onLocationChanged(locationResult.getLastLocation());
                }
            };
        }
    }

    /**
     * Returns without effect when location updates are disabled in settings, when
     * ACCESS_FINE_LOCATION is not granted, or when a start is already in effect.
     */
    public void startGps() {
        if (!SettingPref.enabledLocationUpdates(mApplContext)) {
            return;
        }

        if (ContextCompat.checkSelfPermission(mApplContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A non-null mLocMan marks a start that is in effect. stopGps clears it so that a later
        // call can subscribe again.
        if (mLocMan != null) {
            return;
        }

        BDLog.i(TAG, "startGps");

        // Without Play services mLocationRequest never becomes non-null, so initGps runs again on
        // every start.
        if (mLocationRequest == null) {
            initGps();
        }

        // Any exception is caught and dropped. If it comes before mLocMan is assigned, mLocMan
        // stays null and the next startGps call tries again from the beginning.
        try {
            BDLog.i(TAG, "startGps with google play service: " + mIsGooglePlayServiceValid);
            if (mIsGooglePlayServiceValid) {
                // Callbacks arrive on the main thread, so onLocationChanged and the listener run
                // there.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback,
                        Looper.getMainLooper());
            }

            if (mLocMan == null) {
                mLocMan = (LocationManager) mApplContext.getSystemService(Context.LOCATION_SERVICE);
                BDLog.i(TAG, "startGps, loc manager: " + mLocMan);
            }

            mIsGpsActive = false;

            // The network provider is looked up only when Play services are unavailable. The GPS
            // provider is looked up in either case.
            if (!mIsGooglePlayServiceValid && mNetworkProv == null && mLocMan != null) {
                mNetworkProv = mLocMan.getProvider(LocationManager.NETWORK_PROVIDER);
            }

            if (mGpsProv == null && mLocMan != null) {
                mGpsProv = mLocMan.getProvider(LocationManager.GPS_PROVIDER);
            }

            BDLog.i(TAG, "startGps, mNetworkProv: " + mNetworkProv);
            BDLog.i(TAG, "startGps, mGpsProv: " + mGpsProv);
        } catch (Exception e) {
        }
    }

    /**
     * Removing the callback stops fused delivery. The client is non-null only if Play services
     * were available in initGps.
     */
    public void stopGps() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }

        if (mLocMan != null) {
            mNetworkProv = null;
            mGpsProv = null;
            mLocMan = null;
        }
    }

    /**
     * mLastLocTS is the wall-clock time of the last processed fix. mPreviousLocTime is the gap
     * between the last two fixes, and stays 0 until two fixes have been seen.
     */
    private long mLastLocTS;
    private long mPreviousLocTime = 0;
    private Location mNetworkLocation;
    private Location mCurrentLocation;
    private Location mPrevLocation;
    private Float mDeclFromTrueNorth;

    /**
     * Always notifies the listener with the current fix. Reverse geocoding runs only when latitude
     * or longitude changed exactly from the previous fix, or when there is no previous fix, so
     * repeated identical coordinates produce no address lookups.
     */
    private void updateLocationAndBearing() {
        StringBuilder sb = new StringBuilder();

        if (mCurrentLocation != null) {
            mGPSTrackerListener.onUpdateCurrentLocation(mCurrentLocation, mLastLocTS, mPreviousLocTime, mDeclFromTrueNorth);
            if (mPrevLocation == null || (mPrevLocation.getLatitude() != mCurrentLocation.getLatitude() || mPrevLocation.getLongitude() != mCurrentLocation.getLongitude())) {
                // Looks up the address for slot 0 in the locale from LocaleUtils. A result without
                // an address is logged and dropped.
                GeoCode.getAddressFromLocation(mContext, 0, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), LocaleUtils.getLocale(), new GeoCode.OnGetAddressFromLocationListener() {
                    @Override
                    public void onGetAddressFromLocation(int resultCode, Address address) {
                        BDLog.i(TAG, "onGetAddressFromLocation, address: " + address);
                        if (address == null)
                            return;

                        mGPSTrackerListener.onUpdateAddress(0, address);
                    }
                });
            }
        }
    }

    /**
     * Feeds a passive-provider Location whose latitude and longitude are 0. If the remembered
     * altitude is also 0, declination becomes null for that update.
     */
    public void updateMockLocation() {
        onLocationChanged(new Location(LocationManager.PASSIVE_PROVIDER));
    }

    private void onLocationChanged(Location newLoc) {
        BDLog.i(TAG, "onLocationChanged: " + newLoc);
        long now;

        double altitude = 0.0d;
        float speed = 0.0f;

        // Altitude and speed are read before the shift below, so they come from the fix two
        // updates back, or are 0 when fewer than two fixes exist.
        if (mPrevLocation != null) {
            altitude = mPrevLocation.getAltitude();
            speed = mPrevLocation.getSpeed();
        }

        // The previous current fix becomes mPrevLocation, and a copy of the new fix becomes
        // current.
        mPrevLocation = mCurrentLocation;
        mCurrentLocation = new Location(newLoc);

        if (mIsGpsActive) {
            mPrevLocation.setAltitude(altitude);
            mPrevLocation.setSpeed(speed);
        }

        // Publishes a copy of this fix through the process-wide LevelManager so that other code
        // can read it without holding a reference to this tracker.
        LevelManager.instance(mApplContext).setCurrLocation(mCurrentLocation);

        double latitude = newLoc.getLatitude();
        double longitude = newLoc.getLongitude();

        // The altitude tested and passed to GeomagneticField is the older one read above, not the
        // new fix's altitude. For example, a first fix at (0, 0) gives altitude 0 and a null
        // declination, while (37.5, 127.0) gives a declination for the current time.
        if (latitude == 0 && longitude == 0 && altitude == 0) {
            mDeclFromTrueNorth = null;
        } else {
            GeomagneticField geomagneticField;
            geomagneticField = new GeomagneticField((float) latitude, (float) longitude,
                    (float) altitude, System.currentTimeMillis());
            mDeclFromTrueNorth = geomagneticField.getDeclination();
        }
        BDLog.i(TAG, "onLocationChanged: declFromTrueNorth: " + mDeclFromTrueNorth);

        updateLocationAndBearing();

        // Runs after the listener call, so the listener sees timings from the previous fix. With
        // fixes at 1000, 6000 and 11000 ms, the third call reports locTime 6000 and timeChanged
        // 5000, because the gap 6000 - 1000 was stored on the second call.
        now = System.currentTimeMillis();
        if (mLastLocTS > 0)
            mPreviousLocTime = now - mLastLocTS;
        mLastLocTS = now;
    }

    private boolean isNetworkLocationSet() {
        return mLocMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private boolean isGpsLocationSet() {
        return mLocMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean mHeld;

    public boolean isHeld() {
        return mHeld;
    }

    public void setHold(boolean hold) {
        mHeld = hold;
    }

    private void setMockLocation(Location location) {
        location.setLatitude(41.905938);
        location.setLongitude(12.482812);
        location.setLatitude(39.169573);
        location.setLongitude(-120.144180);
        location.setLatitude(39.1774504);
        location.setLongitude(-120.1782257);
        location.setLatitude(39.172572);
        location.setLongitude(-120.183358);
        location.setLatitude(52.516941);
        location.setLongitude(13.4870302);
        location.setLatitude(52.502795);
        location.setLongitude(13.445323);
        location.setLatitude(53.563354);
        location.setLongitude(13.279303);
        location.setLatitude(19.061467);
        location.setLongitude(72.885812);
        location.setLatitude(28.481079);
        location.setLongitude(77.517772);
        location.setLatitude(28.594373);
        location.setLongitude(77.184871);
        location.setLatitude(55.688157);
        location.setLongitude(37.615664);
        location.setLatitude(34.685123);
        location.setLongitude(135.493197);
        location.setLatitude(34.823378);
        location.setLongitude(135.664144);
        location.setLatitude(23.125542);
        location.setLongitude(113.261810);
        location.setLatitude(23.537938);
        location.setLongitude(111.337123);
        location.setLatitude(37.666577);
        location.setLongitude(126.891359);
        location.setLatitude(37.576329);
        location.setLongitude(127.011629);
        location.setLatitude(37.551166);
        location.setLongitude(126.988217);

        if (LocaleUtils.getLocale().getLanguage().contains("en")) {
            location.setLatitude(37.422003);
            location.setLongitude(-122.084056);
        }
        if (LocaleUtils.getLocale().getLanguage().contains("ko")) {
            location.setLatitude(37.578509);
            location.setLongitude(126.976962);
        }
    }
}
