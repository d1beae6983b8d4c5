package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database snapshot: the value read at one location.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * null when nothing is stored there.
     */
    public <T> T getValue(Class<T> valueType) {
        // Only casts; Firebase also converts maps into the given class.
        return valueType.cast(value);
    }
}
