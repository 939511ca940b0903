/*
 * Static helpers convert WGS 84 latitude and longitude in degrees into UTM easting and northing in
 * metres, and from those into UTM and MGRS display strings. The conversion projects with
 * Transverse Mercator power series about the zone's central meridian, then applies the UTM scale
 * factor and false origins. The class also holds the timing constants that GPSTracker uses for its
 * location request. It keeps no state, so all methods can be called in any order.
 */
package com.draronix.compass.core;

import com.draronix.compass.common.BDLog;

import java.text.DecimalFormat;

public final class LocationUtils {
    public static final String TAG = "LocationUtils";

    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    public static final int MILLISECONDS_PER_SECOND = 1000;
    public static final int UPDATE_INTERVAL_IN_SECONDS = 5;

    /**
     * 1000 * 5 = 5000 ms between requested fixes.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;

    public static final int FAST_CEILING_IN_SECONDS = 3;

    /**
     * 1000 * 3 = 3000 ms, the shortest interval at which fixes are accepted.
     */
    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS =
            MILLISECONDS_PER_SECOND * FAST_CEILING_IN_SECONDS;

    /**
     * 5000 * 60 = 300000 ms, the longest time fixes may be held back for batched delivery.
     */
    public static final long MAX_WAIT_TIME =
            UPDATE_INTERVAL_IN_MILLISECONDS * 60;

    public static final String SHARED_PREFERENCES =
            "com.example.android.location.SHARED_PREFERENCES";

    public static final String KEY_UPDATES_REQUESTED =
            "com.example.android.location.KEY_UPDATES_REQUESTED";

    public static char getLatitudeBand(double latitude) {
        double band = 0.0;
        if (-80.0 < latitude && latitude < 72.0) {
            band = Math.floor(10.0 * (latitude + 80.0) / 80.0);
            band += 2.0;
        }
        // Latitudes from 72 to 84, including exactly 72, give index 21 ('X'). Above 84 the index
        // is 23 ('Z'). At or below -80 the index stays 0 ('A').
        if (latitude > 84.0) {
            band = 23.0;
        } else if (latitude >= 72.0 && latitude <= 84.0) {
            band = 21.0;
        }
        String bands = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        char bandLetter = bands.charAt((int) band);
        return bandLetter;
    }

    /**
     * Zone is floor((lon + 180) / 6) + 1, so longitude 127.0 gives floor(51.17) + 1 = 52. It
     * returns a new array holding {easting, northing} in metres.
     */
    public static double[] getUTMCoordinates(double latitude, double longitude) {
        double zone;
        zone = Math.floor((longitude + 180.0) / 6.0) + 1.0;

        double[] utmXY = new double[2];
        LatLonToUTMXY(DegToRad(latitude), DegToRad(longitude), zone, utmXY);
        BDLog.i(TAG, "getUTMCoordinates, utmXY: " + utmXY[0] + ", " + utmXY[1]);

        return utmXY;
    }

    /**
     * The column letter cycles every 24 letters, offset by (zone - 1) * 8. For zone 52 and easting
     * 323000, cc2 = 408, cc4 = floor(411.23) = 411, cc3 = floor(410 / 24) = 17, and the index is
     * 411 - 408 - 1 = 2, which is 'C'.
     */
    public static String getSquareIdentifier(double easting, double northing, double zone) {
        double cc2 = (zone - 1.0) * 8.0;
        double cc4 = Math.floor(cc2 + easting / 100000.0);
        double cc3 = Math.floor((cc4 - 1.0) / 24.0);
        String ccs = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        char ccL = ccs.charAt((int) (cc4 - cc3 * 24.0 - 1.0));

        // The row letter is the 100 km northing count modulo 20, shifted by 5 in even zones. For
        // northing 4152000 in zone 52, rr = 41 + 5 = 46, the index is 46 - 40 = 6, which is 'G',
        // so the result is "CG".
        double rr = Math.floor(northing / 100000.0);
        double rr2 = zone / 2.0;
        if (rr2 == Math.floor(rr2)) {
            rr += 5.0;
        }
        double rr3 = rr;
        double rr4 = Math.floor(rr / 20.0);
        String rrs = "ABCDEFGHJKLMNPQRSTUV";
        char rrL = rrs.charAt((int) (rr3 - rr4 * 20.0));
        return String.format("%c%c", ccL, rrL);
    }

