/*
 * Shows a grid of exercises that the user narrows with three multi-selection spinners and ticks by
 * tapping, then appends copies of the ticked exercises to a workout and saves it. On creation,
 * setupLayout reads the stored application state, builds the filters and the grid, and opens the
 * new-workout dialog when a workout type is set but no workout is current. A long press opens a
 * per-exercise dialog with preview and history entries, plus edit and remove entries for custom
 * exercises; those dialogs are kept on a stack so they can be dismissed together. The done button
 * and the list callbacks put the workout into the application state and finish the screen,
 * launching the exercise chooser only for a workout created here.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.IGenericArrayAdapter;
import com.torvavo.pocketpt.crossfit.IMultiSelectionSpinnerCallback;
import com.torvavo.pocketpt.crossfit.MultiSelectionSpinner;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.choose_exercise.ChooseExerciseActivity;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandleExerciseHistory;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandlePreview;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.DefaultExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EApplicationType;
import com.torvavo.pocketpt.crossfit.datamodel.ETimerType;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutTypeElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class CustomWorkoutActivity extends AppCompatActivity {

    private final String LOG = getClass().toString();
    /**
     * Workout that ticked exercises are appended to. fetchInputData takes it from the application
     * state, a dialog choice or createNewWorkout replaces it, and it stays null while the screen
     * only lists exercises.
     */
    private WorkoutElement              workoutElement                = null;
    /**
     * Every exercise from MyUtils. Each call to getAllExercises sorts it in place, and the
     * selected flags live on these elements, so ticks survive re-filtering and grid rebuilds.
     */
    private ArrayList<ExerciseElement>  allExercices                  = new ArrayList<ExerciseElement>();
    /**
     * Last exercise tapped or long-pressed in the grid. The remove and edit handlers read it when
     * clicked, so it must be set before their dialog opens.
     */
    ExerciseElement                     selectedExercise              = null;
    IDataHandler                        workoutData                   = null;
    IDataHandler                        applicationState              = null;
    ApplicationState                    appState                      = null;
    /**
     * Holds the dialogs opened by initDialog until closeAllOpenDialogs dismisses and empties it.
     */
    Stack<DialogInterface>              dialogs                       = new Stack<DialogInterface>();
    /**
     * One filter per spinner, appended by setupSpinners. An exercise is shown only when every
     * filter in this list accepts it.
     */
    private ArrayList<IFilter>          filters                       = new ArrayList<IFilter>();
    /**
     * Set to true once the new-workout dialog is confirmed. onCustomStartWorkout then also writes
     * the workout to the custom workout store and opens the exercise chooser.
     */
    private Boolean                     newWorkout                    = false;
    /**
     * Kept in a field so onActivityResult can pass picker results to the helper that started the
     * picker.
     */
    private CreateNewCustomExercise     createNewCustomExercise;

    GridView gridView;

    /**
     * Logs an analytics event and starts a FlurryAgent session with the app's key.
     */
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent("Create custom workout");
        try {
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey() );
        }
        catch (IllegalStateException e) {
            // Starting the session threw IllegalStateException, so the agent is initialised and
            // the start is tried once more.
            FlurryAgent.init(this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey() );
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the session begun in onStart.
        FlurryAgent.onEndSession(this);
    }


    /**
     * Closes the screen without storing anything.
     */
    public void onCustomModifyWorkout(View view) {
        finish();
    }

    public void onCustomStartWorkout(View view) {
        // The workout is put into the application state under the key "app" in both branches,
        // before the activity finishes.
        appState.setWorkout(workoutElement);
        applicationState.putData("app", appState );
        // Only a workout created on this screen is written to the custom workout store under its
        // name and followed by ChooseExerciseActivity, which is launched through MyUtils together
        // with the application state.
        if(newWorkout == true) {
            IDataHandler  customWorkoutData = CustomWorkoutDataHandler.getInstance(this);
            customWorkoutData.putData(workoutElement.getName(), workoutElement);
            customWorkoutData.writeToFile();
            Intent i = new Intent(getApplicationContext(), ChooseExerciseActivity.class);
            MyUtils.startActivity(this, i, applicationState);
            Log.i(LOG, "Started activity  " + i.toString() );
        } else {
            Intent i = new Intent(getApplicationContext(), ChooseExerciseActivity.class);
            Log.i(LOG, "Started activity  " + i.toString() );
        }
        // Both branches end here, so every path through the list callbacks that calls this method
        // closes the screen.
        finish();
    }

    //------------------------------------------------------
    // Initialization
    //------------------------------------------------------
    private void fetchInputData() {
        // MyUtils.context points at this activity before getAllExercises is called below.
        MyUtils.context = this;
        workoutData     = WorkoutDataHandler.getInstance(this);
        applicationState = ApplicationStateDataHandler.getInstance(this);
        // The stored state is read under the key "app". A missing entry finishes the activity and
        // leaves allExercices unloaded. An entry without a workout leaves workoutElement as it
        // was, which is null on a fresh activity.
        appState = (ApplicationState)applicationState.get("app");
        if( appState != null && appState.getWorkout() != null) {
            workoutElement = appState.getWorkout();
        } else if (appState == null) {
            Log.e("workout type", "appState == null");
            finish();
            return;
        }

        allExercices = MyUtils.getAllExercises();
    }

    /**
     * Builds the index array 0..n-1 that selects every item. For example, a list of two strings
     * gives {0, 1}, and an empty list gives an empty array.
     */
    private int[] selectAll( ArrayList<String> array ) {
        int selectArray[] = new int[array.size()];
        for( int i = 0; i < array.size(); ++i ) {
            selectArray[i] = i;
        }
        return selectArray;
    }

    /**
     * Sorts the shared list in place on every call and returns that same list, so callers work on
     * the live elements and their selected flags.
     */
    public ArrayList<ExerciseElement>  getAllExercises() {
        MyUtils.sortExercisesAtoZ(allExercices);
        return allExercices;
    }

    /**
     * Walks the whole list, not only the filtered view. Exercises ticked earlier and hidden by a
     * later filter change are therefore still added to the workout.
     */
    public ArrayList<ExerciseElement>  getAllSelectedExercises() {
        ArrayList<ExerciseElement> exercises = new ArrayList<ExerciseElement>();
        for( ExerciseElement exercise : getAllExercises() ) {
            if( exercise.isSelected() )
                exercises.add(exercise);
        }
        return exercises;
    }

    /**
     * Keeps an exercise only when each filter's isFiltered returns true for the strings currently
     * chosen in that filter's spinner. The inner loop stops at the first filter that rejects the
     * exercise. Before setupSpinners has added filters, every exercise passes. The result is in
     * A-to-Z order because it walks the sorted list.
     */
    public ArrayList<ExerciseElement> getFilteredExercises() {
        ArrayList<ExerciseElement> exercises = getAllExercises();
        ArrayList<ExerciseElement> filteredList = new ArrayList<ExerciseElement>();
        for( ExerciseElement e : exercises ) {
            Boolean show = true;
            for( int i = 0; i < filters.size(); ++i ) {
                IFilter filter = filters.get(i);
                MultiSelectionSpinner mss = filter.getSpinner();
                if( filter.isFiltered(e, mss.getSelectedStrings()) == false ) {
                    show = false;
                    break;
                }
            }
            if( show == true ) {
                filteredList.add(e);
            }
        }
        return filteredList;
    }



    /**
     * Dismisses every tracked dialog, then empties the stack so a later call does not dismiss them
     * again.
     */
    public void closeAllOpenDialogs() {
        for( DialogInterface dialog : dialogs ) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    /**
     * Passes a null view to the start path, which saves the workout reference and finishes the
     * activity.
     */
    public void showCustomWorkoutDialog() {
        closeAllOpenDialogs();
        onCustomStartWorkout(null);
    }

    /**
     * Confirmation dialog for deleting selectedExercise. On Ok, the exercise is removed by name
     * from the in-memory list, the default and custom exercise stores and the workout store. Each
     * store is then written, and custom exercises are uploaded.
     */
    class HandleRemove implements IOnItemClickCallback {
        public void onItemClick(ITextImage textImage) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CustomWorkoutActivity.this, R.style.AlertDialogCustom));
            LayoutInflater inflater = LayoutInflater.from(CustomWorkoutActivity.this);
            View dialogView = inflater.inflate(R.layout.dialog_simple_confirm, null);
            TextView dialogText = (TextView) dialogView.findViewById( R.id.dialog_simple_confirm_text );
            dialogText.setText( "Really remove exercise: " + selectedExercise.getName() );
            builder.setView(dialogView)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            IDataHandler defaultExerciseData = DefaultExerciseDataHandler.getInstance(CustomWorkoutActivity.this);
                            IDataHandler customExerciseData = CustomExerciseDataHandler.getInstance(CustomWorkoutActivity.this);

                            allExercices.remove(selectedExercise);
                            defaultExerciseData.remove(selectedExercise.getName());
                            customExerciseData.remove(selectedExercise.getName());
                            workoutData.remove(selectedExercise.getName());

                            defaultExerciseData.writeToFile();
                            customExerciseData.writeToFile();
                            MyUtils.uploadCustomExerciseToFirebase();
                            workoutData.writeToFile();
                            Toast.makeText(CustomWorkoutActivity.this, "Remove exercise " + selectedExercise.getName(), Toast.LENGTH_LONG).show();

                            // This confirmation is dismissed first, then the long-press exercise
                            // dialog tracked in dialogs. The grid is rebuilt from the filtered
                            // list so the removed exercise disappears.
                            dialog.dismiss();
                            closeAllOpenDialogs();
                            setupGridview();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alertDialog.show();
        }
    }

    /**
     * Opens the custom exercise editor pre-filled with selectedExercise. The helper is kept in the
     * field so its picker result is passed on in onActivityResult.
     */
    class HandleEdit implements IOnItemClickCallback {
        public void onItemClick(ITextImage textImage) {
            createNewCustomExercise = new CreateNewCustomExercise(CustomWorkoutActivity.this);
            createNewCustomExercise.onCreateCustomExercise(selectedExercise);
        }
    }

    /**
     * The clicked row carries its workout as data, and that workout becomes the current one.
     * Ticked exercises are then appended and saved, and the start path finishes the screen.
     * newWorkout is not changed here.
     */
    class HandleAddToWorkout implements IOnItemClickCallback {
        public void onItemClick(ITextImage textImage) {
            workoutElement = (WorkoutElement)textImage.getData();
            if( workoutElement != null ) {
                workoutElement.getName();
            }
            addExerciseToWorkout();
            closeAllOpenDialogs();
            showCustomWorkoutDialog();
        }
    }

    // This one creates a new workout
    class HandleNewWorkout implements IOnItemClickCallback {
        /**
         * Asks for a workout name and a timer type and creates the workout on Ok. Cancel switches
         * the screen to view-only mode. setupLayout calls this with null, since textImage is never
         * read.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onItemClick(ITextImage textImage) {
            AlertDialog.Builder        builder     = new AlertDialog.Builder(new ContextThemeWrapper(CustomWorkoutActivity.this, R.style.AlertDialogCustom));
            LayoutInflater             inflater    = LayoutInflater.from(CustomWorkoutActivity.this);
            final View                 dialogView  = inflater.inflate(R.layout.dialog_new_workout, null);
            Spinner spinnerType   = (Spinner) dialogView.findViewById(R.id.spinnerType);

            // Spinner positions follow this list order: none, AMRAP, for time. The selected
            // position therefore indexes straight back into timerTypes in the Ok handler.
            List<ETimerType> timerTypes = new ArrayList<ETimerType>();
            timerTypes.add(ETimerType.NONE);
            timerTypes.add(ETimerType.TIMER_AMRAP);
            timerTypes.add(ETimerType.TIMER_FOR_TIME);
            List<String> list = new ArrayList<String>();
            for (ETimerType type : timerTypes) {
                list.add(type.getName());
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CustomWorkoutActivity.this, android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerType.setAdapter(dataAdapter);

            builder.setView(dialogView)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            initNoWorkout();
                        }
                    })
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            EditText textWorkoutName = (EditText) dialogView.findViewById(R.id.text_workout_name);
                            // Today's date in yyyy-MM-dd form is the default name. It is used
                            // unchecked for duplicates when the name field is left empty.
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            Date today = Calendar.getInstance().getTime();
                            String workoutName = df.format(today);
                            // A typed name that already exists first gets the date prefixed, then
                            // each further clash appends "#i" to the previous attempt. For
                            // example, typing "Legs" can give "<date> Legs", then "<date> Legs#2",
                            // then "<date> Legs#2#3".
                            if( textWorkoutName.getText().length() > 0 ) {
                                String tmpWorkoutName = textWorkoutName.getText().toString();
                                int i = 1;
                                while( checkIfWorkoutNameExists(tmpWorkoutName) ) {
                                    if( i == 1 ) {
                                        tmpWorkoutName = workoutName + " " + tmpWorkoutName;
                                    } else {
                                        tmpWorkoutName = tmpWorkoutName + "#" + i;
                                    }
                                    i++;
                                }
                                workoutName = tmpWorkoutName;
                            }
                            // createNewWorkout only builds the workout. It is stored once
                            // exercises are added through addExerciseToWorkout.
                            createNewWorkout(workoutName, timerTypes.get(spinnerType.getSelectedItemPosition()));
                            dialog.dismiss();
                            closeAllOpenDialogs();
                            setTitle("Add exercise to workout " + workoutName);
                            // Marks the workout as created here, so the start path also writes it
                            // to the custom workout store.
                            newWorkout = true;
                        }
                    });
            AlertDialog alertDialog = builder.create();
            // Hides the dialog title and shows the soft keyboard for the name field.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alertDialog.show();
        }
    }

    /**
     * Appends ticked exercises to the workout that is already current, then finishes through the
     * start path.
     */
    class HandleAddToCurrentWorkout implements IOnItemClickCallback {
        public void onItemClick(ITextImage textImage) {
            addExerciseToWorkout();
            showCustomWorkoutDialog();
        }
    }

    /**
     * Needs a non-null workoutElement. Creates the exercise list when the workout has none and
     * appends a clone of each ticked exercise, not the grid element itself. An exercise already in
     * the workout is appended again. The workout is then stored under its name and the store
     * written.
     */
    private void addExerciseToWorkout() {
        ArrayList<ExerciseElement> eList = workoutElement.getExercises();
        if (eList == null) {
            eList = new ArrayList<ExerciseElement>();
            workoutElement.setExercises(eList);
        }
        for( ExerciseElement exerciseElement : getAllSelectedExercises() ) {
            eList.add(exerciseElement.clone());
        }
        workoutData.putData(workoutElement.getName(), workoutElement);
        workoutData.writeToFile();
    }

    /**
     * The new workout gets the EWorkoutType of the application state's workout type when one is
     * set. Nothing is stored here.
     */
    private void createNewWorkout(String name, ETimerType timerType) {
        workoutElement = MyUtils.createNewWorkout(name, timerType);
        if( appState.getWorkoutType() != null ) {
            EWorkoutType workoutType = appState.getWorkoutType().getType();
            workoutElement.setType(workoutType);
        }
    }

    /**
     * Scans every stored workout and compares names with exact, case-sensitive equals, stopping at
     * the first match.
     */
    private Boolean checkIfWorkoutNameExists(String tmpWorkoutName) {
        Boolean exists = false;
        for (Object key : workoutData.getKeys()) {
            WorkoutElement workoutElement = (WorkoutElement)workoutData.get(key);
            if( workoutElement.getName().equals(tmpWorkoutName) ) {
                System.out.println("Workout already exists add date");
                exists = true;
                break;
            }
        }
        return exists;
    }

    //------------------------------------------------------
    // Configure GUI
    //------------------------------------------------------
    void initAddToAnotherWorkoutDialog( ListView listView ) {
        ArrayList<ITextImage> list = new ArrayList<ITextImage>();
        list.add( GenericImageTextListAdapter.createTextImage("New workout", "player_plus", new HandleNewWorkout()) );

        EWorkoutType workoutType = EWorkoutType.NONE;
        if (appState.getWorkoutType() != null) {
            workoutType = appState.getWorkoutType().getType();
        }
        for (Object key : workoutData.getKeys()) {
            WorkoutElement workout = (WorkoutElement)workoutData.get(key);
            if (workoutType.equals(EWorkoutType.NONE) || workout == null || workout.isOfType(workoutType)) {
                list.add( GenericImageTextListAdapter.createTextImage(workout.getName(), "plus_blue", workout, new HandleAddToWorkout()) );
            }
        }
        initListImage(listView, list);
    }

    /**
     * Binds the rows to the list view. A tap hands off to the clicked row's onItemClicked, which
     * belongs to the item built with its callback in createTextImage.
     */
    void initListImage( ListView listView, ArrayList<ITextImage> textImages ) {
        final GenericImageTextListAdapter listAdapter = new GenericImageTextListAdapter(this, R.layout.row_image_text, R.id.list_row_text, R.id.list_row_image, textImages );
        listView.setAdapter( listAdapter );
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                ITextImage textImage = (ITextImage)listAdapter.getItem(position);
                textImage.onItemClicked();
            }
        });
    }

    /**
     * Builds the long-press dialog for one exercise. It shows Preview when a video path exists,
     * otherwise a row that does nothing. Remove and Edit appear only for exercises found in the
     * custom exercise store, and History only when a history entry exists under the name.
     */
    private void initDialog(ExerciseElement exercise) {
        Dialog  dialogAddExercise = new Dialog(CustomWorkoutActivity.this);
        dialogAddExercise.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAddExercise.setContentView(R.layout.dialog_custom_selected_exercise);

        ImageView topImage  = (ImageView) dialogAddExercise.findViewById(R.id.list_heading_image);
        TextView  topText   = (TextView)  dialogAddExercise.findViewById(R.id.list_heading_text);
        int topWidth    = getResources().getInteger(R.integer.medium_image_width);
        int topHeight   = getResources().getInteger(R.integer.medium_image_height);
        topImage.setImageBitmap( MyUtils.getBitmapFromResource(getApplicationContext(), exercise, topWidth, topHeight) );
        topText.setText(exercise.getName());

        ListView    listView            = (ListView) dialogAddExercise.findViewById(R.id.list_image_text);
        // Set before the handlers below are built, because they read this field and not the
        // parameter when clicked.
        selectedExercise = exercise;
        ArrayList<ITextImage> list = new ArrayList<ITextImage>();
        if( selectedExercise.getVideoPath() != null ) {
            list.add( GenericImageTextListAdapter.createTextImage("Preview", "play", new HandlePreview(this, selectedExercise)));
        } else {
            list.add( GenericImageTextListAdapter.createTextImage("No Video Available", "",   new IOnItemClickCallback() {
                public void onItemClick(ITextImage object) {
                }
            }));
        }


        IDataHandler customExerciseDataHandler = CustomExerciseDataHandler.getInstance(this);
        if( customExerciseDataHandler.get(selectedExercise.getName()) != null ) {
            list.add(GenericImageTextListAdapter.createTextImage("Remove", "metal_trash", new HandleRemove()));
            list.add(GenericImageTextListAdapter.createTextImage("Edit", "metal_trash", new HandleEdit()));
        }

        HistoryExerciseDataHandler historyExerciseHandler = HistoryExerciseDataHandler.getInstance(this);
        if( historyExerciseHandler.get(selectedExercise.getName()) != null ) {
            list.add(GenericImageTextListAdapter.createTextImage("History", "metal_book", new HandleExerciseHistory(this, selectedExercise)));
        }

        initListImage(listView, list);
        dialogAddExercise.show();
        // Tracked after show so closeAllOpenDialogs can dismiss it from the remove, add and start
        // paths.
        dialogs.add(dialogAddExercise);
    }

    /**
     * Flips the tick and only redraws the existing grid cells. The adapter, the filtered list and
     * the scroll position stay as they are.
     */
    private void onExerciseClickDialog(ExerciseElement exercise) {
        if( exercise.isSelected() == true ) {
            exercise.setSelected(false);
        } else {
            exercise.setSelected(true);
        }
        refreshGridview();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forward result to sub activity; a screen created again while the picker was open has none
        if( createNewCustomExercise != null ) {
            createNewCustomExercise.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void makeToast( String str ) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a View so it can serve as a layout click handler, and starts a fresh custom exercise.
     */
    public void onCreateCustomExercise(View view) {
        createNewCustomExercise = new CreateNewCustomExercise(this);
        createNewCustomExercise.onCreateCustomExercise();
    }

    /**
     * With a current workout, the ticked exercises are added, saved and the screen finished
     * through the start path. Without one, dialogs are closed and the screen finishes with nothing
     * stored.
     */
    public void onCreateDone(View view) {
        if( workoutElement != null ) {
            addExerciseToWorkout();
            showCustomWorkoutDialog();
        } else {
            closeAllOpenDialogs();
            finish();
        }
    }

    /**
     * A null grid is skipped. Each call sorts the given list in place and installs a new adapter.
     * A tap toggles the tick. A long press opens the exercise dialog and returns true, so the
     * press is not also handled as a tap.
     */
    private void initGridView( GridView gridView, ArrayList<ExerciseElement> exercises ) {
        if( gridView != null ) {
            MyUtils.sortExercisesAtoZ(exercises);
            final ExerciseImageAdapter exerciseImageAdapter = new ExerciseImageAdapter(getApplicationContext(), exercises );
            gridView.setAdapter(exerciseImageAdapter);
            int numColumns = getResources().getInteger(R.integer.gridview_col);
            gridView.setNumColumns(numColumns);
            gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final android.widget.AdapterView<?> parent, View v, int position, long id) {
                    selectedExercise = (ExerciseElement) parent.getItemAtPosition(position);
                    onExerciseClickDialog(selectedExercise);
                }
            });
            gridView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(final android.widget.AdapterView<?> parent, View view, int position, final long id) {
                    selectedExercise = (ExerciseElement) parent.getItemAtPosition(position);
                    initDialog(selectedExercise);
                    return true;
                }
            });
        }
    }

    /**
     * View-only mode, used when no workout type is set or the new-workout dialog is cancelled. The
     * done button is hidden, so onCreateDone cannot be reached.
     */
    void initNoWorkout() {
        this.setTitle( "View Exercises" );
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabCreateDone);
        fab.setVisibility(View.GONE);
    }

    /**
     * Redraws the cells only, so tick changes show without filtering again.
     */
    protected void refreshGridview() {
        gridView = (GridView)this.findViewById(R.id.gridViewExercises);
        gridView.invalidateViews();
    }

    /**
     * Rebuilds the grid from the current filter selections. Used after a spinner submit or a
     * removal.
     */
    protected void setupGridview() {
        gridView = (GridView)this.findViewById(R.id.gridViewExercises);
        initGridView(gridView, getFilteredExercises());
    }


    /**
     * Must run once per activity, because each call appends three more filters: muscle, type and
     * difficulty, in that order. Submitting any spinner rebuilds the grid through
     * MultiSelectCallback.
     */
    protected void setupSpinners( WorkoutTypeElement workoutType ) {
        // Muscle/Kind
        MultiSelectionSpinner mssMuscle = (MultiSelectionSpinner) findViewById(R.id.spinnerMuscle);
        mssMuscle.setSubmitCallback(new MultiSelectCallback());
        mssMuscle.setItems( MuscleTypeFilter.getAllMuscleGroups(getAllExercises()) );
        mssMuscle.setSelection(selectAll(MuscleTypeFilter.getAllMuscleGroups(getAllExercises())));
        // Called after selecting every muscle group, so this empty selection is the one applied
        // last.
        mssMuscle.setSelection(new ArrayList<String>());
        mssMuscle.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parentView) {
            }
        });
        // The label reads "Kind" instead of the layout's text when the application type is KARATE.
        if( AppSpecificData.getApplicationType().equals(EApplicationType.KARATE) ) {
            ((TextView)findViewById(R.id.labelMuscle)).setText("Kind");
        }
        filters.add(new MuscleTypeFilter(mssMuscle));

        // Type
        ((TextView)findViewById(R.id.labelMssSpinner2)).setText("Type");
        MultiSelectionSpinner mssType = (MultiSelectionSpinner) findViewById(R.id.spinner2);
        mssType.setSubmitCallback(new MultiSelectCallback());
        mssType.setItems( ExerciseTypeFilter.getAllExerciseTypes(getAllExercises()) );
        // A workout type with no exercise types starts with every type chosen. Otherwise only the
        // types that belong to the workout type are chosen.
        if( workoutType.getExerciseType().isEmpty() ) {
            mssType.setSelection(ExerciseTypeFilter.getAllExerciseTypes(getAllExercises()));
        } else {
            mssType.setSelection(ExerciseTypeFilter.getAllWorkoutExerciseTypes(workoutType, getAllExercises()));
        }
        filters.add(new ExerciseTypeFilter(mssType));

        // difficulty
        MultiSelectionSpinner mssDifficulty = (MultiSelectionSpinner) findViewById(R.id.spinnerDifficulty);
        mssDifficulty.setSubmitCallback(new MultiSelectCallback());
        mssDifficulty.setItems( DifficultyFilter.getAllDifficulties() );
        // Every difficulty starts chosen.
        mssDifficulty.setSelection(selectAll(DifficultyFilter.getAllDifficulties()));
        mssDifficulty.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
        filters.add(new DifficultyFilter(mssDifficulty));
    }

    /**
     * The Runnable runs synchronously on the calling thread through run(), not on a new thread. It
     * loads data, builds spinners and grid, and then the stored state decides whether the
     * new-workout dialog opens.
     */
    protected void setupLayout() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                fetchInputData();
                // the activity is already finishing when no application state was found
                if( appState == null ) {
                    // fetchInputData has already called finish when no application state was
                    // found.
                    return;
                }
                WorkoutTypeElement workoutType = appState.getWorkoutType();

                if(workoutType == null ) {
                    workoutType = new WorkoutTypeElement(EWorkoutType.NONE);
                    // Without a workout type, a NONE element lets setupSpinners run, and the
                    // screen becomes view-only.
                    initNoWorkout(); // Special case none selected
                }
                setupSpinners(workoutType);
                setupGridview();
            }
        };
        r.run();

        // Current workout
        applicationState = ApplicationStateDataHandler.getInstance(this);
        appState = (ApplicationState)applicationState.get("app");
        if( appState == null ) {
            return;
        }
        WorkoutTypeElement workoutType = appState.getWorkoutType();
        // A workout type without a current workout means a workout must be created before
        // exercises can be added, so the new-workout dialog opens at once.
        if( workoutType != null && workoutElement == null ) {
            HandleNewWorkout handleNewWorkout = new HandleNewWorkout();
            handleNewWorkout.onItemClick(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before setupLayout, because setupLayout looks up the
        // spinners, labels, button and grid.
        setContentView(R.layout.activity_custom_workout);

        gridView = (GridView)this.findViewById(R.id.gridViewExercises);
        setupLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose new-exercise item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_custom_exercise, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // Opens the custom exercise creator and keeps the helper for onActivityResult. Other items
        // go to the superclass.
        if (item.getItemId() == R.id.menu_new_exercise) {
            createNewCustomExercise = new CreateNewCustomExercise(this);
            createNewCustomExercise.onCreateCustomExercise();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Builds one grid cell per exercise with its name, a checkmark and a medium-sized image. A new
     * view is inflated on every call.
     */
    class ListViewHandler implements IGenericArrayAdapter {
        private Context context;

        public ListViewHandler(Context context) {
            this.context = context;
        }

        public View createListView(Object object, int position) {
            ExerciseElement exercise = (ExerciseElement) object;

            View rowView = LayoutInflater.from(context).inflate(R.layout.gridview_row, null);
            TextView textView = (TextView) rowView.findViewById(R.id.grid_item_label);
            textView.setText(exercise.getName());

            ImageView checkmarkView = (ImageView) rowView.findViewById(R.id.grid_item_checkmark);
            // INVISIBLE instead of GONE keeps the checkmark's space, so cells keep one size
            // whether ticked or not.
            if (exercise.isSelected()) {
                checkmarkView.setVisibility(View.VISIBLE);
            } else {
                checkmarkView.setVisibility(View.INVISIBLE);
            }

            ImageView imageView = (ImageView) rowView.findViewById(R.id.grid_item_image);
            int imageWidth = context.getResources().getInteger(R.integer.medium_image_width);
            int imageHeight = context.getResources().getInteger(R.integer.medium_image_height);
            imageView.setImageBitmap(MyUtils.getBitmapFromResource(context, exercise, imageWidth, imageHeight));
            return rowView;
        }
    }

    /**
     * Rebuilds the grid whenever a spinner selection is submitted, so the new filter choices
     * apply.
     */
    private class MultiSelectCallback implements IMultiSelectionSpinnerCallback {
        public void updated() {
            setupGridview();
        }
    }
}
