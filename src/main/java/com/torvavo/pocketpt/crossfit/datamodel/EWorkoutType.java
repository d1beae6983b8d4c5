/*
 * Lists the workout categories and timer modes the app offers, each tied to a display name and an
 * image taken from Android resources. Every constant is built when the enum class first loads, and
 * its constructor reads MyUtils.context at that moment, so that context must be set before any
 * constant is touched. Constants given a third argument carry one EExerciseType in their list, and
 * the rest keep an empty list.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;

import java.util.ArrayList;

public enum EWorkoutType {

    NONE(R.string.workout_type_none, R.drawable.no_image),
    CUSTOM(R.string.workout_type_custom, R.drawable.air_squat_square),
    FAVOURITE(R.string.workout_type_favourites, R.drawable.favourite300_2),
    UNFAVOURITE(R.string.workout_type_unfavourite, R.drawable.thumbs_down),
    WORKOUT(R.string.workout_type_workouts, R.drawable.wod_1200, EExerciseType.NONE),
    EXERCISES(R.string.workout_type_exercises, R.drawable.kb_turkish_getup_4_3_1200, EExerciseType.NONE),
    BENCHMARK(R.string.workout_type_benchmarks, R.drawable.jerk_4_3_b1200, EExerciseType.NONE),
    TIMER(R.string.workout_type_timer, R.drawable.timer3_1200_900, EExerciseType.TIMER),
    BENCHMARK_NEW_GIRLS(R.string.benchmark_newgirls, R.drawable.jerk_4_3_b1200, EExerciseType.BENCHMARK_NEW_GIRLS),
    BENCHMARK_GIRLS(R.string.benchmark_girls, R.drawable.benchmark_meet_the_girls4_3, EExerciseType.BENCHMARK_GIRLS),
    BENCHMARK_HEROES(R.string.benchmark_heroes, R.drawable.benchmark_hereos2_4_3, EExerciseType.BENCHMARK_HEROES),
    BENCHMARK_OTHER(R.string.benchmark_other, R.drawable.benchmark_other_4_3, EExerciseType.BENCHMARK_OTHER),
    TIMER_NO_MEASURE(R.string.timer_no_measure, R.drawable.rest),
    TIMER_OTM(R.string.timer_otm, R.drawable.timer3_900_900),
    TIMER_FOR_TIME(R.string.timer_for_time, R.drawable.time_square),
    TIMER_INTERVAL(R.string.timer_interval, R.drawable.ekg_square),
    TIMER_AMRAP(R.string.timer_amrap, R.drawable.skull_square_600);

    private final String name, imageName;
    /**
     * Filled only by the three-argument constructor, so WORKOUT through BENCHMARK_OTHER hold
     * exactly one entry each and the other constants hold none.
     */
    private final ArrayList<EExerciseType> exerciseTypes = new ArrayList<>();

    EWorkoutType(int stringResource, int imageResource) {
        Context context = MyUtils.context;
        // The name is the localized text at the time the class loads, and imageName is the
        // resource's entry name rather than its numeric id.
        name = context.getResources().getString(stringResource);
        imageName = context.getResources().getResourceEntryName(imageResource);
    }

    EWorkoutType(int stringResource, int imageResource, EExerciseType eExerciseType) {
        Context context = MyUtils.context;
        name = context.getResources().getString(stringResource);
        imageName = context.getResources().getResourceEntryName(imageResource);
        exerciseTypes.add(eExerciseType);
    }

    /**
     * Takes the name as given instead of from resources, with no image and no exercise types.
     */
    EWorkoutType(String name) {
        this.name = name;
        this.imageName = null;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Returns the constant's own list rather than a copy, so changes a caller makes stay with that
     * constant for the rest of the process.
     */
    public ArrayList<EExerciseType> getExerciseTypes() {
        return exerciseTypes;
    }
}
