/*
 * Filters exercises by exercise type against a spinner selection, and builds the type-name lists
 * the create-exercise dialog selects from. An exercise passes when the selection is empty or when
 * any of its types' names is selected; one with no type list never passes. The static helpers
 * collect distinct type names from exercises, optionally limited to the types a workout accepts,
 * and map selected names back to EExerciseType values.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import com.torvavo.pocketpt.crossfit.MultiSelectionSpinner;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutTypeElement;

import java.util.ArrayList;
import java.util.List;

public class ExerciseTypeFilter extends AbstractSpinnerFilter {

    public ExerciseTypeFilter(MultiSelectionSpinner spinner){
        super(spinner);
    }

    @Override
    public Boolean isFiltered(ExerciseElement e, List<String> selectedStrings) {
        if (selectedStrings.isEmpty()) {
            return true;
        } else {
            if(e.getType() != null) {
                for (EExerciseType type: e.getType())
                {
                    for (String selected: selectedStrings) {
                        if (selected.equals(type.getName())) {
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
    }
    /**
     * Short form that reads the current selection from the spinner held by the base class.
     */
    public Boolean isFiltered(ExerciseElement e)
    {
        List<String> selectedStrings = getSpinner().getSelectedStrings();
        return isFiltered(e, selectedStrings);
    }
    /**
     * Gives distinct names in first-seen order. The dialog passes a single exercise to get that
     * exercise's own types for preselection.
     */
    static public ArrayList<String> getAllExerciseTypes(ArrayList<ExerciseElement> exerciseList)
    {
        ArrayList<String> result = new ArrayList<>();
        for(ExerciseElement e : exerciseList)
        {
            ArrayList<EExerciseType> types = e.getType();
            if(types!=null)
            {
                for(EExerciseType type: e.getType())
                {
                    if(!result.contains(type.getName()))
                    {
                        result.add(type.getName());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Results follow enum declaration order, not selection order. Unknown names are dropped, and a
     * name selected twice is added twice.
     */
    static public ArrayList<EExerciseType> getSelectedExerciseTypes(List<String> selectedStrings)
    {
        ArrayList<EExerciseType> result = new ArrayList<>();
        for(EExerciseType et : EExerciseType.values())
        {
            for(String select : selectedStrings)
            {
                if(et.getName().equals(select))
                {
                    result.add(et);
                }
            }
        }
        return result;
    }

    /**
     * A null workoutType accepts every type, giving the same result as getAllExerciseTypes.
     * Otherwise a type is kept only if the workout accepts it and some exercise in the list has
     * it.
     */
    static public ArrayList<String> getAllWorkoutExerciseTypes(WorkoutTypeElement workoutType, ArrayList<ExerciseElement> exerciseList)
    {
        ArrayList<String> result = new ArrayList<>();
        for(ExerciseElement e : exerciseList)
        {
            ArrayList<EExerciseType> types = e.getType();
            if(types!=null)
            {
                for(EExerciseType type: e.getType())
                {
                    if(((workoutType==null) || (workoutType.isExerciseType(type))) && !result.contains(type.getName()))
                    {
                        result.add(type.getName());
                    }
                }
            }
        }
        return result;
    }
}
