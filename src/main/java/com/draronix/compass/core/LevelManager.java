/*
 * Holds one process-wide instance that keeps a copy of the latest location, written by the GPS
 * tracker on every fix. Static helpers turn compass direction codes into display text according to
 * a setting, and build map links from coordinates or a label.
 */
package com.draronix.compass.core;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.draronix.compass.R;
import com.draronix.compass.common.BDLog;
import com.draronix.compass.prefs.SettingPref;

public class LevelManager {
    private static final String TAG = "LevelManager";
    /**
     * Created lazily by instance() and kept for the life of the process.
     */
    private static LevelManager mThis = null;

    private Context mApplContext;
    private Location mCurrLocation;

    private int mLocationId;

    /**
     * Only the context from the first call is stored. Contexts passed to later calls are ignored.
     */
    public static LevelManager instance(final Context context) {
        if (mThis == null)
            mThis = new LevelManager(context);
        return mThis;
    }

    public LevelManager(Context context) {
        mApplContext = context;
        mLocationId = -1;

        BDLog.i(TAG, "LevelManager created");
    }

    /**
     * Returns "X" for a null context or string, and returns the code unchanged when the
     * English-azimuth setting is on. Otherwise the eight codes N, NE, NW, S, SE, SW, E and W map
     * to string resources, and any other string such as "NNE" comes back as passed.
     */
    public static String getDirectionText(final Context context, final String str) {
        if (context == null || str == null)
            return "X";

        boolean isEnglish = SettingPref.isAzimuthInEnglish(context);
        if (isEnglish)
            return str;

        if (str.equals("N")) {
            return context.getString(R.string.compass_north);
        } else if (str.equals("NE")) {
            return context.getString(R.string.compass_north_east);
        } else if (str.equals("NW")) {
            return context.getString(R.string.compass_north_west);
        } else if (str.equals("S")) {
            return context.getString(R.string.compass_south);
        } else if (str.equals("SE")) {
            return context.getString(R.string.compass_south_east);
        } else if (str.equals("SW")) {
            return context.getString(R.string.compass_south_west);
        } else if (str.equals("E")) {
            return context.getString(R.string.compass_east);
        } else if (str.equals("W")) {
            return context.getString(R.string.compass_west);
        }
        return str;
    }

    public Location getCurrLocation() {
        return mCurrLocation;
    }

    public void setCurrLocation(Location location) {
        // Stores a copy through the Location copy constructor, so later changes to the caller's
        // object do not show here. A null argument is not guarded against.
        mCurrLocation = new Location(location);
    }

    public static String getMapUrl(double latitude, double longitude, String labelString) {
        String url = null;
        if (latitude != 0 || longitude != 0) {
            url = "https://maps.google.com/?q=" + latitude + "," + longitude;
        } else {
            url = "https://maps.google.com/?q=" + Uri.encode(labelString);
        }
        return url;
    }

    /**
     * The coordinates are always part of the geo URI, so (0, 0) with label "A B" becomes
     * "geo:0.0,0.0?q=A%20B", while any other point carries no query.
     */
    public static Uri getMapUri(double latitude, double longitude, String labelString) {
        String uriString = "geo:" + latitude + "," + longitude;
        // As in getMapUrl, the point (0, 0) searches for the label instead.
        if (latitude == 0 && longitude == 0)
            uriString += "?q=" + Uri.encode(labelString);

        Uri mapUri = Uri.parse(uriString);

        return mapUri;
    }
}
