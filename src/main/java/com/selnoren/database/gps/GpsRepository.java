/*
 * Reads gps_info rows through App's shared database and deletes them again. getGpsInfo queues the
 * read on App's single-thread executor, and the callback receives the list on that thread. The id
 * carried by each GpsInfo is what links that list to a later removeGpsInfo call.
 */
package com.selnoren.database.gps;

import android.content.Context;
import android.database.Cursor;

import com.selnoren.database.AppDatabase;
import com.selnoren.utils.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored GPS status rows in the app's database (App).
 */
public class GpsRepository {

    public GpsRepository(Context context) {
    }

    /**
     * Reads the stored rows off the main thread and hands them to setGpsInfo there.
     */
    public void getGpsInfo(SetGpsInfo setGpsInfo) {
        App.getExecutorService().execute(() -> {
            List<GpsInfo> listGpsInfo = new ArrayList<>();
            // Rows are ordered by _id ascending, so they come back in insert order; the cursor
            // closes when the block ends.
            try (Cursor cursor = App.getDatabase().query(AppDatabase.TABLE_GPS_INFO, null, null,
                    null, null, null, "_id")) {
                while (cursor.moveToNext()) {
                    GpsInfo gpsInfo = new GpsInfo(cursor.getString(cursor.getColumnIndexOrThrow("status")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                    gpsInfo.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    listGpsInfo.add(gpsInfo);
                }
            }
            // This is called even when the table is empty, in which case the list is empty.
            setGpsInfo.setGpsInfo(listGpsInfo);
        });
    }

    /**
     * Deletes the given rows, as read from here; rows stored since stay.
     */
    public void removeGpsInfo(List<GpsInfo> listGpsInfo) {
        for (GpsInfo gpsInfo : listGpsInfo) {
            App.getDatabase().delete(AppDatabase.TABLE_GPS_INFO, "_id = ?", new String[]{String.valueOf(gpsInfo.id)});
        }
    }

    public interface SetGpsInfo {
        void setGpsInfo(List<GpsInfo> listGpsInfo);
    }
}
