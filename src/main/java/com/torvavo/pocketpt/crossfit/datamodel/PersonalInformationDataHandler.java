/*
 * Keeps one process-wide instance mapping a key to a PersonalInformation record, with the Gson
 * type from getType telling the base AbstractDataHandler how to store it. Unlike the history
 * handlers, the constructor does not read from storage, so the map starts empty.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.example.johan.datahandlerlibrary.AbstractDataHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PersonalInformationDataHandler<K, V> extends AbstractDataHandler<K, V> {

    private static PersonalInformationDataHandler instance = null;

    private final String LOG = this.getClass().toString();

    protected PersonalInformationDataHandler(Context c) {
        data = new HashMap<>();
        context = c;
    }

    @Override
    protected Type getType() {
        return new TypeToken<HashMap<String, PersonalInformation>>(){}.getType();
    }

    public static PersonalInformationDataHandler getInstance(Context c) {
        if(instance == null) {
            instance = new PersonalInformationDataHandler(c);
        }
        return instance;
    }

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
