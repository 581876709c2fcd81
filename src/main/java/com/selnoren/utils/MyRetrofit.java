/*
 * Builds the Retrofit client for three server endpoints: one GET for app info, and two
 * form-encoded POSTs that upload location rows and GPS status rows as field maps. Gson parses each
 * answer.
 */
package com.selnoren.utils;

import android.os.Handler;
import android.os.Looper;

import com.selnoren.ClassGlobal;
import com.selnoren.model.BaseRetroResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The CRM server's API. Base_Url is read each time the service is made; callbacks run on the
 * main thread.
 */
public class MyRetrofit {

    /**
     * Retrofit requires Base_Url to end in a slash, and relative paths are joined to it: a base
     * ending in missing/ sends addLocation to missing/addLocation.
     */
    public static RetrofitAPI getRetrofitAPI() {
        return new Retrofit.Builder()
                .baseUrl(ClassGlobal.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(RetrofitAPI.class);
    }

    public interface RetrofitAPI {
        @GET("getAppInfo")
        Call<BaseResponseFlag> getAppInfo1();

        @FormUrlEncoded
        @POST("addLocation")
        Call<BaseRetroResponse> addLocation(@FieldMap HashMap<String, String> params);

        @FormUrlEncoded
        @POST("addGpsInfo")
        Call<BaseRetroResponse> addGpsInfo(@FieldMap HashMap<String, String> params);
    }
}
