/*
 * Runs a count-up stopwatch for a "for time" workout and, when the user finishes, stores the
 * results and opens the finished-workout screen. onCreate loads the workout from the shared
 * application state, builds the timer layout and starts a Runnable that a Handler reposts every
 * 1000 ms for the life of the activity. The button handlers set the shared pause flag and reset
 * the counter, and the Runnable reads both on each tick, so the count only advances while pause is
 * false. With a workout loaded, pressing start a second time writes exercise and workout history
 * before leaving.
 */
package com.torvavo.pocketpt.crossfit.activities.timers;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.finished_exercise.WorkoutFinishedActivity;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseRepetition;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.flurry.android.FlurryAgent;

import java.util.Date;

public class TimerForTimeActivity extends AppCompatActivity {

    /**
     * Log tag taken from the runtime class name.
     */
    private final String LOG = getClass().toString();
    /**
     * Stays null when the application state holds no workout. The screen then works as a plain
     * stopwatch with no images, title or history.
     */
    private WorkoutElement workoutElement = null;
    private ApplicationState appState = null;
    /**
     * Starts true, so the loop ticks without counting until the start button is pressed.
     */
    Boolean pause = true;
    Handler handler = null;
    /**
     * Elapsed seconds, with one added per unpaused tick. onWorkoutRestart resets it to 0.
     */
    int time = 0;

