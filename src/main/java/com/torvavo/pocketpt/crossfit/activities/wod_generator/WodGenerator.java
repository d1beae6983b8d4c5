/*
 * Builds a random workout from the user's choices and stores it as the current workout. onCreate
 * fills the workout type, level and equipment spinners. onGenerate reads them along with the time
 * and exercise-count fields, filters the metcon exercises by equipment and level, and picks
 * exercises. It then sets work lengths and default weights and works out laps or a timer length
 * from an estimated time per lap. The result is saved in the app state and as a custom workout
 * keyed by its name, then ChooseExerciseActivity is started.
 */
package com.torvavo.pocketpt.crossfit.activities.wod_generator;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.DynamicListView;
import com.torvavo.pocketpt.crossfit.MultiSelectionSpinner;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.choose_exercise.ChooseExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ExerciseTypeFilter;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.ETimerType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseDuration;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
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
import java.util.Random;
import java.util.Stack;

public class WodGenerator extends AppCompatActivity {
    private final String LOG = this.getClass().toString();
    private WorkoutElement workoutElement = null;
    private WorkoutTypeElement baseWorkoutType = null;
    private Boolean showRest = false;
    private Boolean configureWorkout = true;

    private DynamicListView listView;
    private ExerciseElement selectedExercise;

    IDataHandler applicationState = null;
    ApplicationState appState = null;
    IDataHandler workoutData = null;
    WorkoutElement savedWorkout = null;

    Stack<DialogInterface> dialogs = new Stack<DialogInterface>();

    /**
     * Loads the shared application state stored under the key "app". onGenerate writes the new
     * workout back into that state, so a missing state closes the screen.
     */
    private void fetchInputData() {
        MyUtils.context = this;
        applicationState = ApplicationStateDataHandler.getInstance(this);

        appState = (ApplicationState) applicationState.get("app");

        if ((appState) != null && appState.getWorkout() != null) {
            workoutElement = appState.getWorkout();
        } else if (appState == null) {
            Log.e("workout type", "appState == null");
            finish();
        }
    }

