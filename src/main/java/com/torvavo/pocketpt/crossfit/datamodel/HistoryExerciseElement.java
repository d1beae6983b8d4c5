/*
 * Records one performance of an exercise with its start and end times, and estimates the best
 * one-rep max from the logged sets.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import com.torvavo.pocketpt.crossfit.WeightCalculator;

import java.util.Date;

public class HistoryExerciseElement {
    Date startTime;
    Date endTime;
    ExerciseElement element;

    public HistoryExerciseElement(ExerciseElement element, Date startTime) {
        this.element = element;
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public ExerciseElement getElement() {
        return element;
    }

    /**
     * Pairs each set's reps with the weight at the same index and keeps the largest
     * WeightCalculator estimate. Sets with no weight entry are skipped, and the result is 0 when
     * there is no duration or repetition scheme.
     */
    public Integer get1RM() {
        Integer oneRM = 0;
        if(element != null && element.getDuration() != null && element.getDuration().getExerciseRepetition() != null) {
            ExerciseRepetition set = element.getDuration().getExerciseRepetition();
            for (int i = 0; i < set.getSets().size(); i++) {
                if (set.getWeights() != null && set.getWeights().size() > i) {
                    Double weight = set.getWeights().get(i);
                    Integer rep = set.getSets().get(i);
                    if (WeightCalculator.get1RM(rep, weight) > oneRM) {
                        oneRM = WeightCalculator.get1RM(rep, weight);
                    }
                }
            }
        }

        return oneRM;
    }
}
