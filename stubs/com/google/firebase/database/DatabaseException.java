package com.google.firebase.database;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): thrown for an
 * invalid path or key.
 */
public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
