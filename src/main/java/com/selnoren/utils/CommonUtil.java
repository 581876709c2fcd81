/*
 * Saves one fix through the LocationRepository singleton on the caller's thread, with all its
 * fields stored as given.
 */
package com.selnoren.utils;

import android.content.Context;

import com.selnoren.database.location.LocationRepository;
import com.selnoren.database.location.MyLocation;

public class CommonUtil {

    public static void saveLocationInDb(Context context, MyLocation myLocation) {
        LocationRepository.getInstance(context).insertLocation(myLocation);
    }
}
