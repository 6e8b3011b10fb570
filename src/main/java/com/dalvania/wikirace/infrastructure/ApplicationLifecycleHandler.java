package com.dalvania.wikirace.infrastructure;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's live activities, those created and not yet destroyed.
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so isAppBackgroundOrForeground needs no handler instance. Each new handler resets it.
     */
    private static int liveActivities;

    /**
     * A new handler is made when the application starts, when no activity exists yet.
     */
    public ApplicationLifecycleHandler() {
        liveActivities = 0;
    }

    /**
     * True while the app has an activity, in the foreground or the background; false on a cold
     * start.
     */
    public static boolean isAppBackgroundOrForeground() {
        return liveActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Counted against onActivityDestroyed only. A stopped activity still counts as live.
        liveActivities++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        liveActivities--;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
