package com.google.firebase.auth;

/**
 * Stand-in for the result of a Firebase Authentication sign-in; the signed-in user is
 * FirebaseAuth.getCurrentUser().
 */
public class AuthResult {
}
