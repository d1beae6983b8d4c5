/*
 * Runs a once-a-second AMRAP countdown whose length the user can set, and at zero records the
 * workout to history. onCreate loads the workout from the shared application state and starts the
 * runnable at once. The runnable then keeps rescheduling itself through the Handler every second,
 * paused or not, and counts down only while pause is false. The Start button flips pause and
 * stamps a new history record on a run's first start. When time reaches 0 the runnable calls
 * workoutDone, which writes per-exercise history and opens a rounds-and-reps dialog; its Ok button
 * leads to finishWorkout and the finished screen.
 */
package com.torvavo.pocketpt.crossfit.activities.timers;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class TimerAmrapActivity extends AppCompatActivity{

    /**
     * Log tag built from the class's toString, so it reads "class " followed by the full class
     * name.
     */
    private final String LOG = getClass().toString();

    ApplicationState appState = null;

    private WorkoutElement workoutElement = null;

    private TextView textViewAboveTimer;
    /**
     * Starts true, so the runnable started in onCreate only polls until the user presses Start.
     */
    Boolean pause = true;
    Handler handler = null;
    /**
     * Remaining seconds; the runnable, onInc, onDec, start and restart all change it and then
     * redraw the display with MyUtils.getTimeAsString.
     */
    int time = 0;
    /**
     * The time the run was started from, so that restart can return to it; 0 until the first
     * start.
     */
    int totalTime = 0;
    /**
     * Rounds counted with the rounds button; the end dialog starts from this count, and its Ok
     * button overwrites both rounds and reps before finishWorkout stores them.
     */
    int rounds = 0;
    int reps = 0;


    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent("Timer: Amrap");
        // If starting the session throws IllegalStateException, the agent is initialised with the
        // same key and the session start is tried once more.
        try {
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        } catch (IllegalStateException e){
            FlurryAgent.init(this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }
        FlurryAgent.onPageView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity does not outlive being hidden: the countdown is cancelled and the screen
        // finished, so a run cannot continue in the background.
        stopRunnable();
        finish();
        FlurryAgent.onEndSession(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May call finish() when there is no app state, but onCreate still runs to the end;
        // workoutElement then stays null and the AMRAP block below is skipped.
        fetchInputData();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final View view = LayoutInflater.from(this).inflate(R.layout.activity_amrap_timer, null);
        final EditText timer = (EditText)view.findViewById(R.id.editTextSetTimer);
        textViewAboveTimer = (TextView)view.findViewById(R.id.textViewAboveTimer);

        setContentView(view);



        // Only an AMRAP workout preloads its time; otherwise time stays 0 and the user sets it
        // with the inc and dec controls or by typing.
        if(workoutElement != null && workoutElement.isAmrap()){
            time = workoutElement.getTimer().getTime();
            EditText textTotalTime = (EditText) findViewById(R.id.editTextSetTimer);
            textTotalTime.setText(MyUtils.getTimeAsString(time));
            textViewAboveTimer.setText("Remaining time:");
            setTitle("AMRAP - " + workoutElement.getName());

            TimerCommon.setExerciseImages(this, view, workoutElement, true);

        }

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        timer.setTypeface(myTypeface);
        timer.setVisibility(View.VISIBLE);
        timer.setTextColor(Color.GREEN);

        int imageWidth = getResources().getInteger(R.integer.medium_image_height);
        int imageHeight = getResources().getInteger(R.integer.medium_image_height);
        Button btnPause = (Button)view.findViewById(R.id.buttonPause);
        BitmapDrawable bdrawable = new BitmapDrawable(getResources(),
                MyUtils.getBitmapFromResource(this, R.drawable.pause, imageWidth, imageHeight));
        btnPause.setBackground(bdrawable);

        Button btnRestart = (Button)view.findViewById(R.id.buttonRestart);
        BitmapDrawable bdrawable1 = new BitmapDrawable(getResources(),
                MyUtils.getBitmapFromResource(this, R.drawable.reload, imageWidth, imageHeight));
        btnRestart.setBackground(bdrawable1);

        Button btnEndWorkout = (Button)view.findViewById(R.id.buttonEnd);
        BitmapDrawable bdrawable2 = new BitmapDrawable(getResources(),
                MyUtils.getBitmapFromResource(this, R.drawable.stop2, imageWidth, imageHeight));
        btnEndWorkout.setBackground(bdrawable2);

        final EditText textTotalTime = (EditText)findViewById(R.id.editTextSetTimer);
        // The display is not focusable until tapped, so the keyboard does not open on entry;
        // onWorkoutStart makes it non-focusable again.
        textTotalTime.clearFocus();
        textTotalTime.setFocusable(false);
        textTotalTime.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                textTotalTime.setFocusableInTouchMode(true);
                textTotalTime.requestFocus();
                System.out.println("request focus");
                InputMethodManager imm = (InputMethodManager)TimerAmrapActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textTotalTime, InputMethodManager.SHOW_IMPLICIT);

            }});


        // The Handler must exist before run(), because run() posts itself back to it.
        handler = new Handler();
        runnable.run();
    }

    protected Runnable runnable = new Runnable() {
        @Override
        public void run() {


            Log.i(LOG, "runnable...pause= "+pause + " exerciseRemainingTime "+ time);
            // While paused the runnable still reposts every second, so clearing pause resumes the
            // countdown at the next tick with no new post.
            if(pause) {
                handler.postDelayed(this, 1000);
            }else{

                // Clamped so the count never goes below 0; a run started at 0 ends on its first
                // tick.
                if(time > 0)
                    time = time-1;

                // Gives a short beep on each of the last ticks, for example time 6 becomes 5 and
                // beeps, down to 0, which gets both the short beep and the long one below.
                if(time <= 5){
                    MediaPlayer mp = MediaPlayer.create(TimerAmrapActivity.this, R.raw.beep);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                }

                // Ends the run: pause stops further counting, while the runnable keeps polling,
                // and workoutDone records history.
                if(time == 0){
                    MediaPlayer mp = MediaPlayer.create(TimerAmrapActivity.this, R.raw.beep_long);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                    pause = true;
                    // The next start is a new run's first start.
                    totalTime = 0;
                    textViewAboveTimer.setText("Set time:");
                    workoutDone();
                }
                EditText textTotalTime = (EditText)findViewById(R.id.editTextSetTimer);
                textTotalTime.setText(MyUtils.getTimeAsString(time));

                handler.postDelayed(this, 1000);
            }
        }
    };

    private void initControls(){

    }

    /**
     * Reads the workout stored under "app" by the shared state handler; MyUtils.context is set
     * first, before any MyUtils call this activity makes.
     */
    private void fetchInputData(){
        MyUtils.context = this;
        appState = (ApplicationState) ApplicationStateDataHandler.getInstance(this).get("app");
        if(appState != null && appState.getWorkout() != null){
            this.workoutElement = appState.getWorkout();
        } else if (appState == null){
            Log.e("workout type", "appState == null");
            this.finish();
        }
    }

    public WorkoutElement getWorkoutElement(){
        return this.workoutElement;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(LOG, "onBackPressed");
        stopRunnable();
        this.finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPrevious(View view) {


        stopRunnable();

        // Needs API 21, as the annotation marks; it finishes the activity and removes its task.
        finishAndRemoveTask();

    }

    /**
     * Both steps are needed: removing the callbacks stops the pending tick, and setting pause
     * keeps a later run() from counting.
     */
    protected void stopRunnable(){
        pause = true;
        if(handler != null && runnable != null){
            handler.removeCallbacks(runnable);
        }
    }

    public void onInc(View view) {
        // Adds a minute; the new value shows at once, and onWorkoutStart reads it back from the
        // display.
        time = time + 60;
        EditText textTotalTime = (EditText)findViewById(R.id.editTextSetTimer);
        textTotalTime.setText(MyUtils.getTimeAsString(time));
    }

    public void onDec(View view) {
        // Removes a minute only when a full minute is left: 90 becomes 30, while 30 stays 30.
        if(time >= 60)
            time = time - 60;
        EditText textTotalTime = (EditText)findViewById(R.id.editTextSetTimer);
        textTotalTime.setText(MyUtils.getTimeAsString(time));
    }

    /**
     * Only counts and shows rounds; the final count is confirmed in the end dialog.
     */
    public void onRounds(View view) {
        rounds ++;
        TextView textRounds = (TextView)findViewById(R.id.textViewRounds);
        textRounds.setText(Integer.toString(rounds));
    }

    public void onWorkoutDone(View view) {
        stopRunnable();
        this.finish();
    }

    public void onWorkoutPause(View view) {
        // The runnable sees this at its next tick and stops counting.
        pause = true;
    }

    /**
     * Reads the editable display as "m:s". A value the user typed without a colon, or with
     * non-digits, keeps the time there was. For example, "12:30" gives 12*60+30 = 750
     * seconds.
     */
    public void onWorkoutStart(View view) {

        EditText textTotalTime = (EditText)findViewById(R.id.editTextSetTimer);
        Integer value = MyUtils.getTimeFromString(textTotalTime.getText().toString(), time);

        Button buttonStart = (Button)findViewById(R.id.buttonStart);


        // This one button toggles. When paused it starts from whatever the display shows, so an
        // edited value replaces the remaining time. Otherwise it only pauses. Only the first start
        // stamps the start time and a new history record, and keeps its time for restart.
        if (pause) {
            // totalTime is 0 before a run's first start and again after the timer hits 0, so a
            // resume after pause does not restart the history record. workoutDone depends on the
            // record made here.
            if(workoutElement != null && totalTime == 0) {
                appState.setStartTime(new Date());
                appState.setHistoryWorkout(new HistoryWorkoutElement(new Date()));
            }
            if(totalTime == 0)
                totalTime = value;

            // Resuming from pause also reads the display, so a value typed while paused becomes
            // the new remaining time.
            time = value;
            pause = false;
            findViewById(R.id.textViewDecTime).setVisibility(View.GONE);
            findViewById(R.id.textViewIncTime).setVisibility(View.GONE);
            textTotalTime.setFocusable(false);
            textViewAboveTimer.setText("Remaining time:");

            buttonStart.setText("Pause");
        }else{
            pause = true;
            buttonStart.setText("Start");
        }
    }

    /**
     * Resets the remaining time to the time the run started from, and the rounds to 0. The paused
     * or running state stays as it was; before the first start the time is kept.
     */
    public void onWorkoutRestart(View view) {
        if(totalTime > 0)
            time = totalTime;
        rounds = 0;
        TextView textTotalTime = (TextView) findViewById(R.id.editTextSetTimer);
        textTotalTime.setText(MyUtils.getTimeAsString(time));
        TextView textRounds = (TextView)findViewById(R.id.textViewRounds);
        textRounds.setText(Integer.toString(rounds));
    }


    /**
     * Does nothing when there is no workout, so the dialog and history steps run only for a loaded
     * workout.
     */
    private void workoutDone(){
        if(workoutElement != null) {
            for (ExerciseElement exercise : workoutElement.getExercises()) {

                if(exercise.getDuration() != null && !exercise.getDuration().getType().equals(EDurationType.TIME)) {
                    // Only exercises with a non-TIME duration are written; each repetition is
                    // rebuilt from the set count, reps and default weight, with 0 when no weight
                    // is set.
                    Double weight = (exercise.getDuration().getDefaultWeight() != null) ? exercise.getDuration().getDefaultWeight() : 0;
                    ExerciseRepetition exerciseRepetitionHistory = new ExerciseRepetition(exercise.getDuration().getExerciseRepetition().getSets().size(), exercise.getDuration().getExerciseRepetition().getReps(), weight);
                    exercise.getDuration().setExerciseRepetition(exerciseRepetitionHistory);
                    MyUtils.writeExerciseHistory(exercise);
                }
            }
            // Relies on the history record that onWorkoutStart creates on the run's first start.
            appState.getHistoryWorkout().setEndTime(new Date());
            showRoundRepsDialog();

        }


    }

    private void finishWorkout(){
        // Rounds and reps are stored on the workout before the history write, so the record holds
        // them.
        workoutElement.setLaps(rounds);
        workoutElement.setReps(reps);
        MyUtils.writeWorkoutHistory();
        Intent i = new Intent(getApplicationContext(), WorkoutFinishedActivity.class);
        startActivity(i);
        this.finish();
    }

    private void setupDecreaseButtonListener(final TextView textView, ImageView imageView){
        imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String text = textView.getText().toString();
                Integer num = Integer.parseInt(text);
                // The decrease button stops at 1, so a count shown here cannot go below 1 this
                // way; values at or below 1 are left as they are.
                if(num > 1) {
                    num = num - 1;
                    textView.setText(num.toString());
                }
            }
        });
    }

    private void setupIncreaseButtonListener(final TextView textView, ImageView imageView){
        imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String text = textView.getText().toString();
                Integer num = Integer.parseInt(text);
                num = num + 1;
                textView.setText(num.toString());
            }
        });
    }

    /**
     * Shows the end-of-workout dialog with plus and minus controls for rounds and reps; it has
     * only an Ok action.
     */
    private void showRoundRepsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        // Pass null as the parent view because its going in the dialog layout
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rounds_and_reps, null);

        final TextView textRounds = (TextView)view.findViewById(R.id.textNumberRounds);
        // Seeded with the rounds counted during the run; the reps field keeps whatever the layout
        // shows.
        textRounds.setText(Integer.toString(rounds));
        ImageView decRound = (ImageView)view.findViewById(R.id.buttonDecreaseRound);
        ImageView incRound = (ImageView)view.findViewById(R.id.buttonIncreaseRound);

        this.setupDecreaseButtonListener(textRounds, decRound);
        this.setupIncreaseButtonListener(textRounds, incRound);


        final TextView textReps = (TextView)view.findViewById(R.id.textNumberReps);
        ImageView decReps = (ImageView)view.findViewById(R.id.buttonDecreaseReps);
        ImageView incReps = (ImageView)view.findViewById(R.id.buttonIncreaseReps);

        this.setupDecreaseButtonListener(textReps, decReps);
        this.setupIncreaseButtonListener(textReps, incReps);



        // Set the layout for the dialog
        builder.setView(view)

                // Add action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Reads both counts back as integers and then calls finishWorkout, which
                        // saves them and leaves this screen.
                        String strRounds = textRounds.getText().toString();
                        String strReps = textReps.getText().toString();
                        rounds = Integer.parseInt(strRounds);
                        reps = Integer.parseInt(strReps);
                        dialog.dismiss();
                        TimerAmrapActivity.this.finishWorkout();

                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }
}
