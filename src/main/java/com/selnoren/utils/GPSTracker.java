/*
 * Reads the last known network and GPS fixes from LocationManager once, when the tracker is built.
 * The getters return those coordinates and never change afterwards, so newer values need a fresh
 * tracker.
 */
package com.selnoren.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known fixes of the network and the GPS provider; 0 where a provider has none.
 */
public class GPSTracker {
    private final Location networkLocation;
    private final Location gpsLocation;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation returns null when a provider has no fix yet, and it throws if
        // location permission has not been granted.
        networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public double getNetworkLatitude() {
        return networkLocation == null ? 0 : networkLocation.getLatitude();
    }

    public double getNetworkLongitude() {
        return networkLocation == null ? 0 : networkLocation.getLongitude();
    }

    public double getGPSLatitude() {
        return gpsLocation == null ? 0 : gpsLocation.getLatitude();
    }

    public double getGPSLongitude() {
        return gpsLocation == null ? 0 : gpsLocation.getLongitude();
    }
}