    //recursive runnable task for print counting time on display
    protected Runnable runnable = new Runnable() {
        public void run() {
            Log.i(LOG, "runnable...pause= " + pause + " exerciseRemainingTime " + "" + time);
            // While paused the loop keeps reposting itself, so unpausing resumes counting within a
            // second without a new post.
            if (pause) {
                handler.postDelayed(this, 1000);
            } else {
                // For example, after 65 unpaused ticks time is 65, and the text shows that value
                // as formatted by MyUtils.getTimeAsString.
                time++;
                TextView textTotalTime = (TextView)findViewById(R.id.textViewCountingBelowVideo);
                textTotalTime.setText(MyUtils.getTimeAsString(time));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onStart()
    {
        super.onStart();

        FlurryAgent.logEvent("Timer: for time");
        // If starting the session throws IllegalStateException, the agent is initialised with the
        // key and the session start is tried once more.
        try{
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }catch( IllegalStateException e ) {
            FlurryAgent.init( this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }

        FlurryAgent.onPageView();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes pending ticks; without this the self-posting Runnable would keep running after
        // the activity is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * setBackground on the buttons needs API level 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is built, since the title and images below depend on
        // workoutElement.
        fetchInputData();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.activity_timer, null);

        TextView timer = (TextView)v.findViewById(R.id.textViewCountingBelowVideo);
        final Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        timer.setTypeface(myTypeface);
        timer.setVisibility(View.VISIBLE);
        timer.setTextColor(Color.GREEN);

        // Width and height both come from the same integer resource, so the button icons are
        // square.
        int imageWidth = getResources().getInteger(R.integer.medium_image_height);
        int imageHeight = getResources().getInteger(R.integer.medium_image_height);

        Button btnPause = (Button) v.findViewById(R.id.buttonPause);
        BitmapDrawable bdrawable = new BitmapDrawable(getResources(), MyUtils.getBitmapFromResource(this, R.drawable.pause, imageWidth, imageHeight));
        btnPause.setBackground(bdrawable);

        Button btnRestart = (Button) v.findViewById(R.id.buttonRestart);
        bdrawable = new BitmapDrawable(getResources(), MyUtils.getBitmapFromResource(this, R.drawable.reload, imageWidth, imageHeight));
        btnRestart.setBackground(bdrawable);

        Button btnEndWorkout = (Button) v.findViewById(R.id.buttonEnd);
        bdrawable = new BitmapDrawable(getResources(), MyUtils.getBitmapFromResource(this, R.drawable.stop2, imageWidth, imageHeight));
        btnEndWorkout.setBackground(bdrawable);

        // The view is installed before the loop starts because the Runnable finds the timer
        // TextView through the activity's findViewById.
        setContentView(v);

        //Setup the base title.
        if (workoutElement != null && workoutElement.isForTime()){
            // Only workouts flagged as for-time get images and a title; others keep the default
            // title.
            TimerCommon.setExerciseImages(this, v, workoutElement, true);
            this.setTitle("For Time - " + workoutElement.getName());
        }

        handler = new Handler();
        // Starts the once-a-second loop straight away. It keeps rescheduling until onDestroy
        // removes the callback.
        runnable.run();
    }

    private void initControls()
    {
    }

    /**
     * Method to get data object which is passed from another activities.
     */
    private void fetchInputData() {

        // Stores this activity as the static MyUtils context before any MyUtils call made from
        // this screen.
        MyUtils.context = this;
        appState = null;

        appState = (ApplicationState) ApplicationStateDataHandler.
                getInstance(this).get("app");

        if ((appState != null) && (appState.getWorkout() != null))
        {
            workoutElement = appState.getWorkout();
        }
        else
        {
            // When appState is null, finish() only requests closing, so onCreate still goes on and
            // builds the screen. When a state exists without a workout, nothing is logged and
            // workoutElement stays null.
            if (appState == null)
            {
                Log.e("TimerForTime"," appState == null");
                FlurryAgent.logEvent("TimerForTime appState == null");
                finish();
            }

        }
    }


    public WorkoutElement getWorkoutElement() {
        return workoutElement;
    }

    public void onWorkoutDone(View view) {
        finish();
    }

    /**
     * Only sets the flag; the button label is left unchanged.
     */
    public void onWorkoutPause(View view) {
        pause = true;
    }

    /**
     * With a workout, the first press unpauses, records the start time and a new history entry,
     * and labels the button "Done!", so the next press takes the else branch. Without a workout
     * the button toggles between "Pause!" and "Start!".
     */
    public void onWorkoutStart(View view) {
        Button btnStart = (Button)findViewById(R.id.buttonStart);
        // Once a workout has started the button shows "Done!", and a press ends it even when paused.
        if (pause && !btnStart.getText().toString().equals("Done!"))
        {
            pause = false;
            btnStart.setText("Pause!");

            if (workoutElement != null)
            {
                appState.setStartTime(new Date());
                appState.setHistoryWorkout(new HistoryWorkoutElement(new Date()));
                btnStart.setText("Done!");

            }
        }
        else
        {
            pause = true;
            if (workoutElement != null)
            {
                for (ExerciseElement exercise : workoutElement.getExercises())
                {
                    // Exercises without a duration, and timed ones, are skipped. Each of the rest
                    // gets its repetition record rebuilt from its set count, reps and default
                    // weight (0.0 when there is none) before it is written to history, e.g. 3
                    // sets, 10 reps and no weight give ExerciseRepetition(3, 10, 0.0).
                    if (exercise.getDuration()!= null && !exercise.getDuration().getType().equals(EDurationType.TIME)) {

                        Double weight = (exercise.getDuration().getDefaultWeight() != null) ?
                                exercise.getDuration().getDefaultWeight().doubleValue(): 0.0;

                        ExerciseRepetition exerciseRepetitionHistory = new ExerciseRepetition(
                                exercise.getDuration().getExerciseRepetition().getSets().size(),
                                exercise.getDuration().getExerciseRepetition().getReps(),
                                weight);

                        exercise.getDuration().setExerciseRepetition(exerciseRepetitionHistory);
                        MyUtils.writeExerciseHistory(exercise);
                    }
                }

                // Runs once after the loop, after all per-exercise history entries.
                MyUtils.writeWorkoutHistory();

                Intent i = new Intent(getApplicationContext(), WorkoutFinishedActivity.class);
                startActivity(i);

                // Closes this timer after the finished screen is started, so that screen replaces
                // it.
                finish();
            }

            btnStart.setText("Start!");
        }

    }

    /**
     * Resets only the counter and display; the pause state is kept, so a running timer carries on
     * from zero.
     */
    public void onWorkoutRestart(View view) {
        time = 0;
        TextView textTotalTime = (TextView)findViewById(R.id.textViewCountingBelowVideo);
        textTotalTime.setText(MyUtils.getTimeAsString(time));
    }
}