    /**
     * Keeps only the part below 100 km, rounds it to tenths and then drops the tenth by integer
     * division. Easting 323456.78 gives 23456.78, then 234568, then 23456. The results are whole
     * numbers stored as doubles.
     */
    public static double[] getMgrs(double easting, double northing) {
        long mgrsEasting = Math.round(10.0 * (easting - Math.floor(easting / 100000.0) * 100000.0)) / 10;
        long mgrsNorthing = Math.round(10.0 * (northing - Math.floor(northing / 100000.0) * 100000.0)) / 10;
        return new double[]{mgrsEasting, mgrsNorthing};
    }

    /**
     * Hemisphere letters come from the signs of the inputs, not from the UTM values. With easting
     * 323456.78 and northing 4152000.0 at (37.5, 127.0), the result reads like "52S 323,457E
     * 4,152,000N".
     */
    public static String getUTMCoordinatesString(double latitude, double longitude) {
        // Strict comparisons send latitude 0 to 'S' and longitude 0 to 'W'.
        int northOrSouth = (latitude > 0.0) ? (int) 'N' : (int) 'S';
        int eastOrWest = (longitude > 0.0) ? (int) 'E' : (int) 'W';

        int zone = (int) (Math.floor((longitude + 180.0) / 6.0) + 1.0);
        char latBand = getLatitudeBand(latitude);
        double[] utmXY = getUTMCoordinates(latitude, longitude);

        // DecimalFormat follows the default locale, so the grouping separator can differ from a
        // comma.
        DecimalFormat df = new DecimalFormat("#,###");
        return String.format("%d%c %s%c %s%c",
                zone, latBand, df.format(Math.round(utmXY[0])), eastOrWest, df.format(Math.round(utmXY[1])), northOrSouth);

    }

    /**
     * Combines zone, band, the 100 km square and the within-square offsets. The sample values
     * above give "52S CG 23456 52000". Offsets are printed without zero padding, so 5000 stays
     * "5000".
     */
    public static String getMgrsString(double latitude, double longitude) {

        int zone = (int) (Math.floor((longitude + 180.0) / 6.0) + 1.0);
        char latBand = getLatitudeBand(latitude);
        double[] utmXY = getUTMCoordinates(latitude, longitude);
        double[] mgrs = getMgrs(utmXY[0], utmXY[1]);
        String squareIdentifier = getSquareIdentifier(utmXY[0], utmXY[1], zone);

        return String.format("%d%c %s %d %d",
                zone, latBand, squareIdentifier, (int) Math.round(mgrs[0]), (int) Math.round(mgrs[1]));
    }


    /**
     * Ellipsoid Parameters, default to WGS 84 IAG/GRS 80 approximated
     * to 11 decimal places.
     */
    private static final double pi = 3.14159265358979;

    /**
     * Ellipsoid model constants (required by GRS 80).
     */
    private static final double sm_a = 6378137.0;
    private static final double sm_b = 6356752.314;
    private static final double sm_EccSquared = 6.69437999013e-03;

    /**
     * Central-meridian scale. LatLonToUTMXY multiplies both projected axes by it, and
     * UTMXYToLatLon divides it back out.
     */
    private static final double UTMScaleFactor = 0.9996;

