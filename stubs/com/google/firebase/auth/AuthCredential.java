package com.google.firebase.auth;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): holds the
 * Google ID token to sign in with.
 */
public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