    public void onGenerate(View view) {
        EditText editTime = (EditText) findViewById(R.id.editTime);
        EditText editNumberExercises = (EditText) findViewById(R.id.editNumberExercises);

        // Used when the time field does not parse as an integer, for example when it is empty.
        Integer workoutTime = 10;
        Integer estimatedTime = 0;
        int restLength = 0;
        int workLength = 0;
        int numberExercises;
        // Equipment flags set as exercises are picked in the random branch; they stay false in the
        // take-all branch.
        Boolean barbell = false;
        Boolean kb = false;
        Boolean dumbbell = false;
        Boolean bar = false;
        Boolean rings = false;

        try {
            workoutTime = Integer.parseInt(editTime.getText().toString());
        } catch (NumberFormatException e) {
        }

        try {
            numberExercises = Integer.parseInt(editNumberExercises.getText().toString());
        } catch (NumberFormatException e) {
            // A random count from 3 to workoutTime/3 + 2; a workoutTime below 3 gives 3.
            numberExercises = new Random().nextInt(Math.max(workoutTime / 3, 1)) + 3;
        }

        Spinner spinnerLevel = (Spinner) findViewById(R.id.spinnerLevel);
        // The level is the spinner index 0 to 2 from onCreate's list. It is used below both as the
        // highest difficulty ordinal allowed and in setDefaultWeight.
        int level = spinnerLevel.getSelectedItemPosition();

        Spinner spinnerType = (Spinner) findViewById(R.id.spinnerWorkoutType);
        int type = spinnerType.getSelectedItemPosition();

        // Position 0 is "Random". Every other position is shifted down by one to match the
        // ETimerType index, and by one more past Interval, which the list leaves out.
        if (type == 0) {
            // The random draw covers all types, Interval included, so only this path can give an
            // Interval workout.
            type = new Random().nextInt(ETimerType.values().length);
        } else {
            type = type - 1;
            if (type >= ETimerType.TIMER_INTERVAL.ordinal()) {
                type++;
            }
        }

        if (ETimerType.valueOf(type).equals(ETimerType.TIMER_INTERVAL)) {
            // Work is drawn from 30 to 69 s and rest grows with it. For example, 47 gives a rest
            // of 17 / 2 + 10 = 18, and rounding to fives makes 45 s of work and 20 s of rest.
            workLength = new Random().nextInt(40) + 30;
            restLength = (workLength - 30) / 2 + 10;
            workLength = roundToEven(workLength, 5);
            restLength = roundToEven(restLength, 5);
        }

        if (ETimerType.valueOf(type).equals(ETimerType.TIMER_OTM)) {
            // OTM uses a fixed 40 s of work and 20 s of rest, so each exercise fills one minute.
            workLength = 40;
            restLength = 20;
        }

        MultiSelectionSpinner spin = (MultiSelectionSpinner) findViewById(R.id.spinnerEquipment);
        // With no equipment chosen, only the Bodyweight entry is selected before the filter is
        // built from the spinner.
        if (spin.getSelectedStrings().size() == 0) {
            List<String> equipmentBodyWeight = new ArrayList<>();
            equipmentBodyWeight.add("Bodyweight");
            spin.setSelection(equipmentBodyWeight);
        }

        FlurryAgent.logEvent("WodGenerator generate " + workoutTime + " Level: " + level + " Type: " + type);

        System.out.println("WodGenerator generate " + workoutTime + " Level: " + level + " Type: " + type);

        ArrayList<ExerciseElement> allExercises = MyUtils.getMetconExercises();
        ArrayList<ExerciseElement> filteredExercises = new ArrayList<>();
        ExerciseElement exerciseElement;
        ExerciseTypeFilter exerciseTypeFilter = new ExerciseTypeFilter(spin);

        // Keeps exercises for which the filter's isFiltered returns true and whose difficulty
        // ordinal is at most the level. Beginner (0) keeps only ordinal 0, and Advanced (2) keeps
        // ordinals 0 to 2.
        for (ExerciseElement ex : allExercises) {
            if (exerciseTypeFilter.isFiltered(ex)) {
                if (ex.getDifficulty().ordinal() <= level) {
                    filteredExercises.add(ex);
                }
            }
        }

        ArrayList<ExerciseElement> list = new ArrayList<>();
        // When the requested count is at least the number of filtered exercises, every one is
        // taken in list order and the equipment exclusions below do not apply.
        if (numberExercises >= filteredExercises.size()) {
            for (int i = 0; i < filteredExercises.size(); i++) {
                // Each exercise is cloned before its selection, duration and weight are set on it.
                exerciseElement = filteredExercises.get(i).clone();
                exerciseElement.setSelected(true);
                estimatedTime += setWorkLength(exerciseElement, workLength, restLength);
                setDefaultWeight(exerciseElement, level);

                list.add(exerciseElement);
            }
        } else {

            Random rand = new Random();
            ArrayList<Integer> randList = new ArrayList<>();

            // Picks distinct random indexes until enough exercises are chosen or every candidate
            // has been tried. Skipped picks are recorded too, as the rules never let them back in.
            while (list.size() < numberExercises && randList.size() < filteredExercises.size()) {
                int index = rand.nextInt(filteredExercises.size());
                if (!randList.contains(index)) {
                    randList.add(index);
                    exerciseElement = filteredExercises.get(index).clone();
                    // Once a kettlebell, barbell or dumbbell exercise is accepted, later picks
                    // using one of the other two are skipped. Rings and bar exclude each other the
                    // same way, so after a barbell exercise any kettlebell exercise is passed
                    // over.
                    if (kb && (exerciseElement.getType().contains(EExerciseType.BARBELL) || exerciseElement.getType().contains(EExerciseType.DUMBBELL))) {
                        continue;
                    }
                    if (barbell && (exerciseElement.getType().contains(EExerciseType.KETTLEBELL) || exerciseElement.getType().contains(EExerciseType.DUMBBELL))) {
                        continue;
                    }
                    if (dumbbell && (exerciseElement.getType().contains(EExerciseType.BARBELL) || exerciseElement.getType().contains(EExerciseType.KETTLEBELL))) {
                        continue;
                    }
                    if ((rings && exerciseElement.getType().contains(EExerciseType.BAR)) || (bar && exerciseElement.getType().contains(EExerciseType.RINGS))) {
                        continue;
                    }
                    // The flags are set only after the checks pass, so the first accepted exercise
                    // decides which equipment the rest may use.
                    if (exerciseElement.getType().contains(EExerciseType.BARBELL)) {
                        barbell = true;
                    }
                    if (exerciseElement.getType().contains(EExerciseType.DUMBBELL)) {
                        dumbbell = true;
                    }
                    if (exerciseElement.getType().contains(EExerciseType.KETTLEBELL)) {
                        kb = true;
                    }
                    if (exerciseElement.getType().contains(EExerciseType.RINGS)) {
                        rings = true;
                    }
                    if (exerciseElement.getType().contains(EExerciseType.BAR)) {
                        bar = true;
                    }
                    exerciseElement.setSelected(true);
                    estimatedTime += setWorkLength(exerciseElement, workLength, restLength);

                    exerciseElement = setDefaultWeight(exerciseElement, level);

                    list.add(exerciseElement);
                }
            }
        }
        // The workout name carries today's date, so workouts generated on the same day share a
        // name and the same key below.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date today = Calendar.getInstance().getTime();
        df.format(today);

        System.out.println("Estimated time = " + estimatedTime / 60 + " min");

        WorkoutElement workoutElement = MyUtils.createNewWorkout("Generated WOD - " + df.format(today), ETimerType.valueOf(type));

        // No laps are set when the filters left no exercises, so estimatedTime is 0.
        if (!ETimerType.valueOf(type).equals(ETimerType.TIMER_AMRAP) && estimatedTime > 0) {
            if (ETimerType.valueOf(type).equals(ETimerType.TIMER_FOR_TIME)) {
                // For Time workouts allow roughly 65 s per minute. For example, 20 min * 65 / 400
                // s = 3 laps.
                if (workoutTime * 65 / estimatedTime >= 2) {
                    workoutElement.setLaps(workoutTime * 65 / estimatedTime);
                }
            } else {
                // Laps fit the workout time to the estimate. For example, OTM with four exercises
                // estimates 4 * 60 = 240 s, and 20 min gives 1200 / 240 = 5 laps; a result below 2
                // leaves the laps unset.
                int laps = workoutTime * 60 / estimatedTime;
                if (laps >= 2) {
                    workoutElement.setLaps(laps);
                }
            }
        }

        if (ETimerType.valueOf(type).equals(ETimerType.TIMER_AMRAP) || ETimerType.valueOf(type).equals(ETimerType.TIMER_FOR_TIME)) {
            // AMRAP and For Time get a timer of the whole workout time in seconds, for example 600
            // for 10 min.
            workoutElement.getTimer().setTime(workoutTime * 60);

        }
        workoutElement.setExercises(list);

        // Rest is non-zero only for Interval and OTM. Those workouts get rest entries between the
        // exercises already set, and the rest length is recorded on the workout.
        if (restLength > 0) {
            MyUtils.createRestBetweenExercises(restLength, workoutElement);
        }
        if (restLength > 0) {
            workoutElement.setRestBetweenExercises(restLength);
        }
        // The workout is saved in the app state and also stored as a custom workout under its name
        // before the next activity starts.
        appState.setWorkout(workoutElement);
        applicationState.putData("app", appState);

        Intent intent = new Intent(getApplicationContext(), ChooseExerciseActivity.class);
        IDataHandler customWorkoutData = CustomWorkoutDataHandler.getInstance(this);
        customWorkoutData.putData(workoutElement.getName(), workoutElement);
        MyUtils.startActivity(this, intent, applicationState);
    }

