/*
 * Lazily built singleton wrapping a Retrofit interface: sendHash hands back an RxJava Observable
 * whose request runs on the io scheduler when subscribed, while auth, pushToken and the geo lookup
 * enqueue calls and report through one shared callback adapter. Newsstand must have run onCreate
 * first, since the constructor and the geo lookup read its static context.
 */
package com.dalvivia.appkiosk.model.network;

import com.dalvivia.appkiosk.R;
import com.dalvivia.appkiosk.controller.Newsstand;
import com.dalvivia.appkiosk.model.network.pojo.AuthPojo;
import com.dalvivia.appkiosk.model.network.pojo.HashPojo;
import com.dalvivia.appkiosk.model.network.pojo.ServerResponse;
import com.dalvivia.appkiosk.model.network.pojo.SypexgeoResponse;
import com.dalvivia.appkiosk.model.network.pojo.TokenPojo;
import com.dalvivia.appkiosk.model.utils.CompletionBlock;
import com.dalvivia.appkiosk.model.utils.MyLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Calls to the app's server and the geo service. A completion gets the parsed body, or null when
 * the call fails or has no body.
 */
public class ServerCommunicator {

    private static final String TAG = "ServerCommunicator";
    private static ServerCommunicator sInstance;

    private final Api mApi;

    private interface Api {
        @POST("hash")
        Observable<ServerResponse> sendHash(@Body HashPojo pojo);

        @POST("auth")
        Call<ServerResponse> auth(@Body AuthPojo pojo);

        @POST("token")
        Call<ServerResponse> pushToken(@Body TokenPojo pojo);

        @GET
        Call<SypexgeoResponse> getSypexgeoCountry(@Url String url);
    }

    private ServerCommunicator() {
        // The base URL comes from a string resource; relative paths such as "auth" are resolved
        // against it.
        mApi = new Retrofit.Builder()
                .baseUrl(Newsstand.applicationContext.getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(Api.class);
    }

    /**
     * Synchronized so two threads racing on the first call still share one Retrofit instance.
     */
    public static synchronized ServerCommunicator getInstance() {
        if (sInstance == null) sInstance = new ServerCommunicator();
        return sInstance;
    }

    /**
     * Nothing is sent until the caller subscribes; the scheduler set in the constructor moves the
     * request onto io threads.
     */
    public Observable<ServerResponse> sendHash(HashPojo pojo) {
        return mApi.sendHash(pojo);
    }

    public void auth(AuthPojo pojo, CompletionBlock<ServerResponse> completion) {
        mApi.auth(pojo).enqueue(callback(completion));
    }

    public void pushToken(TokenPojo pojo, CompletionBlock<ServerResponse> completion) {
        mApi.pushToken(pojo).enqueue(callback(completion));
    }

    public void getSypexgeoCountry(CompletionBlock<SypexgeoResponse> completion) {
        // @Url takes the full geo service address from resources, bypassing the base URL.
        mApi.getSypexgeoCountry(Newsstand.applicationContext.getString(R.string.sypexgeo_url))
                .enqueue(callback(completion));
    }

    private static <T> Callback<T> callback(CompletionBlock<T> completion) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit gives a null body for non-2xx answers, so an HTTP error also reaches
                // the completion as null, without a log entry.
                completion.onComplete(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network and parsing failures land here; the completion still runs, so each call
                // ends in exactly one completion.
                MyLog.e(TAG, t);
                completion.onComplete(null);
            }
        };
    }
}
