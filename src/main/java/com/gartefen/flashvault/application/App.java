/*
 * Keeps the application Context in a static field from onCreate on, so getAppContext returns null
 * until that has run.
 */
package com.gartefen.flashvault.application;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
