/*
 * Keeps the running Application in a static field set in onCreate, and creates the one PrefManager
 * that other code reaches through getInstance or the static helpers.
 */
package com.ixsalin.iptv.android;

import android.app.Application;
import android.content.Context;

import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.PrefManager;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so the static accessors below work only once the Application has been
     * created.
     */
    private static MyApplication instance;
    private PrefManager prefManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefManager = new PrefManager(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    /** The current remote config; never null. */
    public static RemoteConfigModel getRemoteConfig() {
        return instance.prefManager.getRemoteConfig();
    }
}
