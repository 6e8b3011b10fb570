package com.google.firebase.database;

import com.google.firebase.internal.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): a copy of the
 * value at a location when it was read.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The value as Map, List, String, Long, Double or Boolean, or null. */
    public Object getValue() {
        return value;
    }

    /** The value as the type asked for: numbers convert (e.g. Long to Integer), maps fill beans. */
    public <T> T getValue(Class<T> valueType) {
        return StandIn.toBean(value, valueType);
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public DataSnapshot child(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return new DataSnapshot(ref.child(p), FirebaseDatabase.getIn(value, p));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Map keys come in string order ("10" before "2"); the SDK sorts integer keys first,
        // numerically.
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(value).entrySet()) {
            children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
        }
        return children;
    }
}
