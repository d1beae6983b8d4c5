/*
 * Models a workout that may hold nested workouts and a timer, and derives summary values from its
 * exercises. Copying and change detection both go through Gson: copy serializes to JSON and parses
 * it back into a new object, and isUpdated compares the JSON of two instances. Exercise count,
 * difficulty and total duration are computed on each call from the exercise lists. Only selected
 * exercises count toward difficulty and duration. Equality and hashing depend on the name alone.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Contains a workout. Includes information if and how many times a workout should run, calculate totals, requirements for unlocking and more.
 */
public class WorkoutElement implements Serializable {

    private String name = null;
    private Boolean locked = true;
    /**
     * Defaults to 1, so getTotalDuration scales time by laps only when this is set above 1.
     */
    private Integer laps = 1;
    private Integer reps = 1;
    private Integer restBetweenExercises = 0;
    private Integer restBetweenLaps = 0;
    private Integer restBetweenSets = 0;
    private EDifficulty difficulty = null;
    private TimerElement timer = null;
    private String imageName = null;

    private ArrayList<EWorkoutType> types = null;

    private ArrayList<WorkoutElement> workouts = null;
    private ArrayList<ExerciseElement> exercises = null;
    private ArrayList<ExerciseElement> selectedExercises = null;

    private ArrayList<HistoryExerciseElement> exercisesHistory = null;

    /**
     * The history list is the only list created here, so addExerciseHistory can append at once;
     * the other lists stay null until set.
     */
    public WorkoutElement() {

        this.exercisesHistory = new ArrayList<>();
    }

    @Override
    public WorkoutElement clone() {
        return WorkoutElement.copy(this);
    }

    /**
     * Returns true when this object's JSON differs from obj's JSON. The comparison covers the
     * serialized fields, including the timer and nested lists, not just the name that equals uses.
     */
    public Boolean isUpdated(WorkoutElement obj) {
        Gson gson = new Gson();
        String jsonDefault = gson.toJson(obj);
        String json = gson.toJson(this);
        return !json.equals(jsonDefault);
    }

    /**
     * The result is built from freshly parsed JSON, so its lists and timer are new objects rather
     * than the ones held by orig.
     */
    public static WorkoutElement copy(WorkoutElement orig) {
        Gson gson = new Gson();
        String json = gson.toJson(orig);

        Type mapType = getGsonType();
        Gson newGson = new Gson();
        WorkoutElement newElement = newGson.fromJson(json, mapType);
        return newElement;
    }

    public static Type getGsonType() {
        return new TypeToken<WorkoutElement>() {
        }.getType();
    }

    public String getName() {
        return name;
    }

