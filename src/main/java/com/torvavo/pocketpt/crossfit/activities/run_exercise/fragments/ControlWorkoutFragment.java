/*
 * Inflates the control panel layout that WorkoutExerciseHandler.runExercise last chose for the
 * running exercise.
 */
package com.torvavo.pocketpt.crossfit.activities.run_exercise.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvavo.pocketpt.crossfit.activities.run_exercise.WorkoutExerciseHandler;

public class ControlWorkoutFragment extends Fragment{



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       // The handler's static layout must be set before this fragment is created; attachToRoot is
       // false because the fragment manager adds the view.
       return  inflater.inflate(WorkoutExerciseHandler.getLayout(), container, false);
    }
}
