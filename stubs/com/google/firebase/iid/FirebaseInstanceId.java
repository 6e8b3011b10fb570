package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the Firebase SDK class of this name (the SDK is not served here): the app
 * install's messaging token, made once and kept in the app's SharedPreferences (so it lasts until
 * the app data is cleared), or for the process when no application is running.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** As the service does, a token not made yet is fetched over the network, so it fails offline. */
    public Task<InstanceIdResult> getInstanceId() {
        Application app = ActivityThread.currentApplication();
        if (app != null && app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).getString("token", null) == null) {
            NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
            }
        }
        return Tasks.forResult(new InstanceIdResult(getToken()));
    }

    /**
     * The SDK returns null until a token is fetched; this stub makes one on the spot, even
     * offline.
     */
    public synchronized String getToken() {
        Application app = ActivityThread.currentApplication();
        SharedPreferences prefs = app == null ? null : app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String stored = prefs == null ? token : prefs.getString("token", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            token = stored;
            if (prefs != null) {
                prefs.edit().putString("token", stored).apply();
            }
        }
        return stored;
    }
}
