/*
 * Fragment that shows the dialog_configure_workout_rest layout and adds no behaviour of its own.
 */
package com.torvavo.pocketpt.crossfit.activities.configure_workout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvavo.pocketpt.crossfit.R;

public class ConfigureWorkoutRestFragment extends Fragment {

    public ConfigureWorkoutRestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // false, because the fragment manager attaches the returned view to the container itself.
        return inflater.inflate(R.layout.dialog_configure_workout_rest,
                container, false);

    }
}
