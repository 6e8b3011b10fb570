package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): a document
 * found by a query, so it always exists.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
