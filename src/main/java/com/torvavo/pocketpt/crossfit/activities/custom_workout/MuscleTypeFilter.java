/*
 * Filters exercises by muscle type. An exercise passes when the selection is empty, or when one of
 * its muscle types has a name that was selected. The spinner is handed to AbstractSpinnerFilter.
 * Static helpers collect the distinct muscle-type names found in an exercise list, and map
 * selected names back to EMuscleType values.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import com.torvavo.pocketpt.crossfit.MultiSelectionSpinner;
import com.torvavo.pocketpt.crossfit.datamodel.EMuscleType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;

import java.util.ArrayList;
import java.util.List;

public class MuscleTypeFilter extends AbstractSpinnerFilter {

	public MuscleTypeFilter(MultiSelectionSpinner spinner) {
		super(spinner);
	}

	@Override
	public Boolean isFiltered(ExerciseElement e, List<String> selectedStrings) {
		Boolean filtered = false;
		 
		 if (selectedStrings.isEmpty()) {
			 filtered = true; // empty selection = whole list
		 } else {
			// An exercise with null muscle types fails any non-empty selection; otherwise the
			// first name match returns true at once, e.g. selection [A, B] with types [C, B]
			// passes on the second type.
			if (e.getMuscleTypes() != null) {
				for (EMuscleType m : e.getMuscleTypes()) {

					for (String selected : selectedStrings) {
						if (selected.equals(m.getName())) {
							return true;
						}
					}
					
				}
			}
		 }
		 
		return filtered;
	}
	
	
	/* Static methods for muscle type */
	private static ArrayList<EMuscleType> getAllMuscleTypes(ArrayList<ExerciseElement> exerciseList){
		ArrayList<EMuscleType> result = new ArrayList<EMuscleType>();
		
		// Exercises whose muscle-type list is null or empty add nothing.
		for(ExerciseElement e: exerciseList){
			ArrayList<EMuscleType> muscleTypes = e.getMuscleTypes();
			if(muscleTypes!=null && !muscleTypes.isEmpty()){
				for(EMuscleType eMuscleType:muscleTypes){
					if(!result.contains(eMuscleType.getName())){
						result.add(eMuscleType);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * The result follows the order of EMuscleType.values(), not the order of the selection; a name
	 * selected twice adds its type twice, and unknown names add nothing.
	 */
	public static ArrayList<EMuscleType> getSelectedMuscleTypes(List<String> selectedStrings){
		ArrayList<EMuscleType> result = new ArrayList<EMuscleType>();
		
		for (EMuscleType mt : EMuscleType.values()) {
			for(String select: selectedStrings){
				if(mt.getName().equals(select))
					result.add(mt);
			}
		}
			
		return result;
	}
	
	
	/**
	 * Names are deduplicated here by string comparison and kept in first-seen order across the
	 * exercises.
	 */
	public static ArrayList<String> getAllMuscleGroups(ArrayList<ExerciseElement> exerciseList){
		ArrayList<String> result = new ArrayList<String>();
		
		ArrayList<EMuscleType> muscleTypes = getAllMuscleTypes(exerciseList);
		for (EMuscleType type : muscleTypes) {
			if(!result.contains(type.getName())){
				result.add(type.getName());
			}
		}
		
		return result;
	}

}
