/*
 * Uploads every stored GpsInfo row for the logged-in user and deletes exactly the uploaded rows
 * once the server accepts them. updateGpsStatus stores the context, user id and repository in
 * static fields. A new instance then asks the repository for the rows, which come back through
 * setGpsInfo and are posted as one JSON array.
 */
package com.selnoren.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selnoren.database.gps.GpsInfo;
import com.selnoren.database.gps.GpsRepository;
import com.selnoren.model.BaseRetroResponse;
import com.selnoren.utils.MyRetrofit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateGPSStatus implements GpsRepository.SetGpsInfo {
    /**
     * Static and shared by all instances: a second updateGpsStatus call before an earlier response
     * arrives replaces the repository that the earlier callback removes rows from.
     */
    private static GpsRepository gpsRepository;
    private static Context mContext;
    private static String userId;

    public static void updateGpsStatus(Context context) {
        mContext = context;
        SharedPreferences pref = context.getSharedPreferences("AdavancePesticides", Context.MODE_PRIVATE);
        userId = pref.getString("user_id", "");
        gpsRepository = new GpsRepository(context);

        UpdateGPSStatus helper = new UpdateGPSStatus();
        helper.getAllGpsInfo();
    }

    public void getAllGpsInfo() {
        gpsRepository.getGpsInfo(this);
    }

    @Override
    public void setGpsInfo(final List<GpsInfo> listGpsInfo) {
        Gson gson = new Gson();
        // An empty list still goes out as "[]".
        final String strAllGpsInfo = gson.toJsonTree(listGpsInfo,
                new TypeToken<List<GpsInfo>>() {
                }.getType()).getAsJsonArray().toString();
        Log.d("AllLocations", strAllGpsInfo);
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("strAllGpsInfo", strAllGpsInfo);

            MyRetrofit.getRetrofitAPI().addGpsInfo(params).enqueue(new Callback<BaseRetroResponse>() {
                @Override
                public void onResponse(Call<BaseRetroResponse> call, Response<BaseRetroResponse> response) {
                    try {
                        if (response.body() != null) {
                            // Rows are removed only on HTTP 200 with a non-null body whose status
                            // is true; any other outcome, including onFailure, leaves them for the
                            // next call.
                            if (response.code() == 200) {
                                if (response.body().getStatus()) {
                                    gpsRepository.removeGpsInfo(listGpsInfo);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
