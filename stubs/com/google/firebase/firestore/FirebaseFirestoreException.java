package com.google.firebase.firestore;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): a failed
 * Firestore call with its code.
 */
public class FirebaseFirestoreException extends Exception {

    /**
     * Only NOT_FOUND, unlike the SDK.
     */
    public enum Code {
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
