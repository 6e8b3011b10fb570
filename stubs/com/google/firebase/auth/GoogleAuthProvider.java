package com.google.firebase.auth;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project).
 */
public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored here; the SDK keeps it in the credential.
        return new AuthCredential(idToken);
    }
}
