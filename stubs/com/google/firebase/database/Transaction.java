package com.google.firebase.database;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): the handler
 * and result of DatabaseReference.runTransaction.
 */
public class Transaction {

    private Transaction() {
    }

    public interface Handler {
        /** Runs once, on the current value; returns success(data) to write it or abort() to leave it. */
        Result doTransaction(MutableData currentData);

        /** Called on the main thread with the value after the transaction. */
        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;

        private Result(boolean success) {
            this.success = success;
        }
    }

    /**
     * The argument is ignored: the stub writes the MutableData it gave doTransaction, where the
     * SDK writes this one.
     */
    public static Result success(MutableData resultData) {
        return new Result(true);
    }

    public static Result abort() {
        return new Result(false);
    }
}
