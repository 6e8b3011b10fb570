package com.dalvania.wikirace.infrastructure;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for code that has none at hand, and
 * registers the activity lifecycle handler.
 */
public class ApplicationClass extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getContext returns null until the application's onCreate has run.
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ApplicationLifecycleHandler());
    }

    public static Context getContext() {
        return context;
    }
}
