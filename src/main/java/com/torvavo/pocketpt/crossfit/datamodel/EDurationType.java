package com.torvavo.pocketpt.crossfit.datamodel;

/**
 * How an exercise is measured.
 */
public enum EDurationType {
    TIME,       // All rounds and reps of this exercise are timed.
    SET_REPS,   // A circuit of set rounds and reps.
    REPS,       // Only reps to record
    COUNTER,    // only a counter to supervise individual users
    NONE
}
