/*
 * Sends the stored location fixes for one daily transaction to the server, then trims the local
 * table. A caller builds the helper and calls getAllLocations. The repository hands the rows back
 * through setLocations, which serialises them and posts them with Retrofit. On success, the
 * database work runs on the app's executor. The user id comes from the "AdavancePesticides"
 * preferences, and lastOutPunchTimeStamp only decides the transactionDate field.
 */
package com.selnoren.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.selnoren.database.location.LocationRepository;
import com.selnoren.database.location.MyLocation;
import com.selnoren.model.BaseRetroResponse;
import com.selnoren.utils.App;
import com.selnoren.utils.CommonUtil;
import com.selnoren.utils.DateTimeUtils;
import com.selnoren.utils.MyRetrofit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads every locally stored location for one daily transaction. When the server confirms, it
 * trims the fixes it sent down to the last one. Work starts when the repository calls setLocations.
 */
public class LocationHelper implements LocationRepository.SetLocations {
    private static final String TAG = LocationHelper.class.getSimpleName();

    private Context mContext;
    LocationRepository locationRepository;
    private String userId;
    private String dailyTranId;
    /**
     * Zero unless set by the three-argument constructor; any value above zero is turned into the
     * transactionDate sent with the upload.
     */
    private long lastOutPunchTimeStamp;

    public LocationHelper(Context context, String dailyTranId) {
        this.mContext = context;
        // A missing user_id yields an empty string; setLocations reads the key again before
        // sending.
        SharedPreferences pref = context.getSharedPreferences("AdavancePesticides", Context.MODE_PRIVATE);
        this.userId = pref.getString("user_id", "");
        this.dailyTranId = dailyTranId;
        locationRepository = LocationRepository.getInstance(mContext);
    }

    public LocationHelper(Context context, String dailyTranId, long lastOutPunchTimeStamp) {
        this.mContext = context;
        SharedPreferences pref = context.getSharedPreferences("AdavancePesticides", Context.MODE_PRIVATE);
        this.userId = pref.getString("user_id", "");
        locationRepository = LocationRepository.getInstance(mContext);
        this.dailyTranId = dailyTranId;
        this.lastOutPunchTimeStamp = lastOutPunchTimeStamp;
    }

    /**
     * Passes this helper as the repository's callback, so the upload starts only when setLocations
     * is called back with the stored rows.
     */
    public void getAllLocations() {
        locationRepository.getLocations(this);
    }

    @Override
    public void setLocations(final List<MyLocation> listLocations) {
        Gson gson = new Gson();
        // Serialises the whole list as one JSON array string; an empty list becomes "[]" and is
        // still posted.
        final String strAllLoc = gson.toJsonTree(listLocations,
                new TypeToken<List<MyLocation>>() {
                }.getType()).getAsJsonArray().toString();

        Log.d("AllLocations", strAllLoc);

        SharedPreferences pref = mContext.getSharedPreferences("AdavancePesticides", Context.MODE_PRIVATE);
        // Read again here so the request carries the user id stored when the rows arrive, not when
        // the helper was built.
        userId = pref.getString("user_id", "");

        String outTime = "";
        System.out.println("Json is :" + strAllLoc);

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("dailyTranId", dailyTranId);
            params.put("strAllLocations", strAllLoc);


            // With the two-argument constructor the timestamp is 0, so transactionDate is sent as
            // an empty string; otherwise it is that timestamp's day in yyyy-MM-dd form.
            if (lastOutPunchTimeStamp > 0) {
                outTime = DateTimeUtils.getFormattedDatetime("yyyy-MM-dd", lastOutPunchTimeStamp);
            }

            params.put("transactionDate", outTime);

            MyRetrofit.getRetrofitAPI().addLocation(params).enqueue(new Callback<BaseRetroResponse>() {
                @Override
                public void onResponse(Call<BaseRetroResponse> call, Response<BaseRetroResponse> response) {
                    try {
                        // The outer branch is taken when a body is present or the call was
                        // unsuccessful; only a successful response with a null body falls to the
                        // final else and is just logged.
                        if (response.body() != null || !response.isSuccessful()) {
                            if (response.isSuccessful()) {
                                // Rows are trimmed only when the server's status flag is true; the
                                // non-empty check also keeps get(size - 1) below from failing.
                                if (response.body().getStatus() && !listLocations.isEmpty()) {
                                    Runnable runnable = () -> {

                                        //Keeping Last Location Since it will Help Us in future for calculating distance between two points
                                        MyLocation myLocation = listLocations.get(listLocations.size() - 1);
                                        myLocation.setDistance(String.valueOf(0f));
                                        // Only the uploaded rows go: fixes stored while the
                                        // request was in flight stay for the next upload.
                                        locationRepository.removeLocations(listLocations);
                                        CommonUtil.saveLocationInDb(mContext, myLocation);
                                    };
                                    // Retrofit on Android calls onResponse on the main thread, so
                                    // the removal and re-save run on the shared executor instead.
                                    App.getExecutorService().execute(runnable);
                                }
                            } else {
                                // An unsuccessful HTTP reply leaves every row in place, so the
                                // same fixes go out again on the next upload.
                                Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "onResponse: Request Unsuccessful : " + response.message());
                            }
                        } else {
                            Log.e(TAG, "onResponse: Request body null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onResponse: ", e);
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse> call, Throwable t) {
                    // Nothing is removed here, so the rows are sent again next time.
                    Log.e(TAG, "onFailure: ", t);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
