package com.google.firebase.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Realtime Database location: a path into the in-memory tree.
 */
public class DatabaseReference {

    private static long pushCount = 0;

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /**
     * pathString may hold several segments separated by "/".
     */
    public DatabaseReference child(String pathString) {
        String[] childPath = Arrays.copyOf(path, path.length);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath = Arrays.copyOf(childPath, childPath.length + 1);
                childPath[childPath.length - 1] = segment;
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * A child under a new key; keys made later sort after earlier ones.
     */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            return child(String.format("%013d%06d", System.currentTimeMillis(), pushCount++));
        }
    }

    /**
     * Stores the value at this location, replacing what was there; null removes it.
     */
    public void setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) {
                node.remove(path[path.length - 1]);
            } else {
                // Stores the object itself; Firebase converts it to maps and primitives.
                node.put(path[path.length - 1], value);
            }
        }
    }

    /**
     * Reads this location once and hands the snapshot to the listener.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = database.root;
            for (String segment : path) {
                value = value instanceof Map ? ((Map<String, Object>) value).get(segment) : null;
            }
        }
        // Called before returning; Firebase calls it later on the main thread.
        listener.onDataChange(new DataSnapshot(value));
    }
}
