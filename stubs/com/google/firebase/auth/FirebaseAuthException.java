package com.google.firebase.auth;

/**
 * Stand-in for the error a failed Firebase Authentication call reports.
 */
public class FirebaseAuthException extends Exception {

    /**
     * Firebase's constructor also takes an error code.
     */
    public FirebaseAuthException(String message) {
        super(message);
    }
}
