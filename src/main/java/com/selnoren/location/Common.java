/*
 * Keeps whether location updates are requested as a boolean in the app's shared preferences, and
 * formats a location as text for display.
 */
package com.selnoren.location;

import android.content.Context;
import android.location.Location;

import com.selnoren.ClassGlobal;

class Common {
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    /**
     * Whether location updates are requested, as kept in the app's preferences.
     */
    static boolean requestingLocationUpdates(Context context) {
        // Returns false until setRequestingLocationUpdates has stored a value.
        return context.getSharedPreferences(ClassGlobal.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        context.getSharedPreferences(ClassGlobal.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates).apply();
    }

    static String getLocationText(Location location) {
        // Latitude 19 and longitude 72 give "(19.0, 72.0)"; a null location gives the fixed
        // placeholder.
        return location == null ? "Unknown location" :
                "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
    }
}