    public void setDifficulty(EDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    public EDifficulty getDifficulty() {
        return difficulty;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Returns the list held by this workout, or null if no type was ever added; changes made to it
     * change this workout.
     */
    public final ArrayList<EWorkoutType> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<EWorkoutType> types) {
        this.types = types;
    }

    /**
     * The timer null check runs first, so getType is only called when a timer exists; a present
     * timer must have a non-null type. isOTM and isForTime follow the same pattern.
     */
    public Boolean isAmrap() {

        return getTimer() != null &&
                getTimer().getType().equals(ETimerType.TIMER_AMRAP) ?
                true : false;
    }

    public Boolean isOTM() {
        return getTimer() != null &&
                getTimer().getType().equals(ETimerType.TIMER_OTM) ?
                true : false;
    }

    public Boolean isForTime() {
        return getTimer() != null &&
                getTimer().getType().equals(ETimerType.TIMER_FOR_TIME) ?
                true : false;
    }

    public Boolean isLocked() {

        return locked;
    }

    public void setLocked(Boolean locked) {

        this.locked = locked;
    }

    /**
     * Appends rather than replaces, creating the list on first use. Adding the same type twice
     * stores it twice; isOfType only checks membership.
     */
    public void setType(EWorkoutType type) {
        if (types == null) {
            types = new ArrayList<>();
        }
        types.add(type);
    }

    public void setTimer(TimerElement timer) {
        this.timer = timer;
    }

    public TimerElement getTimer() {

        return timer;
    }

    public Boolean isOfType(EWorkoutType type) {
        return types != null && types.contains(type);
    }

    public ArrayList<WorkoutElement> getWorkouts() {
        return workouts;
    }

    public void setWorkouts(ArrayList<WorkoutElement> workouts) {
        this.workouts = workouts;
    }

    public ArrayList<ExerciseElement> getExercises() {
        return exercises;
    }

    // Contains the selected exercises.
    public ArrayList<ExerciseElement> getSelectedExercises() {
        return selectedExercises;
    }

    /**
     * Returns its argument so the caller can use the list in the same expression.
     */
    public ArrayList<ExerciseElement> setSelectedExercises(ArrayList<ExerciseElement> exercises) {
        this.selectedExercises = exercises;
        return exercises;
    }


    public Integer getRestBetweenExercises() {
        return restBetweenExercises;
    }

    public void setRestBetweenExercises(Integer restBetweenExercises) {
        this.restBetweenExercises = restBetweenExercises;
    }

    public Integer getRestBetweenLaps() {
        return restBetweenLaps;
    }

    public void setRestBetweenLaps(Integer restBetweenLaps) {
        this.restBetweenLaps = restBetweenLaps;
    }

    public Integer getRestBetweenSets() {
        return restBetweenSets;
    }

    public void setRestBetweenSets(Integer restBetweenSets) {
        this.restBetweenSets = restBetweenSets;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLaps(Integer laps) {
        this.laps = laps;
    }

    public Integer getLaps() {
        return laps;
    }

    public void setReps(Integer reps) {
        this.reps = reps;
    }

    public Integer getReps() {
        return reps;
    }

    public void setExercises(ArrayList<ExerciseElement> exercises) {
        this.exercises = exercises;
    }

    /**
     * Needs exercisesHistory to be non-null. The constructor creates it, but passing null to
     * setExerciseHistory makes this call throw.
     */
    public void addExerciseHistory(HistoryExerciseElement historyExerciseElement) {
        this.exercisesHistory.add(historyExerciseElement);
    }

    public void setExerciseHistory(ArrayList<HistoryExerciseElement> exercisesHistory) {
        this.exercisesHistory = exercisesHistory;
    }

    public ArrayList<HistoryExerciseElement> getExercisesHistory() {
        return exercisesHistory;
    }

    /**
     * Counts non-rest exercises in this workout plus those one level down in nested workouts;
     * deeper nesting and selection are not considered. Example: 3 exercises with 1 rest, plus a
     * nested workout with 2 non-rest exercises, gives 4.
     */
    public Integer getNumberExercises() {
        Integer nr = 0;
        if (exercises != null) {
            for (ExerciseElement exercise :
                    exercises) {
                if (!exercise.isRest()) {
                    nr = nr + 1;
                }
            }
        }

        if (workouts != null) {
            for (WorkoutElement workout : workouts) {
                if (workout.getExercises() != null) {
                    for (ExerciseElement exercise : workout.getExercises()) {
                        if (!exercise.isRest()) {
                            nr = nr + 1;
                        }
                    }
                }
            }
        }

        return nr;
    }

    /**
     * Returns null when there is no exercise list. Otherwise it returns the highest difficulty
     * among selected exercises that have one, and stops at the first ADVANCED. An empty list, or
     * one with no selected rated exercises, yields BEGINNER.
     */
    public EDifficulty getCalculatedDifficulty() {
        EDifficulty result = EDifficulty.BEGINNER;
        if (exercises != null) {
            for (ExerciseElement exercise : exercises) {
                if (exercise.getDifficulty() != null && exercise.isSelected()) {
                    if (exercise.getDifficulty().equals(EDifficulty.ADVANCED)) {
                        return EDifficulty.ADVANCED;
                    }
                    if (exercise.getDifficulty().equals(EDifficulty.INTERMEDIATE)) {
                        result = EDifficulty.INTERMEDIATE;
                    }
                }
            }
        } else {
            return null;
        }
        return result;
    }


    public ExerciseDuration getTotalDuration() {
     /*
        A workout cannot have for example 1 time-based and 1 rep based exercise. If it does, it will return null.
     */
        Integer length = 0;
        Integer set = 0;
        Integer reps = 0;
        ExerciseDuration duration;

        // AMRAP workouts take their length from the timer alone and ignore the exercises; a timer
        // with no time gives a length of zero.
        if (getTimer() != null && getTimer().getType().equals(ETimerType.TIMER_AMRAP)) {
            if (getTimer().getTime() != null) {
                duration = new ExerciseDuration(EDurationType.TIME, getTimer().getTime(), null);
            } else {
                duration = new ExerciseDuration(EDurationType.TIME, Integer.valueOf(0), null);
            }
        } else {

            if (exercises == null) {
                duration = null;
            } else {
                for (ExerciseElement exercise : exercises) {
                    if (exercise.isSelected()) {
                        ExerciseDuration exerciseDuration = exercise.getDuration();
                        // Each selected exercise must have a duration. TIME adds to length,
                        // SET_REPS and REPS add to reps and sets, and any other type adds nothing.
                        switch (exerciseDuration.getType()) {
                            case TIME:
                                length += exerciseDuration.getLength();
                                break;
                            case SET_REPS:
                            case REPS:
                                // With more than one set, each positive set value adds its reps
                                // and one set; otherwise the exercise counts as one set of getReps
                                // reps. Example: sets [10, 0, 8] add 18 reps and 2 sets.
                                if (exerciseDuration.getExerciseRepetition().getSets().size() > 1) {
                                    for (int rep : exerciseDuration.getExerciseRepetition().getSets()) {
                                        if (rep > 0) {
                                            reps = reps + rep;
                                            set++;
                                        }
                                    }
                                } else {
                                    set++;
                                    reps = reps + exerciseDuration.getExerciseRepetition().getReps();
                                }
                                break;
                        }
                    }
                }
                if (length > 0 && reps > 0) {
                    duration = null;
                } else if (length > 0) {
                    // Multiplies the time by the number of laps and adds rest only between laps.
                    // Example: length 60, 3 laps and restBetweenLaps 30 give 60*3 + 30*2 = 240.
                    if (getLaps() > 1) {
                        length = length * getLaps() + restBetweenLaps * (getLaps() - 1);
                    }
                    duration = new ExerciseDuration(EDurationType.TIME, length, null);
                } else if (set > 0) {
                    // Average reps per set, rounded up. Example: 18 reps over 4 sets is 4.5, which
                    // becomes 5. Length is 0 on this path.
                    Double roundedRepsValue = Math.ceil(1.0 * reps / set);
                    duration = new ExerciseDuration(EDurationType.SET_REPS, length, new ExerciseRepetition(set, roundedRepsValue.intValue()));
                } else if (reps > 0) {
                    duration = new ExerciseDuration(EDurationType.REPS, length, new ExerciseRepetition(set, reps));
                } else {
                    // No selected exercise added time or sets, so there is no duration to report.
                    duration = null;
                }
            }
        }
        return duration;
    }

    public void removeUserDefs() {

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WorkoutElement that = (WorkoutElement) o;

        // Names match when both are equal or both are null; all other fields are ignored, so use
        // isUpdated to detect content changes.
        return !(name != null ? !name.equals(that.name) : that.name != null);

    }

    @Override
    public int hashCode() {
        // Hashes the name only, matching equals; a null name hashes to 0.
        return name != null ? name.hashCode() : 0;
    }

}
