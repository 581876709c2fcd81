/*
 * Robolectric tests for ClassGlobal's shared helpers: dialogs, error toasts, network and
 * permission checks, attendance state, PDF sharing, geocoding, rounding, image encoding, the
 * keyboard, and Act_Home reopening after a long pause. Each test drives a helper against the
 * shadowed application or a plain AppCompatActivity. It then checks what Robolectric recorded,
 * such as the latest dialog, toast, started intent or permission request.
 */
package com.selnoren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.ServerError;
import com.selnoren.making.Act_Home;
import com.selnoren.stubs.Launcher;
import com.selnoren.stubs.ShadowGeocoderAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ClassGlobalTest {
    /**
     * JUnit builds a new test instance per test, so each test gets a freshly started activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    @Test
    public void successAndErrorDialogsShowTheirMessageAndCloseOnOkay() {
        // A one-element array lets both Okay listeners count from inside their lambdas; after both
        // dialogs close, the count must be 2.
        int[] calls = {0};
        ClassGlobal.showSuccessDialog(activity, "Saved", v -> calls[0]++);
        checkShownDialog("Saved", R.drawable.done);
        ClassGlobal.showErrorDialog(activity, "Failed", v -> calls[0]++);
        checkShownDialog("Failed", R.drawable.error);
        assertEquals(2, calls[0]);

        // The progress dialog is checked for showing, the app title and its message, but it is
        // never closed.
        ProgressDialog progress = ClassGlobal.showProgressDialog(activity, "Loading");
        assertTrue(progress.isShowing());
        assertEquals("Adavance Pesticides", shadowOf(progress).getTitle());
        assertEquals("Loading", shadowOf(progress).getMessage());
    }

    /**
     * Checks the latest dialog's title, message, icon resource and Okay label, then clicks Okay,
     * which must dismiss the dialog and run the listener the caller counts.
     */
    private static void checkShownDialog(String message, int icon) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Adavance Pesticides", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) dialog.findViewById(R.id.imageIcon)).getDrawable()).getCreatedFromResId());
        TextView okay = dialog.findViewById(R.id.buttonAction);
        assertEquals("Okay", okay.getText().toString());
        okay.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void responseErrorsAreToldApart() {
        ClassGlobal.showResponseError(activity, new UnknownHostException(), null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Looks like you are not connected"));
        ClassGlobal.showResponseError(activity, new SocketTimeoutException(), null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Poor internet connectivity"));
        ClassGlobal.showResponseError(activity, new ServerError(), null);
        assertEquals("Server Response Error.", ShadowToast.getTextOfLatestToast());
        ClassGlobal.showResponseError(activity, new IllegalStateException("odd"), null);
        assertEquals("Unknown Error : odd", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkStateOnWifiMobileAndNone() {
        // The connectivity shadow's active network decides each case: Wi-Fi must give strength 4,
        // and mobile with no telephony type set must read as GPRS with strength 1.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ConnectivityManager.TYPE_WIFI, ClassGlobal.getInfo(app).getType());
        assertEquals(4, ClassGlobal.checkNet(app));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(TelephonyManager.NETWORK_TYPE_GPRS, ClassGlobal.getNetworkType(app));
        assertEquals(1, ClassGlobal.checkNet(app));
        // With phone-state permission granted and LTE set, the type must map to class 3 and
        // strength 5; UMTS is class 2 and an unknown type is class 0.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(3, ClassGlobal.getNetworkClass(ClassGlobal.getNetworkType(app)));
        assertEquals(5, ClassGlobal.checkNet(app));
        assertEquals(2, ClassGlobal.getNetworkClass(TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals(0, ClassGlobal.getNetworkClass(TelephonyManager.NETWORK_TYPE_UNKNOWN));

        // No active network must give strength 0 and read as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, ClassGlobal.checkNet(app));
        assertFalse(ClassGlobal.isOnline(app));
    }

    @Test
    public void inPunchedOnlyWhenPunchedInToday() {
        // Punched in needs both isAttend true and attend_date equal to today in dd-MM-yyyy; an old
        // date, or isAttend false, each make it false.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        app.getSharedPreferences(ClassGlobal.PREFERENCES, 0).edit().putBoolean("isAttend", true).putString("attend_date", today).commit();
        assertTrue(ClassGlobal.isInPunched(app));
        app.getSharedPreferences(ClassGlobal.PREFERENCES, 0).edit().putString("attend_date", "01-01-2020").commit();
        assertFalse(ClassGlobal.isInPunched(app));
        app.getSharedPreferences(ClassGlobal.PREFERENCES, 0).edit().putBoolean("isAttend", false).putString("attend_date", today).commit();
        assertFalse(ClassGlobal.isInPunched(app));
    }

    @Test
    public void storagePermissionsAreCheckedAndOnlyMissingOnesAsked() {
        // With read granted but write missing, the check fails and the request asks for write
        // alone.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(ClassGlobal.checkPermissions(app));
        ClassGlobal.AllowPermissions(activity);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Both storage permissions satisfy checkPermissions, while checkPermissionsUpdated also
        // needs READ_MEDIA_IMAGES.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(ClassGlobal.checkPermissions(app));
        assertFalse(ClassGlobal.checkPermissionsUpdated(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(ClassGlobal.checkPermissionsUpdated(app));
    }

    @Test
    public void pdfIsOfferedThroughTheFileProvider() throws Exception {
        // An empty order.pdf in a folder under the app's external documents directory is enough
        // for openPDF to share it.
        File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "selnoren");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "order.pdf")).close();
        ClassGlobal.openPDF("order.pdf", activity);

        // openPDF starts a chooser, and the wrapped intent must carry a content URI under the
        // app's provider authority and documents path, with the PDF MIME type.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.selnoren.provider/documents/order.pdf", target.getData().toString());
        assertEquals("application/pdf", target.getType());
    }

    @Test
    public void geoAddressIsTheFirstLineOrNoAddressFound() {
        // The addresses set on ShadowGeocoderAnswers decide the lookup: the result is the first
        // address's first line, and an empty list gives the fixed "No Address Found".
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Gateway Road");
        ShadowGeocoderAnswers.addresses = Collections.singletonList(address);
        assertEquals("Gateway Road", ClassGlobal.getGeoAddress(app, 19.07, 72.87));
        ShadowGeocoderAnswers.addresses = Collections.emptyList();
        assertEquals("No Address Found", ClassGlobal.getGeoAddress(app, 19.07, 72.87));
    }

    @Test
    public void rounding() {
        // 1.235 rounded to two places must give exactly 1.24 (delta 0). Negative places must
        // throw, and roundTarget keeps trailing zeros, so 2.5 gives "2.50".
        assertEquals(1.24, ClassGlobal.round(1.235, 2), 0);
        assertThrows(IllegalArgumentException.class, () -> ClassGlobal.round(1.2, -1));
        assertEquals("2.50", ClassGlobal.roundTarget(2.5, 2));
    }

    @Test
    public void imageFileBecomesBase64Jpeg() throws Exception {
        // A 4 by 4 PNG is written to the cache. The decoded Base64 result must begin as JPEG data
        // does, so the image is re-encoded rather than passed through as PNG.
        File image = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] jpeg = Base64.decode(ClassGlobal.getBase64FromImgPath(image.getPath()), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void keyboardIsHidden() {
        // The field is focused and the soft keyboard shown first, so that hiding it can be seen in
        // the input method shadow.
        EditText field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        ClassGlobal.hideKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void homeReopensAfterAPauseLongerThanAllowed() {
        // Act_Home binds MyLocationService in onStart, so the service is served before the screen
        // is launched.
        Launcher.serveLocationService();
        ActivityController<Act_Home> home = Launcher.launchHome();
        home.pause();
        // After the pause, the pause time is set two hours back, beyond strMinutes of 30, so
        // resuming must start Act_Home again with FLAG_ACTIVITY_CLEAR_TOP.
        ClassGlobal.strPauseTime = new SimpleDateFormat("dd MM yyyy, hh:mm a").format(new Date(System.currentTimeMillis() - 2 * 3600000L));
        home.resume();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Home.class.getName(), reopened.getComponent().getClassName());
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A pause followed by an immediate resume stays under the limit, so nothing is started.
        home.pause().resume();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
