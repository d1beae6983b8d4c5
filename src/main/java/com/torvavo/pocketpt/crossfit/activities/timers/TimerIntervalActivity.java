/*
 * Runs an interval timer that alternates a work countdown and a rest countdown for a set number of
 * intervals, beeping over the last seconds of each phase. fetchInputData copies the work time,
 * rest time and interval count from the shared application state. onCreate then shows the first
 * work period and starts a Runnable that a Handler reposts every 1000 ms. That Runnable holds the
 * phase logic: it decrements time, switches between work and rest at zero, advances
 * currentInterval after each rest and stops reposting after the last work period. The button
 * handlers toggle pause, restart from the first interval, or stop the loop and close the screen.
 */
package com.torvavo.pocketpt.crossfit.activities.timers;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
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
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.TimerElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.flurry.android.FlurryAgent;

public class TimerIntervalActivity extends AppCompatActivity {

    int rounds;
    private final String LOG = getClass().toString();
    private WorkoutElement workoutElement = null;
    /**
     * Starts false, so the countdown begins as soon as onCreate runs the loop.
     */
    Boolean pause = false;
    Handler handler = null;
    /**
     * True during a work period and false during rest; it decides which duration follows when time
     * reaches zero.
     */
    boolean work = true;
    /**
     * Seconds left in the current period.
     */
    int time = 0;
    int timeWork = 0;
    int timeRest = 0;
    int nrIntervals = 0;
    /**
     * One-based number of the current work period, shown as "current/total".
     */
    int currentInterval = 1;

