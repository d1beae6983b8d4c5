/*
 * Declares one no-argument callback method that implementers supply for later invocation.
 */
package com.torvavo.pocketpt.crossfit.common.dialogs;

public interface IHandleDurationOkCallback {
    void handleDurationOk();
}
