/*
 * Lists muscle groups and technique categories with display names. The first ten carry fixed
 * English literals, and the last four read string resources through MyUtils.context.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;

public enum  EMuscleType {
    ABS("Abdomino"),
    SHOULDERS("Shoulders"),
    BACK("Back"),
    CORE("Core"),
    BICEPS("Biceps"),
    CHEST("Chest"),
    WRIST("Wrist"),
    LEG("Leg"),
    REST("Rest"),
    TRICEPS("Triceps"),
    /**
     * Only these four constants need MyUtils.context set before first use. The literal-named ones
     * do not, e.g. ABS simply returns "Abdomino".
     */
    STANCE(R.string.technique_stance),
    BLOCK(R.string.technique_block),
    KICK(R.string.technique_kick),
    STRIKE(R.string.technique_strike);

    private final String name;

    EMuscleType(int resId){
        Context context= MyUtils.context;
        this.name=context.getResources().getString(resId);
    }

    EMuscleType(String name){
        this.name=name;
    }

    public String getName() {
        return name;
    }
}
