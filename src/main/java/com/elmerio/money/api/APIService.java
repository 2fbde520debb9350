/*
 * One client is made lazily and kept, while createService builds a new Retrofit over that client
 * on each call. The interceptor runs before every request, so a change to the server setting or
 * the stored token applies at once.
 */
package com.elmerio.money.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elmerio.money.app.EndPoints;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.PreferenceManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Every request, Retrofit's and the image loaders', goes through one
 * OkHttp client, which sends it to the server of the setting and carries the session token. Calls
 * answer on the main thread, as Retrofit does on Android.
 */
public class APIService {
    /**
     * Process-wide; made on the first getInstance call.
     */
    private static APIService instance;
    private OkHttpClient client;

    public static synchronized APIService getInstance(Context context) {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    /**
     * Synchronized so that two threads calling at once still build one client.
     */
    public synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl server = EndPoints.server();
                Request.Builder builder = request.newBuilder();
                if (server != null) {
                    builder.url(request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build());
                }
                // The token is read on each request, so a new sign-in takes effect without
                // rebuilding the client; with no token the header is left out.
                String token = PreferenceManager.getToken(WhatsCloneApplication.getInstance());
                if (token != null) {
                    builder.header("token", token);
                }
                return chain.proceed(builder.build());
            }).build();
        }
        return client;
    }

    /**
     * Retrofit requires baseUrl to end in "/".
     */
    public <S> S createService(Class<S> serviceClass, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
