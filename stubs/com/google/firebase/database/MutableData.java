package com.google.firebase.database;

import com.google.firebase.internal.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): the value a
 * transaction works on; children share their parent's copy.
 */
public class MutableData {

    /** Holds the transaction's whole value at index 0. */
    private final Object[] box;
    /** This node's path below the transaction's location; "" for the location itself. */
    private final String path;

    MutableData(Object[] box, String path) {
        this.box = box;
        this.path = path;
    }

    Object root() {
        return box[0];
    }

    /** The value as the type asked for (numbers convert), or null when absent. */
    public <T> T getValue(Class<T> valueType) {
        return StandIn.toBean(FirebaseDatabase.getIn(box[0], path), valueType);
    }

    public void setValue(Object value) {
        box[0] = FirebaseDatabase.setIn(box[0], path, FirebaseDatabase.tree(StandIn.toPlain(value)));
    }

    /** The key of a node below the transaction's location (its children's keys); the location itself is not asked. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        for (String key : FirebaseDatabase.children(FirebaseDatabase.getIn(box[0], path)).keySet()) {
            children.add(child(key));
        }
        return children;
    }

    public MutableData child(String path) {
        return new MutableData(box, this.path.isEmpty() ? path : this.path + "/" + path);
    }
}
