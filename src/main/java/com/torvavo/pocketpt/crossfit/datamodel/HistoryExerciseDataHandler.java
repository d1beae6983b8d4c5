/*
 * Keeps one process-wide instance holding a map from an exercise key to the list of past
 * performances of that exercise. The base AbstractDataHandler loads this map from storage when the
 * instance is created, using the Gson type from getType to parse it. get1RM and get1RMIndex scan
 * one key's list for the best one-rep-max estimate.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;
import android.util.Log;

import com.example.johan.datahandlerlibrary.AbstractDataHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryExerciseDataHandler<K, V> extends AbstractDataHandler<K, V> {

    private static HistoryExerciseDataHandler instance = null;

    private final String LOG = this.getClass().toString();

    protected HistoryExerciseDataHandler(Context c) {
        data = new HashMap<>();
        context = c;
        readFromFile();
    }

    @Override
    protected Type getType() {
        return new TypeToken<HashMap<String, ArrayList<HistoryExerciseElement>>>(){}.getType();
    }

    /**
     * The Context from the first call is kept; later calls return the same instance whatever
     * Context they pass.
     */
    public static HistoryExerciseDataHandler getInstance(Context c) {
        if(instance == null) {
            instance = new HistoryExerciseDataHandler(c);
        }
        return instance;
    }

    @Override
    public void putData(K key, V newData) {
        data.put(key, newData);
    }

    /**
     * Returns 0 when the key has no list or no entry estimates above zero.
     */
    public int get1RM(String key) {
        int oneRM = 0;
        List<HistoryExerciseElement> list = (ArrayList<HistoryExerciseElement>) this.getData((K) key);
        if(list != null) {
            for (HistoryExerciseElement elem : list) {
                if (elem.get1RM() > oneRM) {
                    oneRM = elem.get1RM();
                }
            }
        }
        return oneRM;
    }

    /**
     * Returns the position of the first entry with the highest estimate, since a tie does not
     * replace it. Estimates [40, 55, 55] give 1, and a list of all zeros gives 0.
     */
    public int get1RMIndex(String key) {
        int oneRM = 0;
        int result = 0;
        int index = 0;
        List<HistoryExerciseElement> list = (ArrayList<HistoryExerciseElement>) this.getData((K) key);
        for (HistoryExerciseElement elem : list) {
            if (elem.get1RM() > oneRM) {
                oneRM = elem.get1RM();
                result = index;
            }
            index++;
        }
        return result;
    }

    @Override
    protected V getData(K key) {
        Log.v(LOG, "getData keytype " + key.getClass() + " key " + key + "data " + data);
        return data.get(key);
    }
}
