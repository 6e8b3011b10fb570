package com.google.firebase.firestore;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): only merge(),
 * which writes the given fields over the existing document instead of replacing it.
 */
public final class SetOptions {

    private SetOptions() {
    }

    /**
     * SDK also has mergeFields.
     */
    public static SetOptions merge() {
        return new SetOptions();
    }
}
