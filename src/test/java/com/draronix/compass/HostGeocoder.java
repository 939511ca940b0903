package com.draronix.compass;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;

/**
 * The host's geocoder: every Geocoder answers with the addresses a test or the start driver gave
 * to answer(). The answer is static, so each test that looks at addresses sets its own.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    private static List<Address> sAddresses = Arrays.asList();

    public static void answer(Address... addresses) {
        sAddresses = Arrays.asList(addresses);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(sAddresses);
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                       double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
        listener.onGeocode(sAddresses);
    }

    public static Address address(String line, String feature, String countryCode, String country, double lat, double lng) {
        Address address = new Address(java.util.Locale.US);
        address.setAddressLine(0, line);
        address.setFeatureName(feature);
        address.setCountryCode(countryCode);
        address.setCountryName(country);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }
}
