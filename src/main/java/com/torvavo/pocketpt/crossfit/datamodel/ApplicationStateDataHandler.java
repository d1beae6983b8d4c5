/*
 * Keeps a single in-memory String-to-ApplicationState map, built on the shared AbstractDataHandler
 * base. On construction it assigns an empty map and the context, then calls readFromFile. getType
 * supplies the Gson TypeToken for HashMap<String, ApplicationState>. putData and getData read and
 * write the map directly.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.example.johan.datahandlerlibrary.AbstractDataHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ApplicationStateDataHandler<K, V> extends AbstractDataHandler<K, V>  {
    private final String LOG = this.getClass().toString();
    private static ApplicationStateDataHandler instance = null;

    protected ApplicationStateDataHandler(Context c) {
        data = new HashMap<>();
        context = c;
        readFromFile();
    }

    @Override
    protected Type getType() {
        return new TypeToken<HashMap<String, ApplicationState>>(){}.getType();
    }

    /**
     * Created lazily on the first call. The context from that first call is the one kept, and
     * later contexts are ignored.
     */
    public static ApplicationStateDataHandler getInstance(Context c) {
        if(instance ==null) {
            instance = new ApplicationStateDataHandler(c);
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
