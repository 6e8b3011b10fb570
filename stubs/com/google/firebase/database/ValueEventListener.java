package com.google.firebase.database;

/**
 * Stand-in for the Firebase SDK interface of this name (in memory, for this project).
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    /**
     * Never called by this stub; the SDK calls it when the server refuses the read.
     */
    void onCancelled(DatabaseError error);
}
