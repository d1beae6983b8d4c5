/*
 * Shows a list of workouts for the user to pick from, built from the custom workout store and from
 * default workouts, filtered by the workout and exercise type held in the stored application
 * state. fetchInputData must fill the data handlers and appState before initiateWorkoutList runs,
 * because the list code dereferences appState throughout. initiateWorkoutList merges both sources,
 * sorts them by name and rows are drawn by ListViewHandler. Tapping a row stores the chosen
 * workout in the state under "app" and opens ChooseExerciseActivity. A long press opens a
 * one-entry dialog whose Remove confirmation deletes the workout from both stores and rebuilds the
 * list. Every such dialog is tracked in a stack so it can be dismissed afterwards.
 */
package com.torvavo.pocketpt.crossfit.activities.select_workout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavo.pocketpt.crossfit.AnalyticsApplication;
import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.GenericArrayAdapter;
import com.torvavo.pocketpt.crossfit.IGenericArrayAdapter;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.choose_exercise.ChooseExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.CustomWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.GenericImageTextListAdapter;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.IOnItemClickCallback;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ITextImage;
import com.torvavo.pocketpt.crossfit.common.dialogs.IHandleDurationOkCallback;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.DefaultWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDifficulty;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.ETimerType;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutTypeElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

public class SelectWorkoutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Class.toString prefixes the name with "class ", so log lines are tagged as "class
     * com.torvavo...SelectWorkoutActivity".
     */
    private final String LOG = getClass().toString();

    private WorkoutElement workoutElement = null;

    /**
     * Filled by fetchInputData: workoutData supplies the listed default workouts and loses entries
     * on Remove, customWorkoutData holds the user-made ones, defaultWorkoutData is only read for
     * its keys, and applicationState stores the ApplicationState under "app".
     */
    IDataHandler workoutData = null;
    IDataHandler customWorkoutData = null;
    IDataHandler defaultWorkoutData = null;
    IDataHandler applicationState = null;

    /**
     * workoutType and exerciseType are copied from appState once in fetchInputData and are not
     * refreshed by onBackPressed or the list rebuilds.
     */
    ApplicationState appState = null;
    WorkoutTypeElement workoutType = null;
    EExerciseType exerciseType = null;

    Tracker mTracker;

    /**
     * Each long-press dialog is pushed here so closeAllOpenDialogs can dismiss all of them at
     * once, for example after a removal.
     */
    Stack<DialogInterface> dialogs = new Stack<DialogInterface>();

    /**
     * When true, a ShowcaseView tour is shown once and the flag is reset. initiateWorkoutList runs
     * before the check in onCreate, so it consumes the flag first and the block in onCreate then
     * sees false.
     */
    private Boolean help = false;

    /**
     * The view argument is not read, which is why onOptionsItemSelected can pass null. Bitmaps are
     * recycled before the new screen starts.
     */
    public void onNewWorkout(View view) {
        Intent i = new Intent(getApplicationContext(), CustomWorkoutActivity.class);
        MyUtils.recycleBitmaps();

        startActivity(i);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If starting the session throws IllegalStateException, the agent is initialised with the
        // same key and the start is retried once. A second failure is not caught.
        try {
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        } catch (java.lang.IllegalStateException ex) {
            FlurryAgent.init(this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }
        FlurryAgent.onPageView();

        // The cast needs the manifest's application class to be AnalyticsApplication, otherwise it
        // throws ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Screen SelectWorkoutActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Testing..")
                .build());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the Flurry session that onStart opened, so the two callbacks stay paired.
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_workout);

        fetchInputData();
        // fetchInputData has already called finish when no state was stored. Returning here skips
        // all the setup below, which dereferences appState.
        if (appState == null) {
            return;
        }

        final ListView listView = (ListView) findViewById(R.id.listView);
        initiateWorkoutList();

        // The base workout type, not the current one, decides the title, so the title reads
        // "Select benchmark" while a narrowed type sits on top of a benchmark base.
        if (appState.getBaseWorkoutType() != null && appState.getBaseWorkoutType().getType().equals(EWorkoutType.BENCHMARK)) {
            setTitle("Select benchmark");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
                // The row item is the WorkoutElement that initiateWorkoutList put in the adapter.
                // It is written into appState and persisted under "app" before the next activity
                // is started, so the state passed to MyUtils.startActivity already holds the
                // selection.
                WorkoutElement workout = (WorkoutElement) parent.getItemAtPosition(position);

                Log.i(LOG, "WorkoutElement contains " + workout.getName() + " exercises " + workout.getExercises());
                appState.setWorkout(workout);
                applicationState.putData("app", appState);
                // Show ChooseExercise activity
                Intent i = new Intent(getApplicationContext(), ChooseExerciseActivity.class);
                MyUtils.startActivity(SelectWorkoutActivity.this, i, applicationState);
                Log.i(LOG, "Started activity  " + i.toString());

            }
        });
        if (help) {
            help=false;
            Target listTarget = new ViewTarget(R.id.listView, this);

            new ShowcaseView.Builder(this)
                    .setTarget(listTarget)
                    .setContentTitle("Select workout")
                    .setContentText("Press any row to select a workout")
                    .hideOnTouchOutside()
                    .doNotBlockTouches()
                    .setOnClickListener(this)
                    .build();
        }
    }

    /**
     * Fetch the data handlers and the stored application state
     */
    private void fetchInputData() {
        // Assigns MyUtils' shared context before any data handler is obtained.
        MyUtils.context = this;

        workoutData = WorkoutDataHandler.getInstance(this);
        customWorkoutData = CustomWorkoutDataHandler.getInstance(this);
        applicationState = ApplicationStateDataHandler.getInstance(this);
        defaultWorkoutData = DefaultWorkoutDataHandler.getInstance(this);

        appState = (ApplicationState) applicationState.get("app");
        // On a missing state the activity logs, reports a Flurry event and finishes. workoutType
        // and exerciseType stay null.
        if (appState == null) {

            Log.e("SelectWorkout", " appState == null");
            FlurryAgent.logEvent("SelectWorkout appState == null");
            this.finish();
            return;
        }
        workoutType = appState.getWorkoutType();
        exerciseType = appState.getExerciseType();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The Android lifecycle runs onStart and onResume after onRestart, so on returning to this
        // screen the list is built here and again in onResume.
        initiateWorkoutList();
    }

    @Override
    public void onBackPressed() {
        applicationState = ApplicationStateDataHandler.getInstance(this);
        appState = (ApplicationState) applicationState.get("app");

        // Undoes a narrowing: the base type becomes the workout type again and the base and
        // exercise types are cleared. This happens before the default back handling closes the
        // activity.
        if (appState.getBaseWorkoutType() != null) {
            appState.setWorkoutType(appState.getBaseWorkoutType());
            appState.setBaseWorkoutType(null);
            appState.setExerciseType(null);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        initiateWorkoutList();
    }

    private void sortWorkoutNameAtoZ(ArrayList<WorkoutElement> workouts) {
        Collections.sort(workouts, new Comparator<WorkoutElement>() {
            @Override
            public int compare(WorkoutElement w1, WorkoutElement w2) {
                // Case-insensitive, so "amrap" sorts before "Burpee" even though 'B' precedes 'a'
                // in plain character order.
                return w1.getName().compareToIgnoreCase(w2.getName());
            }
        });
    }

    private void initiateWorkoutList() {

        // Each rebuild clears the selected workout in the in-memory state, so returning to this
        // list starts with no selection.
        appState.setWorkout(null);
        ListView listView = (ListView) findViewById(R.id.listView);

        ArrayList<WorkoutElement> list = new ArrayList<WorkoutElement>();

        // When the base workout equals BENCHMARK, no custom workouts are listed, only the matching
        // default ones below.
        if (appState.getBaseWorkout() != null && appState.getBaseWorkout().equals(EWorkoutType.BENCHMARK)) {
            System.out.println(" Benchmark, skip custom");
        } else {
            for (Object key : customWorkoutData.getKeys()) {
                WorkoutElement workoutElement = (WorkoutElement) customWorkoutData.get(key);

                // Custom workouts without an exercise list are skipped. In library mode every
                // other one is listed. In favourites mode only those typed FAVOURITE are listed,
                // and only when workoutType is set. Any other exercise type lists none.
                if (workoutElement.getExercises() != null) {
                    if (appState.getExerciseType().equals(EExerciseType.WORKOUT_LIBRARY)) {
                        list.add(workoutElement);
                    } else if (appState.getExerciseType().equals(EExerciseType.WORKOUT_FAVOURITES)) {
                        // check if workout has favourites
                        if (workoutType != null) {
                            if (workoutElement.getTypes().contains(EWorkoutType.FAVOURITE)) {
                                list.add(workoutElement);
                            }
                        }
                    }
                }
            }
        }

        // Default workouts are added only when their types contain the current workout type. When
        // workoutType is null, none of them are added. The user's copy in the workout store is
        // listed (the one the editor changes and Remove removes), not the default itself.
        for (Object key : defaultWorkoutData.getKeys()) {
            WorkoutElement workoutElement = (WorkoutElement) workoutData.get(key);

            // A default key with no entry in workoutData, for example one removed through Remove,
            // yields null and is skipped.
            if (workoutElement != null && workoutElement.getExercises() != null) {
                if (workoutType != null) {
                    if (workoutElement.getTypes().contains(workoutType.getType())) {
                        list.add(workoutElement);
                    }
                }
            }
        }

        // Sorting happens after both sources are merged, so custom and default workouts interleave
        // by name rather than forming two groups.
        sortWorkoutNameAtoZ(list);

        GenericArrayAdapter adapter = new GenericArrayAdapter(this,
                new ListViewHandler(this), list);
        listView.setAdapter(adapter);
        // Returning true marks the long press as consumed, so the row's normal click listener does
        // not also open ChooseExerciseActivity.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                WorkoutElement selectedWorkoutElement = (WorkoutElement) parent.getItemAtPosition(position);

                final Dialog dialog = new Dialog(SelectWorkoutActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.layout_list_image_text);
                ArrayList<ITextImage> list = new ArrayList<ITextImage>();

                // The dialog offers a single entry. Its callback is a HandleRemove bound to the
                // pressed workout's name, and the stores are later looked up by that name.
                list.add(GenericImageTextListAdapter.createTextImage("Remove", "metal_trash", new HandleRemove(selectedWorkoutElement.getName())));
                ListView listView = (ListView) dialog.findViewById(R.id.list_image_text);

                initListImage(listView, list);

                // The dialog is tracked before it is shown so that the removal confirmation can
                // close it through closeAllOpenDialogs.
                dialogs.push(dialog);
                dialog.show();
                return true;
            }
        });
        if (help) {
            help = false;
            // The adapter is asked for a view at position 0 twice: once to test for null and once
            // to find the name column the tour highlights.
            if (adapter.getView(0, null, null) != null) {
                Target listNameTarget = new ViewTarget(adapter.getView(0, null, null).findViewById(R.id.row_text_x3_col1));
                new ShowcaseView.Builder(this)
                        .setTarget(listNameTarget)
                        .setContentTitle("ShowcaseView")
                        .setContentText("This is highlighting the Home button")
                        .hideOnTouchOutside()
                        .build();
            } else {
                Log.e("SelectWorkoutActivity","no view found for help" + listView.getFirstVisiblePosition() + " " + listView.getLastVisiblePosition());
            }
        }
    }

    public void closeAllOpenDialogs() {
        // Each tracked dialog is dismissed and the stack is then emptied, so a later call does not
        // dismiss the same dialogs again.
        for (DialogInterface dialog: dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    /**
     * Binds a list of text-and-image entries to the given list view. A click looks up the entry
     * through the adapter and forwards it to that entry's onItemClicked.
     */
    void initListImage(ListView listView, ArrayList<ITextImage> textImages) {

        final GenericImageTextListAdapter listAdapter = new GenericImageTextListAdapter(
                this,
                R.layout.row_image_text,
                R.id.list_row_text,
                R.id.list_row_image,
                textImages
        );
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                ITextImage textImage = (ITextImage) listAdapter.getItem(position);
                textImage.onItemClicked();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_workout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The new-workout menu entry reuses onNewWorkout. Every other item goes to the default
        // handling, which also covers Home/Up.
        if (id == R.id.menu_new_workout) {
            onNewWorkout(null);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Builds one freshly inflated three-column row per call for GenericArrayAdapter: the workout
     * name, its timer type name or "None", and the short name of its calculated difficulty.
     */
    class ListViewHandler implements IGenericArrayAdapter {
        private Context context;

        public ListViewHandler(Context context) {
            this.context = context;
        }

        @Override
        public View createListView(Object object, int position) {
            WorkoutElement workoutElement = (WorkoutElement) object;

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.row_text_x3, null);
            TextView textName = (TextView) view.findViewById(R.id.row_text_x3_col1);
            textName.setText(workoutElement.getName());

            TextView textType = (TextView) view.findViewById(R.id.row_text_x3_col2);
            // Both the timer and its type must be present; otherwise the column reads "None".
            if (workoutElement.getTimer() != null && workoutElement.getTimer().getType() != null) {
                ETimerType type = workoutElement.getTimer().getType();
                textType.setText(type.getName());
            } else {
                textType.setText("None");

            }

            TextView textDifficulty = (TextView) view.findViewById(R.id.row_text_x3_col3);
            EDifficulty difficulty = workoutElement.getCalculatedDifficulty();
            textDifficulty.setText(difficulty.getShortName());

            // Rows alternate backgrounds by position: position 3 gives 3 % 2 = 1 and gets
            // 0xfff0f0f0, while position 4 gives 0 and gets 0xffd0d0d0.
            if (position % 2 > 0) {
                view.findViewById(R.id.row_text_x3_layout).setBackgroundColor(0xfff0f0f0);
            } else {
                view.findViewById(R.id.row_text_x3_layout).setBackgroundColor(0xffd0d0d0);
            }

            return view;
        }
    }

    /**
     * On click, looks the named workout up in the custom store, passes it to
     * MyUtils.uploadWorkoutToPublicFirebase and closes all tracked dialogs. The duration callback
     * does nothing.
     */
    class HandleUpload implements IOnItemClickCallback, IHandleDurationOkCallback {

        private String workoutName;

        public HandleUpload(String workoutName) {
            this.workoutName = workoutName;
        }

        @Override
        public void onItemClick(ITextImage object) {
            MyUtils.uploadWorkoutToPublicFirebase((WorkoutElement) customWorkoutData.get(workoutName));
            closeAllOpenDialogs();
        }

        @Override
        public void handleDurationOk() {
        }
    }

    /**
     * Opens a confirmation dialog for the named workout. Cancel only cancels it, while Ok performs
     * the removal.
     */
    class HandleRemove implements IOnItemClickCallback, IHandleDurationOkCallback {

        private String workoutName;

        public HandleRemove(String workoutName) {
            this.workoutName = workoutName;
        }

        @Override
        public void onItemClick(ITextImage object) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SelectWorkoutActivity.this, R.style.AlertDialogCustom));
            LayoutInflater inflater = LayoutInflater.from(SelectWorkoutActivity.this);
            View dialogView = inflater.inflate(R.layout.dialog_simple_confirm, null);

            TextView dialogText = (TextView) dialogView.findViewById(R.id.dialog_simple_confirm_text);
            dialogText.setText("Really remove workout: " + workoutName);

            builder.setView(dialogView)
                    // Add action buttons
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The name is removed from the workout store and from a freshly
                            // fetched custom store, and each is written to file. The list is then
                            // rebuilt and every tracked dialog, including the long-press menu, is
                            // closed.
                            workoutData.remove(workoutName);
                            workoutData.writeToFile();

                            IDataHandler customWorkoutData = CustomWorkoutDataHandler.getInstance(SelectWorkoutActivity.this);
                            customWorkoutData.remove(workoutName);
                            customWorkoutData.writeToFile();

                            Toast.makeText(SelectWorkoutActivity.this, "Remove workout " + workoutName, Toast.LENGTH_LONG).show();

                            dialog.dismiss();
                            initiateWorkoutList();
                            closeAllOpenDialogs();
                        }
                    });
            AlertDialog alertDialog = builder.create();

            // The title feature is requested after create but before show, and the soft keyboard
            // is set to appear when the dialog opens.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alertDialog.show();
        }

        @Override
        public void handleDurationOk() {
        }
    }

    /**
     * The activity is registered as the showcase's click listener in onCreate, so clicks on the
     * tour are received here and ignored.
     */
    @Override
    public void onClick(View view) {
    }
}
