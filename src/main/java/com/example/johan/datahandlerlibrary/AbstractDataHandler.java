/*
 * Keeps a key-value map in memory and saves it as JSON in a private app file named after the
 * concrete class, using Gson with a Uri adapter. Subclasses supply the map's generic type and the
 * store and lookup hooks. put and remove set an updated flag, and a successful file write clears
 * it. A separate version file holds one versionName to versionCode pair, so callers can detect an
 * app upgrade. The data file can also be copied to, or restored from, a fixed external directory.
 */
package com.example.johan.datahandlerlibrary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractDataHandler<K, V> implements IDataHandler<K, V> {

    /**
     * Null after the no-arg constructor; the Context constructor, clear or a successful
     * initFromString assign it a map.
     */
    protected HashMap<K, V> data = null;
    protected Context context = null;
    /**
     * The runtime class name is used as the log tag, so each subclass's logs can be told apart.
     */
    private final String LOG = this.getClass().toString();
    /**
     * Set by put and by removing a present entry; reset only when writeJsonToFile succeeds, and
     * that includes version writes.
     */
    private Boolean updated = false;

    /**
     * When true, writeToFile deletes the data file before writing it again.
     */
    protected Boolean deleteBeforeWrite = true;

    public AbstractDataHandler() {
    }

    public AbstractDataHandler(Context context) {
        this.context = context;
        data = new HashMap<K, V>();
    }

    @Override
    public void writeVersionToFile(String versionName, Integer versionCode) {
        HashMap<String, Integer> versionData = new HashMap<String, Integer>();
        try {
            // The map holds a single entry from version name to version code, and either null
            // argument falls back to the installed package's value.
            versionData.put(versionName == null?context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName:versionName, versionCode == null ? context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode:versionCode);
            String json = new Gson().toJson(versionData);
            writeJsonToFile(json, "Version" + getFileName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the stored map has the given name mapped to the given code. With a
     * stored {"1.2":5}, ("1.2", 5) gives false and ("1.3", 6) gives true. A missing file yields
     * null JSON, Gson returns null for it, and the result is true. A failed package lookup also
     * counts as updated.
     */
    @Override
    public Boolean isVersionUpdated(String versionName, Integer versionCode) {
        Boolean result = false;
        try {
            String jsonVersionData = readJsonFromFile("Version" + getFileName());
            Type mapType = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            Gson gson = new Gson();
            final HashMap<String, Integer> versionData = gson.fromJson(jsonVersionData, mapType);
            versionName = versionName == null ? context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName : versionName;
            versionCode = versionCode == null ? context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode : versionCode;
            if (versionData != null && versionData.containsKey(versionName) && versionCode.equals(versionData.get(versionName))) {
                result = false;
                Log.i(LOG, "Version is not updated " + getFileName());
            } else {
                result = true;
                Log.i(LOG, "Version is updated: versionName " + versionName + " versionCode " + versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = true;
        }

        return result;
    }



    protected abstract V getData(K key);

    /**
     * Hands storage to the subclass's putData, then marks the handler as changed.
     */
    public void put(K key, V newData) {
        putData(key, newData);
        updated = true;
    }

    public V get(K key) {
        return getData(key);
    }

    /**
     * Copies the key set into a new list, so changing the list does not touch the map.
     */
    public ArrayList<K> getKeys() {
        ArrayList<K> result = new ArrayList<K>();
        for(K key : data.keySet()) {
            result.add(key);
        }
        return result;
    }

    public Boolean isUpdated() {
       return updated;
    }

    /**
     * Swaps in an empty map and leaves the updated flag as it is.
     */
    public void clear() {
        data = new HashMap<K, V>();
    }

    public void removeFile() {
        String fileName = getFileName();
        context.deleteFile(fileName);
    }

    public void writeToFile() {
        if(context == null) {
            Log.i(LOG,"No context, can not writeToFile");
            return;
        }
        String fileName = getFileName();
        if(deleteBeforeWrite) {
            removeFile();
        }
        String json = getObjectAsJson();
        Log.v(LOG,"writeToFile "+fileName + " : "+data);
        writeJsonToFile(json, fileName);
    }

    public String getObjectAsJson() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UriInOut()).create();
        return gson.toJson(data);
    }

    private void writeJsonToFile(String json, String fileName) {
        try {
            // MODE_PRIVATE keeps the file in app-private storage. Any I/O failure is only logged
            // and leaves updated unchanged.
            FileOutputStream fStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fStream.write(json.getBytes());
            fStream.flush();
            fStream.close();
            updated = false;
        } catch (Exception e) {
            Log.e(LOG, "Could not open file " + fileName + " for writing + " + e);
        }
    }

    /**
     * Returns true only when a non-null value was removed; an absent key or a key mapped to null
     * gives false and leaves the updated flag as it is.
     */
    public Boolean remove(K key) {
        V value = data.remove(key);
        if (value != null) updated = true;
        return value == null ? false : true;
    }

    public void addListener(IDataListener listener) {

    }

    private String readJsonFromFile(String fileName) {
        String json = null;
        Log.v(LOG,"readFromFile "+fileName);
        try {
            FileInputStream fStream = context.openFileInput(fileName);
            // Sizes the buffer from available() and reads once. Any failure, including a missing
            // file, is logged and returns null.
            byte[] bytes = new byte[fStream.available()];
            fStream.read(bytes);
            json = new String(bytes);
            Log.v(LOG,"readFromFile Json"+json);
            fStream.close();
        } catch (Exception e) {
            Log.e(LOG, "Could not open file " + fileName + " for reading + " + e);
        }
        return json;
    }

    /**
     * With restore false, the private data file is copied to the backup directory under the same
     * name; with true, it is copied back.
     */
    public void backupFiles(boolean restore) {
        String srcFilename = getFileName();
        File dir = new File("/sdcard/backup/pocketPT/");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.i("tag", "could not create dir /sdcard/backup/pocketPT/");
            }
        }
        String destFullpath = "/sdcard/backup/pocketPT/" + srcFilename;
        copyFile(srcFilename, destFullpath, restore);
    }

    /**
     * Copies in 512 KiB chunks. With restore true the direction is reversed: the external path is
     * read and the private file is written. Returns false on any exception and true otherwise.
     */
    public boolean copyFile(String sourceFileName, String destinationFileName, boolean restore) {
        boolean success = false;
        try {
            FileInputStream sourceFile;
            FileOutputStream destinationFile;
            if(restore) {
                sourceFile = new FileInputStream(destinationFileName);

                destinationFile = context.openFileOutput(sourceFileName, Context.MODE_PRIVATE);
            } else {
                sourceFile = context.openFileInput(sourceFileName);
                destinationFile = new FileOutputStream(destinationFileName);
            }

            byte[] buffer = new byte[512 * 1024];
            int nbLecture;

            while ((nbLecture = sourceFile.read(buffer)) != -1) {
                destinationFile.write(buffer, 0, nbLecture);
            }

            sourceFile.close();
            destinationFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            return success;
        }
        if(restore)
            System.out.println("Restore from " + destinationFileName + " successful");
        else
            System.out.println("Backup to " + destinationFileName + " successful");
        return true;
    }


    /**
     * Loads the data file into the map through initFromString, which uses the file name as the
     * source in its error logs.
     */
    public void readFromFile() {
        if(context == null) {
            Log.i(LOG,"No context, can not readFromFile");
        }
        String fileName = getFileName();
        String json = readJsonFromFile(fileName);
        initFromString(json, fileName);
    }

    /**
     * Replaces the map with the parsed result as a whole. Null or empty input returns before
     * parsing, and parse failures are only logged, so in both cases the previous map is kept.
     */
    public void initFromString(String json, String source) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UriInOut()).create();
        Type mapType = getType();
        if(json == null || json.isEmpty()) return;
        try {
            this.data = gson.fromJson(json, mapType);
        } catch (ExceptionInInitializerError exceptionInInitializerError) {
            Log.e(LOG, "ExceptionInInitializerError Failed to read " + source + " for reading + " + exceptionInInitializerError);
        } catch (Exception e) {
            Log.e(LOG, "Failed to read " + source + " for reading + " + e);
        }
    }

    /**
     * Must return the full generic map type: K and V are erased at runtime, and Gson needs that
     * type to rebuild HashMap<K, V>.
     */
    protected abstract Type getType();

    /**
     * For a subclass named Notes this gives Notes.json, and its version file is VersionNotes.json.
     */
    protected String getFileName() {
        return this.getClass().getSimpleName() + ".json";
    }

    /**
     * Stores each Uri as its string form and rebuilds it with Uri.parse, so Uri values survive the
     * trip through JSON.
     */
    public class UriInOut implements JsonSerializer<Uri>, JsonDeserializer<Uri> {
        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public Uri deserialize(JsonElement src, Type srcType, JsonDeserializationContext context) throws JsonParseException {
            return Uri.parse(src.getAsString());
        }
    }

}
