/*
 * Keeps a single in-memory map of default exercises keyed by EExercises, typed for Gson as
 * HashMap<EExercises, ExerciseElement>. The map and context are set before readFromFile runs.
 * Unlike the custom handlers, writing also records a version through the base class's
 * writeVersionToFile.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.example.johan.datahandlerlibrary.AbstractDataHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DefaultExerciseDataHandler<K, V> extends AbstractDataHandler<K, V>  {
    private final String LOG = this.getClass().toString();
    private static DefaultExerciseDataHandler instance = null;

    protected DefaultExerciseDataHandler(Context c) {
        data = new HashMap<>();
        context = c;
        readFromFile();
    }

    @Override
    protected Type getType() {
        return new TypeToken<HashMap<EExercises, ExerciseElement>>(){}.getType();
    }

    public static DefaultExerciseDataHandler getInstance(Context c) {
        if(instance ==null) {
            instance = new DefaultExerciseDataHandler(c);
        }
        return instance;
    }

    /**
     * Writes the map through the base implementation first, then calls writeVersionToFile with two
     * null arguments.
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
    protected V getData(K key) {
        return data.get(key);
    }
}
