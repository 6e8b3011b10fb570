package com.google.firebase.auth;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): an ID token.
 */
public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
