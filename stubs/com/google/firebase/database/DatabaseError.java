package com.google.firebase.database;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): the error given
 * to onCancelled and Transaction.Handler.onComplete.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
