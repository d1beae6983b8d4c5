/*
 * Static helpers whose shared state is the context field and one bitmap cache. Image calls decode
 * through the cache, and startActivity empties it on every navigation. Exercise and workout
 * history runs through the application state stored under "app": writeExerciseHistory appends each
 * finished exercise to the running workout, and writeWorkoutHistory then closes that workout,
 * saves it and pushes both history stores to Firebase. Backup, restore and every Firebase call
 * work on the same set of data handlers, and Firebase data is held as one JSON string per node
 * under the signed-in user.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.example.johan.datahandlerlibrary.IDataHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.DefaultExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.DefaultWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.EExercises;
import com.torvavo.pocketpt.crossfit.datamodel.ETimerType;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseDuration;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.TimerElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared helpers of the app: images, time and weight formatting, settings, workout and exercise
 * factories, history, backup and the Firebase sync. Most of them work through the static context,
 * which every activity sets to itself in onCreate.
 */
public class MyUtils {

    private static final String LOG = "MyUtils";

    /**
     * Read by getSettings, every data handler lookup and setupBackup; the activity that set it
     * last is the one used, and setupBackup casts it to Activity.
     */
    public static Context context;

    /**
     * Decoded bitmaps by image and size, kept until recycleBitmaps frees them.
     */
    private static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    //------------------------------------------------------
    // Images
    //------------------------------------------------------
    public static Bitmap getBitmapFromResource(Context context, int drawableId, int width, int height) {
        // A null path makes decodeBitmap read the drawable resource instead of a file.
        return decodeBitmap(context, drawableId, null, width, height);
    }

    /**
     * imageName is a drawable entry name or the file path of a picked picture; anything else
     * shows the no_image drawable.
     */
    public static Bitmap getBitmapFromResource(Context context, String imageName, int width, int height) {
        // A path to an existing file takes precedence over a drawable name, so a picked picture is
        // decoded from disk.
        if (imageName != null && new File(imageName).isFile()) {
            return decodeBitmap(context, 0, imageName, width, height);
        }
        // Null names skip the lookup; a lookup result of 0 is treated as no such drawable and
        // falls back to no_image.
        int drawableId = imageName == null ? 0 : InitExercices.getImageId(context, imageName);
        return getBitmapFromResource(context, drawableId != 0 ? drawableId : R.drawable.no_image, width, height);
    }

    public static Bitmap getBitmapFromResource(Context context, ExerciseElement exercise, int width, int height) {
        // Delegates on the image name, so an exercise with no image name shows no_image.
        return getBitmapFromResource(context, exercise.getImageName(), width, height);
    }

