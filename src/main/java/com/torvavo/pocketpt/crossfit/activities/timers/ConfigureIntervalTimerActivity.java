/*
 * Sets up an interval timer from work time, rest time and round count, then starts
 * TimerIntervalActivity with the result. onStart and onStop open and close a Flurry analytics
 * session around the visible screen. onCreate loads the workout from the shared "app" state and
 * builds the layout, with the work and rest fields styled and not focusable. The plus and minus
 * handlers change the counter fields and update the display. onWorkoutStart reads the work field,
 * puts a TimerElement into the shared state and opens the timer screen.
 */
package com.torvavo.pocketpt.crossfit.activities.timers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.ETimerType;
import com.torvavo.pocketpt.crossfit.datamodel.TimerElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;

public class ConfigureIntervalTimerActivity extends AppCompatActivity {
    private final String LOG = this.getClass().toString();
    private WorkoutElement workoutElement = null;
    /**
     * These counters all start at 0 and change only through the handlers below, or through parsing
     * in onWorkoutStart.
     */
    int timeWork = 0;
    int timeRest = 0;
    int timeLapRest = 0;
    int rounds = 0;

    @Override
    public void onStart()
    {
        super.onStart();
        // If starting the session throws IllegalStateException, the agent is initialized with the
        // key and the session is started again. A second failure is not caught.
        try {
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        } catch ( IllegalStateException ex ) {
            FlurryAgent.init(this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }
        FlurryAgent.onPageView();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        // Ends the session that onStart opened.
        FlurryAgent.onEndSession(this);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fetchInputData may call finish(), but onCreate still goes on to build the layout, since
        // finish only schedules the close.
        fetchInputData();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated by hand so the fields can be styled before setContentView
        // attaches it.
        View vw = inflater.inflate(R.layout.activity_configure_interval_timer, null);
        EditText timerWork = (EditText)vw.findViewById(R.id.editTextWorkSetTimer);
        initEditText(timerWork);
        EditText timerRest = (EditText)vw.findViewById(R.id.editTextRestSetTimer);
        initEditText(timerRest);
        EditText laps = (EditText)vw.findViewById(R.id.textLaps);

        // Turning off focus on the laps field keeps the keyboard away from it; the round count
        // changes only through the buttons.
        laps.setFocusable(false);
        laps.clearFocus();
        int h = getResources().getInteger(R.integer.medium_image_height);
        int w = getResources().getInteger(R.integer.medium_image_height);
        setContentView(vw);

        // The work-time field only becomes focusable and opens the keyboard once it is tapped.
        final EditText textWorkTime = (EditText)findViewById(R.id.editTextWorkSetTimer);
        // This lookup runs after setContentView, so it returns the same work field that
        // initEditText has already styled.
        textWorkTime.clearFocus();
        textWorkTime.setFocusable(false);

        textWorkTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // setFocusableInTouchMode(true) also makes the view focusable again, which lets
                // requestFocus succeed after setFocusable(false).
                textWorkTime.setFocusableInTouchMode(true);
                textWorkTime.requestFocus();
                System.out.println("request focus");
                InputMethodManager imm = (InputMethodManager) ConfigureIntervalTimerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textWorkTime, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void initEditText(EditText editText) {
        // The font is loaded from assets again on each call, once per styled field.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        editText.setTypeface(myTypeface);
        editText.setVisibility(View.VISIBLE);
        editText.setTextColor(Color.GREEN);
        editText.clearFocus();
        // With focus off, the rest field has no tap handler, so its value changes only through the
        // buttons.
        editText.setFocusable(false);

    }

    private void initControls() {
    }

    private void fetchInputData() {
        MyUtils.context = this;
        IDataHandler applicationState =
                ApplicationStateDataHandler.getInstance(this);

        ApplicationState appState = (ApplicationState) applicationState.get("app");
        if (appState != null && appState.getWorkout() != null)
            workoutElement = appState.getWorkout();
        else if (appState == null) {
            Log.e("workout type", "appState == null");
            finish();
        }
    }

    public WorkoutElement getWorkoutElement() {
        return workoutElement;
    }

    /**
     * Each press adds 5 and redraws the field, for example 55 becomes 60, formatted by
     * MyUtils.getTimeAsString.
     */
    public void onIncWork(View v) {
        timeWork += 5;
        EditText textWorkTime = (EditText)findViewById(R.id.editTextWorkSetTimer);
        textWorkTime.setText(MyUtils.getTimeAsString(timeWork));

    }

    public void onDecWork(View v) {
        // Subtracts only when at least 5 is left, so a parsed value of 3 stays 3 instead of
        // becoming -2.
        if ( timeWork >= 5 )
            timeWork -= 5;
        EditText textWorkTime = (EditText)findViewById(R.id.editTextWorkSetTimer);
        textWorkTime.setText(MyUtils.getTimeAsString(timeWork));
    }

    public void onIncRest(View v) {
        timeRest += 5;
        EditText textRestTime = (EditText)findViewById(R.id.editTextRestSetTimer);
        textRestTime.setText(MyUtils.getTimeAsString(timeRest));

    }

    public void onDecRest(View v) {
        // Same floor rule as onDecWork, applied to the rest time.
        if ( timeRest >= 5 )
            timeRest -= 5;
        EditText textRestTime = (EditText)findViewById(R.id.editTextRestSetTimer);
        textRestTime.setText(MyUtils.getTimeAsString(timeRest));
    }

    public void onIncRestLap(View v) {
        timeLapRest += 5;

    }

    public void onDecRestLap(View v) {
        if ( timeLapRest >= 5 )
            timeLapRest -= 5;
    }


    public void onDecLaps(View v) {
        // Round count never drops below 0; it is shown as a plain integer.
        if ( rounds > 0 )
            rounds--;
        TextView textRounds = (TextView) findViewById(R.id.textLaps);
        textRounds.setText(Integer.toString(rounds));

    }

    public void onIncLaps(View v) {
        rounds++;
        TextView textRounds = (TextView) findViewById(R.id.textLaps);
        textRounds.setText(Integer.toString(rounds));
    }



    public void onWorkoutDone(View v){
            // Closes the screen without putting a timer into the shared state.
            finish();
    }
    public void onWorkoutStart(View v) {
        // The work time shown, typed or set with the buttons, is read as "m:s"; text that is not
        // keeps the work time there was.
        EditText text = (EditText)findViewById(R.id.editTextWorkSetTimer);
        // Only the work field is read back from its text; the rest time comes from the counter
        // alone.
        timeWork = MyUtils.getTimeFromString(text.getText().toString(), timeWork);
        TimerElement timer = new TimerElement(ETimerType.TIMER_INTERVAL);
        timer.setWorkTime(timeWork);
        timer.setRestTime(timeRest);
        timer.setNrIntervals(rounds);
        // Reads the shared state again through the data handler and stores the new timer there for
        // the timer screen to pick up.
        ApplicationState appState = (ApplicationState) ApplicationStateDataHandler.getInstance(this).get("app");
        appState.setTimer(timer);
        Intent i = new Intent(getApplicationContext(), TimerIntervalActivity.class);
        // This activity does not finish here, so going back from the timer returns to this setup
        // screen.
        startActivity(i);
    }

};
