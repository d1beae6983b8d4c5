/*
 * Holds the state of one workout session and user settings. The session state covers the chosen
 * workout and type, a position into its selected exercises, a lap counter and the exercises
 * flagged as personal bests. The navigation methods read and move exerciseIndex inside the bounds
 * of workout.getSelectedExercises(), so a workout must be set before any of them, reset() or
 * clear() is called. The class is Serializable and is the value type that
 * ApplicationStateDataHandler stores.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ApplicationState implements Serializable{

    /**
     * Zero-based position in the selected exercise list; starts at the first exercise and is moved
     * only by setExerciseIndex, reset and the next/previous methods.
     */
    private Integer exerciseIndex = 0;
    /**
     * One-based lap counter; reset puts it back to 1 and nextLap adds one.
     */
    private Integer lapIndex = 1;
    private EExerciseType exerciseType;
    private EDifficulty grade;
    private WorkoutElement baseWorkout;
    private WorkoutElement workout;
    private HistoryWorkoutElement historyWorkoutElement;
    private WorkoutTypeElement baseWorkoutType;
    private WorkoutTypeElement workoutType;
    /**
     * Names added through setExercisePB; the list only grows, since the shown code never removes
     * or clears entries.
     */
    private ArrayList<String> exercisePB = new ArrayList<>();
    private TimerElement timer;
    private Boolean showPreview = true;
    private Boolean showVideo = true;
    private Boolean showRest = false;
    private String userName;
    private String password;
    private Date startTime;

    /**
     * The context argument is ignored; every field keeps its declared default.
     */
    public ApplicationState(Context context) {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * reset() runs first because it dereferences getWorkout(). Nulling the workout before it would
     * make that call throw a NullPointerException. Base workout type, grade and history are left
     * as they are.
     */
    public void clear(){
        reset();
        setWorkout(null);
        setBaseWorkout(null);
        setWorkoutType(null);
        setExerciseType(null);
    }

    /**
     * Also replaces the workout's exercise history with an empty list, so a workout must be set.
     */
    public void reset(){
        exerciseIndex = 0;
        lapIndex      = 1;
        getWorkout().setExerciseHistory(new ArrayList<>());
    }

    public void setTimer(TimerElement timer) {
        this.timer = timer;
    }

    public TimerElement getTimer() {
        return timer;
    }

    public Integer getExerciseIndex() {
        return exerciseIndex;
    }

    public void setExerciseIndex(Integer exerciseIndex) {
        this.exerciseIndex = exerciseIndex;
    }

    public void setGrade(EDifficulty grade) {
        this.grade = grade;
    }

    public EDifficulty getGrade() {
        return grade;
    }

    public WorkoutTypeElement getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(WorkoutTypeElement workoutType) {
        this.workoutType = workoutType;
    }

    public void setWorkout(WorkoutElement workout) {
        this.workout = workout;
    }

    public WorkoutElement getWorkout() {
        return workout;
    }

    public WorkoutElement getBaseWorkout() {
        return baseWorkout;
    }

    public void setBaseWorkout(WorkoutElement baseWorkout) {
        this.baseWorkout = baseWorkout;
    }

    public WorkoutTypeElement getBaseWorkoutType() {
        return baseWorkoutType;
    }

    public void setBaseWorkoutType(WorkoutTypeElement baseWorkoutType) {
        this.baseWorkoutType = baseWorkoutType;
    }

    public void setExerciseType(EExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }

    public EExerciseType getExerciseType() {
        return exerciseType;
    }

    public HistoryWorkoutElement getHistoryWorkout() {
        return historyWorkoutElement;
    }

    public void setHistoryWorkout(HistoryWorkoutElement historyWorkoutElement) {
        this.historyWorkoutElement = historyWorkoutElement;
    }

    public ArrayList<ExerciseElement> getSelectedExercises(){
        return workout.getSelectedExercises();
    }

    /**
     * Counts the selected exercises whose getType() result does not contain REST. For example,
     * with exercises [squat, rest, push-up] it returns 2.
     */
    public Integer getSizeSelectedExercisesNoRest(){
        ArrayList<ExerciseElement> result = new ArrayList<>();
        for (ExerciseElement exercise : workout.getSelectedExercises()){
            if(!(exercise.getType().contains(EExerciseType.REST))){
                result.add(exercise);
            }
        }
        return result.size();
    }


    public  void setExercisePB(String exercise){
        exercisePB.add(exercise);
    }

    public ArrayList<String> getExercisePB(){
        return exercisePB;
    }

    public void setShowPreview(Boolean showPreview) {
        this.showPreview = showPreview;
    }

    public Boolean getShowPreview() {
        return showPreview;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setShowVideo(Boolean showVideo) {
        this.showVideo = showVideo;
    }

    public Boolean getShowVideo() {
        return showVideo;
    }

    public void setShowRest(Boolean showRest) {
        this.showRest = showRest;
    }

    public Boolean getShowRest() {
        return showRest;
    }

    /**
     * Throws if exerciseIndex is outside the selected list, for example on an empty workout.
     */
    public ExerciseElement getCurrentExercise(){
        return workout.getSelectedExercises().get(exerciseIndex);
    }

    /**
     * Advances the index before reading the element. With three exercises and index 1, it returns
     * the element at 2 and leaves the index at 2. A further call returns null and keeps the index
     * at 2.
     */
    public ExerciseElement getNextExercise(){
        ExerciseElement nextExercise = null;
        if(exerciseIndex < workout.getSelectedExercises().size()-1){
            nextExercise = workout.getSelectedExercises().get(++exerciseIndex);
        }
        return nextExercise;
    }

    /**
     * Same bounds check as getNextExercise, but reads index+1 without moving exerciseIndex.
     */
    public ExerciseElement peekNextExercise(){
        ExerciseElement nextExercise = null;
        if(exerciseIndex < workout.getSelectedExercises().size()-1){
            nextExercise = workout.getSelectedExercises().get(exerciseIndex+1);
        }
        return nextExercise;
    }

    /**
     * Moves back one position and returns that element. At index 0 it returns null and the index
     * stays 0, so it never goes negative.
     */
    public ExerciseElement getPreviousExercise(){
        ExerciseElement previousExercise = null;
        if(exerciseIndex == 0){
            return null;
        } else {
            previousExercise = workout.getSelectedExercises().get(--exerciseIndex);
        }
        return previousExercise;
    }

    public Integer getLapIndex() {
        return lapIndex;
    }

    public void nextLap() {
        lapIndex++;
    }

    /**
     * Equality looks only at workout and exerciseIndex. Lap, settings, timer and user fields are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApplicationState that = (ApplicationState) o;

        if (workout != null ? !workout.equals(that.workout) : that.workout != null) return false;
        return !(exerciseIndex != null ? !exerciseIndex.equals(that.exerciseIndex) : that.exerciseIndex != null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal states hash alike.
        int result = workout != null ? workout.hashCode() : 0;
        result = 31 * result + (exerciseIndex != null ? exerciseIndex.hashCode() : 0);
        return result;
    }
}