    //recursive runnable task for print counting time on display
    protected Runnable runnable = new Runnable() {
        public void run() {
            Log.i(LOG, "runnable...pause= " + pause + " exerciseRemainingTime " + "" + time);
            TextView timerWork = (TextView)findViewById(R.id.textWorkRestTimer);
            TextView timerText = (TextView)findViewById(R.id.textViewAboveWorkTimer);

            // Paused ticks repost themselves unchanged, which keeps the loop alive.
            if (pause) {
                handler.postDelayed(this, 1000);
            } else {
                // This guard keeps time from going below zero when a period length is 0.
                if (time > 0){
                    time--;
                }

                // A short beep plays on each tick that leaves 3, 2, 1 or 0 seconds, and at 0 the
                // long beep below plays as well. Each MediaPlayer releases itself once playback
                // completes.
                if (time <= 3)
                {
                    MediaPlayer mp = MediaPlayer.create(TimerIntervalActivity.this, R.raw.beep);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                }

                // Example with work 20, rest 10 and 3 intervals: after 20 ticks the work period
                // ends, time becomes 10 and the red "Rest" label appears. After 10 more ticks time
                // is 20 again, currentInterval becomes 2 and "2/3" is shown.
                if (time == 0){
                    timerWork.setText(MyUtils.getTimeAsString(time));
                    MediaPlayer mp = MediaPlayer.create(TimerIntervalActivity.this, R.raw.beep_long);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();


                    if (work) {
                        // After the last work period the method returns without reposting, which
                        // ends the loop, and the restart button is shown. The zero display was set
                        // above because the setText at the end is skipped.
                        if (nrIntervals == currentInterval){
                            Button btnRestart = (Button) findViewById(R.id.buttonRestart);
                            btnRestart.setVisibility(View.VISIBLE);
                            return;
                        }
                        else
                        {
                            time = timeRest;
                            work = false;
                            timerWork.setTextColor(Color.RED);
                            timerText.setText("Rest");
                        }

                    }
                    else {
                        time = timeWork;
                        currentInterval++;

                        TextView textIntervals = (TextView)findViewById(R.id.textIntervals);
                        textIntervals.setText(currentInterval + "/" + nrIntervals);
                        work = true;
                        timerWork.setTextColor(Color.GREEN);
                        timerText.setText("Workout");

                    }
                }
                timerWork.setText(MyUtils.getTimeAsString(time));

                // The repost happens only here, so a finished timer stays stopped until
                // onWorkoutRestart runs it again.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onStart()
    {
        super.onStart();

        FlurryAgent.logEvent("Interval timer");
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
        // Leaving the screen stops the loop and finishes the activity, so the timer is never
        // resumed later.
        stopRunnable();
        finish();

        FlurryAgent.onEndSession(this);
    }

    /**
     * setBackground on the buttons needs API level 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills timeWork, timeRest and nrIntervals before the display below shows them. They stay
        // 0 if no state was found.
        fetchInputData();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.activity_interval_timer, null);

        TextView timerWork = (TextView)v.findViewById(R.id.textWorkRestTimer);

        initTextView(timerWork);

        // Shows the full work time before the first tick.
        timerWork.setText(MyUtils.getTimeAsString(timeWork));

        TextView textIntervals = (TextView)v.findViewById(R.id.textIntervals);
        textIntervals.setText(currentInterval + "/" + nrIntervals);

        int imageWidth = getResources().getInteger(R.integer.medium_image_height);
        int imageHeight = getResources().getInteger(R.integer.medium_image_height);

        Button btnPause = (Button) v.findViewById(R.id.buttonPause);
        BitmapDrawable bdrawable = new BitmapDrawable(getResources(), MyUtils.getBitmapFromResource(this, R.drawable.pause, imageWidth, imageHeight));
        btnPause.setBackground(bdrawable);

        Button btnRestart = (Button) v.findViewById(R.id.buttonRestart);
        bdrawable = new BitmapDrawable(getResources(), MyUtils.getBitmapFromResource(this, R.drawable.reload, imageWidth, imageHeight));
        btnRestart.setBackground(bdrawable);
        // Stays hidden until the last interval ends.
        btnRestart.setVisibility(View.INVISIBLE);

        Button btnEndWorkout = (Button) v.findViewById(R.id.buttonEnd);
        bdrawable = new BitmapDrawable(getResources(), MyUtils.getBitmapFromResource(this, R.drawable.stop2, imageWidth, imageHeight));
        btnEndWorkout.setBackground(bdrawable);

        setContentView(v);

        handler = new Handler();

        // This first call runs a tick at once, so with pause false one second comes off straight
        // away (20 shows as 19). Later ticks follow every 1000 ms.
        runnable.run();
    }

    private void initTextView(TextView textView)
    {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        textView.setTypeface(myTypeface);
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(Color.GREEN);

    }

    private void initControls()
    {
    }

    /**
     * Method to get data object which is passed from another activities.
     */
    private void fetchInputData()
    {
        MyUtils.context = this;
        ApplicationState appState;

        appState = (ApplicationState) ApplicationStateDataHandler.
                getInstance(this).get("app");

        if ((appState != null) && (appState.getWorkout() != null))
        {
            workoutElement = appState.getWorkout();
        }
        else
        {
            // With no state the method returns early and the timer fields stay 0. With a state but
            // no workout it still reads the timer settings.
            if (appState == null)
            {
                Log.e("TimerInterval"," appState == null");
                FlurryAgent.logEvent("TimerInterval appState == null");
                finish();
                return;
            }
        }

        TimerElement timerElement = appState.getTimer();

        nrIntervals = timerElement.getNrIntervals();
        timeWork = timerElement.getWorkTime();
        timeRest = timerElement.getRestTime();
        // Every run begins with a work period.
        time = timeWork;


    }

    public WorkoutElement getWorkoutElement() {
        return workoutElement;
    }

    public void onWorkoutDone(View view) {
        finish();
    }

    public void onWorkoutPause(View view) {
        pause = true;
    }

    public void onWorkoutStart(View view) {
        Button btnStart = (Button)findViewById(R.id.buttonStart);
        // Toggles between running and paused: the label reads "Pause" while running and "Start!"
        // while paused.
        if (pause)
        {
            pause = false;
            btnStart.setText("Pause");
        }
        else
        {
            pause = true;
            btnStart.setText("Start!");
        }
    }

    /**
     * Resets to interval 1 with the full work time, hides the restart button and starts the loop
     * again on a new Handler by running the Runnable directly. The pause and work flags are left
     * as they are.
     */
    public void onWorkoutRestart(View view) {
        currentInterval = 1;
        time = timeWork;
        TextView textIntervals = (TextView)findViewById(R.id.textIntervals);
        textIntervals.setText(currentInterval + "/" + nrIntervals);
        TextView timerWork = (TextView) findViewById(R.id.textWorkRestTimer);
        timerWork.setText(MyUtils.getTimeAsString(time));

        Button btnRestart = (Button) findViewById(R.id.buttonRestart);
        btnRestart.setVisibility(View.INVISIBLE);

        handler = new Handler();
        runnable.run();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(LOG, "onBackPressed");

        // Removes the pending tick so that none runs after the activity finishes.
        stopRunnable();

        finish();
    }

    /**
     * finishAndRemoveTask needs API level 21, and it also removes the task from the recent-tasks
     * list.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPrevious(View view) {
        stopRunnable();

        finishAndRemoveTask();
    }

    protected void stopRunnable()
    {
        // Setting pause also makes any tick that still runs only repost itself, without counting
        // or beeping.
        pause = true;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
