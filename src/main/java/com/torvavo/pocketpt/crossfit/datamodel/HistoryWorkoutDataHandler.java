/*
 * Keeps one process-wide instance holding a map from a key to a list of HistoryWorkoutElement
 * records. The base AbstractDataHandler reads this map from storage when the instance is first
 * created and parses it with the Gson type returned by getType. getInstance keeps the Context of
 * its first call.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;
import android.util.Log;

import com.example.johan.datahandlerlibrary.AbstractDataHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HistoryWorkoutDataHandler<K, V> extends AbstractDataHandler<K, V> {

    private static HistoryWorkoutDataHandler instance = null;

    private final String LOG = this.getClass().toString();

    protected HistoryWorkoutDataHandler(Context c) {
        data = new HashMap<>();
        context = c;
        readFromFile();
    }

    @Override
    protected Type getType() {
        return new TypeToken<HashMap<String, ArrayList<HistoryWorkoutElement>>>(){}.getType();
    }

    public static HistoryWorkoutDataHandler getInstance(Context c) {
        if(instance == null) {
            instance = new HistoryWorkoutDataHandler(c);
        }
        return instance;
    }

    @Override
    public void putData(K key, V newData) {
        data.put(key, newData);
    }

    @Override
    protected V getData(K key) {
        // Logs the key, its class and the whole map at verbose level on every read.
        Log.v(LOG, "getData keytype " + key.getClass() + " key " + key + "data " + data);
        return data.get(key);
    }
}
