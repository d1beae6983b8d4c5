/*
 * Supplies fixed settings for this build: the application type, an analytics key string, and the
 * menus of workout types and their sub-types. Every method is static, and each list method builds
 * a new list on every call, so callers can change the list they get without affecting later calls.
 */
package com.torvavo.pocketpt.crossfit;

import com.torvavo.pocketpt.crossfit.datamodel.EApplicationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;

import java.util.ArrayList;

public class AppSpecificData {

    public static EApplicationType getApplicationType()
    {
        return EApplicationType.POCKET_PT;
    }

    public static String getFlurryKey()
    {
        return "FLURRY_API_KEY";
    }
    public static ArrayList<EWorkoutType> getWorkoutTypes()
    {
        ArrayList<EWorkoutType> list = new ArrayList<EWorkoutType>();
        list.add(EWorkoutType.WORKOUT);
        list.add(EWorkoutType.EXERCISES);
        list.add(EWorkoutType.BENCHMARK);
        list.add(EWorkoutType.TIMER);
        return list;
    }

    /**
     * The no-argument form always returns a one-element list holding NONE.
     */
    public static ArrayList<EExerciseType> getExerciseTypes()
    {
        ArrayList<EExerciseType> list = new ArrayList<EExerciseType>();
        list.add(EExerciseType.NONE);
        return list;
    }

    /**
     * The three checks are independent, and list order follows the order of the add calls.
     * EXERCISES, or any other type not tested here, matches none of them and yields an empty list.
     * A null argument throws NullPointerException because equals is called on it.
     */
    public static ArrayList<EExerciseType> getExerciseTypes(EWorkoutType workoutType)
    {
        ArrayList<EExerciseType> list = new ArrayList<EExerciseType>();

        if (workoutType.equals(EWorkoutType.TIMER)) {
            list.add(EExerciseType.TIMER_OTM);
            list.add(EExerciseType.TIMER_AMRAP);
            list.add(EExerciseType.TIMER_FOR_TIME);
            list.add(EExerciseType.TIMER_INTERVAL);
        }

        if (workoutType.equals(EWorkoutType.BENCHMARK)) {
            list.add(EExerciseType.BENCHMARK_GIRLS);
            list.add(EExerciseType.BENCHMARK_NEW_GIRLS);
            list.add(EExerciseType.BENCHMARK_HEROES);
            list.add(EExerciseType.BENCHMARK_OTHER);
        }

        if (workoutType.equals(EWorkoutType.WORKOUT)) {
            list.add(EExerciseType.WORKOUT_WOD);
            list.add(EExerciseType.WORKOUT_NEW);
            list.add(EExerciseType.WORKOUT_FAVOURITES);
            list.add(EExerciseType.WORKOUT_LIBRARY);
        }

        return list;
    }
}
