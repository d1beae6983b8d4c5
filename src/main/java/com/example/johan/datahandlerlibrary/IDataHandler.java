/*
 * Contract for a saved key-value store: in-memory access, JSON file read and write, JSON string
 * import and export, version-change checks, and file backup or restore.
 */
package com.example.johan.datahandlerlibrary;

import java.util.ArrayList;

public interface IDataHandler<K, V> {
    public void writeToFile();

    void readFromFile();

    void putData(K key, V data);

    V get(K key);

    ArrayList<K> getKeys();

    Boolean isUpdated();

    void clear();

    void removeFile();

    Boolean remove(K key);

    void addListener(IDataListener listener);

    String getObjectAsJson();

    void initFromString(String json, String source);

    void writeVersionToFile(String versionName, Integer versionCode);

    Boolean isVersionUpdated(String versionName, Integer versionCode);

    public void backupFiles(boolean restore);
}
