package com.google.firebase.auth;

/**
 * Stand-in for the Firebase SDK class of this name (in memory, for this project): the result of
 * a sign-in.
 */
public class AuthResult {
}
