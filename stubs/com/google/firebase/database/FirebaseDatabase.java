package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (a server that can't be had here): one in-memory
 * JSON tree of nested maps for the life of the process. What is written at a path is what is read
 * back from it.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Object> root = new HashMap<String, Object>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
