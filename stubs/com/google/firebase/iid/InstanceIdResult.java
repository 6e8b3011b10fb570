package com.google.firebase.iid;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project).
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
