/*
 * Lists workout timer modes, each with a numeric index, a localized name and its drawable's entry
 * name, all read through MyUtils.context when the enum initializes. Once every constant exists, a
 * static block fills a map keyed by index so that valueOf(int) can turn a stored number back into
 * its constant.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public enum ETimerType {
    NONE(0,R.string.workout_type_none,R.drawable.no_image),
    TIMER_OTM(1,R.string.timer_otm,R.drawable.timer3_1200_900),
    TIMER_FOR_TIME(2,R.string.timer_for_time,R.drawable.time),
    TIMER_INTERVAL(3,R.string.timer_interval,R.drawable.ekg),
    TIMER_AMRAP(4,R.string.timer_amrap,R.drawable.skull_square);

    /**
     * The map is filled only after every constant exists, because enum constants are created
     * before later static initializers run; constructors must not use it.
     */
    private static Map<Integer, ETimerType> map = new HashMap<Integer, ETimerType>();

    private final String name;
    private final String imageName;
    private final ArrayList<EExerciseType> exerciseTypes=new ArrayList<EExerciseType>();
    private final int index;

    static {
        for (ETimerType timerType : ETimerType.values()) {
            map.put(timerType.index, timerType);
        }
    }
    private ETimerType(int value, int name,int image) {
        Context context= MyUtils.context;
        this.index = value;
        this.name=context.getResources().getString(name);
        this.imageName=context.getResources().getResourceEntryName(image);
    }
    private ETimerType(int name,int image,EExerciseType exerciseType) {
        Context context= MyUtils.context;
        this.index = -1;
        this.name=context.getResources().getString(name);
        this.imageName=context.getResources().getResourceEntryName(image);
        exerciseTypes.add(exerciseType);
    }

    private ETimerType(String type) {
        this.index = -1;
        this.name=type;
        this.imageName=null;
    }

    /**
     * Overloads the built-in valueOf(String). An index with no entry, such as 7, returns null
     * rather than throwing.
     */
    public static ETimerType valueOf(int index) {
        return map.get(index);
    }


    public String getName() {
        return name;
    }
    public String getImageName(){return imageName;}

    /**
     * Returns the field's own list, which stays empty for each of the five constants because they
     * all use the first constructor.
     */
    public ArrayList<EExerciseType> getExerciseTypes() {
        return exerciseTypes;
    }
}