    /**
     * Returns the ellipsoidal distance in metres along a meridian from the equator to latitude phi
     * in radians, as a sine series in n, the third flattening. phi = 0 gives 0, and the sign
     * follows the hemisphere.
     */
    private static double ArcLengthOfMeridian(double phi) {
        /* Precalculate n */
        double n = (sm_a - sm_b) / (sm_a + sm_b);

        /* Precalculate alpha */
        double alpha = ((sm_a + sm_b) / 2.0)
                * (1.0 + (Math.pow(n, 2.0) / 4.0) + (Math.pow(n, 4.0) / 64.0));

        /* Precalculate beta */
        double beta = (-3.0 * n / 2.0) + (9.0 * Math.pow(n, 3.0) / 16.0)
                + (-3.0 * Math.pow(n, 5.0) / 32.0);

        /* Precalculate gamma */
        double gamma = (15.0 * Math.pow(n, 2.0) / 16.0)
                + (-15.0 * Math.pow(n, 4.0) / 32.0);

        /* Precalculate delta */
        double delta = (-35.0 * Math.pow(n, 3.0) / 48.0)
                + (105.0 * Math.pow(n, 5.0) / 256.0);

        /* Precalculate epsilon */
        double epsilon = (315.0 * Math.pow(n, 4.0) / 512.0);

        /* Now calculate the sum of the series and return */
        double result = alpha
                * (phi + (beta * Math.sin(2.0 * phi))
                + (gamma * Math.sin(4.0 * phi))
                + (delta * Math.sin(6.0 * phi)) + (epsilon * Math
                .sin(8.0 * phi)));

        return result;
    }

    /**
     * Returns the zone's central meridian in radians. Zone 52 gives -183 + 312 = 129 degrees.
     */
    private static double UTMCentralMeridian(double zone) {
        double cmeridian;

        cmeridian = DegToRad(-183.0 + (zone * 6.0));

        return cmeridian;
    }

    /**
     * Inverts ArcLengthOfMeridian. Given an unscaled northing distance y in metres, it returns the
     * latitude in radians whose meridian arc equals y, and y = 0 gives 0.
     */
    private static double FootpointLatitude(double y) {
        /* Precalculate n */
        double n = (sm_a - sm_b) / (sm_a + sm_b);

        /* Precalculate alpha_ (same as alpha in ArcLengthOfMeridian) */
        double alpha_ = ((sm_a + sm_b) / 2.0)
                * (1 + (Math.pow(n, 2.0) / 4) + (Math.pow(n, 4.0) / 64));

        /* Precalculate y_ */
        double y_ = y / alpha_;

        /* Precalculate beta_ */
        double beta_ = (3.0 * n / 2.0) + (-27.0 * Math.pow(n, 3.0) / 32.0)
                + (269.0 * Math.pow(n, 5.0) / 512.0);

        /* Precalculate gamma_ */
        double gamma_ = (21.0 * Math.pow(n, 2.0) / 16.0)
                + (-55.0 * Math.pow(n, 4.0) / 32.0);

        /* Precalculate delta_ */
        double delta_ = (151.0 * Math.pow(n, 3.0) / 96.0)
                + (-417.0 * Math.pow(n, 5.0) / 128.0);

        /* Precalculate epsilon_ */
        double epsilon_ = (1097.0 * Math.pow(n, 4.0) / 512.0);

        /* Now calculate the sum of the series */
        double result = y_ + (beta_ * Math.sin(2.0 * y_))
                + (gamma_ * Math.sin(4.0 * y_)) + (delta_ * Math.sin(6.0 * y_))
                + (epsilon_ * Math.sin(8.0 * y_));

        return result;
    }

