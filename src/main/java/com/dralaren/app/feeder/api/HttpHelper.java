/*
 * Holds one shared Retrofit client for the app's HTTP calls, built once when the class loads.
 * Every call through Apis gets a 5-second whole-call timeout, plain-string and Gson body
 * conversion, and RxJava 2 return types. getDeviceInfo builds the feeder status address from the
 * access-point host and runs the request on the io scheduler.
 */
package com.dralaren.app.feeder.api;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpHelper {
    private static final HttpHelper instance = new HttpHelper();
    /**
     * Scalars is registered before Gson so String results come back as raw text; Retrofit tries
     * converters in order, and Gson would otherwise accept every type.
     */
    public final Apis apis = new Retrofit.Builder()
            .baseUrl(Config.apiHost() + "/")
            .client(new OkHttpClient.Builder().callTimeout(5, TimeUnit.SECONDS).build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Apis.class);

    public static HttpHelper getInstance() {
        return instance;
    }

    /**
     * The status page of the feeder whose access point the phone is on; an error when it is on
     * none.
     */
    public Single<String> getDeviceInfo(String devicePwd) {
        // The address is built from Config.apHost(), not the API base URL, and the password goes
        // in twice, as loginpas and pwd. subscribeOn moves the request off the caller's thread,
        // and the caller chooses where results are observed.
        return apis.getDeviceInfo(Config.apHost() + "/get_status.cgi?loginuse=admin&loginpas=" + devicePwd
                + "&user=admin&pwd=" + devicePwd + "&").subscribeOn(Schedulers.io());
    }
}
