package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the Firebase SDK class of this name (the SDK is not served here): signs in from a
 * Google ID token, taking the user's email and name from the token's payload (no signature check).
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Fails when the token is not a JWT whose payload is JSON with an "email". */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            // The payload is only decoded here; the SDK sends the credential to Firebase Auth,
            // which verifies it.
            String payload = new String(Base64.getUrlDecoder().decode(credential.idToken.split("\\.")[1]), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            String name = claims.has("name") ? claims.get("name").getAsString() : null;
            currentUser = new FirebaseUser(claims.get("email").getAsString(), name);
            // Returns a finished Task, whereas the SDK completes it only after the server answers.
            return Tasks.forResult(new AuthResult());
        } catch (RuntimeException e) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed", e));
        }
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
