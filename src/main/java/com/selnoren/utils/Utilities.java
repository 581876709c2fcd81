/*
 * Builds a route string from every stored fix, read on the caller's thread.
 */
package com.selnoren.utils;

import com.selnoren.database.location.LocationRepository;
import com.selnoren.database.location.MyLocation;

public class Utilities {

    /**
     * The route so far: the stored fixes as "latitude,longitude" points, oldest first, joined by
     * "|".
     */
    public String getLocationRouteHistory() {
        StringBuilder route = new StringBuilder();
        for (MyLocation myLocation : LocationRepository.getInstance(null).getAllLocations()) {
            // The separator goes only between points: fixes at 19,72 and 20,72 give
            // "19.0,72.0|20.0,72.0", and no fixes give an empty string.
            if (route.length() > 0) {
                route.append("|");
            }
            route.append(myLocation.getLatitude()).append(",").append(myLocation.getLongitude());
        }
        return route.toString();
    }
}
