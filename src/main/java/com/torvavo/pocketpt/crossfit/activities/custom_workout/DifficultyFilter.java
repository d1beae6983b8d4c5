/*
 * Filters exercises by difficulty against a spinner selection, and converts between EDifficulty
 * values and their display names. An empty selection lets every exercise through. Otherwise an
 * exercise passes only when its difficulty's name is selected, and one with no difficulty never
 * passes. The static helpers give the difficulty spinner its items in enum order and map selected
 * names back to enum values.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import com.torvavo.pocketpt.crossfit.MultiSelectionSpinner;
import com.torvavo.pocketpt.crossfit.datamodel.EDifficulty;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;

import java.util.ArrayList;
import java.util.List;

public class DifficultyFilter extends AbstractSpinnerFilter {
    public DifficultyFilter(MultiSelectionSpinner spinner) {
        super(spinner);
    }

    @Override
    public Boolean isFiltered(ExerciseElement e, List<String> selectedStrings) {
        if (selectedStrings.isEmpty()) {
            return true;
        } else {
            if (e.getDifficulty() != null) {
                for (String selected : selectedStrings) {
                    if (selected.equals(e.getDifficulty().getName())) {
                        return true;
                    }
                }
                return false;
            }
            else
            {
                return false;
            }
        }
    }
    static public ArrayList<String> getAllDifficulties()
    {
        ArrayList<String> result = new ArrayList<>();
        for(EDifficulty difficulty: EDifficulty.values())
        {
            result.add(difficulty.getName());
        }
        return result;
    }
    /**
     * Results follow enum order, not selection order; names that match no difficulty are dropped.
     */
    static public ArrayList<EDifficulty> getSelectedDifficulties(List<String> selectedStrings)
    {
        ArrayList<EDifficulty> result = new ArrayList<>();
        for(EDifficulty difficulty: EDifficulty.values())
        {
            for(String select: selectedStrings)
            {
                if(difficulty.getName().equals(select))
                {
                    result.add(difficulty);
                }
            }
        }
        return result;
    }
    /**
     * Returns null when no difficulty has that name, and CreateNewCustomExercise stores that null
     * as it is.
     */
    static public EDifficulty getSelectedDifficulty(String selectedString)
    {
        for(EDifficulty difficulty: EDifficulty.values())
        {
            if(difficulty.getName().equals(selectedString))
            {
                return difficulty;
            }
        }
        return null;
    }
}
