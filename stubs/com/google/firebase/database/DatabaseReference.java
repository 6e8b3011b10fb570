package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): a location in
 * the database tree. Writes apply at once and return finished Tasks.
 */
public class DatabaseReference {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCount;

    final FirebaseDatabase db;
    /** Keys from the root joined by '/'; "" for the root. */
    final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String p = pathString.replaceAll("^/+|/+$", "");
        if (p.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + pathString
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        return new DatabaseReference(db, path.isEmpty() ? p : path + "/" + p);
    }

    /** A child with a new unique key; later keys sort after earlier ones. */
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        long count;
        synchronized (DatabaseReference.class) {
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            count = pushCount;
        }
        // The last 12 characters count pushes in the same millisecond from zero, where the SDK
        // uses random characters.
        return child(encode(now, 8) + encode(count, 12));
    }

    private static String encode(long value, int length) {
        char[] c = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            c[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(c);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores the value (objects through their bean properties); null removes the location. */
    public Task<Void> setValue(Object value) {
        List<Object[]> writes = new ArrayList<>();
        writes.add(new Object[] {path, value});
        db.write(writes);
        return Tasks.forResult(null);
    }

    /** Writes each value at its key or relative path together; a null value removes there. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<Object[]> writes = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.add(new Object[] {child(e.getKey()).path, e.getValue()});
        }
        db.write(writes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Calls the listener with the current value now and after every change, on the main thread. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(this, db.read(path));
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    /** Calls onChildAdded for each present child now, then added/changed/removed on every change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(this, listener);
    }

    /**
     * The handler runs once, at once, on this thread; the SDK may run it several times, first on a
     * cached value that can be null.
     */
    public void runTransaction(Transaction.Handler handler) {
        db.transact(this, handler);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }
}