    /**
     * Projects phi and lambda in radians onto a Transverse Mercator plane centred on lambda0. It
     * writes easting into xy[0] and northing into xy[1] before any scaling or false origin, so xy
     * needs at least two slots. With l = 0 the easting is 0 and the northing equals the meridian
     * arc length.
     */
    private static void MapLatLonToXY(double phi, double lambda, double lambda0,
                                      double[] xy) {
        double N, nu2, ep2, t, t2, l;
        double l3coef, l4coef, l5coef, l6coef, l7coef, l8coef;

        /* Precalculate ep2 */
        ep2 = (Math.pow(sm_a, 2.0) - Math.pow(sm_b, 2.0)) / Math.pow(sm_b, 2.0);

        /* Precalculate nu2 */
        nu2 = ep2 * Math.pow(Math.cos(phi), 2.0);

        /* Precalculate N */
        N = Math.pow(sm_a, 2.0) / (sm_b * Math.sqrt(1 + nu2));

        /* Precalculate t */
        t = Math.tan(phi);
        t2 = t * t;

        /* Precalculate l */
        l = lambda - lambda0;

        /*
         * Precalculate coefficients for l**n in the equations below so a normal
		 * human being can read the expressions for easting and northing
		 * -- l**1 and l**2 have coefficients of 1.0
		 */
        /* l**3 coefficient calculated */
        l3coef = 1.0 - t2 + nu2;

        /* l**4 coefficient calculated */
        l4coef = 5.0 - t2 + 9 * nu2 + 4.0 * (nu2 * nu2);

        /* l**5 coefficient calculated */
        l5coef = 5.0 - 18.0 * t2 + (t2 * t2) + 14.0 * nu2
                - 58.0 * t2 * nu2;

        /* l**6 coefficient calculated */
        l6coef = 61.0 - 58.0 * t2 + (t2 * t2) + 270.0 * nu2
                - 330.0 * t2 * nu2;

        /* l**7 coefficient calculated */
        l7coef = 61.0 - 479.0 * t2 + 179.0 * (t2 * t2) - (t2 * t2 * t2);

        /* l**8 coefficient calculated */
        l8coef = 1385.0 + 543.0 * (t2 * t2) - 3111.0 * t2 - (t2 * t2 * t2);

        /*
         * Calculate easting (x)
		 */
        xy[0] = N * Math.cos(phi) * l + (N / 6.0 * Math.pow(Math.cos(phi), 3.0) * l3coef * Math.pow(l, 3.0))
                + (N / 120.0 * Math.pow(Math.cos(phi), 5.0) * l5coef * Math.pow(l, 5.0))
                + (N / 5040.0 * Math.pow(Math.cos(phi), 7.0) * l7coef * Math.pow(l, 7.0));

        /* Calculate northing (y) */
        xy[1] = ArcLengthOfMeridian(phi)
                + (t / 2.0 * N * Math.pow(Math.cos(phi), 2.0) * Math.pow(l, 2.0))
                + (t / 24.0 * N * Math.pow(Math.cos(phi), 4.0) * l4coef * Math.pow(l, 4.0))
                + (t / 720.0 * N * Math.pow(Math.cos(phi), 6.0) * l6coef * Math.pow(l, 6.0))
                + (t / 40320.0 * N * Math.pow(Math.cos(phi), 8.0) * l8coef * Math.pow(l, 8.0));
    }

