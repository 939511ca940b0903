/*
 * Converts place names to coordinates and coordinates to addresses with Android's Geocoder, using
 * the Google Maps geocoding JSON service as a fallback for forward lookups. Name lookup runs on a
 * new thread; if Geocoder throws IOException there, that thread starts the HTTP variant, which
 * parses the first result in the BDHttp callback. Reverse lookup runs on the caller's thread,
 * ignores out-of-range coordinates and passes the first Address back with the caller's id.
 * Listeners are called only when a result is found; failures produce no callback.
 */
package com.bellatia.libjee.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoCode {
    private static final String TAG = "GeoCode";

    public static class LatLng {
        public double latitude;
        public double longitude;

        public LatLng(double lat, double lng) {
            latitude = lat;
            longitude = lng;
        }
    }

    public interface OnGetLocationFromAddressListener {
        public void onGetLocationFromAddress(double lat, double lng);
    }

    public interface OnGetAddressFromLocationListener {
        /**
         * id is returned unchanged, so one listener can tell concurrent requests apart.
         */
        public void onGetAddressFromLocation(int id, Address address);
    }

    /**
     * The listener is called on the background thread, not the caller's.
     */
    public static void getLocationFromAddress(final Context context, final String addressName, final OnGetLocationFromAddressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(addressName, 1);
                    // No match gives no callback and no HTTP retry; only an IOException triggers
                    // the fallback.
                    if (addresses != null && addresses.size() > 0) {
                        final Address address = addresses.get(0);
                        BDLog.i(TAG, "getLocationFromAddress: " + address);
                        double latitude = address.getLatitude();
                        double longitude = address.getLongitude();
                        if (listener != null) {
                            listener.onGetLocationFromAddress(latitude, longitude);
                        }
                    }
                } catch (IOException e) {
                    getLocationFromAddress(addressName, listener);
                }
            }
        }).start();
    }

    public static void getLocationFromAddress(String addressName, final OnGetLocationFromAddressListener listener) {
        try {
            // Encoding keeps spaces and symbols in the name from breaking the query string.
            addressName = URLEncoder.encode(addressName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlString = "http://maps.google.com/maps/api/geocode/json?address="
                + addressName + "&ka&sensor=false";
        BDLog.i(TAG, "getLocationFromAddress: " + urlString);
        BDHttp httpClient = new BDHttp();
        httpClient.get(urlString, null, new BDHttp.OnHttpMethodListener() {
            @Override
            public void onHttpMethodResult(BDHttp.HttpNotifyCode notifyCode, int code, String body) {
                // A missing body ends the request silently.
                if (body == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    // Reads results[0].geometry.location; an empty results array throws
                    // JSONException, which is caught, so no callback is made.
                    double longitude = ((JSONArray) json.get("results")).getJSONObject(0).getJSONObject(
                            "geometry").getJSONObject("location").getDouble("lng");
                    double latitude = ((JSONArray) json.get("results")).getJSONObject(0).getJSONObject(
                            "geometry").getJSONObject("location").getDouble("lat");
                    if (listener != null) {
                        listener.onGetLocationFromAddress(latitude, longitude);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getAddressFromLocation(Context context, int id, double latitude, double longitude
            , OnGetAddressFromLocationListener listener) {
        getAddressFromLocation(context, id, latitude, longitude, Locale.getDefault(), listener);
    }

    public static void getAddressFromLocation(Context context, int id, double latitude, double longitude
            , Locale locale, OnGetAddressFromLocationListener listener) {
        BDLog.i(TAG, "getAddressFromLocation() called: " + latitude + ", " + longitude);
        // Coordinates outside the valid range, such as latitude 91, return before any Geocoder
        // call.
        if (latitude < -90 || latitude > 90 ||
                longitude < -180 || longitude > 180) {
            return;
        }
        List<Address> addresses = null;
        Geocoder geocoder = new Geocoder(context, locale);

        try {
            // Runs on the calling thread and may block it; an IOException leaves addresses null,
            // so the listener is skipped.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0 && listener != null) {
            listener.onGetAddressFromLocation(id, addresses.get(0));
        }
    }
}
