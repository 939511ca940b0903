/*
 * Holds constant AdMob identifier strings: one app-level key, which has a tilde, and three ad-unit
 * keys, which use a slash, each exposed as a public static field.
 */
package com.draronix.compass.ads;

public class JeeAdManager {

    public static final String ADKEY_ADMOB = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

    public static final String ADKEY_ADMOB_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String ADKEY_ADMOB_INT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String ADKEY_ADMOB_NATIVE_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
