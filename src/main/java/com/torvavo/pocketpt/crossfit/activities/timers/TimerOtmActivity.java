/*
 * Runs a countdown for an every-minute-on-the-minute workout. The user sets the total with the
 * increment and decrement buttons or by typing into the timer field, and onWorkoutStart copies
 * that value into time and clears pause. A Runnable re-posted on the main-thread Handler every
 * second decrements time while pause is false, beeps over the last seconds of each minute and
 * pauses itself at zero. The pause flag and time are shared between the button callbacks and the
 * Runnable, and stopRunnable drops the pending posts when the activity stops or is left.
 */
package com.torvavo.pocketpt.crossfit.activities.timers;

import android.annotation.TargetApi;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;

public class TimerOtmActivity extends AppCompatActivity {
    private final String LOG = this.getClass().toString();
    private WorkoutElement workoutElement = null;
    /**
     * Starts true, so the loop that onCreate starts only re-posts itself until onWorkoutStart
     * clears the flag.
     */
    Boolean pause = true;
    Handler handler = null;
    /**
     * Seconds left in the countdown, taken down by one each tick; totalTime keeps the value set at
     * start so onWorkoutRestart can go back to it.
     */
    int time = 0;
    int totalTime = 0;

    /**
     * Each call re-posts itself one second later, so one run() keeps a once-a-second tick going
     * until stopRunnable removes it. The timer view is looked up on every tick, so setContentView
     * must already have run.
     */
    protected Runnable runnable = new Runnable() {
        public void run() {
            Log.i(LOG, "runnable...pause= " + pause + " exerciseRemainingTime " + time);
            EditText textTotalTime = (EditText) TimerOtmActivity.this.findViewById(R.id.editTextSetTimer);

            if (pause) {
                handler.postDelayed(this, 1000);
            } else {
                // Keeps time from going below zero when the loop runs unpaused with time already
                // at 0.
                if (time > 0) {
                    time--;
                }

                // Time is decremented before this check, so from 125 the tick to 124 is silent,
                // while 123, 122, 121 and 120 each give a short beep and red text. A remainder of
                // 0 passes this test too, so a minute mark gets both beeps.
                if (time % 60 <= 3) {
                    MediaPlayer mp = MediaPlayer.create(TimerOtmActivity.this, R.raw.beep);
                    // A new player is created for every beep, and each one releases itself when
                    // its sound ends.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                    textTotalTime.setTextColor(Color.RED);
                }

                // On each whole minute the long beep sounds and green replaces the red set just
                // above. Reaching 0 sets pause, so later ticks only re-post.
                if (time % 60 == 0) {
                    MediaPlayer mp = MediaPlayer.create(TimerOtmActivity.this, R.raw.beep_long);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                    textTotalTime.setTextColor(Color.GREEN);
                    if (time == 0) {
                        pause = true;
                    }
                }
                textTotalTime.setText(MyUtils.getTimeAsString(time));

                handler.postDelayed(this, 1000);
            }
        }
    };

