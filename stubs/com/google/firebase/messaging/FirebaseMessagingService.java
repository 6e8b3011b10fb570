package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): the service
 * that push messages and new tokens are handed to; nothing calls it here but a test.
 */
public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    /**
     * Null here, not the SDK's binder.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
