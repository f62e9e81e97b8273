/*
 * Stores the application context in a static field when the process's Application starts, so code
 * without a context can reach it through getAppContext.
 */
package com.mivorio.dev518376.app530813;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none of its own, such as the providers'
 * messages.
 */
public class MivorioApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        // Null until onCreate has run.
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
