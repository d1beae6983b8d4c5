/*
 * Kinds of exercise, timer, benchmark and workout menu entries, each with a display name and
 * optional image name. Names come either from a literal or from a string resource. Resource
 * lookups go through MyUtils.context when the enum loads, so that context must be non-null by
 * then, or class initialisation fails.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;

public enum EExerciseType {
    NONE("Not defined"),
    REST("Rest"),
    TIMER("Timer"),
    TIMER_OTM(R.string.timer_otm, R.drawable.timer3_900_900),
    TIMER_FOR_TIME(R.string.timer_for_time, R.drawable.time_square),
    TIMER_INTERVAL(R.string.timer_interval, R.drawable.ekg_square),
    TIMER_AMRAP(R.string.timer_amrap, R.drawable.skull_square_600),
    BENCHMARK_GIRLS(R.string.benchmark_girls, R.drawable.benchmark_girls),
    BENCHMARK_HEROES(R.string.benchmark_heroes, R.drawable.benchmark_heroes),
    BENCHMARK_NEW_GIRLS(R.string.benchmark_newgirls, R.drawable.benchmark_newgirls),
    BENCHMARK_OTHER(R.string.benchmark_other, R.drawable.benchmark_other_4_3),
    WORKOUT_WOD(R.string.workout_type_generate, R.drawable.wod_1200),
    WORKOUT_NEW(R.string.workout_type_new_custom_wod, R.drawable.new_green_1200),
    WORKOUT_FAVOURITES(R.string.workout_type_favourites, R.drawable.green_heart_square2),
    WORKOUT_LIBRARY(R.string.workout_type_library, R.drawable.library_square2),
    KETTLEBELL(R.string.exercise_type_kettlebell),
    BODYWEIGHT(R.string.exercise_type_bodyweight),
    BARBELL(R.string.exercise_type_barbell),
    DUMBBELL(R.string.exercise_type_dumbell),
    BAR(R.string.exercise_type_bar),
    RINGS(R.string.exercise_type_rings),
    OTHER(R.string.exercise_type_other),
    DELAYED_START("Delayed start"),
    REST_BETWEEN_LAPS("Rest between laps");

    private final String name;
    private final String imageName;

    /**
     * Used by NONE, REST, TIMER, DELAYED_START and REST_BETWEEN_LAPS. They keep their literal name
     * and a null imageName.
     */
    private EExerciseType(String name){
        this.name = name;
        imageName = null;
    }

    /**
     * Used by the equipment-like constants, KETTLEBELL through OTHER, which get a localized name
     * and no image.
     */
    private EExerciseType(int nameId) {
        this.name = MyUtils.context.getResources().getString(nameId);
        this.imageName = null;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the drawable's resource entry name rather than its id. For TIMER_OTM, the entry name
     * of R.drawable.timer3_900_900 is "timer3_900_900".
     */
    private EExerciseType(int nameId, int imageId) {
        this.name = MyUtils.context.getResources().getString(nameId);
        this.imageName = MyUtils.context.getResources().getResourceEntryName(imageId);
    }

    /**
     * Null for constants built with the one-argument constructors, so callers must check before
     * using it.
     */
    public String getImageName() {
        return imageName;
    }
}
