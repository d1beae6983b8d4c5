package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Authentication (a sign-in service that is not rebuilt here): accounts
 * live in memory for the life of the process; signing up creates one and signs it in, signing in
 * checks the password, and there is no current user until then.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, FirebaseUser> users = new HashMap<String, FirebaseUser>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return Task.forException(new FirebaseAuthException("The email address is already in use by another account."));
        }
        // Any email and password are accepted; Firebase rejects malformed emails and passwords
        // under six characters.
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString()));
        return signInWithEmailAndPassword(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email)) {
            return Task.forException(new FirebaseAuthException("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Task.forException(new FirebaseAuthException("The password is invalid."));
        }
        currentUser = users.get(email);
        return Task.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }
}
