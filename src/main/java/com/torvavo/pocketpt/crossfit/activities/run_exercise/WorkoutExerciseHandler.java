/*
 * Runs a workout through one shared set of static fields. startWorkoutExerciseHandler captures the
 * calling activity and the stored application state. runExercise then opens a time or reps screen
 * for the current exercise and records which control layout that screen's fragment should inflate.
 * nextExercise and prevExercise move through the selected exercises and laps and call runExercise
 * again, and endWorkout saves history and opens the finished screen. getWorkoutRemainingTime
 * estimates the timed length still ahead from the same state. startWorkoutExerciseHandler must run
 * first, since every other method reads the fields it sets.
 */
package com.torvavo.pocketpt.crossfit.activities.run_exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.finished_exercise.WorkoutFinishedActivity;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.example.johan.datahandlerlibrary.IDataHandler;

import java.util.ArrayList;

public class WorkoutExerciseHandler {

    /**
     * All fields are static, so only one workout is held at a time, and each call to
     * startWorkoutExerciseHandler overwrites them.
     */
    static Context context;
    static IDataHandler applicationState = null;
    static ApplicationState appState = null;
    final String LOG = getClass().toString();


    /**
     * Set once at start; nextExercise reads the AMRAP flag through this reference, while lap
     * counts come from appState.getWorkout().
     */
    static  WorkoutElement workoutElement;
    static Activity activity;
    /**
     * Stays 0 until runExercise first picks a layout; ControlWorkoutFragment inflates whatever
     * value is here.
     */
    static int layout;

    public WorkoutExerciseHandler(){
    }


    public static void startWorkoutExerciseHandler(Activity activity){
        WorkoutExerciseHandler.activity = activity;
        context = activity.getApplicationContext();
        applicationState = ApplicationStateDataHandler.getInstance(context);
        appState =(ApplicationState) applicationState.get("app");
        workoutElement = appState.getWorkout();

        // The screen stays on for the whole workout; only endWorkout clears this flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        runExercise();
    }

    /**
     * At the first exercise of any lap after the first, the selected list is changed before
     * launching. A delayed-start entry is dropped, and a rest of getRestBetweenLaps length is put
     * at position 0 unless the current exercise is already a rest. These edits change the shared
     * list itself, so they carry into later laps and into getWorkoutRemainingTime.
     */
    public static void runExercise(){
        /**
         * return to correct exercise if rest between laps
         */
        if(appState.getLapIndex()>1 && appState.getExerciseIndex()==0 ){
            /**
             * Remove delayed start
             */
            if(appState.getCurrentExercise().getType().contains(EExerciseType.DELAYED_START)){
                appState.getSelectedExercises().remove(0);
            }

            /**
             * Add rest between laps if requested
             */
            if(appState.getWorkout().getRestBetweenLaps()>0 && !appState.getCurrentExercise().getType().contains(EExerciseType.REST)){
                ExerciseElement rest = MyUtils.createRestBetweenLaps(context, appState.getWorkout().getRestBetweenLaps());
                // Inserting at position 0 shifts every other selected exercise one place later in
                // the list.
                appState.getSelectedExercises().add(0, rest);
            }
        }
        ExerciseElement exercise = appState.getCurrentExercise();
        Intent intent;
        if (exercise != null) {
            // COUNTER and TIME durations both go to the timed screen; every other duration type
            // falls through to the reps screen.
            switch( exercise.getDuration().getType() ) {
                case COUNTER:
                case TIME:
                    intent = new Intent(activity, TimeExerciseActivity.class);
                    // layout is set before startActivity so the new screen's
                    // ControlWorkoutFragment finds the matching control layout.
                    layout = R.layout.fragment_time_workout_control;
                    break;
                default:
                    intent = new Intent(activity, RepsExerciseActivity.class);
                    layout = R.layout.fragment_reps_exercise_control;
            }
            activity.startActivity(intent);
        } else {
            // With no current exercise there is nothing to launch, so the workout is ended.
            endWorkout();
        }
    }