    /**
     * Rounds n to the nearest multiple of roundTo, and a remainder of exactly roundTo / 2 (integer
     * division) rounds down. With 5, 47 gives 45 and 18 gives 20. A negative n has a non-positive
     * remainder and comes back unchanged.
     */
    private int roundToEven(int n, int roundTo) {
        int retVal = n;
        int diff = n % roundTo;

        if (diff > 0) {
            if (diff > roundTo / 2) {
                //       round  up
                retVal = n + roundTo - diff;
            } else {
                //      round down
                retVal = n - diff;
            }
        }
        return retVal;
    }

    /**
     * A timed workout gives every exercise the same work length, and its estimate is work plus
     * rest. Otherwise the exercise keeps its duration and gets estimateTime's estimate.
     */
    private int setWorkLength(ExerciseElement exerciseElement, int workLength, int restLength) {
        if (workLength > 0) {
            exerciseElement.setDuration(new ExerciseDuration(EDurationType.TIME, workLength, null));
            return workLength + restLength;
        }
        return estimateTime(exerciseElement);
    }

    /**
     * Each exercise starts from 15 s. Timed ones add their length, and set-and-rep ones add 3 s
     * per rep (Row uses reps / 4), multiplied by the number of sets when there is more than one.
     * For example, 10 reps over 3 sets gives 15 + 30 * 3 = 105, and any other duration type gives
     * 15.
     */
    private int estimateTime(ExerciseElement exerciseElement) {
        int retVal = 15; // flip time
        if (exerciseElement.getDuration().getType().equals(EDurationType.TIME)) {
            retVal += exerciseElement.getDuration().getLength();
        }
        if (exerciseElement.getDuration().getType().equals(EDurationType.SET_REPS)) {
            int reps = exerciseElement.getDuration().getExerciseRepetition().getReps();
            int time = reps * 3;

            if (exerciseElement.getName().equals("Row")) {
                time = reps / 4;
            }
            if (exerciseElement.getDuration().getExerciseRepetition().getSets().size() > 1) {
                time *= exerciseElement.getDuration().getExerciseRepetition().getSets().size();
            }
            retVal += time;
        }
        return retVal;
    }

