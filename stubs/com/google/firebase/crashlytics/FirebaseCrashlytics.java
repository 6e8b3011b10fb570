package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for the Firebase SDK class of this name (the SDK is not served here): logs go to the
 * Android log under the tag "FirebaseCrashlytics".
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", message);
    }
}
