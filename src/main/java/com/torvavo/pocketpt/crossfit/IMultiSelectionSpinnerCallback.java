/*
 * Callback with a single no-argument notification method, updated().
 */
package com.torvavo.pocketpt.crossfit;

public interface IMultiSelectionSpinnerCallback {
    void updated();
}
