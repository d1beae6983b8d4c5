/*
 * Shows a grid of exercise types for the workout type held in the shared application state, and
 * routes a tap to the matching screen. fetchInputData loads that state, onCreate sets the title
 * and builds the grid, and onRestart and onResume rebuild it from the workout type current at that
 * moment. A tap records the chosen type in the state and opens a timer, generator or
 * custom-workout screen, or the workout list by default; benchmark groups also replace the state's
 * workout type. Analytics sessions open in onStart and close in onStop.
 */
package com.torvavo.pocketpt.crossfit.activities.select_exercise_type;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.torvavo.pocketpt.crossfit.AnalyticsApplication;
import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.CustomWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout.SelectWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.ConfigureIntervalTimerActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerAmrapActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerForTimeActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerOtmActivity;
import com.torvavo.pocketpt.crossfit.activities.wod_generator.WodGenerator;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutTypeElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class SelectExerciseTypeActivity extends AppCompatActivity {

    private final String LOG = getClass().toString();

    IDataHandler applicationState = null;
    ApplicationState appState = null;
    WorkoutTypeElement workoutType = null;

    IDataHandler workoutData = null;
    IDataHandler exerciseData = null;
    Tracker mTracker;

    private void fetchInputData() {
        // The shared static MyUtils.context is pointed at this activity for later MyUtils calls.
        MyUtils.context = this;
        workoutData  = WorkoutDataHandler.getInstance(this);
        applicationState = ApplicationStateDataHandler.getInstance(this);
        appState =(ApplicationState) applicationState.get("app");

        // If appState exists but has no workout type, workoutType stays null, and onCreate then
        // finishes.
        if(appState!=null && appState.getWorkoutType()!=null){
            // workoutType keeps the type seen at creation; later taps may change the state's type,
            // but setBaseWorkoutType still receives this one.
            workoutType = appState.getWorkoutType();
        } else if(appState==null){
            Log.e("Select exercise", " appState == null");
            FlurryAgent.logEvent("Select exercise typ appState == null");
            // finish only asks for the activity to close, so onCreate still checks workoutType and
            // returns before using the missing state.
            finish();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // If the session start throws IllegalStateException, the agent is initialised with the key
        // and the start is tried once more.
        try {
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }catch(IllegalStateException e){
            FlurryAgent.init(this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }


        FlurryAgent.onPageView();
        // Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The cast requires the application object to be an AnalyticsApplication.
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Screen " + "SelectExerciseTypeActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Build and send an Event.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Testing..")
                .build());

    }
    @Override
    public void onStop() {
        super.onStop();
        // Closes the session opened in onStart.
        FlurryAgent.onEndSession(this);

    }
    public void onNewWorkout(View v){
        Intent i = new Intent(getApplicationContext(), CustomWorkoutActivity.class);
        // Shared bitmaps are recycled first; on return, onRestart and onResume rebuild the grid
        // and its images.
        MyUtils.recycleBitmaps();
        startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fetchInputData();
        // Returning right after finish keeps setContentView and the grid from running without
        // state.
        if(workoutType==null){
            finish();
            return;
        }
        setContentView(R.layout.activity_select_exercise_type);


        // Only BENCHMARK and WORKOUT set a title; any other type keeps the default.
        if(appState.getWorkoutType().getType().equals(EWorkoutType.BENCHMARK)){
            setTitle("Benchmarks");
        }

        if(appState.getWorkoutType().getType().equals(EWorkoutType.WORKOUT)){
            setTitle("Workouts");
        }

        initiateExerciseTypes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onRestart() {
        super.onRestart();
        initiateExerciseTypes();



    }
    @Override
    public void onResume() {
        super.onResume();

        initiateExerciseTypes();


    }

    /**
     * Builds a new adapter and click listener on every call from the state's current workout type.
     * After a benchmark group has been chosen, that type is the group's, so the grid on return
     * lists that group's types.
     */
    private void initiateExerciseTypes(){
        final GridView gridView;
        gridView = (GridView)findViewById(R.id.gridViewExercises);
        ArrayList<EExerciseType> exerciseTypes = AppSpecificData.getExerciseTypes(appState.getWorkoutType().getType());
        final ExerciseTypeImageAdapter adapter = new ExerciseTypeImageAdapter(
                this,
                exerciseTypes);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent i;

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                EExerciseType type = (EExerciseType) adapter
                        .getItem(position);
                // The base type is the one captured in fetchInputData, not the state's current
                // type.
                appState.setBaseWorkoutType(workoutType);
                appState.setExerciseType(type);
                // The workout list is the default target; at most one check below matches, because
                // each compares the same type to a different enum constant.
                i = new Intent(getApplicationContext(), SelectWorkoutActivity.class);

                if(type.equals(EExerciseType.WORKOUT_WOD)){
                    i = new Intent(getApplicationContext(), WodGenerator.class);
                }
                if(type.equals(EExerciseType.WORKOUT_NEW)){
                    i = new Intent(getApplicationContext(), CustomWorkoutActivity.class);
                }
                if(type.equals(EExerciseType.TIMER_FOR_TIME)){
                    i = new Intent(getApplicationContext(), TimerForTimeActivity.class);
                }
                if(type.equals(EExerciseType.TIMER_AMRAP)){
                    i = new Intent(getApplicationContext(), TimerAmrapActivity.class);
                }
                if(type.equals(EExerciseType.TIMER_INTERVAL)){
                    i = new Intent(getApplicationContext(), ConfigureIntervalTimerActivity.class);
                }
                if(type.equals(EExerciseType.TIMER_OTM)){
                    i = new Intent(getApplicationContext(), TimerOtmActivity.class);
                }

                // Benchmark groups keep the default target, but first switch the state's workout
                // type to the group and show a toast.
                if(type.equals(EExerciseType.BENCHMARK_GIRLS)){
                    appState.setWorkoutType(new WorkoutTypeElement(EWorkoutType.BENCHMARK_GIRLS));
                    Toast.makeText(getApplicationContext(), "More benchmarks coming soon.", Toast.LENGTH_SHORT).show();
                }

                if(type.equals(EExerciseType.BENCHMARK_NEW_GIRLS)){
                    appState.setWorkoutType(new WorkoutTypeElement(EWorkoutType.BENCHMARK_NEW_GIRLS));
                    Toast.makeText(getApplicationContext(), "More benchmarks coming soon.", Toast.LENGTH_SHORT).show();
                }

                if(type.equals(EExerciseType.BENCHMARK_HEROES)){
                    appState.setWorkoutType(new WorkoutTypeElement(EWorkoutType.BENCHMARK_HEROES));
                    Toast.makeText(getApplicationContext(), "More benchmarks coming soon.", Toast.LENGTH_SHORT).show();
                }

                if(type.equals(EExerciseType.BENCHMARK_OTHER)){
                    appState.setWorkoutType(new WorkoutTypeElement(EWorkoutType.BENCHMARK_OTHER));
                    Toast.makeText(getApplicationContext(), "More benchmarks coming soon.", Toast.LENGTH_SHORT).show();
                }
                MyUtils.startActivity(SelectExerciseTypeActivity.this, i, applicationState);
            }
        });
    }
}
