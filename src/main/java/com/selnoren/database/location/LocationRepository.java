/*
 * Stores location fixes in the location table and reads them back. insertLocation and
 * getAllLocations run on the caller's thread. getLocations runs the same read on App's
 * single-thread executor, so it starts only after tasks queued earlier. Each fix read back carries
 * its row _id, which removeLocations deletes by.
 */
package com.selnoren.database.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selnoren.database.AppDatabase;
import com.selnoren.utils.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored location fixes, in the order they were taken, in the app's one database, which App
 * holds: the context that callers pass is not needed to reach it.
 */
public class LocationRepository {
    private static LocationRepository instance;

    public LocationRepository(Context context) {
    }

    /**
     * The instance is made lazily, once, under the class lock; later calls return that first
     * instance, so a null context, as Utilities passes, still gets it.
     */
    public static synchronized LocationRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LocationRepository(context);
        }
        return instance;
    }

    /**
     * The row's _id comes from SQLite and is not written back to myLocation, so only fixes read
     * back through getAllLocations carry an id for removeLocations.
     */
    public void insertLocation(MyLocation myLocation) {
        ContentValues values = new ContentValues();
        values.put("latitude", myLocation.getLatitude());
        values.put("longitude", myLocation.getLongitude());
        values.put("time", myLocation.getTime());
        values.put("accuracy", myLocation.getAccuracy());
        values.put("provider", myLocation.getProvider());
        values.put("address", myLocation.getAddress());
        values.put("distance", myLocation.getDistance());
        App.getDatabase().insert(AppDatabase.TABLE_LOCATION, null, values);
    }

    /**
     * Reads the stored fixes off the main thread and hands them to setLocations there.
     */
    public void getLocations(SetLocations setLocations) {
        App.getExecutorService().execute(() -> setLocations.setLocations(getAllLocations()));
    }

    /**
     * Deletes the given fixes, as read from here; fixes stored since stay.
     */
    public void removeLocations(List<MyLocation> locations) {
        for (MyLocation myLocation : locations) {
            App.getDatabase().delete(AppDatabase.TABLE_LOCATION, "_id = ?", new String[]{String.valueOf(myLocation.id)});
        }
    }

    public List<MyLocation> getAllLocations() {
        List<MyLocation> locations = new ArrayList<>();
        // Ordered by time, then _id: two fixes with time 5 stored as rows 3 and 1 come back row 1
        // first, and a fix with time 2 comes before both.
        try (Cursor cursor = App.getDatabase().query(AppDatabase.TABLE_LOCATION, null, null, null,
                null, null, "time, _id")) {
            while (cursor.moveToNext()) {
                MyLocation myLocation = new MyLocation();
                myLocation.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                myLocation.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                myLocation.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                myLocation.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                myLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndexOrThrow("accuracy")));
                myLocation.setProvider(cursor.getString(cursor.getColumnIndexOrThrow("provider")));
                myLocation.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
                myLocation.setDistance(cursor.getString(cursor.getColumnIndexOrThrow("distance")));
                locations.add(myLocation);
            }
        }
        return locations;
    }

    public interface SetLocations {
        void setLocations(List<MyLocation> listLocations);
    }
}
