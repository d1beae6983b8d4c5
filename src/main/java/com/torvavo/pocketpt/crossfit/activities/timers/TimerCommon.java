/*
 * Fills up to eight fixed exercise slots in a timer layout, the nth exercise into slot n, with its
 * image and, when showText is set, its reps, weight and name. The caller's context is held in a
 * static field for the length of setExerciseImages and cleared when it returns. setImage uses it
 * for resource sizes and bitmap loading. Exercises past the eighth get no slot.
 */
package com.torvavo.pocketpt.crossfit.activities.timers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

public class TimerCommon {
    /**
     * Holds the context passed to setExerciseImages while that call runs. setImage depends on it,
     * so setImage must only run inside that call.
     */
    private static Context context = null;

    /**
     * Chooses mini image sizes when text is shown and medium sizes otherwise, so image-only slots
     * get larger pictures.
     */
    private static void setImage(ImageView image, TextView textView, TextView textExerciseView, ExerciseElement exercise, Boolean showText){
        int imageWidth = context.getResources().getInteger(R.integer.mini_image_width);
        int imageHeight= context.getResources().getInteger(R.integer.mini_image_height);

        if(!showText){
            imageWidth = context.getResources().getInteger(R.integer.medium_image_width);
            imageHeight = context.getResources().getInteger(R.integer.medium_image_height);
        }

        image.setImageBitmap(MyUtils.getBitmapFromResource(context, exercise, imageWidth, imageHeight));
        if(showText) {
            String weight = "";
            // Adds a weight suffix only for a default weight above 0; for example reps 10 and
            // weight 20.0 show "10x20.0" followed by MyUtils.getWeightUnit().
            if (exercise.getDuration().getDefaultWeight() != null && exercise.getDuration().getDefaultWeight() > 0.0) {
                weight = "x" + exercise.getDuration().getDefaultWeight() + MyUtils.getWeightUnit();
            }
            // The reps and name views are made visible only when the exercise has a repetition, so
            // a slot without one shows just its image.
            if (exercise.getDuration().getExerciseRepetition() != null) {
                textView.setText(exercise.getDuration().getExerciseRepetition().getReps() + weight);
                textView.setVisibility(View.VISIBLE);
                textExerciseView.setText(exercise.getName());
                textExerciseView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setExerciseImages(Context context, View view, WorkoutElement workoutElement, Boolean showText){

        TimerCommon.context = context;

        // Each index from 0 to 7 matches one branch below; a larger index matches none, so later
        // exercises are skipped.
        for(int i=0; i<workoutElement.getExercises().size(); i++) {

            if(i == 0) {
                TimerCommon.setImage((ImageView) view.findViewById(R.id.imageExercise1), (TextView) view.findViewById(R.id.textImageNrReps1), (TextView) view.findViewById(R.id.textImageName1), workoutElement.getExercises().get(i), showText);
                // The slot's container is shown only once it has been filled, so unused slots keep
                // their layout visibility.
                view.findViewById(R.id.linearExercise1).setVisibility(View.VISIBLE);

            }
            if(i == 1) {
                TimerCommon.setImage((ImageView) view.findViewById(R.id.imageExercise2), (TextView) view.findViewById(R.id.textImageNrReps2), (TextView) view.findViewById(R.id.textImageName2), workoutElement.getExercises().get(i), showText);
                view.findViewById(R.id.linearExercise2).setVisibility(View.VISIBLE);

            }
            if(i == 2) {
                TimerCommon.setImage((ImageView) view.findViewById(R.id.imageExercise3), (TextView) view.findViewById(R.id.textImageNrReps3), (TextView) view.findViewById(R.id.textImageName3), workoutElement.getExercises().get(i), showText);
                view.findViewById(R.id.linearExercise3).setVisibility(View.VISIBLE);

            }
            if(i == 3) {
                TimerCommon.setImage((ImageView) view.findViewById(R.id.imageExercise4), (TextView) view.findViewById(R.id.textImageNrReps4), (TextView) view.findViewById(R.id.textImageName4), workoutElement.getExercises().get(i), showText);
                view.findViewById(R.id.linearExercise4).setVisibility(View.VISIBLE);

            }
            if(i == 4) {
                TimerCommon.setImage((ImageView) view.findViewById(R.id.imageExercise5), (TextView) view.findViewById(R.id.textImageNrReps5), (TextView) view.findViewById(R.id.textImageName5), workoutElement.getExercises().get(i), showText);
                view.findViewById(R.id.linearExercise5).setVisibility(View.VISIBLE);

            }
            if(i==5) {
                TimerCommon.setImage((ImageView) view.findViewById(R.id.imageExercise6), (TextView) view.findViewById(R.id.textImageNrReps6), (TextView) view.findViewById(R.id.textImageName6), workoutElement.getExercises().get(i), showText);
                view.findViewById(R.id.linearExercise6).setVisibility(View.VISIBLE);

            }
            if(i == 6) {
                TimerCommon.setImage((ImageView) view.findViewById(R.id.imageExercise7), (TextView) view.findViewById(R.id.textImageNrReps7), (TextView) view.findViewById(R.id.textImageName7), workoutElement.getExercises().get(i), showText);
                view.findViewById(R.id.linearExercise7).setVisibility(View.VISIBLE);

            }
            if(i == 7) {
                TimerCommon.setImage((ImageView) view.findViewById(R.id.imageExercise8), (TextView) view.findViewById(R.id.textImageNrReps8), (TextView) view.findViewById(R.id.textImageName8), workoutElement.getExercises().get(i), showText);
                view.findViewById(R.id.linearExercise8).setVisibility(View.VISIBLE);

            }
        }
        // Dropped so a finished screen is not kept alive.
        TimerCommon.context = null;
    }

}
