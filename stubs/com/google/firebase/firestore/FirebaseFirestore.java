package com.google.firebase.firestore;

import com.google.firebase.internal.StandIn;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase SDK class of this name (the SDK is not served here): an in-memory
 * Firestore shared by the whole process. It starts from the "firestore" section of /firebase_start.json.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Every document's fields by document path ("users/a@b.c/friends_list/x"); replaced whole by each commit. */
    TreeMap<String, Map<String, Object>> docs = new TreeMap<>();

    @SuppressWarnings("unchecked")
    private FirebaseFirestore() {
        for (Map.Entry<String, Object> e : StandIn.startData("firestore").entrySet()) {
            docs.put(e.getKey(), (Map<String, Object>) e.getValue());
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * The SDK throws on an even-segment path; this stub checks nothing.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }
}
