package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): writes kept
 * until cancelled and run when the connection drops (FirebaseDatabase.goOffline()).
 */
public class OnDisconnect {

    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public Task<Void> setValue(Object value) {
        ref.db.queueOnDisconnect(ref.path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Drops the writes queued at this location and below it. */
    public Task<Void> cancel() {
        ref.db.cancelOnDisconnect(ref.path);
        return Tasks.forResult(null);
    }
}
