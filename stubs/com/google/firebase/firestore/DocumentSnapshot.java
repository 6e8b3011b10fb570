package com.google.firebase.firestore;

import com.google.firebase.internal.StandIn;

import java.util.Map;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): a document's
 * fields as they were when it was read.
 */
public class DocumentSnapshot {

    private final DocumentReference reference;
    /** The stored fields (never changed in place; copied before they are handed out), or null when missing. */
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public Object get(String field) {
        return data == null ? null : StandIn.toPlain(data.get(field));
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return (Map<String, Object>) StandIn.toPlain(data);
    }

    /** The fields mapped onto a new object of the class (through its no-arg constructor and setters), or null when missing. */
    public <T> T toObject(Class<T> valueType) {
        return StandIn.toBean(getData(), valueType);
    }
}
