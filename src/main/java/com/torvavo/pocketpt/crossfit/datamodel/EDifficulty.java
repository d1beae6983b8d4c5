/*
 * Three difficulty levels, each pairing a display name taken from a string resource with a fixed
 * English short name. All constants are built when the enum first loads, so MyUtils.context must
 * already be non-null or class initialisation fails.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;

public enum EDifficulty {
    BEGINNER(R.string.beginner, "Beginner"), INTERMEDIATE(R.string.intermediate, "Intermediate"), ADVANCED(R.string.advanced, "Advanced");
    private final String name;
    private final String shortName;

    private EDifficulty(int resId, String myShortName){
        // The display name is resolved once from the static application context
        name = MyUtils.context.getResources().getString(resId);
        shortName = myShortName;
    }

    public String getName(){
        return name;
    }

    public String getShortName(){
        return shortName;
    }
}
