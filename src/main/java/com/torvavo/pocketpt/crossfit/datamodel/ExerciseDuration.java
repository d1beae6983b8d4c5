/*
 * Describes how long or how much of an exercise is done: a duration type, a length in seconds for
 * timed work, an optional repetition scheme, and default weights kept separately for kilograms,
 * pounds and the female variants. The weight setters and getters consult the unit and gender
 * settings in MyUtils, so the same object reports different values as those settings change.
 * Copies are made by a Gson round trip through JSON.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ExerciseDuration {
    Integer length;
    Double defaultWeight, defaultWeightLbs, defaultWeightFemale, defaultWeightLbsFemale;
    /**
     * May be null after setCounter(null) or after Gson builds the object from JSON without this
     * field; isCounter turns null into false and stores it.
     */
    Boolean counter = false;
    EDurationType type;

    ExerciseRepetition reps;

    public ExerciseDuration(EDurationType durationType) {
        this.type = durationType;
    }

    public ExerciseDuration(EDurationType durationType, ExerciseRepetition exerciseRepetition) {
        this.type = durationType;
        this.reps = exerciseRepetition;
    }

    public ExerciseDuration(EDurationType durationType, Integer length, ExerciseRepetition exerciseRepetition) {
        this(durationType, exerciseRepetition);
        this.length = length;
    }

    public ExerciseDuration(EDurationType durationType, Integer length, Double defaultWeight, ExerciseRepetition exerciseRepetition) {
        this(durationType, length, exerciseRepetition);
        this.defaultWeight = defaultWeight;
    }

    public ExerciseDuration clone() {
        return copy(this);
    }

    /**
     * Serializes the whole object to JSON and parses it back, giving a deep copy of every field
     * Gson handles, including the nested ExerciseRepetition.
     */
    public static ExerciseDuration copy(ExerciseDuration orig) {
        // Convert pojo to json
        Gson gson = new Gson();
        String json = gson.toJson(orig);

        // Convert json to pojo
        Type applicationsType = getGsonType();
        Gson gson2 = new Gson();
        ExerciseDuration newElement = gson2.fromJson(json, applicationsType);

        return newElement;
    }

    public static Type getGsonType() {
        return new TypeToken<ExerciseDuration>() {
        }.getType();
    }

    public EDurationType getType() {
        return type;
    }

    public void setType(EDurationType type) {
        this.type = type;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setDefaultWeightLbs(Double defaultWeightLbs) {
        this.defaultWeightLbs = defaultWeightLbs;
    }

    public void setDefaultWeightFemale(Double defaultWeightFemale) {
        this.defaultWeightFemale = defaultWeightFemale;
    }

    public void setDefaultWeightLbsFemale(Double defaultWeightLbsFemale) {
        this.defaultWeightLbsFemale = defaultWeightLbsFemale;
    }

    /**
     * The argument is read in the unit chosen in settings. When settingsGetWeightUnit() is true,
     * it is stored as the pound value and also divided by 2.2 for kilograms, so 110 gives
     * defaultWeightLbs 110 and defaultWeight 50.0. Otherwise it is stored as kilograms and the
     * pound field is left unchanged.
     */
    public void setDefaultWeight(Double defaultWeight) {
        if (MyUtils.settingsGetWeightUnit()) {
            this.defaultWeightLbs = defaultWeight;
            this.defaultWeight = defaultWeight / 2.2;
        } else {
            this.defaultWeight = defaultWeight;
        }
    }

    /**
     * Stores kilograms directly, without consulting the unit setting.
     */
    public void setDefaultWeightKg(Double defaultWeight) {
        this.defaultWeight = defaultWeight;
    }

    /**
     * Priority: female pounds, then female kg, then pounds, then kg; each kg value is passed
     * through MyUtils.getWeight; a null stored value falls through to the next option.
     */
    public Double getDefaultWeight() {
        return (MyUtils.settingsGetGender() && MyUtils.settingsGetWeightUnit() && defaultWeightLbsFemale != null)
                ? defaultWeightLbsFemale : (MyUtils.settingsGetGender() && defaultWeightFemale != null)
                ? MyUtils.getWeight(defaultWeightFemale) : (MyUtils.settingsGetWeightUnit() && defaultWeightLbs != null) ? defaultWeightLbs
                : MyUtils.getWeight(defaultWeight);
    }

    public Boolean isCounter() {
        if (counter == null) {
            counter = false;
        }
        return counter;
    }

    public void setCounter(Boolean counter) {
        this.counter = counter;
    }

    public ExerciseRepetition getExerciseRepetition() {
        return reps;
    }

    public void setExerciseRepetition(ExerciseRepetition exerciseRepetition) {
        this.reps = exerciseRepetition;
    }

    /**
     * Builds a short label. For REPS and SET_REPS it is the repetition text, such as 3x10, or
     * empty when there is no scheme. For TIME up to 60 seconds it is the plain count with s, so 45
     * gives 45s, and above that it uses MyUtils.getTimeAsString. Any other type gives an empty
     * string.
     */
    public String getString() {
        String result = "";
        switch (this.type) {
            case SET_REPS:
                // Intentional fall through
            case REPS:
                if (reps != null) {
                    result = reps.getString();
                }
                break;
            case TIME:
                if (getLength() <= 60) {
                    result = getLength() + "s";
                } else {
                    result = MyUtils.getTimeAsString(getLength());
                }
                break;
        }
        return result;
    }
}
