/*
 * Wraps OkHttp calls to JSON endpoints in RxJava Observables. When subscribed, each Observable
 * sends a POST or GET with fixed authorization, sysid and Content-Type headers, then parses the
 * response body with Gson into the runtime class of the model object given to getInstance. Callers
 * get an instance from getInstance and then call post, postHeader or get. Nothing runs until the
 * returned Observable is subscribed, and each subscription builds a new client and repeats the
 * request. Any status outside 200–299 becomes an error signal carrying the status code and body
 * text.
 */
package com.lornetro.richard.payviceconnect.wrapper;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkInteractor<T> {

    /**
     * Overwritten on every getInstance call; the request methods never read it and work only on
     * the object getInstance returned.
     */
    private static NetworkInteractor _instance;

    private NetworkInteractor(){
    }

    private Gson gson = new Gson();

    /**
     * Used only for its runtime class, which tells Gson what to build from each response. A null
     * model makes every request fail with NullPointerException at the parsing step, after the
     * server has already answered.
     */
    private T model;

    /**
     * Builds a fresh instance on every call rather than reusing one, so callers asking for
     * different model types each keep their own model, and an earlier returned interactor is not
     * changed by a later call.
     */
    public static <T> NetworkInteractor getInstance(T model){
        _instance = null;
        _instance = new NetworkInteractor<T>();
        _instance.model = model;
        return _instance;
    }

    /**
     * Uses a client with OkHttp's default timeouts and no logging interceptor.
     */
    public Observable post(final String url, final String postbody, final int timeout){

        final MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");

        final RequestBody body = RequestBody.create(JSON, postbody);

        // fromCallable defers the blocking execute() until subscription, so the subscribing thread
        // does the network work. Android forbids network work on the main thread, so the caller
        // must subscribe on a background scheduler.
        Observable _observable = Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {

                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .addHeader("authorization", "YOUR_AUTHORIZATION_TOKEN")
                        .addHeader("sysid", "YOUR_SYSID")
                        .addHeader("Content-Type", "application/json")
                        .build();


                OkHttpClient client = new OkHttpClient();
                Response response = client.newCall(request).execute();

                // isSuccessful is true only for codes 200–299; throwing here makes the Observable
                // emit onError instead of a parsed value.
                if (!response.isSuccessful())
                    throw constructUnknownResponseException(response);
                // string() reads and closes the body, so it can be consumed only once; the error
                // path above reads it instead, inside constructUnknownResponseException.
                String value = response.body().string();
                // Logs the whole response body at debug level.
                Log.d("NetworkInterator", value);

                // The cast is unchecked: Gson returns an object of the model's class, and the cast
                // to T is not checked at run time.
                return (T)gson.fromJson(value, model.getClass());
            }
        });

        return _observable;
    }

    /**
     * Same POST as the three-argument version, but with 150-second connect, read and write
     * timeouts and a logging interceptor.
     */
    public Observable post(final String url, final String postbody){

        final MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");

        final RequestBody body = RequestBody.create(JSON, postbody);

        // At BASIC level, the logger records only the request and response lines, without
        // headers or bodies.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);


        // The interceptor is created once per post call and shared by every subscription to the
        // returned Observable.
        Observable _observable = Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {

                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
                        .addHeader("sysid", "YOUR_SYSID")
                        .addHeader("Content-Type", "application/json")
                        .build();

                // A new client is built per subscription, so these timeouts and the interceptor
                // affect only this request.
                OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                        .connectTimeout(150, TimeUnit.SECONDS)
                        .readTimeout(150, TimeUnit.SECONDS)
                        .addInterceptor(interceptor)
                        .writeTimeout(150, TimeUnit.SECONDS)
                        ;

                OkHttpClient client = httpClient.build();
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful())
                    throw constructUnknownResponseException(response);

                String value = response.body().string();
                Log.d("NetworkInterator", value);

                T modelVal = (T)gson.fromJson(value, model.getClass());
                return modelVal;
            }
        });

        return _observable;
    }

    /**
     * Like post, but appends each entry of headers after the fixed ones, uses 90-second timeouts
     * and adds no logging interceptor.
     */
    public Observable postHeader(final String url, final String postbody, final HashMap<String, String> headers){

        final MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");

        final RequestBody body = RequestBody.create(JSON, postbody);

        Observable _observable = Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {

                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .post(body)
                        .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
                        .addHeader("sysid", "YOUR_SYSID")
                        .addHeader("Content-Type", "application/json");

                // addHeader appends rather than replaces, so a sysid key in headers gives the
                // request two sysid values. A null map fails here with NullPointerException once
                // the Observable is subscribed.
                for (Map.Entry<String, String> entry : headers.entrySet())
                {
                    String k = entry.getKey();
                    String v = entry.getValue();
                    builder.addHeader(k, v);
                }

                Request request = builder.build();
                Log.i("okh", request.toString());

                OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                        .connectTimeout(90, TimeUnit.SECONDS)
                        .readTimeout(90, TimeUnit.SECONDS)
                        .writeTimeout(90, TimeUnit.SECONDS);


                OkHttpClient client = httpClient.build();
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful())
                    throw constructUnknownResponseException(response);

                String value = response.body().string();
                Log.d("NetworkInterator", value);

                T modelVal = (T)gson.fromJson(value, model.getClass());
                return modelVal;
            }
        });

        return _observable;
    }


    /**
     * Sends a GET with the same fixed headers and OkHttp's default client. There is no request
     * body, yet Content-Type is still sent.
     */
    public Observable get(final String url){

        MediaType.parse("application/json; charset=utf-8");


        Observable _observable = Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {

                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
                        .addHeader("sysid", "YOUR_SYSID")
                        .addHeader("Content-Type", "application/json")
                        .build();


                OkHttpClient client = new OkHttpClient();
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful())
                    throw constructUnknownResponseException(response);

                String value = response.body().string();
                Log.d("NetworkInterator", value);

                T modelVal = (T)gson.fromJson(value, model.getClass());

                return modelVal;
            }
        });

        return _observable;
    }



    /**
     * Builds, without throwing, the exception that callers throw for a response outside 200–299,
     * reading the body into the message. For example, code 404 with body not found gives: Unknown
     * response from Server {Code: 404 Body: not found}. If reading the body fails, that
     * IOException propagates instead and becomes the Observable's error.
     */
    private static RuntimeException constructUnknownResponseException(Response response) throws IOException {
        return new RuntimeException(String.format("Unknown response from Server {Code: %d Body: %s}",
                response.code(), response.body().string()));
    }

}
