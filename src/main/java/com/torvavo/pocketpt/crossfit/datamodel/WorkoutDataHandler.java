/*
 * Keeps workout data in an in-memory map behind a single shared instance, built on a base handler
 * class. The constructor creates an empty map, stores the context, then calls readFromFile.
 * getType reports the map's Gson type as String keys to WorkoutElement values, and putData and
 * getData act on the map directly.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.example.johan.datahandlerlibrary.AbstractDataHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class WorkoutDataHandler<K, V> extends AbstractDataHandler<K, V> {
    private static WorkoutDataHandler instance = null;
    private final String LOG = getClass().toString();

    protected WorkoutDataHandler(Context c) {

        data = new HashMap<K, V>();
        context = c;
        readFromFile();
    }

    @Override
    protected Type getType() {
        return new TypeToken<HashMap<String, WorkoutElement>>() {
        }.getType();
    }

    /**
     * Only the first call creates the instance; later calls ignore their Context argument and
     * return the same object.
     */
    public static WorkoutDataHandler getInstance(Context c) {
        if (instance == null) {
            instance = new WorkoutDataHandler<>(c);
        }
        return instance;
    }

    @Override
    public void putData(K key, V newData) {
        data.put(key, newData);
    }

    @Override
    protected V getData(K key) {
        return data.get(key);
    }

}