    public static int getLayout(){
        return layout;
    }

    /**
     * There are three outcomes: another exercise in this lap is launched, a non-AMRAP workout on
     * its last lap ends, or a new lap starts at index 0. Example: with laps 3, no next exercise
     * and not AMRAP, lapIndex 3 ends the workout and lapIndex 2 moves on to lap 3. For AMRAP the
     * lap count is never checked here, so laps repeat until workoutDone is called.
     */
    public static  void nextExercise(){
        /**
         *
         * Do we should continou with the next exercise?
         */
        if(appState.getNextExercise()!=null){
            runExercise();
            return;
        }
        /**
         *
         * Not AMRAP AND last lap?
         */
        if(!workoutElement.isAmrap() && appState.getLapIndex()==appState.getWorkout().getLaps()) {
            endWorkout();
            return;
        }
        /**
         * We are AMRAP OR there is more laps to be done
         */
        appState.nextLap();
        // After nextLap, an index of 0 lets runExercise's lap-start branch apply when lapIndex is
        // above 1.
        appState.setExerciseIndex(0);
        runExercise();
        return;
    }

    public static void prevExercise(){
        // runExercise launches whatever getCurrentExercise reports after this call.
        appState.getPreviousExercise();
        runExercise();
    }

    public static void workoutDone(){
        endWorkout();
    }

    /**
     * Counts only TIME durations, using the units of getLength. Example: laps 3, lapIndex 1, rest
     * 30, and exercises TIME 60, reps, TIME 45. Full laps give (30+105)*(3-1)=270, and at index 0
     * the rest of this lap adds 45, for 315.
     */
    public static int getWorkoutRemainingTime(){
        int workoutTime=0;
        int currentExerciseIndex = appState.getExerciseIndex();
        ArrayList<ExerciseElement> exerciseList = appState.getSelectedExercises();

        /**
         * Check how many laps remaining
         */
        if(appState.getLapIndex() < appState.getWorkout().getLaps()){
            // One full lap sums the TIME exercises and skips delayed starts; COUNTER and reps
            // exercises add nothing.
            int completeLapTime=0;
            for(int i=0;i<exerciseList.size();i++){
                /**
                 * Add workout time if time exercise
                 */
                if(!exerciseList.get(i).getType().contains(EExerciseType.DELAYED_START)){
                    if(exerciseList.get(i).getDuration().getType() == EDurationType.TIME){
                        completeLapTime=completeLapTime+exerciseList.get(i).getDuration().getLength();
                    }
                }
            }
            // Each remaining lap adds its rest between laps plus its timed length.
            completeLapTime = (appState.getWorkout().getRestBetweenLaps()+completeLapTime)*(appState.getWorkout().getLaps()-appState.getLapIndex());
            workoutTime=workoutTime+completeLapTime;
        }
        /**
         * are we working on the last exercise?
         */
        if(currentExerciseIndex!=exerciseList.size()-1){
            // Covers only the current lap's entries after the current index; the current exercise
            // is excluded, and delayed starts are not skipped here.
            for(int i=currentExerciseIndex+1;i<exerciseList.size();i++){
                if(exerciseList.get(i).getDuration().getType()==EDurationType.TIME){
                    workoutTime=workoutTime+exerciseList.get(i).getDuration().getLength();
                }
            }
        }
        return  workoutTime;
    }



    /**
     * Writes history first, then clears the keep-screen-on flag and opens the finished screen from
     * the activity given at start.
     */
    public static  void endWorkout(){
        MyUtils.writeWorkoutHistory();
        /**
         * Release lock
         */
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent i = new Intent(context, WorkoutFinishedActivity.class);
        activity.startActivity(i);
    }
    public static void goBack(){
        // Only the exercise index is reset; the lap index and the selected list are left
        // unchanged.
        appState.setExerciseIndex(0);
    }
}