    /**
     * Decodes at the largest power-of-two subsampling that still covers width x height.
     */
    private static Bitmap decodeBitmap(Context context, int drawableId, String path, int width, int height) {
        // The size is part of the key, so one image asked for at two sizes is decoded and cached
        // twice, for example as path_200x150 and path_100x75.
        String key = (path != null ? path : String.valueOf(drawableId)) + "_" + width + "x" + height;
        Bitmap bitmap = bitmaps.get(key);
        // A bitmap recycled outside recycleBitmaps is still in the map; it is decoded again and
        // replaces that entry.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass returns no bitmap and only fills outWidth and outHeight, which the loop below
        // needs.
        options.inJustDecodeBounds = true;
        decode(context, drawableId, path, options);
        options.inSampleSize = 1;
        // For a 1000x800 image and a 200x150 target: 500x400 fits so the size becomes 2, 250x200
        // fits so it becomes 4, 125x100 is too small so it stays 4 and the bitmap decodes at about
        // 250x200.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        bitmap = decode(context, drawableId, path, options);
        // A failed decode gives null and is not cached, so the next call tries again.
        if (bitmap != null) {
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, int drawableId, String path, BitmapFactory.Options options) {
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        return BitmapFactory.decodeResource(context.getResources(), drawableId, options);
    }

    public static void recycleBitmaps() {
        // Recycling frees each bitmap's pixel memory at once; clearing the map afterwards makes
        // the next request decode again instead of finding a recycled entry.
        for (Bitmap bitmap : bitmaps.values()) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }

    //------------------------------------------------------
    // Time, dates and weights
    //------------------------------------------------------
    public static String getTimeAsString(int seconds) {
        return InitExercices.getTimeAsString(seconds);
    }

    /**
     * Reads "m:s" as seconds, for example "12:30" gives 12*60+30 = 750. Text without a colon, or
     * with non-digits, gives the fallback.
     */
    public static int getTimeFromString(String time, int fallback) {
        try {
            // Only the first two colon-separated parts are read, so "1:02:03" gives 62; "5" throws
            // ArrayIndexOutOfBounds and "a:b" throws NumberFormatException, and both give the
            // fallback.
            return Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            Log.e(LOG, "Not a time: " + time);
            return fallback;
        }
    }

    public static String getShortDateAsString(Date date) {
        // A new formatter is built on each call; the yyyy-MM-dd strings sort as text in date order
        // and serve as the day keys in updateUsage.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * For example [20.0, 22.5] gives "20, 22.5".
     */
    public static String formatWeights(ArrayList<Double> weights) {
        // The pattern keeps at most two decimals and drops trailing zeros, so 22.456 prints as
        // 22.46; an empty list gives "".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        String result = "";
        for (Double weight : weights) {
            result += (result.isEmpty() ? "" : ", ") + decimalFormat.format(weight);
        }
        return result;
    }

    public static String getWeightUnit() {
        return settingsGetWeightUnit() ? "lbs" : "kg";
    }

    /**
     * Converts a weight stored in kg to the unit of the settings.
     */
    public static Double getWeight(Double kg) {
        if (kg == null) {
            return null;
        }
        // Only the display value is converted: 100 kg becomes 220.0 when lbs is set.
        return settingsGetWeightUnit() ? kg * 2.2 : kg;
    }

    //------------------------------------------------------
    // Settings
    //------------------------------------------------------
    private static SharedPreferences getSettings() {
        // Every setting lives in this one private preferences file, and uploadSettingsToFirebase
        // sends all of it.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Gives the literal "" when no name is set, which the settings screen compares against.
     */
    public static String settingsGetFirstName() {
        return getSettings().getString("firstName", "");
    }

    public static void settingsSetFirstName(String firstName) {
        getSettings().edit().putString("firstName", firstName).apply();
    }

    public static String settingsGetLastName() {
        return getSettings().getString("lastName", "");
    }

    public static void settingsSetLastName(String lastName) {
        getSettings().edit().putString("lastName", lastName).apply();
    }

    public static int settingsGetAge() {
        // 0 is returned until an age has been saved.
        return getSettings().getInt("age", 0);
    }

    public static void settingsSetAge(int age) {
        getSettings().edit().putInt("age", age).apply();
    }

    /**
     * 0 = Beginner, 1 = Intermediate (RX), 2 = Advanced (RX+).
     */
    public static int settingsGetLevel() {
        return getSettings().getInt("level", 0);
    }

    public static void settingsSetLevel(int level) {
        getSettings().edit().putInt("level", level).apply();
    }

    /**
     * true is female.
     */
    public static boolean settingsGetGender() {
        return getSettings().getBoolean("female", false);
    }

    public static void settingsSetGender(boolean female) {
        getSettings().edit().putBoolean("female", female).apply();
    }

    /**
     * true is lbs, false is kg.
     */
    public static boolean settingsGetWeightUnit() {
        return getSettings().getBoolean("lbs", false);
    }

    public static void settingsSetWeightUnit(boolean lbs) {
        getSettings().edit().putBoolean("lbs", lbs).apply();
    }

    /**
     * Counts this start and records today's date among the dates the app was used.
     */
    public static void updateUsage() {
        // The set holds one string per calendar day, so several starts on one day add a single
        // date while usageNum still grows by one per start.
        Set<String> dates = getUsageDates();
        dates.add(getShortDateAsString(new Date()));
        // Both values go through one editor, so they are applied together.
        getSettings().edit().putInt("usageNum", getUsageNum() + 1).putStringSet("usageDates", dates).apply();
    }

    public static Set<String> getUsageDates() {
        // Copied because a set returned by getStringSet must not be modified in place; updateUsage
        // adds to this copy and writes it back.
        return new HashSet<String>(getSettings().getStringSet("usageDates", new HashSet<String>()));
    }

    public static int getUsageNum() {
        return getSettings().getInt("usageNum", 0);
    }

    //------------------------------------------------------
    // Navigation
    //------------------------------------------------------
    /**
     * Saves the application state so the next screen reads what this one put there.
     */
    public static void startActivity(Activity activity, Intent intent, IDataHandler applicationState) {
        // The write comes before startActivity, so the file already holds this screen's state when
        // the next screen starts.
        applicationState.writeToFile();
        // Empties the bitmap cache so the next screen decodes its own images; bitmaps this screen
        // still shows are recycled too.
        recycleBitmaps();
        activity.startActivity(intent);
    }

    //------------------------------------------------------
    // Exercises and workouts
    //------------------------------------------------------
    public static ExerciseElement createRest(Context context, int seconds) {
        // A rest is the REST exercise with a TIME duration of the given seconds; the lap rest and
        // the delayed start reuse this shape and change only the type and, for the delay, the
        // name.
        ExerciseElement rest = new ExerciseElement(EExercises.REST, new ExerciseDuration(EDurationType.TIME, seconds, null));
        rest.setType(EExerciseType.REST);
        return rest;
    }

    public static ExerciseElement createRestBetweenLaps(Context context, Integer seconds) {
        // Same element as a plain rest, retyped so it can be told apart from rests between
        // exercises.
        ExerciseElement rest = createRest(context, seconds);
        rest.setType(EExerciseType.REST_BETWEEN_LAPS);
        return rest;
    }

    public static ExerciseElement createDelayedStart(Context context, int seconds) {
        ExerciseElement delay = new ExerciseElement(EExercises.REST, new ExerciseDuration(EDurationType.TIME, seconds, null));
        // Renamed so the delay shows its own name rather than the REST exercise's;
        // writeExerciseHistory skips elements of this type.
        delay.setName(EExerciseType.DELAYED_START.getName());
        delay.setType(EExerciseType.DELAYED_START);
        return delay;
    }

    /**
     * Rebuilds the exercise list with a rest of the given length after each selected exercise but
     * the last; 0 removes all rests.
     */
    public static void createRestBetweenExercises(Integer seconds, WorkoutElement workout) {
        ArrayList<ExerciseElement> newList = new ArrayList<ExerciseElement>();
        // Existing rests are dropped, so calling this again with a new length replaces them
        // instead of adding more.
        for (ExerciseElement e : workout.getExercises()) {
            if (!e.isRest()) {
                newList.add(e);
                // Unselected exercises stay in the list but get no rest after them: for [A
                // selected, B unselected, C selected] and 30 this builds A, rest, B, C, rest, and
                // the trailing rest is then removed.
                if (seconds > 0 && e.isSelected()) {
                    newList.add(createRest(context, seconds));
                }
            }
        }
        // Rests are only ever added right after an exercise, so at most one trailing rest exists;
        // an empty list is left as it is.
        if (!newList.isEmpty() && newList.get(newList.size() - 1).isRest()) {
            newList.remove(newList.size() - 1);
        }
        workout.setRestBetweenExercises(seconds);
        workout.setExercises(newList);
    }

    public static WorkoutElement createNewWorkout(String name, ETimerType timerType) {
        WorkoutElement workout = new WorkoutElement();
        workout.setName(name);
        workout.setTimer(new TimerElement(timerType));
        workout.setType(EWorkoutType.CUSTOM);
        return workout;
    }

    /**
     * True when a selected exercise, rests aside, is timed.
     */
    public static boolean workoutContainsTimeDuration(WorkoutElement workout) {
        // A null exercise list counts as having no timed exercise.
        if (workout.getExercises() != null) {
            for (ExerciseElement e : workout.getExercises()) {
                // Rests built by createRest are timed, so they are left out to test only the real
                // exercises.
                if (e.isSelected() && !e.isRest() && e.getDuration().getType() == EDurationType.TIME) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies of the default and custom exercises, rest left out, none of them selected.
     */
    public static ArrayList<ExerciseElement> getAllExercises() {
        IDataHandler defaultExercises = DefaultExerciseDataHandler.getInstance(context);
        IDataHandler customExercises = CustomExerciseDataHandler.getInstance(context);
        ArrayList<ExerciseElement> result = new ArrayList<ExerciseElement>();
        for (IDataHandler handler : new IDataHandler[]{defaultExercises, customExercises}) {
            // Defaults come before customs in the result, each group in its handler's key order.
            for (Object key : handler.getKeys()) {
                // The selection is reset on the element that clone returns, not on the one held by
                // the store.
                ExerciseElement exercise = ((ExerciseElement) handler.get(key)).clone();
                if (!exercise.isRest()) {
                    exercise.setSelected(false);
                    result.add(exercise);
                }
            }
        }
        return result;
    }

    public static ArrayList<ExerciseElement> getMetconExercises() {
        return getAllExercises();
    }

    public static void sortExercisesAtoZ(ArrayList<ExerciseElement> exercises) {
        Collections.sort(exercises, new Comparator<ExerciseElement>() {
            @Override
            public int compare(ExerciseElement lhs, ExerciseElement rhs) {
                // Names compare without regard to case, so "air squat" sorts next to "Air Squat";
                // the passed list is sorted in place.
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
    }

    /**
     * Positions, in the workout store's key order, of the workouts of the given type.
     */
    public static ArrayList<Integer> getWorkoutsOfType(Context context, EWorkoutType type) {
        IDataHandler workoutData = WorkoutDataHandler.getInstance(context);
        ArrayList<Integer> result = new ArrayList<Integer>();
        // Positions rather than keys are returned, so callers must index the same getKeys order,
        // and the positions shift when workouts are added or removed.
        ArrayList keys = workoutData.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            WorkoutElement workout = (WorkoutElement) workoutData.get(keys.get(i));
            // Workouts without a type list are skipped.
            if (workout.getTypes() != null && workout.getTypes().contains(type)) {
                result.add(i);
            }
        }
        return result;
    }

    //------------------------------------------------------
    // History
    //------------------------------------------------------
    /**
     * Appends the exercise just done to its history and to the running workout, and notes a
     * personal best when its estimated 1RM beats the stored one. Rests are not recorded.
     */
    public static void writeExerciseHistory(ExerciseElement exercise) {
        // Delayed starts are excluded by type as well as by the isRest test.
        if (exercise.isRest() || exercise.getType().contains(EExerciseType.DELAYED_START)) {
            return;
        }
        HistoryExerciseDataHandler history = HistoryExerciseDataHandler.getInstance(context);
        ApplicationState appState = (ApplicationState) ApplicationStateDataHandler.getInstance(context).get("app");
        // The recorded entry is built from a clone, separate from the exercise object still in the
        // workout.
        ExerciseElement done = exercise.clone();
        // With no repetition or no recorded start time, the start is now, so start and end are
        // nearly equal.
        Date startTime = done.getDuration().getExerciseRepetition() != null
                && done.getDuration().getExerciseRepetition().getStartTime() != null
                ? done.getDuration().getExerciseRepetition().getStartTime() : new Date();
        HistoryExerciseElement entry = new HistoryExerciseElement(done, startTime);
        entry.setEndTime(new Date());

        // The check runs before the entry is added, so it compares only against earlier entries.
        if (entry.get1RM() > history.get1RM(done.getName())) {
            // Only the exercise name is noted on the application state, and that state is not
            // written to file here.
            appState.setExercisePB(done.getName());
        }
        // Entries are kept per exercise name; a name with no entries yet starts a new list.
        ArrayList<HistoryExerciseElement> list = (ArrayList<HistoryExerciseElement>) history.get(done.getName());
        if (list == null) {
            list = new ArrayList<HistoryExerciseElement>();
        }
        list.add(entry);
        history.putData(done.getName(), list);
        // The exercise history file is written on every call, while the running workout only gains
        // the entry in memory.
        history.writeToFile();
        appState.getWorkout().addExerciseHistory(entry);
    }

    /**
     * Closes the running workout's history entry and appends it to the workout's history.
     */
    public static void writeWorkoutHistory() {
        ApplicationState appState = (ApplicationState) ApplicationStateDataHandler.getInstance(context).get("app");
        HistoryWorkoutElement run = appState.getHistoryWorkout();
        // An end time set earlier is kept; otherwise the run ends now.
        if (run.getEndTime() == null) {
            run.setEndTime(new Date());
        }
        // A clone of the workout is stored, so later edits to the workout leave the history entry
        // as it was.
        run.setElement(appState.getWorkout().clone());

        IDataHandler history = HistoryWorkoutDataHandler.getInstance(context);
        String name = appState.getWorkout().getName();
        // Runs are grouped by workout name, so two workouts with the same name share one list.
        ArrayList<HistoryWorkoutElement> list = (ArrayList<HistoryWorkoutElement>) history.get(name);
        if (list == null) {
            list = new ArrayList<HistoryWorkoutElement>();
        }
        list.add(run);
        history.putData(name, list);
        history.writeToFile();

        // Each upload replaces the whole remote node with the full local JSON, and does nothing
        // when no user is signed in.
        uploadToFirebase("workoutHistory", history.getObjectAsJson());
        uploadToFirebase("exerciseHistory", HistoryExerciseDataHandler.getInstance(context).getObjectAsJson());
    }

    //------------------------------------------------------
    // Media and files
    //------------------------------------------------------
    /**
     * A raw resource name becomes its android.resource URI; a path is returned as it is.
     */
    public static String getVideo(Context context, String videoPath) {
        if (videoPath.contains("/")) {
            return videoPath;
        }
        return "android.resource://" + context.getPackageName() + "/raw/" + videoPath;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Only the DATA column is requested.
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            // With no cursor the URI's own path is used, which for a file URI is the file path.
            return contentUri.getPath();
        }
        String path = null;
        if (cursor.moveToFirst()) {
            // No row gives null; a provider without the DATA column makes getColumnIndexOrThrow
            // throw.
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
        cursor.close();
        return path;
    }

    //------------------------------------------------------
    // Backup
    //------------------------------------------------------
    /**
     * Asks for the storage permission the backup folder needs.
     */
    public static void setupBackup() {
        // Nothing happens if the permission is already granted.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity here; the answer arrives in that activity's
            // onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private static IDataHandler[] getDataHandlers() {
        // These stores are what backup and restore cover; the settings file and the application
        // state are not among them.
        return new IDataHandler[]{
                WorkoutDataHandler.getInstance(context),
                CustomWorkoutDataHandler.getInstance(context),
                CustomExerciseDataHandler.getInstance(context),
                DefaultWorkoutDataHandler.getInstance(context),
                DefaultExerciseDataHandler.getInstance(context),
                HistoryWorkoutDataHandler.getInstance(context),
                HistoryExerciseDataHandler.getInstance(context)};
    }

    public static void backupFiles() {
        for (IDataHandler handler : getDataHandlers()) {
            // Writing first puts the in-memory data on disk, so the backup copies the current
            // state.
            handler.writeToFile();
            handler.backupFiles(false);
        }
    }

    /**
     * Copies the backup back and reloads every store from it.
     */
    public static void restoreBackupFiles() {
        for (IDataHandler handler : getDataHandlers()) {
            // The copy must come before the read, or the store would reload the files it held
            // before the restore.
            handler.backupFiles(true);
            handler.readFromFile();
        }
    }

    //------------------------------------------------------
    // Firebase
    //------------------------------------------------------
    /**
     * The signed-in user's node, or null when nobody is signed in.
     */
    private static DatabaseReference getUserReference() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        // Each user's data sits under users/<uid>, keyed by the Firebase Auth uid.
        return FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid());
    }

    private static void uploadToFirebase(String node, String json) {
        DatabaseReference reference = getUserReference();
        if (reference != null) {
            // The JSON is stored as one string value, not as a tree, which is how
            // downloadFromFirebase reads it back; the write is asynchronous and its result is not
            // checked.
            reference.child(node).setValue(json);
        }
    }

    public static void uploadCustomExerciseToFirebase() {
        uploadToFirebase("customExercises", CustomExerciseDataHandler.getInstance(context).getObjectAsJson());
    }

    public static void uploadCustomWorkoutToFirebase() {
        uploadToFirebase("customWorkouts", CustomWorkoutDataHandler.getInstance(context).getObjectAsJson());
    }

    public static void uploadSettingsToFirebase() {
        // Every key of the settings file is sent as one Gson JSON map.
        uploadToFirebase("settings", new Gson().toJson(getSettings().getAll()));
    }

    /**
     * Publishes one workout under the shared node, for a signed-in user.
     */
    public static void uploadWorkoutToPublicFirebase(WorkoutElement workout) {
        if (getUserReference() != null) {
            // push adds a child with a generated key, so each call adds a new copy; this node lies
            // outside the user's own node.
            FirebaseDatabase.getInstance().getReference().child("publicWorkouts").push()
                    .setValue(new Gson().toJson(workout));
        }
    }

    public static void downloadWorkoutHistoryFromFirebase() {
        downloadFromFirebase("workoutHistory", HistoryWorkoutDataHandler.getInstance(context));
    }

    public static void downloadExerciseHistoryFromFirebase() {
        downloadFromFirebase("exerciseHistory", HistoryExerciseDataHandler.getInstance(context));
    }

    /**
     * Adds the stored entries of every name the local store lacks; local entries stay as they are.
     */
    private static void downloadFromFirebase(final String node, final IDataHandler handler) {
        DatabaseReference reference = getUserReference();
        if (reference == null) {
            return;
        }
        // Reads the node once; the callback runs later, so the store is unchanged when this method
        // returns.
        reference.child(node).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String json = dataSnapshot.getValue(String.class);
                // A missing node gives null and leaves the local store as it is.
                if (json == null) {
                    return;
                }
                // Local entries are copied aside before initFromString loads the download and are
                // then put back over it, so for a name present in both the local value wins.
                HashMap<Object, Object> local = new HashMap<Object, Object>();
                for (Object key : handler.getKeys()) {
                    local.put(key, handler.get(key));
                }
                handler.initFromString(json, node);
                for (Object key : local.keySet()) {
                    handler.putData(key, local.get(key));
                }
                // The merged result is saved only here, after the download has arrived.
                handler.writeToFile();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(LOG, "Download of " + node + " failed: " + databaseError.getMessage());
            }
        });
    }
}
