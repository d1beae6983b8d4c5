/*
 * Holds a timer kind and its optional numeric parameters for a workout. The kind is fixed at
 * construction, since no setter exists for it. Time may be given in the constructor or set later.
 * Interval count, work time and rest time are only set through setters and stay null until then.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

/**
 * Timer element containing timer information for a workout. Contains type of timer and timer parameters.
 */
public class TimerElement {
    Integer nrIntervals;
    Integer restTime;
    Integer workTime;
    ETimerType type;
    Integer time;


    public TimerElement(ETimerType type) {
        this.type = type;
    }

    public TimerElement(ETimerType type, Integer time) {
        this.type = type;
        this.time = time;
    }

    public Integer getWorkTime() {
        return workTime;
    }

    public void setWorkTime(Integer workTime) {
        this.workTime = workTime;
    }

    public Integer getRestTime() {
        return restTime;
    }

    public ETimerType getType() {
        return type;
    }

    public void setRestTime(Integer restTime) {
        this.restTime = restTime;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getNrIntervals() {

        return nrIntervals;
    }

    public void setNrIntervals(Integer nrIntervals) {
        this.nrIntervals = nrIntervals;
    }

}
