package com.torvavo.pocketpt.crossfit.datamodel;

import java.util.Date;

/**
 * One run of a workout: its start and end times and the workout as it was done.
 */
public class HistoryWorkoutElement {
    Date startTime;
    Date endTime;
    WorkoutElement element;

    /**
     * End time and element stay null until their setters are called.
     */
    public HistoryWorkoutElement(Date startTime) {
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

    public void setElement(WorkoutElement element) {
        this.element = element;
    }

    public WorkoutElement getElement() {
        return element;
    }
}
