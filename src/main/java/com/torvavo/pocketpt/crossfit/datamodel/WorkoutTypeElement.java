/*
 * Pairs a workout type with an image name and an exercise type list, both taken from the enum at
 * construction. isExerciseType answers membership and treats a null list as accepting every type.
 * Equality and hashing use the workout type and image name but not the exercise types.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Element containing information about a workout type. Includes a list of corresponding exercise types and a main image.
 */
public class WorkoutTypeElement implements Serializable {

    EWorkoutType workoutType;
    private ArrayList<EExerciseType> exerciseTypes = null;
    private String imageName;


    public WorkoutTypeElement(EWorkoutType workoutType) {
        this.workoutType = workoutType;
        this.imageName = workoutType.getImageName();
        // The list is taken from the enum as is and is not copied here, so addExerciseType appends
        // to that same list.
        this.exerciseTypes = workoutType.getExerciseTypes();
    }

    public EWorkoutType getType() {
        return workoutType;
    }

    public void setWorkoutType(EWorkoutType workoutType) {
        this.workoutType = workoutType;
    }

    public void addExerciseType(EExerciseType exerciseType) {
        // Throws if the enum supplied a null list, since nothing here creates one.
        this.exerciseTypes.add(exerciseType);
    }

    public ArrayList<EExerciseType> getExerciseType() {
        return exerciseTypes;
    }

    public boolean isExerciseType(EExerciseType type) {
        // A null list places no restriction, so every exercise type matches.
        return exerciseTypes == null ? true : exerciseTypes.contains(type);
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WorkoutTypeElement that = (WorkoutTypeElement) o;

        // Enum values compare by identity, so != is enough here.
        if (workoutType != that.workoutType) return false;
        return !(imageName != null ? !imageName.equals(that.imageName) : that.imageName != null);

    }

    @Override
    public int hashCode() {
        int result = workoutType != null ? workoutType.hashCode() : 0;
        result = 31 * result + (imageName != null ? imageName.hashCode() : 0);
        return result;
    }
}
