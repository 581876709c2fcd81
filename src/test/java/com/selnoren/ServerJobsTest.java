/*
 * Robolectric tests of the server jobs against a local CrmServer: location upload, GPS status
 * upload, the app-info check and the exit prompt. startServer points ClassGlobal.Base_Url at it,
 * and its received list keeps each request's form fields. Retrofit answers arrive on the main
 * looper, so the tests idle the looper to let them run. At other points the tests hold off idling
 * so they can store rows while an answer waits.
 */
package com.selnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParser;
import com.selnoren.database.location.LocationRepository;
import com.selnoren.database.location.MyLocation;
import com.selnoren.location.LocationHelper;
import com.selnoren.location.UpdateGPSStatus;
import com.selnoren.making.Act_Home;
import com.selnoren.stubs.CrmServer;
import com.selnoren.stubs.Launcher;
import com.selnoren.utils.App;
import com.selnoren.utils.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences(ClassGlobal.PREFERENCES, 0);
    private final LocationRepository locations = LocationRepository.getInstance(app);
    private CrmServer server;

    private void startServer(String appInfoMessage) throws IOException {
        server = new CrmServer(0, appInfoMessage);
        ClassGlobal.Base_Url = server.url();
        // Cleared so each test starts with the dialog flag false.
        ClassGlobal.isDialogShown = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the app's threads and main looper run until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 tries 25 ms apart, about 10 seconds, idling the main looper each time so
        // queued Retrofit callbacks run; the test fails if done never holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private int rows(String field) {
        // Parses the given field of the latest request as a JSON array and counts its entries.
        return new JsonParser().parse(server.received.get(server.received.size() - 1).get(field)).getAsJsonArray().size();
    }

    /**
     * Stores fixes at latitudes 19, 20 and on, with times 0, 1 and on and distance "12.5", so time
     * order matches insert order.
     */
    private void storeFixes(int count) {
        for (int i = 0; i < count; i++) {
            MyLocation myLocation = new MyLocation();
            myLocation.setLatitude(19 + i);
            myLocation.setLongitude(72);
            myLocation.setTime(i);
            myLocation.setDistance("12.5");
            CommonUtil.saveLocationInDb(app, myLocation);
        }
    }

    /** Waits for the server to get a request without running its answer on the main looper. */
    private void waitForRequests(int count) throws InterruptedException {
        // Uses the same 10-second budget as waitFor but never idles the looper and never fails, so
        // an answer that has arrived stays queued.
        for (int i = 0; i < 400 && server.received.size() < count; i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void uploadedLocationsLeaveOnlyTheLastFixWithDistanceZero() throws Exception {
        startServer("app on");
        pref.edit().putString("user_id", "U1").commit();
        storeFixes(3);
        // An out-punch time is given, so transactionDate must be that time's yyyy-MM-dd day.
        long outPunch = 1_700_000_000_000L;
        new LocationHelper(app, "D9", outPunch).getAllLocations();
        // The upload has reached the server but its answer is still queued, so the next fix is
        // stored while the request is in flight.
        waitForRequests(1);
        MyLocation inFlight = new MyLocation();
        inFlight.setLatitude(30);
        inFlight.setTime(9);
        inFlight.setDistance("7.5");
        CommonUtil.saveLocationInDb(app, inFlight);

        // Once the answer runs, the three uploaded rows are deleted except the last, at latitude
        // 21, whose distance becomes "0.0". The in-flight fix keeps "7.5", which leaves two rows.
        waitFor(() -> locations.getAllLocations().size() == 2);
        Map<String, String> fields = server.received.get(0);
        assertEquals("U1", fields.get("userId"));
        assertEquals("D9", fields.get("dailyTranId"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(outPunch)), fields.get("transactionDate"));
        assertEquals(3, rows("strAllLocations"));
        assertEquals(21, locations.getAllLocations().get(0).getLatitude(), 0);
        assertEquals("0.0", locations.getAllLocations().get(0).getDistance());
        assertEquals("7.5", locations.getAllLocations().get(1).getDistance());
    }

    @Test
    public void refusedOrFailedLocationUploadsKeepEveryRow() throws Exception {
        startServer("app on");
        storeFixes(2);
        // Without an out-punch time, transactionDate is sent empty.
        new LocationHelper(app, "D9").getAllLocations();
        waitFor(() -> server.received.size() == 1);
        assertEquals("", server.received.get(0).get("transactionDate"));

        // A base under missing/ gets a Not Found answer, which is shown as a toast, and no row is
        // deleted, so both fixes remain.
        ClassGlobal.Base_Url = server.url() + "missing/";
        new LocationHelper(app, "D9").getAllLocations();
        waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, locations.getAllLocations().size());
    }

    @Test
    public void gpsStatusRowsGoOnlyWhenTheServerSavesThem() throws Exception {
        startServer("app on");
        // Two status rows, one on and one off, are put straight into gps_info.
        ContentValues values = new ContentValues();
        for (String status : new String[]{"on", "off"}) {
            values.put("status", status);
            values.put("time", 1L);
            App.getDatabase().insert("gps_info", null, values);
        }
        // No user_id is stored yet, and once the answer has run both rows must still be there.
        UpdateGPSStatus.updateGpsStatus(app);
        waitFor(() -> server.received.size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, DatabaseUtils.queryNumEntries(App.getDatabase(), "gps_info"));

        pref.edit().putString("user_id", "U1").commit();
        // With user U1 the rows are read and sent. A third row inserted while the answer waits
        // survives, because only the rows that were read are deleted by id, which leaves one.
        UpdateGPSStatus.updateGpsStatus(app);
        waitForRequests(2);
        App.getDatabase().insert("gps_info", null, values);
        waitFor(() -> DatabaseUtils.queryNumEntries(App.getDatabase(), "gps_info") == 1);
        // The latest request, the second, carried both earlier rows and the user id.
        assertEquals(2, rows("strAllGpsInfo"));
        assertEquals("U1", server.received.get(1).get("userId"));
    }

    @Test
    public void appInfoShowsTheFlagScreenOnlyWhenComingSoon() throws Exception {
        startServer("app on");
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // "app on" must leave no dialog once the answer has run.
        ClassGlobal.getAppInfo(activity);
        waitFor(() -> server.received.size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        server.stop();
        // "comming soon" must bring the count of shown dialogs to two, the latest being the flag
        // screen with its exit button gone; try again closes it.
        startServer("comming soon");
        ClassGlobal.getAppInfo(activity);
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        Dialog flag = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, flag.findViewById(R.id.btn_exit).getVisibility());
        flag.findViewById(R.id.btn_try_again).performClick();
        assertFalse(flag.isShowing());

        // A failed request is toasted as "Request fail: " followed by the status message.
        ClassGlobal.Base_Url = server.url() + "missing/";
        ClassGlobal.getAppInfo(activity);
        waitFor(() -> "Request fail: Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exitPromptFinishesOnYesAndChecksAvailabilityOnNo() throws Exception {
        startServer("comming soon");
        Launcher.serveLocationService();
        Act_Home home = Launcher.launchHome().get();
        // Back opens an AlertDialog. No must start the availability check, which with "comming
        // soon" ends on the flag screen and its try-again button.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_try_again) != null);

        // The flag is cleared before the second prompt; yes must finish the screen and leave the
        // flag false.
        ClassGlobal.isDialogShown = false;
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertFalse(ClassGlobal.isDialogShown);
    }
}
