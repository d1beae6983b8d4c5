/*
 * Keeps one process-wide instance mapping a key to a single WorkoutElement rather than a list. The
 * base AbstractDataHandler loads it from storage when the instance is first created, parsing it
 * with the Gson type from getType. getInstance keeps the Context from its first call, and putData
 * replaces any workout already stored under the key.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;
import android.util.Log;

import com.example.johan.datahandlerlibrary.AbstractDataHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PublicWorkoutDataHandler<K, V> extends AbstractDataHandler<K, V> {

    private static PublicWorkoutDataHandler instance = null;

    private final String LOG = this.getClass().toString();

    protected PublicWorkoutDataHandler(Context c) {
        data = new HashMap<>();
        context = c;
        readFromFile();
    }

    @Override
    protected Type getType() {
        return new TypeToken<HashMap<String, WorkoutElement>>(){}.getType();
    }

    public static PublicWorkoutDataHandler getInstance(Context c) {
        if(instance == null) {
            instance = new PublicWorkoutDataHandler(c);
        }
        return instance;
    }

    @Override
    public void putData(K key, V newData) {
        data.put(key, newData);
    }

    @Override
    protected V getData(K key) {
        Log.v(LOG, "getData keytype " + key.getClass() + " key " + key + "data " + data);
        return data.get(key);
    }
}
