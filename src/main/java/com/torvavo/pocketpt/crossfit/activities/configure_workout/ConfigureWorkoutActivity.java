/*
 * Shows the pre-start options for the workout held in the shared application state: plain timer,
 * videos, delayed start and media volume. onCreate loads the workout through fetchInputData and
 * sets the switches' starting states from it. The click handler onStartWorkout then reads the
 * switches. It either opens a timer activity that matches the workout kind, or prepares the
 * exercise list and hands over to WorkoutExerciseHandler, and both paths finish this activity.
 */
package com.torvavo.pocketpt.crossfit.activities.configure_workout;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.run_exercise.WorkoutExerciseHandler;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerAmrapActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerForTimeActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerOtmActivity;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.example.johan.datahandlerlibrary.IDataHandler;

import java.util.ArrayList;
import java.util.Date;

public class ConfigureWorkoutActivity extends AppCompatActivity {

    private final String LOG = getClass().toString();


    private int volumeValue = 0;

    private WorkoutElement workoutElement = null;

    IDataHandler applicationState = null;
    ApplicationState appState = null;
    IDataHandler workoutData = null;


    /**
     * Reads the "app" entry from the application-state handler. With no state at all the process
     * exits; state without a workout leaves workoutElement null, which onCreate then dereferences.
     */
    private void fetchInputData() {
        applicationState = ApplicationStateDataHandler.getInstance(this);
        appState = (ApplicationState)applicationState.get("app");

        if (appState != null && appState.getWorkout() != null)
        {
            workoutElement = appState.getWorkout();
        } else if (appState == null) {
            Log.e("workout type", "appState == null");
            System.exit(1);
        }

    }

    public void onStartWorkout(View v)
    {
        Switch simpleTimer = (Switch)findViewById(R.id.switchSimpleTimerView);
        Switch delayedStart = (Switch)findViewById(R.id.switchDelayedStart);
        Switch showVideo = (Switch)findViewById(R.id.switchShowVideo);

        // Called before any of the setters below, so it cannot undo the values they set.
        appState.reset();


        if (simpleTimer.isChecked())
        {
            // Later checks overwrite earlier ones, so a workout flagged both AMRAP and OTM opens
            // the OTM timer. With none of the flags set, the for-time timer is used.
            Intent i = new Intent(getApplicationContext(), TimerForTimeActivity.class);

            if (workoutElement.isAmrap())
            {
                i = new Intent(getApplicationContext(), TimerAmrapActivity.class);
            }

            if (workoutElement.isForTime())
            {
                i = new Intent(getApplicationContext(), TimerForTimeActivity.class);
            }

            if (workoutElement.isOTM())
            {
                i = new Intent(getApplicationContext(), TimerOtmActivity.class);
            }


            startActivity(i);
            // Finishing means that pressing back in the timer does not return to this options
            // screen.
            finish();
        }
        else
        {

            if (showVideo.isChecked())
            {
                appState.setShowVideo(true);
            }
            else
            {
                appState.setShowVideo(false);
            }

            ArrayList<ExerciseElement> eList = workoutElement.getSelectedExercises();

            /* Remove all DELAYED_START and REST_BETWEEN_LAPS entries */
            ArrayList<ExerciseElement> removeList = new ArrayList<ExerciseElement>();

            for(ExerciseElement e : eList) {
                if(e.getType().contains(EExerciseType.DELAYED_START) || e.getType().contains(EExerciseType.REST_BETWEEN_LAPS)) {
                    removeList.add(e);
                }
            }

            // Removal runs in a second loop because removing from eList inside its own for-each
            // would throw ConcurrentModificationException.
            for(ExerciseElement e : removeList) {
                eList.remove(e);
            }

            // eList.get(0) needs at least one exercise left after the removal; an empty list
            // throws IndexOutOfBoundsException. With the switch on, the delay element goes in
            // front unless the first entry is already a REST.
            if (delayedStart.isChecked()) {
                    if (eList.get(0).getType().contains(EExerciseType.REST)) {
                    } else {
                        ExerciseElement delay = MyUtils.createDelayedStart(this, 10);
                        eList.add(0, delay);
                    }
            } else {
                    if (eList.get(0).getType().contains(EExerciseType.DELAYED_START)) {
                        eList.remove(0);
                    }
            }
            appState.setStartTime(new Date());
            appState.setHistoryWorkout(new HistoryWorkoutElement(new Date()));
            WorkoutExerciseHandler.startWorkoutExerciseHandler(this);
            finish();
        }

    }

    public void onVolumeClick(View v)
    {
        Log.i(LOG, "onVolumeClick");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since requesting a window feature after content is
        // added throws.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Loads workoutElement before the layout is set, so the switches below can be set from it.
        fetchInputData();
        setContentView(R.layout.activity_configure_workout);

        final Switch simpleTimer = (Switch)findViewById(R.id.switchSimpleTimerView);
        final Switch showVideo = (Switch)findViewById(R.id.switchShowVideo);

        // AMRAP workouts default to the plain timer without video. The time-duration check below
        // runs afterwards, so for a workout with a timed entry it wins: the plain timer is left
        // off and disabled.
        if (workoutElement.isAmrap())
        {
            simpleTimer.setChecked(true);
            showVideo.setChecked(false);
        }

        if (MyUtils.workoutContainsTimeDuration(workoutElement))
        {
            simpleTimer.setEnabled(false);
            simpleTimer.setChecked(false);
        }

        // Attached after the initial setChecked calls, so those calls do not fire it. After that,
        // turning the plain timer on always turns video off.
        simpleTimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    showVideo.setChecked(false);
                }


            }
        });


        ArrayList<ExerciseElement> eList = workoutElement.getSelectedExercises();
        /* No delayed start if the first entry is a REST or is not timed */
        if (eList.get(0).getType().contains(EExerciseType.REST) || !eList.get(0).getDuration().getType().equals(EDurationType.TIME))
        {
            Switch delayedStart = (Switch)findViewById(R.id.switchDelayedStart);
            delayedStart.setChecked(false);
        }


        final SeekBar volume = (SeekBar)findViewById(R.id.seekBarVolume);
        AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume =amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Double dVal = new Double(curVolume);
        Double dMax1 = new Double(volume.getMax());
        Double dMax2 = new Double(maxVolume);
        // Maps the stream volume onto the seek bar's range. For example, volume 7 of 15 with a bar
        // maximum of 100 gives floor(700 / 15) = 46.
        Double res = Math.floor((dVal * dMax1)/dMax2);
        volume.setProgress(res.intValue());

        // Attached after setProgress, so the initial position neither changes the volume nor plays
        // the beep.
        volume.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        volumeValue = progress;
                        Log.i(LOG, "Value = " + volumeValue + " max = " + volume.getMax());

                        /* Scale the seek bar value to the music stream volume range */
                        AudioManager amanager=(AudioManager)getSystemService(AUDIO_SERVICE);
                        int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        Double dVal = new Double(volumeValue);
                        Double dMax1 = new Double(volume.getMax());
                        Double dMax2 = new Double(maxVolume);
                        // The inverse scaling: progress 46 of 100 with a stream maximum of 15
                        // gives floor(690 / 100) = 6.
                        Double res = Math.floor((dVal * dMax2)/dMax1);
                        amanager.setStreamVolume(AudioManager.STREAM_MUSIC, res.intValue(), 0);

                        // A beep plays at the new level on every progress change, and each player
                        // releases itself when playback completes.
                        MediaPlayer mp = MediaPlayer.create(ConfigureWorkoutActivity.this, R.raw.beep);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mp.start();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
    }


}
