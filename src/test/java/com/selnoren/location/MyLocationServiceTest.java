/*
 * Runs MyLocationService and Act_Home under Robolectric through the Launcher helpers, then checks
 * what reaches the shared preferences, the LocationRepository and the service's shadow. Each test
 * calls serveLocationService before launchHome, so the binding that the app makes gets that
 * service's binder. Each fix then arrives through giveFix, which also sets the geocoder's answer
 * and idles the main looper.
 */
package com.selnoren.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selnoren.ClassGlobal;
import com.selnoren.database.location.LocationRepository;
import com.selnoren.database.location.MyLocation;
import com.selnoren.stubs.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLocationServiceTest {
    /**
     * Robolectric gives each test a new application, so these preferences start empty unless a
     * test fills them, as the third test does.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences(ClassGlobal.PREFERENCES, 0);

    @Test
    public void launchingHomeBindsTheServiceAndRequestsUpdates() {
        Launcher.serveLocationService();
        Launcher.launchHome();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(MyLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(Common.requestingLocationUpdates(app));
    }

    @Test
    public void fixesAreStoredWithDistancesAndTheServiceFollowsItsClients() {
        ServiceController<MyLocationService> service = Launcher.serveLocationService();
        Launcher.launchHome();
        // The fixes are 0.003 degrees of latitude apart at the same longitude, about 333 m each,
        // and the third has no geocoder address.
        Launcher.giveFix(19.0760, 72.8777, "Gateway Road");
        Launcher.giveFix(19.0790, 72.8777, "Station Road");
        Launcher.giveFix(19.0820, 72.8777, null);

        List<MyLocation> fixes = LocationRepository.getInstance(app).getAllLocations();
        assertEquals(3, fixes.size());
        // Stored addresses end in a newline, and the first fix's distance is "0.0".
        assertEquals("Gateway Road\n", fixes.get(0).getAddress());
        assertEquals("0.0", fixes.get(0).getDistance());
        assertEquals("Station Road\n", fixes.get(1).getAddress());
        // 0.003 degrees times about 111.2 km per degree is about 333.6 m; the 2 m delta allows for
        // how the distance is computed.
        assertEquals(333, Double.parseDouble(fixes.get(1).getDistance()), 2);
        // A fix with no geocoder result is still stored, with an empty address.
        assertEquals("", fixes.get(2).getAddress());
        // The float is compared exactly, so the latitude kept is the third fix's, even though that
        // fix had no address.
        assertEquals(19.0820f, pref.getFloat("lastLatitudeDetails", 0), 0);

        ShadowService shadowService = shadowOf(service.get());
        // onUnbind returning true is what lets Android call onRebind later; while unbound, the
        // service runs in the foreground with notification 101.
        assertTrue(service.get().onUnbind(new Intent()));
        Notification notification = shadowService.getLastForegroundNotification();
        assertNotNull(notification.getSmallIcon());
        assertEquals(101, shadowService.getLastForegroundNotificationId());
        service.get().onRebind(new Intent());
        assertTrue(shadowService.isForegroundStopped());

        // Feeds the intent saved in the notification's content PendingIntent back in as a start
        // command; it stops updates and the service, so the fix after it is not stored.
        service.get().onStartCommand(shadowOf(notification.contentIntent).getSavedIntent(), 0, 1);
        assertFalse(Common.requestingLocationUpdates(app));
        assertTrue(shadowService.isStoppedBySelf());
        Launcher.giveFix(19.0850, 72.8777, "Market Road");
        assertEquals(3, LocationRepository.getInstance(app).getAllLocations().size());
    }

    @Test
    public void leavingTheShopPointWhileShoppedInGathersTheShopOutFields() {
        pref.edit().putFloat("lastLatitude", 19.0760f).putFloat("lastLongitude", 72.8777f)
                .putString("lastShopInOutStatus", "1").putString("lastOutletId", "O7").commit();
        Launcher.serveLocationService();
        Launcher.launchHome();
        // This fix is 0.001 degrees north of the stored point, about 111 m, which is why the log's
        // leading number is matched as three digits starting with 1.
        Launcher.giveFix(19.0770, 72.8777, "Gateway Road");

        String logged = ShadowLog.getLogsForTag("ShopInShopOut").get(0).msg;
        assertTrue(logged, logged.matches("1\\d\\d\\.\\d+  == 50 === O7"));
    }
}