    /**
     * Barbell work starts from 40 kg and kettlebell work from 24 kg. Each drops by 10 or 8 when
     * settingsGetGender() is true and again at level 0, and rises by 20 or 8 at level 2. For
     * example, a level 0 barbell with the setting true gives 40 - 10 - 10 = 20 kg, and level 1
     * makes no change.
     */
    private ExerciseElement setDefaultWeight(ExerciseElement exerciseElement, int level) {
        if (exerciseElement.getType().contains(EExerciseType.BARBELL)) {
            Double weight = 40.0;
            if (MyUtils.settingsGetGender()) {
                weight -= 10;
            }
            if (level == 0) {
                weight -= 10;
            }
            if (level == 2) {
                weight += 20;
            }
            exerciseElement.getDuration().setDefaultWeightKg(weight);
        }
        if (exerciseElement.getType().contains(EExerciseType.KETTLEBELL)) {
            Double weight = 24.0;
            if (MyUtils.settingsGetGender()) {
                weight -= 8;
            }
            if (level == 0) {
                weight -= 8;
            }
            if (level == 2) {
                weight += 8;
            }
            ExerciseDuration details = exerciseElement.getDuration();
            details.setDefaultWeightKg(weight);
            exerciseElement.setDuration(details);
        }
        return exerciseElement;
    }

    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent("Started WodGenerator");
        // If onStartSession throws IllegalStateException, the agent is initialised with the key
        // and the session is started again.
        try {
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        } catch (IllegalStateException e) {
            FlurryAgent.init(this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }
        FlurryAgent.onPageView();
    }

    public void onStop() {
        super.onStop();
        // Only ends the analytics session; the activity is not finished here.
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is loaded before the layout is set. If it is missing, finish() is requested but
        // the setup below still runs.
        fetchInputData();
        setContentView(R.layout.activity_wod_generator);

        Spinner spinnerType = (Spinner) findViewById(R.id.spinnerWorkoutType);

        List<ETimerType> timerTypes = new ArrayList<>();
        for (ETimerType val : ETimerType.values()) {
            timerTypes.add(val);
        }

        List<String> list = new ArrayList<String>();
        // Position 0 is Random, and the types follow in enum order; onGenerate reverses this
        // layout when it maps a position back to a type.
        list.add("Random");

        for (ETimerType type : timerTypes) {
            // Interval is left out of the list; onGenerate skips it when mapping a position to a
            // type.
            if (!type.equals(ETimerType.TIMER_INTERVAL)) {
                list.add(type.getName());
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(dataAdapter);

        Spinner spinnerDifficulty = (Spinner) findViewById(R.id.spinnerLevel);

        List<String> listDifficulty = new ArrayList<>();
        // List positions 0 to 2 are the level values that onGenerate uses.
        listDifficulty.add("Beginner");
        listDifficulty.add("Intermediate (RX)");
        listDifficulty.add("Advanced (RX+)");

        ArrayAdapter<String> dataAdapterDifficulty = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listDifficulty);
        dataAdapterDifficulty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDifficulty.setAdapter(dataAdapterDifficulty);

        // Position 0 is already the default, so only a non-zero saved level needs selecting.
        if (MyUtils.settingsGetLevel() != 0) {
            spinnerDifficulty.setSelection(MyUtils.settingsGetLevel());
        }

        MultiSelectionSpinner spin = (MultiSelectionSpinner) findViewById(R.id.spinnerEquipment);
        ArrayList<ExerciseElement> equipmentList = MyUtils.getAllExercises();

        Log.e("workout type", "equipmentList size =  " + equipmentList.size());

        // The equipment choices are the exercise types found across all exercises, not only the
        // metcon ones, and all of them start selected.
        spin.setItems(ExerciseTypeFilter.getAllExerciseTypes(equipmentList));
        spin.setSelection(ExerciseTypeFilter.getAllExerciseTypes(equipmentList));
    }
}
