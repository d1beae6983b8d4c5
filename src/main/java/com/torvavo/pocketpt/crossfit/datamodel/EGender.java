/*
 * Lists gender choices whose display text is read from string resources through MyUtils.context
 * once, when the enum first initializes; getGender returns that text.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;

enum EGender {
    Unknown(R.string.unknown_gender),
    Male(R.string.male),
    Female(R.string.female);
    private String gender;

    private EGender(int resId){
        Context context= MyUtils.context;
        this.gender=context.getResources().getString(resId);
    }

    public String getGender() {
        return gender;
    }
}
