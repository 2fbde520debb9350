package com.elmerio.money.app;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.elmerio.money.api.APIService;
import com.elmerio.money.helpers.ForegroundRuning;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.InputStream;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import okhttp3.OkHttpClient;

public class WhatsCloneApplication extends Application {
    private static WhatsCloneApplication instance;

    public static WhatsCloneApplication getInstance() {
        return instance;
    }

    /**
     * A new instance on each call; the caller closes it.
     */
    public static Realm getRealmInstance() {
        return Realm.getDefaultInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ForegroundRuning.init(this);
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(AppConstants.databaseName).build());
        // Images load through the app's one HTTP client, so they reach the same server.
        OkHttpClient client = APIService.getInstance(this).client();
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttp3Downloader(client)).build());
        } catch (IllegalStateException alreadySet) {
            // Picasso keeps one instance per process; a new Application in the same process
            // keeps using it.
        }
    }
}
