package com.selnoren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.selnoren.ClassGlobal;
import com.selnoren.database.location.LocationRepository;
import com.selnoren.database.location.MyLocation;
import com.selnoren.location.MyLocationService;
import com.selnoren.making.Act_Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.Locale;

/**
 * Launches the app in its host, Robolectric, and prints what it did. The host's part: the CRM
 * stand-in running with ClassGlobal.Base_Url pointed at it, MyLocationService made for the app's
 * binding (Robolectric starts no service itself), Act_Home launched, two fixes given to
 * LocationManager with the geocoder's answers. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Makes MyLocationService for the bindings that the app makes (Robolectric runs none itself). */
    public static ServiceController<MyLocationService> serveLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MyLocationService> service = Robolectric.buildService(MyLocationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyLocationService.class), service.get().onBind(new Intent()));
        return service;
    }

    /** Launches Act_Home, as the launcher icon does. */
    public static ActivityController<Act_Home> launchHome() {
        ActivityController<Act_Home> home = Robolectric.buildActivity(Act_Home.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Gives LocationManager a GPS fix at the point, and the geocoder the address line for it (no address for null). */
    public static void giveFix(double latitude, double longitude, String addressLine) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, addressLine);
        ShadowGeocoderAnswers.addresses = addressLine == null ? Collections.emptyList() : Collections.singletonList(address);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setAccuracy(5);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        CrmServer crmServer = new CrmServer(0, "app on");
        ClassGlobal.Base_Url = crmServer.url();
        System.out.println("CRM stand-in at " + ClassGlobal.Base_Url);
        serveLocationService();
        launchHome();
        System.out.println("Act_Home started; MyLocationService bound, requesting updates: "
                + RuntimeEnvironment.getApplication().getSharedPreferences(ClassGlobal.PREFERENCES, 0)
                .getBoolean("requesting_location_updates", false));
        giveFix(19.0760, 72.8777, "Gateway Road, Mumbai");
        giveFix(19.0790, 72.8777, "Station Road, Mumbai");
        for (MyLocation fix : LocationRepository.getInstance(RuntimeEnvironment.getApplication()).getAllLocations()) {
            System.out.println("stored fix " + fix.getLatitude() + ", " + fix.getLongitude() + " at "
                    + fix.getAddress().trim() + ", distance " + fix.getDistance() + " m");
        }
        crmServer.stop();
    }
}
