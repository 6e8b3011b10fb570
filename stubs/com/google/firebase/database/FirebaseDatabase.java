package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.internal.StandIn;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase SDK class of this name (the SDK is not served here): an in-memory
 * Realtime Database shared by the whole process, one tree that starts from the "database" section of
 * /firebase_start.json. Listeners are told on the main thread; goOffline() plays a dropped
 * connection by running the queued onDisconnect() writes.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The tree: TreeMaps and Lists with String, Long, Double and Boolean leaves, no empty maps; null when empty. */
    private Object root;
    private final List<Listening> listenings = new ArrayList<>();
    /** Queued onDisconnect writes, {path, value}, in the order they were made. */
    private final List<Object[]> onDisconnect = new ArrayList<>();

    private FirebaseDatabase() {
        for (Map.Entry<String, Object> e : StandIn.startData("database").entrySet()) {
            root = setIn(root, e.getKey(), tree(e.getValue()));
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The connection drops: the queued onDisconnect writes run now, in order, and are forgotten. */
    public synchronized void goOffline() {
        List<Object[]> writes = new ArrayList<>(onDisconnect);
        onDisconnect.clear();
        // Listeners here see these writes at once; with the SDK the server applies them, and this
        // client learns of them only after reconnecting.
        write(writes);
    }

    /** A deep copy of the value at the path, or null. */
    synchronized Object read(String path) {
        return tree(getIn(root, path));
    }

    /** Applies {path, value} writes in order (null removes), then tells every listener whose value changed. */
    synchronized void write(List<Object[]> writes) {
        List<Object> values = new ArrayList<>();
        for (Object[] w : writes) {
            values.add(tree(StandIn.toPlain(w[1])));
        }
        for (int i = 0; i < writes.size(); i++) {
            root = setIn(root, (String) writes.get(i)[0], values.get(i));
        }
        for (Listening l : new ArrayList<>(listenings)) {
            report(l, false);
        }
    }

    synchronized void listen(DatabaseReference ref, Object listener) {
        Listening l = new Listening(ref, listener);
        listenings.add(l);
        report(l, true);
    }

    /** Stops the listener where it was added at this location; at any other location, as in the SDK, nothing stops. */
    synchronized void unlisten(DatabaseReference ref, Object listener) {
        for (Listening l : new ArrayList<>(listenings)) {
            if (l.listener == listener && l.ref.path.equals(ref.path)) {
                l.removed = true;
                listenings.remove(l);
            }
        }
    }

    synchronized void queueOnDisconnect(String path, Object value) {
        onDisconnect.add(new Object[] {path, StandIn.toPlain(value)});
    }

    /** Drops the queued onDisconnect writes at the path and below it. */
    synchronized void cancelOnDisconnect(String path) {
        onDisconnect.removeIf(w -> path.isEmpty() || w[0].equals(path) || ((String) w[0]).startsWith(path + "/"));
    }

    /**
     * Runs the handler on the current value at once (holding the store, so no other write comes
     * between), writes its result when it succeeds, and reports on the main thread. A handler that
     * throws or returns null aborts with an error, as in the SDK.
     */
    synchronized void transact(DatabaseReference ref, Transaction.Handler handler) {
        MutableData data = new MutableData(new Object[] {read(ref.path)}, "");
        DatabaseError error = null;
        boolean committed = false;
        try {
            Transaction.Result result = handler.doTransaction(data);
            if (result == null) {
                throw new NullPointerException("Transaction returned null as result");
            }
            committed = result.success;
        } catch (RuntimeException e) {
            error = new DatabaseError("User code called from the Firebase Database runloop threw an exception: " + e);
        }
        if (committed) {
            List<Object[]> writes = new ArrayList<>();
            writes.add(new Object[] {ref.path, data.root()});
            write(writes);
        }
        DataSnapshot snapshot = new DataSnapshot(ref, read(ref.path));
        DatabaseError finalError = error;
        boolean finalCommitted = committed;
        post(() -> handler.onComplete(finalError, finalCommitted, snapshot));
    }

    /**
     * Tells a listener about the value at its path if it changed since last time (a value listener
     * also when first added): onDataChange, or onChildAdded/Changed/Removed for each child.
     */
    private void report(Listening l, boolean first) {
        Object now = read(l.ref.path);
        if (l.listener instanceof ValueEventListener) {
            ValueEventListener listener = (ValueEventListener) l.listener;
            if (first || !Objects.equals(now, l.last)) {
                DataSnapshot snapshot = new DataSnapshot(l.ref, now);
                post(() -> {
                    if (!l.removed) {
                        listener.onDataChange(snapshot);
                    }
                });
            }
        } else {
            ChildEventListener listener = (ChildEventListener) l.listener;
            Map<String, Object> old = children(l.last);
            Map<String, Object> current = children(now);
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!current.containsKey(e.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(l.ref.child(e.getKey()), e.getValue());
                    post(() -> {
                        if (!l.removed) {
                            listener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : current.entrySet()) {
                Object was = old.get(e.getKey());
                if (!Objects.equals(was, e.getValue())) {
                    DataSnapshot snapshot = new DataSnapshot(l.ref.child(e.getKey()), e.getValue());
                    String previousKey = previous;
                    post(() -> {
                        if (!l.removed && was == null) {
                            listener.onChildAdded(snapshot, previousKey);
                        } else if (!l.removed) {
                            listener.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
                previous = e.getKey();
            }
        }
        l.last = read(l.ref.path);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * A deep copy of a stored-form value as a tree node: maps become TreeMaps, nulls and empty maps
     * go, and so do Firestore's server timestamps (a null @ServerTimestamp Date is left out). Keys
     * with '.', '#', '$', '[', ']' or '/' are refused, as in the SDK.
     */
    static Object tree(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (String.valueOf(e.getKey()).matches(".*[./#$\\[\\]].*")) {
                    throw new DatabaseException("Invalid key: " + e.getKey() + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                Object child = tree(e.getValue());
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof FieldValue) {
            return null;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) {
                list.add(tree(o));
            }
            return list.isEmpty() ? null : list;
        }
        return value;
    }

    /** The children of a node by key (list items by index); empty for a leaf or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        Map<String, Object> children = new LinkedHashMap<>();
        if (node instanceof Map) {
            children.putAll((Map<String, Object>) node);
        } else if (node instanceof List) {
            List<Object> list = (List<Object>) node;
            for (int i = 0; i < list.size(); i++) {
                children.put(String.valueOf(i), list.get(i));
            }
        }
        return children;
    }

    static Object getIn(Object node, String path) {
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = children(node).get(key);
        }
        return node;
    }

    /** The node with the value put at the path below it ("" is the node itself); emptied maps go. */
    @SuppressWarnings("unchecked")
    static Object setIn(Object node, String path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        int slash = path.indexOf('/');
        String key = slash < 0 ? path : path.substring(0, slash);
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = setIn(map.get(key), slash < 0 ? "" : path.substring(slash + 1), value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A listener added at a path, with the value it was last told about. */
    private static final class Listening {
        final DatabaseReference ref;
        final Object listener;
        Object last;
        volatile boolean removed;

        Listening(DatabaseReference ref, Object listener) {
            this.ref = ref;
            this.listener = listener;
        }
    }
}
