/*
 * Contract for exercise filters: decide whether an exercise passes, given the strings selected in
 * the spinner this filter exposes.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import com.torvavo.pocketpt.crossfit.MultiSelectionSpinner;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;

import java.util.List;

public interface IFilter {

	public Boolean isFiltered(ExerciseElement e, List<String> selectedStrings);
	public MultiSelectionSpinner getSpinner();
	
}