    public void onStart() {
        super.onStart();
        // The event is logged before the session starts. If onStartSession throws
        // IllegalStateException, the agent is initialised with the same key and the start is tried
        // once more.
        FlurryAgent.logEvent("OTM timer");
        try {
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        } catch (IllegalStateException e) {
            FlurryAgent.init(this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }
        FlurryAgent.onPageView();
    }

    public void onStop() {
        super.onStop();
        // Stopping the activity ends the countdown and closes the screen instead of letting the
        // timer run in the background.
        stopRunnable();
        finish();
        FlurryAgent.onEndSession(this);
    }

    protected void stopRunnable() {
        pause = true;
        // Setting pause alone would leave the loop re-posting itself each second; removing the
        // callbacks ends it. The handler is null until onCreate creates it.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fetchInputData();

        // Keeps the display on while this screen is shown, so the countdown stays visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextView textViewAboveRounds;
        LayoutInflater inflater = LayoutInflater.from(this);
        // Reuses the AMRAP timer layout and hides its round counter views below.
        View view = inflater.inflate(R.layout.activity_amrap_timer, null);

        EditText timer = (EditText) view.findViewById(R.id.editTextSetTimer);

        textViewAboveRounds = (TextView) view.findViewById(R.id.textViewAboveRounds);
        textViewAboveRounds.setVisibility(View.GONE);

        TextView textViewRounds = (TextView) view.findViewById(R.id.textViewRounds);
        textViewRounds.setVisibility(View.GONE);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        timer.setTypeface(myTypeface);
        timer.setVisibility(View.VISIBLE);
        timer.setTextColor(Color.GREEN);

        // Both sizes are read from the same integer resource, so the button images are square.
        int imageWidth = this.getResources().getInteger(R.integer.medium_image_height);
        int imageHeight = this.getResources().getInteger(R.integer.medium_image_height);

        Button buttonPause = (Button) view.findViewById(R.id.buttonPause);
        BitmapDrawable pauseImage = new BitmapDrawable(this.getResources(),
                MyUtils.getBitmapFromResource(this, R.drawable.pause, imageWidth, imageHeight));
        buttonPause.setBackground(pauseImage);

        Button buttonRestart = (Button) view.findViewById(R.id.buttonRestart);
        BitmapDrawable restartImage = new BitmapDrawable(this.getResources(),
                MyUtils.getBitmapFromResource(this, R.drawable.reload, imageWidth, imageHeight));
        buttonRestart.setBackground(restartImage);

        Button buttonEndWorkout = (Button) view.findViewById(R.id.buttonEnd);
        BitmapDrawable endImage = new BitmapDrawable(this.getResources(),
                MyUtils.getBitmapFromResource(this, R.drawable.stop2, imageWidth, imageHeight));
        buttonEndWorkout.setBackground(endImage);

        // The views are set up on the inflated tree before it becomes the content view; from here
        // on, findViewById on the activity finds them.
        setContentView(view);

        final EditText textTotalTime = (EditText) findViewById(R.id.editTextSetTimer);
        // The field starts non-focusable so the keyboard does not open on entry. A tap makes it
        // editable and shows the soft keyboard, and onWorkoutStart makes it non-focusable again.
        textTotalTime.clearFocus();
        textTotalTime.setFocusable(false);

        textTotalTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textTotalTime.setFocusableInTouchMode(true);
                textTotalTime.requestFocus();
                System.out.println("request focus");
                InputMethodManager imm = (InputMethodManager) TimerOtmActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textTotalTime, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The handler must exist before run() because run() posts to it. With pause still true,
        // this first call only schedules the next idle tick.
        handler = new Handler();
        runnable.run();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(LOG, "onBackPressed");
        stopRunnable();
        finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPrevious(View view) {
        stopRunnable();
        finishAndRemoveTask();
    }

    private void fetchInputData() {
        ApplicationState appState;

        // Sets the shared MyUtils context to this activity before the data handler is fetched.
        MyUtils.context = this;
        IDataHandler applicationState = ApplicationStateDataHandler.getInstance(this);

        appState = (ApplicationState) applicationState.get("app");

        // With a state but no workout, workoutElement stays null and the screen carries on; only a
        // missing state closes it.
        if ((appState) != null && appState.getWorkout() != null) {
            workoutElement = appState.getWorkout();
        } else if (appState == null) {
            Log.e("TimerOtm", " appState == null");
            FlurryAgent.logEvent("TimerOtm appState == null");

            finish();
        }
    }

    public WorkoutElement getWorkoutElement() {
        return workoutElement;
    }

    public void onInc(View view) {
        // Adds one minute, with no upper bound.
        time += 60;
        EditText textTotalTime = (EditText) this.findViewById(R.id.editTextSetTimer);

        textTotalTime.setText(MyUtils.getTimeAsString(time));
    }

    public void onDec(View view) {

        // Takes off a minute only when a whole minute is left, so time never goes negative; 45 s
        // stays 45 s.
        if (time >= 60) {
            time -= 60;
        }
        EditText textTotalTime = (EditText) this.findViewById(R.id.editTextSetTimer);

        textTotalTime.setText(MyUtils.getTimeAsString(time));
    }

    public void onWorkoutDone(View view) {
        stopRunnable();
        finish();
    }

    public void onWorkoutPause(View view) {
        // Only sets the flag. The queued tick keeps re-posting, so setting pause back to false
        // resumes from the same time.
        pause = true;
    }

    /**
     * Reads the field as "m:s", for example "3:00" gives 3*60 + 0 = 180 s. Text without a colon,
     * or with numbers that do not parse, keeps the time there was.
     */
    public void onWorkoutStart(View view) {
        EditText textTotalTime = (EditText) this.findViewById(R.id.editTextSetTimer);

        Integer value = MyUtils.getTimeFromString(textTotalTime.getText().toString(), time);

        totalTime = value;
        time = totalTime;
        pause = false;
        // Locks the field while counting, so the value shown cannot be edited.
        textTotalTime.setFocusable(false);

        Button btnStart = (Button) this.findViewById(R.id.buttonStart);
        // Swaps the start button for the control buttons and hides the increment and decrement
        // labels.
        btnStart.setVisibility(View.GONE);

        LinearLayout layout = (LinearLayout) this.findViewById(R.id.layoutControlButtons);
        layout.setVisibility(View.VISIBLE);

        TextView textViewAboveTimer = (TextView) this.findViewById(R.id.textViewAboveTimer);
        textViewAboveTimer.setText("Time remaining");
        TextView textViewDecTime = (TextView) this.findViewById(R.id.textViewDecTime);
        textViewDecTime.setVisibility(View.GONE);
        TextView textViewIncTime = (TextView) this.findViewById(R.id.textViewIncTime);
        textViewIncTime.setVisibility(View.GONE);
    }

    public void onWorkoutRestart(View view) {
        // Resets to the value set at start without touching pause, so a running countdown restarts
        // at once and a paused one stays paused.
        time = totalTime;
        EditText textTotalTime = (EditText) this.findViewById(R.id.editTextSetTimer);
        textTotalTime.setText(MyUtils.getTimeAsString(time));
    }
}
