/*
 * Keeps a single in-memory map of custom workouts, typed for Gson as HashMap<String,
 * WorkoutElement>, on the AbstractDataHandler base. The constructor assigns an empty map and the
 * context, then calls readFromFile. putData and getData access that map with no extra logic.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.example.johan.datahandlerlibrary.AbstractDataHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CustomWorkoutDataHandler<K, V> extends AbstractDataHandler<K, V>  {
    private final String LOG = this.getClass().toString();
    private static CustomWorkoutDataHandler instance = null;

    protected CustomWorkoutDataHandler(Context c) {
        data = new HashMap<>();
        context = c;
        readFromFile();
    }

    @Override
    protected Type getType() {
        return new TypeToken<HashMap<String, WorkoutElement>>(){}.getType();
    }

    /**
     * Lazily builds the one instance. A context passed after the first call is not used.
     */
    public static CustomWorkoutDataHandler getInstance(Context c) {
        if(instance ==null) {
            instance = new CustomWorkoutDataHandler(c);
        }
        return instance;
    }

    @Override
    public void putData(K key, V newData) {
        data.put(key, newData);
    }

    @Override
    protected V getData(K workoutName) {
        return data.get(workoutName);
    }

}