    /**
     * Reverses MapLatLonToXY from the footpoint latitude, writing latitude and longitude in
     * radians into philambda[0] and philambda[1]. E1 is reused to hold successive powers of Nf for
     * the x**n denominators.
     */
    private static void MapXYToLatLon(double x, double y, double lambda0,
                                      double[] philambda) {
        double N1;
        double E1 = 1;
        double phif, nu2, ep2, tf, tf2, tf4, cf;
        double x1frac, x2frac, x3frac, x4frac, x5frac, x6frac, x7frac, x8frac;
        double x2poly, x3poly, x4poly, x5poly, x6poly, x7poly, x8poly;

	/* Get the value of phif, the footpoint latitude. */
        phif = FootpointLatitude(y);

	/* Precalculate ep2 */
        ep2 = (Math.pow(sm_a, 2.0) - Math.pow(sm_b, 2.0))
                / Math.pow(sm_b, 2.0);

	/* Precalculate cos (phif) */
        cf = Math.cos(phif);

	/* Precalculate nuf2 */
        nu2 = ep2 * Math.pow(cf, 2.0);

	/* Precalculate Nf and initialize E1 */
        N1 = Math.pow(sm_a, 2.0) / (sm_b * Math.sqrt(1 + nu2));
        E1 = N1;

	/* Precalculate tf */
        tf = Math.tan(phif);
        tf2 = tf * tf;
        tf4 = tf2 * tf2;

	/* Precalculate fractional coefficients for x**n in the equations
           below to simplify the expressions for latitude and longitude. */
        x1frac = 1.0 / (E1 * cf);
        E1 *= N1; // now equals Nf**2)
        x2frac = tf / (2.0 * E1);
        E1 *= N1; // now equals Nf**3)
        x3frac = 1.0 / (6.0 * E1 * cf);
        E1 *= N1; // now equals Nf**4) :
        x4frac = tf / (24.0 * E1);
        E1 *= N1; // now equals Nf**5) :
        x5frac = 1.0 / (120.0 * E1 * cf);
        E1 *= N1; // now equals Nf**6) :
        x6frac = tf / (720.0 * E1);
        E1 *= N1; // now equals Nf**7) :
        x7frac = 1.0 / (5040.0 * E1 * cf);
        E1 *= N1; // now equals Nf**8) :
        x8frac = tf / (40320.0 * E1);

	/*
         * Precalculate polynomial coefficients for x**n. -- x**1 does not have a
		 * polynomial coefficient.
		 */
        x2poly = -1.0 - nu2;
        x3poly = -1.0 - 2 * tf2 - nu2;
        x4poly = 5.0 + 3.0 * tf2 + 6.0 * nu2 - 6.0 * tf2 * nu2 - 3.0 * (nu2 * nu2)
                - 9.0 * tf2 * (nu2 * nu2);
        x5poly = 5.0 + 28.0 * tf2 + 24.0 * tf4 + 6.0 * nu2 + 8.0 * tf2 * nu2;
        x6poly = -61.0 - 90.0 * tf2 - 45.0 * tf4 - 107.0 * nu2 + 162.0 * tf2 * nu2;
        x7poly = -61.0 - 662.0 * tf2 - 1320.0 * tf4 - 720.0 * (tf4 * tf2);
        x8poly = 1385.0 + 3633.0 * tf2 + 4095.0 * tf4 + 1575 * (tf4 * tf2);

        /* Calculate latitude */
        philambda[0] = phif + x2frac * x2poly * (x * x) + x4frac * x4poly * Math.pow(x, 4.0) + x6frac * x6poly * Math.pow(x, 6.0)
                + x8frac * x8poly * Math.pow(x, 8.0);

	/* Calculate longitude */
        philambda[1] = lambda0 + x1frac * x + x3frac * x3poly * Math.pow(x, 3.0) + x5frac * x5poly * Math.pow(x, 5.0)
                + x7frac * x7poly * Math.pow(x, 7.0);
    }

    /**
     * Projects, then scales both axes and adds the 500000 m false easting. The point on the
     * central meridian at the equator becomes (500000, 0). The zone passes through unchanged as
     * the return value.
     */
    private static double LatLonToUTMXY(double lat, double lon, double zone,
                                        double[] xy) {
        MapLatLonToXY(lat, lon, UTMCentralMeridian(zone), xy);

        xy[0] = UTMScaleFactor * xy[0] + 500000.0;
        xy[1] = UTMScaleFactor * xy[1];
        // Southern latitudes give negative northings, and adding 10000000 keeps them positive. For
        // example, -1000 becomes 9999000.
        if (xy[1] < 0.0)
            xy[1] = xy[1] + 10000000.0;
        return zone;
    }

    private static void UTMXYToLatLon(double x, double y, double zone,
                                      boolean southhemi, double[] latlon) {
        double cmeridian;

        x -= 500000.0;
        x /= UTMScaleFactor;

	/*
           * If in southern hemisphere, adjust y accordingly.
	 */
        if (southhemi)
            y -= 10000000.0;

        y /= UTMScaleFactor;

        cmeridian = UTMCentralMeridian(zone);
        MapXYToLatLon(x, y, cmeridian, latlon);
    }

    /**
     * Uses the class's 14-digit pi constant rather than Math.PI.
     */
    private static double DegToRad(double deg) {
        return (deg / 180.0 * pi);
    }

    private static double RadToDeg(double rad) {
        return (rad / pi * 180.0);
    }

    /**
     * Casting truncates toward zero, which matches floor for longitudes of -180 and above.
     * Longitude 127.0 gives (307 / 6) + 1 = 52.17, which becomes 52.
     */
    public static int getUTMZone(double longitude) {
        return (int) ((longitude + 180.0) / 6.0 + 1.0);
    }
}
