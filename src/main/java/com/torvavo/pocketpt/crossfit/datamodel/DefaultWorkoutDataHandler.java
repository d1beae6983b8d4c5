/*
 * Keeps a single in-memory map of default workouts, typed for Gson as HashMap<String,
 * WorkoutElement>, on the AbstractDataHandler base. Construction sets an empty map and the
 * context, then calls readFromFile. writeToFile adds a version write after the normal save, as
 * DefaultExerciseDataHandler does.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.example.johan.datahandlerlibrary.AbstractDataHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DefaultWorkoutDataHandler<K, V> extends AbstractDataHandler<K, V>  {
    private final String LOG = this.getClass().toString();
    private static DefaultWorkoutDataHandler instance = null;

    protected DefaultWorkoutDataHandler(Context c) {
        data = new HashMap<>();
        context = c;
        readFromFile();
    }

    @Override
    protected Type getType() {
        return new TypeToken<HashMap<String, WorkoutElement>>(){}.getType();
    }

    public static DefaultWorkoutDataHandler getInstance(Context c) {
        if(instance ==null) {
            instance = new DefaultWorkoutDataHandler(c);
        }
        return instance;
    }

    /**
     * The base save runs before writeVersionToFile(null, null), so the version write comes after
     * the map write.
     */
    @Override
    public void writeToFile() {
        super.writeToFile();
        writeVersionToFile(null, null);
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
