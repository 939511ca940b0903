/*
 * Turns an ad-load error code into its constant's name, for use in logs.
 */
package com.bellatia.libjee.utils;

/**
 * Names of ad-load error codes.
 */
public class BDErrorCode {

    public static String admobErrorCodeToString(int errorCode) {
        switch (errorCode) {
            case 0:
                return "ERROR_CODE_INTERNAL_ERROR";
            case 1:
                return "ERROR_CODE_INVALID_REQUEST";
            case 2:
                return "ERROR_CODE_NETWORK_ERROR";
            case 3:
                return "ERROR_CODE_NO_FILL";
            // Any code outside 0 to 3 keeps its number in the text, e.g. 7 gives "Unknown error
            // code: 7".
            default:
                return "Unknown error code: " + errorCode;
        }
    }
}
