package com.google.firebase.firestore;

import java.util.Date;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): a field value
 * worked out when the write is applied.
 */
public final class FieldValue {

    /** The amount to add, or null for the server's time. */
    private final Long increment;

    private FieldValue(Long increment) {
        this.increment = increment;
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(null);
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    /** The value to store in place of the field's current one. */
    Object applyTo(Object current) {
        if (increment == null) {
            // Uses this device's clock; the SDK stores the server's time.
            return new Date();
        }
        if (current instanceof Double) {
            return (Double) current + increment;
        }
        return current instanceof Number ? ((Number) current).longValue() + increment : increment;
    }
}
