/*
 * Holds a set-and-rep scheme: one rep count per set, optional weights matched to sets by index,
 * rests, a cursor for the set in progress, and start and end times. Callers advance the cursor
 * with nextSet, while getReps and getString read the current position.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import java.util.ArrayList;
import java.util.Date;

public class ExerciseRepetition implements Cloneable {
    /**
     * Index i gives the reps of set i; weights and restBetweenSet, when filled, use the same
     * index.
     */
    ArrayList<Integer> sets = new ArrayList<>();
    ArrayList<Double> weights = new ArrayList<>();
    ArrayList<Integer> restBetweenSet = new ArrayList<>();
    /**
     * Zero-based index of the current set; getReps returns null once it reaches sets.size().
     */
    Integer currentSetIndex = 0;
    Integer restBetweenSets = 0;
    Date startTime = null;
    Date endTime = null;

    /**
     * Adds the rep count once per set, so 3 sets of 10 give [10, 10, 10]; a zero or negative set
     * count gives an empty list.
     */
    public ExerciseRepetition(Integer set, Integer reps) {
        for (int i = 0; i < set; i++) {
            sets.add(reps);
        }
    }

    public ExerciseRepetition(Integer set, Integer reps, Double weight) {
        for (int i = 0; i < set; i++) {
            sets.add(reps);
            weights.add(weight);
        }
    }

    /**
     * Keeps one rest value for all sets here, unlike the per-set restBetweenSet list.
     */
    public ExerciseRepetition(Integer set, Integer reps, Integer restBetweenSets) {
        for (int i = 0; i < set; i++) {
            sets.add(reps);
        }
        this.restBetweenSets = restBetweenSets;
    }

    public ExerciseRepetition(ArrayList<Integer> sets) {
        this.sets = sets;
    }

    public ExerciseRepetition(ArrayList<Integer> sets, ArrayList<Double> weights, ArrayList<Integer> rests) {
        this.sets = sets;
        this.weights = weights;
        this.restBetweenSet = rests;
    }

    public ArrayList<Integer> getSets() {
        return sets;
    }

    public ArrayList<Double> getWeights() {
        return weights;
    }

    public ArrayList<Integer> getRestBetweenSet() {
        return restBetweenSet;
    }

    public void setSets(ArrayList<Integer> sets) {
        this.sets = sets;
    }

    public Integer getCurrentSetIndex() {
        return currentSetIndex;
    }

    public void setCurrentSetIndex(Integer currentSetIndex) {
        this.currentSetIndex = currentSetIndex;
    }

    public void nextSet() {
        this.currentSetIndex++;
    }

    public Integer getReps() {
        return currentSetIndex < sets.size() ? sets.get(currentSetIndex) : null;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Integer getRestBetweenSets() {
        return restBetweenSets;
    }

    public void setRestBetweenSets(Integer restBetweenSets) {
        this.restBetweenSets = restBetweenSets;
    }

    public Integer getSetsRemaining() {
        return sets.size() - currentSetIndex;
    }

    /**
     * Shows the remaining sets times the current reps. For [5, 5, 5] with the cursor at 1 it gives
     * 2x5, and past the last set it gives an empty string.
     */
    public String getString() {
        String s = "";
        Integer rep = getReps();
        if (rep != null) {
            Integer set = sets.size() - currentSetIndex;
            s = set + "x" + rep;
        }
        return s;
    }

    /**
     * super.clone copies field references, so the clone shares the same lists and Date objects
     * with this one.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
