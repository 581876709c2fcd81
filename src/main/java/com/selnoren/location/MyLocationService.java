/*
 * Receives fused location fixes about every five minutes at high accuracy and stores each one
 * through LocationRepository. Each stored fix carries a reverse-geocoded address and the distance
 * from the previous stored fix. A fix flows onNewLocation → getCompleteAddressString →
 * saveLocationToDatabase, then calculateDistance, then a notification refresh and, from 23:00, a
 * stop. Clients bind through LocalBinder and call requestLocationUpdates or removeLocationUpdates.
 * While a client is bound the service is not in the foreground; onUnbind promotes it when updates
 * are still wanted. locationRepository is assigned only in onBind and onRebind, so a client must
 * bind before the first fix is saved.
 */
package com.selnoren.location;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.selnoren.ClassGlobal;
import com.selnoren.R;
import com.selnoren.database.location.LocationRepository;
import com.selnoren.database.location.MyLocation;
import com.selnoren.utils.BatteryUtils;
import com.selnoren.utils.GPSTracker;
import com.selnoren.utils.NetworkUtils;
import com.selnoren.utils.Utilities;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyLocationService extends Service {

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    private static final long UPDATE_INTERVAL_IN_MIL = 300000; // 5 Minute

    /**
     * Used both for startForeground and for notify, so each refresh replaces the one ongoing
     * notification.
     */
    private static final int NOTI_ID = 101;

    private static final String CHANNEL_ID = "channelId";
    /**
     * Key of the boolean extra put on the notification's tap intent; onStartCommand reads it to
     * tell a tap from an ordinary start.
     */
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = "com.demo.backgroundlocationq" +
            "started_from_notification";
    private final IBinder mBinder = new LocalBinder();
    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Callback for changes in location.
     */
    private LocationCallback mLocationCallback;
    /**
     * Backed by the "LocationTest" HandlerThread started in onCreate; onDestroy quits its looper
     * so that thread ends with the service.
     */
    private Handler mServiceHandler;
    /**
     * Current location.
     */
    private Location mLocation;
    private List<Location> mLocations;
    /**
     * Contains parameters used by {@link com.google.android.gms.location.FusedLocationProviderApi}.
     */
    private LocationRequest mLocationRequest;
    private LocationRepository locationRepository;
    /**
     * Set by onConfigurationChanged and cleared on every bind, so an unbind caused by a
     * configuration change does not push the service into the foreground.
     */
    private boolean mChangingConfiguration = false;
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix of each delivered batch is processed; earlier fixes in the
                // same batch are not stored.
                onNewLocation(locationResult.getLastLocation());
            }
        };

        createLocationRequest();
        // Seeds mLocation with the provider's cached fix so a notification built before the first
        // update can still show a position.
        getLastLocation();

        HandlerThread handlerThread = new HandlerThread("LocationTest");
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with no sound or badge keeps the five-minute refreshes quiet; the
            // channel must exist before a notification is posted on Android 8.0 and later.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "NEW", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(channel);

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChangingConfiguration = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A tap on the notification restarts this service with the extra set to true, which stops
        // updates and the service; any other start does nothing here.
        boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION,
                false);

        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        // START_NOT_STICKY: if the system kills the service it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    public void removeLocationUpdates() {
        try {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            // The flag kept by Common is what onUnbind checks before going foreground; it is
            // cleared only when removal did not throw, and the catch sets it back to true.
            Common.setRequestingLocationUpdates(this, false);
            stopSelf();
        } catch (Exception unlikely) {
            Common.setRequestingLocationUpdates(this, true);
            unlikely.printStackTrace();
        }
    }

    private void getLastLocation() {
        try {
            mFusedLocationProviderClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            // A failed task or a null result (no cached fix) leaves mLocation as
                            // it was.
                            if (task.isSuccessful() && task.getResult() != null) {
                                mLocation = task.getResult();
                            } else {
                                Log.d("FAILED", "Failed to get Location");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            unlikely.printStackTrace();
        }
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MIL);
        // Both intervals are 300000 ms, so fixes are neither requested nor accepted more often
        // than every five minutes, even when other apps get fixes sooner.
        mLocationRequest.setFastestInterval(UPDATE_INTERVAL_IN_MIL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void onNewLocation(Location location) {
        mLocation = location;

        // Geocodes and then saves the fix; the saving happens inside this call, before the shop
        // distance check and the notification refresh.
        getCompleteAddressString(mLocation);
//Function to calculate distance between employee and Shop
        calculateDistance(mLocation);

        // The notification is refreshed only while the service runs in the foreground, which
        // happens after the last client has unbound.
        if (isServiceRunningInForeground(this)) {
            mNotificationManager.notify(NOTI_ID, getNotification());

        }

        // Stop location updates from 11 pm onwards.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 23) {
            removeLocationUpdates();
        }
    }

    /**
     * Returns the {@link NotificationCompat} used as part of the foreground service.
     */
    private Notification getNotification() {
        // The tap intent targets this service itself, so a tap arrives in onStartCommand rather
        // than opening a screen.
        Intent intent = new Intent(this, MyLocationService.class);

        String text = Common.getLocationText(mLocation);

        // Extra to help us figure out if we arrived in onStartCommand via the notification or not.
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);


        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent; setOngoing keeps
        // the notification from being swiped away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        // Set the info for the views that show in the notification panel.
        builder.setContentTitle("Welcome ToExample Crop Care")
                .setSmallIcon(R.drawable.ic_location)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setTicker(text)
                .setContentIntent(PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setSound(null)
                .setVibrate(null)
                .setWhen(System.currentTimeMillis());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later the notification must name the channel created in onCreate,
            // or it is not shown.
            builder.setChannelId(CHANNEL_ID); // Channel ID
        }

        return builder.build();
    }

    /**
     * Returns true if this service is among the running services and in the foreground.
     *
     * @param context The {@link Context}.
     */
    private boolean isServiceRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Matches this class by name among the running services and requires its foreground flag;
        // a running but background instance returns false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName()) && service.foreground) {
                return true;
            }
        }
        return false;
    }

    public void requestLocationUpdates() {
        // The flag is set before starting so onUnbind sees that updates are wanted; startService
        // makes this a started service, which keeps it alive after every client has unbound.
        Common.setRequestingLocationUpdates(this, true);
        Intent intent = new Intent(getApplicationContext(), MyLocationService.class);
        startService(intent);
        try {
            // Fixes are delivered on the looper of the thread calling this method, not on
            // mServiceHandler's thread; a missing location permission throws SecurityException,
            // which is only printed.
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            unlikely.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Called when a client binds with this service. The service should cease to be a
        // foreground service when that happens.
        locationRepository = new LocationRepository(this);
        stopForeground(true);
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Called when a client binds once again with this service. The service should cease
        // to be a foreground service when that happens.
        locationRepository = new LocationRepository(this);
        stopForeground(true);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called when the last client unbinds from this service. If this method is called due
        // to a configuration change, we do nothing. Otherwise, we make this service a
        // foreground service.
        if (!mChangingConfiguration && Common.requestingLocationUpdates(this)) {
            // Android 10 and later need the location foreground-service type here to keep
            // receiving location while no client is bound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTI_ID, getNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else startForeground(NOTI_ID, getNotification());
        }
        // true, so the system calls onRebind when a client binds again.
        return true;
    }

    @Override
    public void onDestroy() {
        mServiceHandler.removeCallbacks(null);
        mServiceHandler.getLooper().quit();
        super.onDestroy();
    }

    /**
     * Stores one fix with its distance in metres from the previous stored fix, kept in
     * lastLatitudeDetails and lastLongitudeDetails; both branches write the new position, so the
     * next call measures from this one.
     */
    void saveLocationToDatabase(Location location, String address) {
        MyLocation myLocation = new MyLocation();
        Double finalDistance = 0.0;

        SharedPreferences pref = getSharedPreferences("AdavancePesticides", Context.MODE_PRIVATE);
        float lat = pref.getFloat("lastLatitudeDetails", 0);
        float lon = pref.getFloat("lastLongitudeDetails", 0);
        // Missing keys read as 0, so on the first fix, or if either stored coordinate is exactly
        // 0, the distance stays 0.0 and only the position is recorded.
        if (lat != 0 && lon != 0) {
            Location locationA = new Location("");
            locationA.setLatitude(lat);
            locationA.setLongitude(lon);

            Location locationB = new Location("");
            locationB.setLatitude(location.getLatitude());
            locationB.setLongitude(location.getLongitude());
            float distance = 0;
            if (locationA.getLatitude() != 0) {
                distance = locationA.distanceTo(locationB);
            }


            // Rounds to two decimals by formatting and parsing in the same default locale: 123.456
            // m becomes "123.46" and then 123.46; 0 formats as ".00" and parses back to 0.0.
            DecimalFormat dFormat = new DecimalFormat("##.00");
            try {
                finalDistance = dFormat.parse(dFormat.format(distance)).doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = getSharedPreferences("AdavancePesticides", Context.MODE_PRIVATE).edit();
            // Coordinates are kept as float, about seven significant digits, so the stored
            // previous point is less precise than the fix it came from.
            editor.putFloat("lastLatitudeDetails", (float) location.getLatitude());
            editor.putFloat("lastLongitudeDetails", (float) location.getLongitude());
            editor.commit();
        } else {
            SharedPreferences.Editor editor = getSharedPreferences("AdavancePesticides", Context.MODE_PRIVATE).edit();
            editor.putFloat("lastLatitudeDetails", (float) location.getLatitude());
            editor.putFloat("lastLongitudeDetails", (float) location.getLongitude());
            editor.commit();

        }


        myLocation.setLatitude(location.getLatitude());
        myLocation.setLongitude(location.getLongitude());
        myLocation.setTime(location.getTime());
        myLocation.setAccuracy(location.getAccuracy());
        myLocation.setProvider(location.getProvider());
        myLocation.setAddress(address);
        myLocation.setDistance(String.valueOf(finalDistance));

        locationRepository.insertLocation(myLocation);
    }

    private String getCompleteAddressString(Location location) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // getFromLocation does a blocking lookup on the thread delivering the fix and asks for
            // at most one result.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null) {
                // An empty list throws here. The exception is caught below and the fix is stored
                // without an address.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex is inclusive, hence <=; each line ends with a newline, so
                // lines A and B give "A\nB\n".
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the only save path: the fix is stored whether or not geocoding answers.
        saveLocationToDatabase(location, strAdd);
        return strAdd;
    }

    private void calculateDistance(Location location) {
        Utilities utils = new Utilities();
        GPSTracker tracker = new GPSTracker(this);

        Location CurrentLocation = (new Location(""));
        CurrentLocation.setLatitude(location.getLatitude());
        CurrentLocation.setLongitude(location.getLongitude());

        Location LastLocation = (new Location(""));
        SharedPreferences sp = getSharedPreferences("AdavancePesticides", Context.MODE_PRIVATE);

        // These keys are separate from lastLatitudeDetails/lastLongitudeDetails and are not
        // written in this class; with no stored latitude the distance stays 0.
        LastLocation.setLatitude(sp.getFloat("lastLatitude", 0));
        LastLocation.setLongitude(sp.getFloat("lastLongitude", 0));

        double distance = 0;
        if (LastLocation.getLatitude() != 0) {
            distance = LastLocation.distanceTo(CurrentLocation);
        }


        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Threshold in metres, default 50; the stored value must be an integer string, or
        // Integer.parseInt throws NumberFormatException out of onNewLocation.
        int distanceDueToShopinandOut = Integer.parseInt(sp.getString("shopInOutDistance", "50"));
        String lastShopInOutStatus = sp.getString("lastShopInOutStatus", "0");


        //If the employee is shopped in and has moved beyond distanceDueToShopinandOut, build the shop-out params.
        if (distance > distanceDueToShopinandOut && lastShopInOutStatus.equals("1")) {
            HashMap<String, String> params = new HashMap<>();

            String locationParam = utils.getLocationRouteHistory();
            String lastgeoAddress = ClassGlobal.getGeoAddress(this, latitude, longitude); //Address of the current location

            //getting All Required data and putting it in params

            params.put("locationHistoryString", locationParam);
            params.put("differenceByAndroid", String.valueOf(distance));
            params.put("shopInOutDistance", String.valueOf(distanceDueToShopinandOut));
            params.put("userId", sp.getString("user_id", ""));
            params.put("outletId", sp.getString("lastOutletId", ""));
            params.put("farmerId", sp.getString("lastFarmerId", ""));
            params.put("shopInOutStatus", "0");
            params.put("latitude", String.valueOf(location.getLatitude()));
            params.put("longitude", String.valueOf(location.getLongitude()));
            params.put("networkLatitude", String.valueOf(tracker.getNetworkLatitude()));
            params.put("networkLongitude", String.valueOf(tracker.getNetworkLongitude()));
            params.put("gpsLatitude", String.valueOf(tracker.getGPSLatitude()));
            params.put("gpsLongitude", String.valueOf(tracker.getGPSLongitude()));
            params.put("geoAddress", lastgeoAddress);
            params.put("strNetworkInfo", NetworkUtils.getNetworkInfo(this));
            params.put("strBatteryInfo", String.valueOf(BatteryUtils.getBatteryPercentage(this)));

            params.put("lastShopInOutStatus", "");
            params.put("lastOutletId", "");
            params.put("lastFarmerId", "");
        }

        Log.d("ShopInShopOut", distance + "  == " + distanceDueToShopinandOut + " === " + sp.getString("lastOutletId", ""));
    }

    /**
     * Class used for the client Binder.  Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {

        /**
         * Returns the running instance so a client in the same process can call
         * requestLocationUpdates and removeLocationUpdates directly.
         */
        public MyLocationService getService() {
            return MyLocationService.this;
        }
    }
}
