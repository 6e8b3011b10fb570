/*
 * Scans the shared map under its lock; unlike Firestore, an equality filter with an order on
 * another field needs no composite index.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.StandIn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): the documents
 * of one collection, filtered by equal fields, ordered by one field and limited.
 */
public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore db;
    final String path;
    /** {field, value in stored form} pairs that must all match. */
    private final List<Object[]> filters = new ArrayList<>();
    private String orderField;
    private boolean descending;
    private long limit = -1;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.filters.addAll(filters);
        q.orderField = orderField;
        q.descending = descending;
        q.limit = limit;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[] {field, StandIn.toPlain(value)});
        return q;
    }

    /** Like Firestore, leaves out the documents that lack the field. */
    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderField = field;
        q.descending = direction == Direction.DESCENDING;
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        // Negative limits mean no limit and zero gives no documents here; the SDK rejects any
        // limit that isn't positive.
        q.limit = limit;
        return q;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (db) {
            for (Map.Entry<String, Map<String, Object>> e : db.docs.entrySet()) {
                String key = e.getKey();
                Map<String, Object> data = e.getValue();
                if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0 && matches(data)
                        && (orderField == null || data.containsKey(orderField))) {
                    found.add(new QueryDocumentSnapshot(new DocumentReference(db, key), data));
                }
            }
        }
        if (orderField != null) {
            // Ties keep path order even when descending; Firestore breaks them by document ID in
            // the last orderBy's direction.
            found.sort((a, b) -> compare(a.data.get(orderField), b.data.get(orderField)) * (descending ? -1 : 1));
        }
        if (limit >= 0 && found.size() > limit) {
            found = found.subList(0, (int) limit);
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] f : filters) {
            Object value = data.get(f[0]);
            boolean same = value instanceof Number && f[1] instanceof Number ? compare(value, f[1]) == 0 : Objects.equals(value, f[1]);
            if (!data.containsKey(f[0]) || !same) {
                return false;
            }
        }
        return true;
    }

    /** Firestore's order: null, booleans, numbers, dates, strings, then anything else. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return rank(a) < 5 ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    private static int rank(Object o) {
        return o == null ? 0 : o instanceof Boolean ? 1 : o instanceof Number ? 2 : o instanceof Date ? 3 : o instanceof String ? 4 : 5;
    }
}
