/*
 * Creates the app's database helper in onCreate and shares the executor and the writable database
 * with the repositories, so getDatabase needs onCreate to have run.
 */
package com.selnoren.utils;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.selnoren.database.AppDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: it holds the app's one database and the executor for database work off the
 * main thread.
 */
public class App extends Application {
    /**
     * A single thread, so queued database work runs one task at a time, in the order it was
     * submitted.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static AppDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        database = new AppDatabase(this);
    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }

    public static SQLiteDatabase getDatabase() {
        // SQLiteOpenHelper opens the database on the first call and returns the same open handle
        // afterwards.
        return database.getWritableDatabase();
    }
}
