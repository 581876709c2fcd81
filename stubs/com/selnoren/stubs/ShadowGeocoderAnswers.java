package com.selnoren.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's geocoding service: a Robolectric shadow (see robolectric.properties)
 * with which every Geocoder the app makes answers the addresses set here. Robolectric's own
 * ShadowGeocoder keeps its answer per Geocoder, and the app makes a new one for each fix.
 */
@Implements(Geocoder.class)
public class ShadowGeocoderAnswers {
    public static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The coordinates are ignored: every call answers the list set in addresses, unlike
        // Geocoder, which looks the point up.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
    }
}
