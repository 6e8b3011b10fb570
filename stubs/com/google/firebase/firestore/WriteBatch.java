/*
 * Applies its queued writes to a copy of the shared map, swapping it in only when all of them
 * succeed.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.StandIn;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): writes applied
 * together, all or none, when committed.
 */
public class WriteBatch {

    private static final int SET = 0, MERGE = 1, UPDATE = 2, DELETE = 3;

    private final FirebaseFirestore db;
    /** {document path, fields in stored form, kind} in the order given. */
    private final List<Object[]> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    public WriteBatch set(DocumentReference document, Object data) {
        return add(document, StandIn.toPlain(data), SET);
    }

    public WriteBatch set(DocumentReference document, Object data, SetOptions options) {
        return add(document, StandIn.toPlain(data), MERGE);
    }

    public WriteBatch update(DocumentReference document, String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // An odd trailing argument is dropped here, while the SDK throws when fields and values
        // don't pair up; dotted names stay literal keys instead of nested field paths.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(document, data);
    }

    public WriteBatch update(DocumentReference document, Map<String, Object> data) {
        return add(document, StandIn.toPlain(data), UPDATE);
    }

    public WriteBatch delete(DocumentReference document) {
        return add(document, null, DELETE);
    }

    private WriteBatch add(DocumentReference document, Object data, int kind) {
        if (kind != DELETE && !(data instanceof Map)) {
            throw new IllegalArgumentException("Invalid data: a document must be a map or an object with properties");
        }
        writes.add(new Object[] {document.path, data, kind});
        return this;
    }

    /** Applies every write, or none when an update names a missing document (NOT_FOUND). */
    @SuppressWarnings("unchecked")
    public Task<Void> commit() {
        // A batch can be committed again here, replaying its writes; the SDK throws once commit
        // has been called.
        synchronized (db) {
            TreeMap<String, Map<String, Object>> docs = new TreeMap<>(db.docs);
            for (Object[] w : writes) {
                String path = (String) w[0];
                int kind = (int) w[2];
                Map<String, Object> old = docs.get(path);
                if (kind == DELETE) {
                    docs.remove(path);
                } else if (kind == UPDATE && old == null) {
                    return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path,
                            FirebaseFirestoreException.Code.NOT_FOUND));
                } else {
                    docs.put(path, merge(kind == SET ? null : old, (Map<String, Object>) w[1], kind == MERGE));
                }
            }
            db.docs = docs;
        }
        return Tasks.forResult(null);
    }

    /**
     * A new map: old's fields with data's written over them, FieldValues resolved against the old
     * value; nested maps are merged into the old ones when deep, replaced otherwise.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> old, Map<String, Object> data, boolean deep) {
        Map<String, Object> out = old == null ? new LinkedHashMap<>() : new LinkedHashMap<>(old);
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object current = out.get(e.getKey());
            Object value = e.getValue();
            if (value instanceof FieldValue) {
                value = ((FieldValue) value).applyTo(current);
            } else if (value instanceof Map) {
                value = merge(deep && current instanceof Map ? (Map<String, Object>) current : null,
                        (Map<String, Object>) value, deep);
            }
            out.put(e.getKey(), value);
        }
        return out;
    }
}
