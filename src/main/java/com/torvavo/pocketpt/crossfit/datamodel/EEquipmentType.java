/*
 * Equipment categories whose display names are read from string resources when the enum loads.
 * That requires MyUtils.context to be non-null by then, or class initialisation fails.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;

public enum EEquipmentType {
    KETTLEBELL(R.string.exercise_type_kettlebell),
    BODYWEIGHT(R.string.exercise_type_bodyweight),
    BARBELL(R.string.exercise_type_barbell),
    DUMBBELL(R.string.exercise_type_dumbell),
    BAR(R.string.exercise_type_bar),
    RINGS(R.string.exercise_type_rings),
    OTHER(R.string.exercise_type_other);

    private final String name;

    private EEquipmentType(int nameId) {
        name = MyUtils.context.getResources().getString(nameId);
    }
    private EEquipmentType(String name){
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
