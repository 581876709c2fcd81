/*
 * Shared static helpers and app-wide mutable state for the Android screens: formats, image request
 * codes, network and permission checks, rounding, PDF opening, message dialogs and a pause/resume
 * timeout. Most methods are stateless and only take the Context or Activity they need. The
 * exceptions share static fields: getOnPouseBackground records a pause time that
 * getOnResumeBackground later reads, and onBackPressedNew and getAppInfo share isDialogShown and
 * can call each other. Network helpers chain: checkNet uses getInfo, getNetworkType and
 * getNetworkClass, and getNetworkClass falls back to its own table when the reflective call fails.
 */
package com.selnoren;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.selnoren.making.Act_Home;
import com.selnoren.utils.BaseResponseFlag;
import com.selnoren.utils.DateTimeUtils;
import com.selnoren.utils.MyRetrofit;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.google.android.material.appbar.AppBarLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassGlobal {
    public static final String APP_NAME = "Adavance Pesticides";
    /**
     * Mutable static copies of values also held in BuildConfig, so any code that reassigns them
     * changes them for every later caller in the process.
     */
    public static String Base_Url = "https://crm.example/app/mobileapi/mobile_app_new_test/";
    public static final String DF_DD_MM_YYYY = "dd-MM-yyyy";
    public static final String DF_DD_MM_YYYY_EEEE = "dd-MM-yyyy EEEE";
    public static final String DF_YYYY_MM_DD_HH_MM_A = "yyyy-MM-dd hh:mm a";
    public static final String DF_YYYY_MM_DD_HH_MM_SS_A = "yyyy-MM-dd hh:mm:ss a";
    public static final String DIRECTORY_NAME = "selnoren";
    public static final int EXPENSE_IMAGES = 1016;
    public static String GREENDAO = "selnoren-db";
    public static boolean ISDealerSelected = false;
    /**
     * Name of the SharedPreferences file that isInPunched reads its attendance flag and date from.
     */
    public static final String PREFERENCES = "AdavancePesticides";
    public static final String PREFERENCES_COUNT = "count";
    public static String SIGNATURE_CUSTOMER_NAME = "";
    public static String SIGNATURE_IMAGE_NAME = "";
    public static final String dateFormat = "yyyy-MM-dd";
    /**
     * Guard that stops onBackPressedNew from stacking a second exit dialog; only the dialog's own
     * Yes and No buttons reset it.
     */
    public static boolean isDialogShown = false;
    /**
     * Email pattern: a local part of letters, digits, underscore, hyphen or plus, with optional
     * dot-separated pieces, then an '@', a domain and a final label of at least two letters.
     */
    public static String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Set to "Yes" by getOnPouseBackground; getOnResumeBackground only checks elapsed time while
     * it holds that value.
     */
    public static String strPausestatusIs = "No";
    /**
     * Pause time as text in the "dd MM yyyy, hh:mm a" pattern; the initial "null" text cannot be
     * parsed, so a resume before any pause ends in the caught ParseException.
     */
    public static String strPauseTime = "null";
    public static final String timeFormat = "hh:mm aa";
    public static String BROADCAST_NAME = "com.selnoren.ON_LOCATION_CHANGED";
    public static int DEALER_IMAGE_PROOF = 1005;
    public static int FIELD_IMAGE_NAME = 1000;
    public static int OBSERVATIONAL_IMAGE_1 = 1001;
    public static int OBSERVATIONAL_IMAGE_2 = 1002;
    public static int OBSERVATIONAL_IMAGE_3 = 1003;
    public static int OBSERVATIONAL_IMAGE_4 = 1004;
    public static int OBSERVATIONAL_FARMER_IMAGE = 1005;
    public static int OBSERVATIONAL_EMPLOYEE_IMAGE = 1006;
    public static int ORDER_IMAGE_NAME = 1004;
    public static AppBarLayout ll_appbar = null;
    public static View header = null;
    public static String IMAGE_URL = "https://crm.example/app/uploads/";
    public static int TRAIL_PLOT_IMAGE_1 = 101;
    public static int TRAIL_PLOT_IMAGE_2 = 102;
    public static int TRAIL_PLOT_IMAGE_3 = 103;
    public static int TRAIL_PLOT_IMAGE_4 = 104;

    /**
     * Returns the first address line of the first geocoder match, and the fallback text when there
     * is no match or the lookup throws.
     */
    public static String getGeoAddress(Context context, double lat, double lng) {
        String strAddress = "No Address Found";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for at most one result; this can block while the platform geocoder does its
            // lookup.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                strAddress = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAddress;
    }

    /**
     * True only when both read and write storage permissions are granted.
     */
    public static boolean checkPermissions(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Also requires the media-images permission, so it is false unless all three checks pass.
     */
    public static boolean checkPermissionsUpdated(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View f = activity.getCurrentFocus();
            // With no focused view, a fresh View stands in so the getWindowToken call below has an
            // object to work on.
            if (f == null) {
                f = new View(activity);
            }
            imm.hideSoftInputFromWindow(f.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half up at the given number of decimals by scaling with a power of ten. Example:
     * round(3.14159, 2) uses factor 100, 314.159 rounds to 314, giving 3.14.
     */
    public static double round(double value, int places) {
        // Negative places are rejected because the factor would fall below one.
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        // Above 18 places the power exceeds the long range and the cast clamps it to
        // Long.MAX_VALUE.
        long factor = (long) Math.pow(10.0d, places);
        double value2 = value * factor;
        long tmp = Math.round(value2);
        return (double) tmp / factor;
    }

    /**
     * Formats with a fixed number of decimals, e.g. roundTarget(3.14159, 2) builds "%.2f" and
     * gives "3.14" in the default locale; a negative places value makes the format invalid, so
     * "0.00" is returned.
     */
    public static String roundTarget(double value, int places) {
        try {
            return String.format("%." + places + "f", value);
        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    /**
     * Requests only the storage permissions still missing, in one call with request code 1; the
     * outcome arrives through the activity's permission result callback, and nothing is asked when
     * both are granted.
     */
    public static void AllowPermissions(Activity activity) {
        int permissionRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            String[] stringArray = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
            ActivityCompat.requestPermissions(activity, stringArray, 1);
        }
    }

    /**
     * Opens a PDF from the app's external documents folder under "selnoren" through a chooser,
     * then asks the media scanner to index the same file.
     */
    public static void openPDF(String mFileName, Activity activity) {
        try {
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/selnoren/" + mFileName);
            Intent target = new Intent(Intent.ACTION_VIEW);
            // The authority must match a FileProvider declared as the package name plus
            // ".provider"; otherwise getUriForFile throws and the outer catch swallows it.
            Uri outputFileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
            // The read grant lets the chosen viewer app open the content URI.
            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            target.setDataAndType(outputFileUri, "application/pdf");
            Intent intent = Intent.createChooser(target, "Open File");
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "No Application Found For Open PDF.!", Toast.LENGTH_LONG).show();
            }
            try {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/selnoren/" + mFileName));
                scanIntent.setData(contentUri);
                activity.sendBroadcast(scanIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public static void showResponseError(Activity activity, Throwable t, View.OnClickListener clickListener) {
        Toast.makeText(activity, getError(t), Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a network failure into a user message. Order matters: SocketTimeoutException and
     * UnknownHostException are both IOException subtypes, so they must be tested before the
     * general IOException case.
     */
    private static String getError(Throwable error) {
        if (error instanceof NoConnectionError) {
            return "Looks like you are not connected to internet. Please check your internet connectivity.";
        }
        if (error instanceof UnknownHostException) {
            return "Looks like you are not connected to internet. Please check your internet connectivity.";
        }
        if (error instanceof SocketTimeoutException) {
            return "Poor internet connectivity. Please check your internet connectivity...! Response not received..!";
        }
        if (error instanceof IOException) {
            return "Poor internet connectivity. Please check your internet connectivity...! Response not received..!";
        }
        if (error instanceof ServerError) {
            return "Server Response Error.";
        }
        if (error instanceof ParseError) {
            return "Invalid Response.";
        }
        if (error instanceof AuthFailureError) {
            return "Auth failure.";
        }
        // Anything unmatched, such as a Retrofit parsing exception, falls through to the raw
        // exception message.
        return "Unknown Error : " + error.getMessage();
    }

    /**
     * Returns a 0 to 5 strength score: 0 when not connected or the type is neither Wi-Fi nor
     * mobile.
     */
    public static int checkNet(Context context) {
        int networkStrength = 0;
        int downSpeed = 0;
        int upSpeed = 0;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (networkCapabilities != null) {
            downSpeed = networkCapabilities.getLinkDownstreamBandwidthKbps() / 1000;
            upSpeed = networkCapabilities.getLinkUpstreamBandwidthKbps() / 1000;
        }
        NetworkInfo nInfo = getInfo(context);
        if (nInfo != null && nInfo.isConnected()) {
            if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Buckets the Wi-Fi RSSI into five levels; a level of 2 scores 0, 3 scores 3 and 4
                // scores 4, and any other level leaves the score at 0.
                int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                if (level == 2) {
                    networkStrength = 0;
                } else if (level == 3) {
                    networkStrength = 3;
                } else if (level == 4) {
                    networkStrength = 4;
                } else if (level == 5) {
                    networkStrength = 5;
                }
            } else if (nInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile generation sets the score: class 1 gives 1, classes 2 and 3 both give 5,
                // unknown gives 0.
                int networkClass = getNetworkClass(getNetworkType(context));
                if (networkClass == 1) {
                    networkStrength = 1;
                } else if (networkClass == 2) {
                    networkStrength = 5;
                } else if (networkClass == 3) {
                    networkStrength = 5;
                }
            }
        }
        return networkStrength;
    }

    public static NetworkInfo getInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * Maps a TelephonyManager network type to a class: 1 for 2G-style types, 2 for 3G-style types,
     * 3 for LTE and IWLAN, 0 otherwise. The platform's own method is tried first, and this table
     * is used only when the reflective call throws.
     */
    public static int getNetworkClass(int networkType) {
        try {
            return getNetworkClassReflect(networkType);
        } catch (Exception e) {
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return 1;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    // Calls the hidden TelephonyManager.getNetworkClass through reflection
    private static int getNetworkClassReflect(int networkType) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method getNetworkClass = TelephonyManager.class.getDeclaredMethod("getNetworkClass", Integer.TYPE);
        if (!getNetworkClass.isAccessible()) {
            getNetworkClass.setAccessible(true);
        }
        // The null receiver works because the looked-up method is static.
        return (Integer) getNetworkClass.invoke(null, networkType);
    }

    public static int getNetworkType(Context context) {
        // Without phone-state permission it returns 1, which equals NETWORK_TYPE_GPRS, so checkNet
        // then scores a mobile link as 1.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getNetworkType();
    }

    /**
     * Requires an active connected network and then a real HTTP request that returns 200; this
     * blocks the calling thread, and any IO failure yields false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            try {
                URL url = new URL("https://www.google.com");
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                // Only the connect step is limited to 500 ms; no read timeout is set here.
                urlc.setConnectTimeout(500);
                urlc.connect();
                if (urlc.getResponseCode() == 200) {
                    return true;
                }
                return false;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e2) {
                e2.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Shows a non-cancelable exit confirmation; while isDialogShown is true, further calls return
     * at once, so repeated back presses do not stack dialogs.
     */
    public static void onBackPressedNew(Activity activity) {
        if (isDialogShown) {
            return;
        }
        isDialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClassGlobal.isDialogShown = false;
                activity.finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClassGlobal.isDialogShown = false;
                // Choosing No both resets the guard and re-queries the server status through
                // getAppInfo, which may show the status screen and this dialog again.
                ClassGlobal.getAppInfo(activity);
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks the server for the app status asynchronously; "app on" does nothing, while "comming
     * soon" shows a full-screen status dialog along with the exit prompt. Other messages are
     * ignored, and only non-successful or empty responses and transport failures show a toast.
     */
    public static void getAppInfo(Activity activity) {
        Call<BaseResponseFlag> call = MyRetrofit.getRetrofitAPI().getAppInfo1();
        call.enqueue(new Callback<BaseResponseFlag>() {
            @Override
            public void onResponse(Call<BaseResponseFlag> call2, Response<BaseResponseFlag> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // These string comparisons are exact and case-sensitive, and a null message
                    // would throw here.
                    if (response.body().getMessage().equals("app on")) {
                        return;
                    }
                    if (response.body().getMessage().equals("comming soon")) {
                        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                        dialog.setContentView(R.layout.flag_screen);
                        Button btn_try_again = dialog.findViewById(R.id.btn_try_again);
                        Button btnExit = dialog.findViewById(R.id.btn_exit);
                        // The exit button is hidden, so its click listener below cannot fire while
                        // it stays gone.
                        btnExit.setVisibility(View.GONE);
                        btnExit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog2, int which) {
                                        activity.finish();
                                    }
                                });
                                ClassGlobal.onBackPressedNew(activity);
                                dialog.show();
                            }
                        });
                        btn_try_again.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Try again only closes the status screen; it does not re-query
                                // the server.
                                dialog.dismiss();
                            }
                        });
                        // The exit confirmation is raised first and the full-screen status dialog
                        // is then shown over it.
                        ClassGlobal.onBackPressedNew(activity);
                        dialog.show();
                        return;
                    }
                    return;
                }
                Toast.makeText(activity, "Request fail: " + response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<BaseResponseFlag> call2, Throwable t) {
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * True whenever the DNS lookup succeeds, because an InetAddress never equals a String; an
     * unresolved name throws and yields false. The lookup blocks the calling thread.
     */
    public static boolean isInternetAvailable() {
        try {
            InetAddress address = InetAddress.getByName("google.com");
            return !address.equals("");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same lookup as isInternetAvailable, but prints the stack trace before returning false.
     */
    public static boolean isInternetAvailable1() {
        try {
            InetAddress address = InetAddress.getByName("google.com");
            return !address.equals("");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs one system ping and is true only when the process exits with status 0; it blocks until
     * ping finishes and lets IO and interrupt exceptions reach the caller.
     */
    public static boolean isConnected() throws InterruptedException, IOException {
        String command = "ping -c 1 google.com";
        return Runtime.getRuntime().exec(command).waitFor() == 0;
    }

    /**
     * Counts as punched in only when the attendance flag is set and the stored date is today in
     * dd-MM-yyyy form. Example: a flag saved with yesterday's date returns false.
     */
    public static boolean isInPunched(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        boolean isTimeIN = pref.getBoolean("isAttend", false);
        String strDate = pref.getString("attend_date", "");
        String currentDate = DateTimeUtils.getCurrentDate("dd-MM-yyyy");
        return isTimeIN && currentDate.equals(strDate);
    }

    /**
     * Loads the image file, re-encodes it as JPEG at quality 100 and returns Base64 text.
     * Base64.DEFAULT breaks the output into lines. A path that cannot be decoded gives a null
     * bitmap, and the compress call then throws.
     */
    public static String getBase64FromImgPath(String selectedImagePath) {
        Bitmap bm1 = BitmapFactory.decodeFile(selectedImagePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    // Reopens the home screen when the app stayed paused longer than the allowed minutes
    public static void getOnResumeBackground(Context context) {
        if (strPausestatusIs.equals("Yes")) {
            // Both timestamps go through the same minute-precision pattern, so seconds are dropped
            // before comparing. Example: paused at 10:05 AM and resumed at 10:20 AM gives 15
            // minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy, hh:mm a");
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MM yyyy, hh:mm a");
            Date currentDate = Calendar.getInstance().getTime();
            String formattedDate = sdf.format(currentDate);
            Date nowTime = null;
            Date recordedTime = null;
            try {
                nowTime = sdf1.parse(formattedDate);
                recordedTime = sdf1.parse(strPauseTime);
                // A resume in the same minute as the pause, or earlier, is never treated as
                // elapsed time.
                if (nowTime.after(recordedTime)) {
                    long different = nowTime.getTime() - recordedTime.getTime();
                    int elapsedMinutes = (int) (different / 60000);
                    // The home screen is started only when the elapsed minutes are strictly
                    // greater than Act_Home.strMinutes; exactly equal does not trigger it.
                    if (elapsedMinutes > Act_Home.strMinutes) {
                        Intent intent = new Intent(context, Act_Home.class);
                        // CLEAR_TOP removes screens above an existing home instance instead of
                        // stacking a new one on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the app as paused and stores the current time in the same pattern
     * getOnResumeBackground parses; it must run before that method for the resume check to apply.
     */
    public static void getOnPouseBackground() {
        strPausestatusIs = "Yes";
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy, hh:mm a");
        Date currentDate = Calendar.getInstance().getTime();
        String formattedDate = sdf.format(currentDate);
        strPauseTime = formattedDate;
    }

    /**
     * Shows a blocking, non-cancelable progress dialog and returns it; the caller owns it and must
     * dismiss it, because nothing else here will.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Builds a custom success dialog from a layout; the Okay button dismisses it first and then
     * runs the optional listener, which may be null.
     */
    public static void showSuccessDialog(Context context, String message, View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_success_dailog_updated, null);
        builder.setView(v);
        ((TextView) v.findViewById(R.id.textTitle)).setText(context.getString(R.string.app_name));
        ((TextView) v.findViewById(R.id.textMessage)).setText(message);
        ((Button) v.findViewById(R.id.buttonAction)).setText(context.getString(R.string.okay));
        ((ImageView) v.findViewById(R.id.imageIcon)).setImageResource(R.drawable.done);
        final AlertDialog alertDialog = builder.create();
        v.findViewById(R.id.buttonAction).setOnClickListener(view -> {
            alertDialog.dismiss();
            if (null != onClickListener) {
                onClickListener.onClick(view);
            }
        });
        if (alertDialog.getWindow() != null) {
            // Taps outside are disabled, so the listener runs only through the button; the
            // transparent background lets the layout's own shape show.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    /**
     * Same flow as showSuccessDialog with the error layout and icon. Taps outside are not disabled
     * here, so if the platform default allows them, closing that way skips the listener.
     */
    public static void showErrorDialog(Context context, String message, final View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_error_dailog, null);
        builder.setView(v);
        ((TextView) v.findViewById(R.id.textTitle)).setText(context.getString(R.string.app_name));
        ((TextView) v.findViewById(R.id.textMessage)).setText(message);
        ((Button) v.findViewById(R.id.buttonAction)).setText(context.getString(R.string.okay));
        ((ImageView) v.findViewById(R.id.imageIcon)).setImageResource(R.drawable.error);
        final AlertDialog alertDialog = builder.create();
        v.findViewById(R.id.buttonAction).setOnClickListener(view -> {
            alertDialog.dismiss();
            if (null != onClickListener) {
                onClickListener.onClick(view);
            }
        });
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }
}
