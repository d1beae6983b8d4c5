/*
 * Filters exercises by equipment: an exercise passes when any of its equipment names is among the
 * selected strings. Unlike the difficulty and type filters, an empty selection lets no exercise
 * through, and an exercise with no equipment list never passes. getAllEquipments collects the
 * distinct equipment names used by a list of exercises.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import com.torvavo.pocketpt.crossfit.MultiSelectionSpinner;
import com.torvavo.pocketpt.crossfit.datamodel.EEquipmentType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;

import java.util.ArrayList;
import java.util.List;

public class EquipmentTypeFilter extends AbstractSpinnerFilter {
    public EquipmentTypeFilter(MultiSelectionSpinner spinner) {
        super(spinner);
    }

    @Override
    public Boolean isFiltered(ExerciseElement e, List<String> selectedStrings) {
        if (e.getEquipment() != null) {
            for (EEquipmentType equipment : e.getEquipment()) {
                for (String selected : selectedStrings) {
                    if (selected.equals(equipment.getName())) {
                        return true;
                    }
                }
            }
            return false;
        }
        else
        {
            return false;
        }
    }
    /**
     * Names come out in first-seen order. Example: exercises with equipment [A, B] and [B, C] give
     * A, B, C. Exercises with a null equipment list are skipped.
     */
    static public ArrayList<String> getAllEquipments(ArrayList<ExerciseElement> exerciseList)
    {
        ArrayList<String> result = new ArrayList<>();
        for(ExerciseElement e : exerciseList)
        {
            ArrayList<EEquipmentType> equipmentTypes = e.getEquipment();
            if(equipmentTypes!=null)
            {
                for(EEquipmentType equipment: equipmentTypes)
                {
                    if(!result.contains(equipment.getName()))
                    {
                        result.add(equipment.getName());
                    }
                }
            }
        }
        return result;
    }
}
