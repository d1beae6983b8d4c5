/*
 * Base for filters that test exercises against a multi-selection spinner, keeping that spinner so
 * subclasses can read its selection.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import com.torvavo.pocketpt.crossfit.MultiSelectionSpinner;

public abstract class AbstractSpinnerFilter implements IFilter {

    private MultiSelectionSpinner spinner;

    public AbstractSpinnerFilter(MultiSelectionSpinner spinner){
        this.spinner = spinner;
    }
    public MultiSelectionSpinner getSpinner()
    {
        return spinner;
    }
}
