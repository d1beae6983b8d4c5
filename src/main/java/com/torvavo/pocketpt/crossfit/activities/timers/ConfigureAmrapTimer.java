/*
 * Lets the user set up and start an AMRAP workout that is already held in the shared "app" state.
 * onCreate loads that state through fetchInputData and closes the screen when no workout is
 * present. It then ties a seek bar to the music stream volume in both directions and plays a beep
 * on each change. onStartWorkout rebuilds the start of the selected exercise list, records the
 * start time and a new history entry, and passes control to WorkoutExerciseHandler. onStartWorkout
 * relies on the appState and workoutElement fields that onCreate sets.
 */
package com.torvavo.pocketpt.crossfit.activities.timers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.Switch;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.run_exercise.WorkoutExerciseHandler;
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

public class ConfigureAmrapTimer extends AppCompatActivity {
    /**
     * The tag is the class's toString, so log lines carry "class " followed by the full class
     * name.
     */
    private final String LOG = this.getClass().toString();
    /**
     * Holds the last seek bar progress in seek bar units, not music stream units.
     */
    private int volumeValue = 0;
    private WorkoutElement workoutElement = null;
    IDataHandler applicationState = null;
    ApplicationState appState = null;
    IDataHandler workoutData = null;

    /**
     * Loads the shared "app" state. A null state logs and finishes; onCreate stops when no workout
     * was loaded.
     */
    private void fetchInputData() {
        MyUtils.context = this;
        this.applicationState =
                ApplicationStateDataHandler.getInstance(this);

        // Every screen reads the shared state under the "app" key, so a missing entry yields null
        // here.
        appState = (ApplicationState) applicationState.get("app");

        // A state with no workout leaves workoutElement null; onCreate then finishes.
        if (appState != null && appState.getWorkout() != null)
            workoutElement = appState.getWorkout();
        else if (appState == null) {
            Log.e("workout type", "appState == null");
            // finish() does not end this method; workoutElement stays null, and the check in
            // onCreate is what stops the setup.
            finish();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It reads both switches at the moment of the
     * click.
     */
    public void onStartWorkout(View vw) {
        final Switch delayedStart = (Switch)findViewById(R.id.switchDelayedStart);
        final Switch showVideo = (Switch)findViewById(R.id.switchShowVideo);
        // reset runs before the show-video flag, start time and history are set, so those values
        // are written after it.
        appState.reset();
        if(showVideo.isChecked())
            appState.setShowVideo(true);
        else
            appState.setShowVideo(false);
        // remove rest exercises specific for interval timer
        ArrayList<ExerciseElement> eList = workoutElement.getSelectedExercises();
        // Matches are gathered into a second list because removing from eList during the for-each
        // would throw ConcurrentModificationException.
        ArrayList<ExerciseElement> removeList = new ArrayList<>();
        for ( ExerciseElement exerciseElement : eList) {
            if (exerciseElement.getType().contains(EExerciseType.DELAYED_START) ||
                    exerciseElement.getType().contains(EExerciseType.REST_BETWEEN_LAPS))
                removeList.add(exerciseElement);
        }
        // remove(Object) drops the first equal element, and each match was added once, so every
        // collected entry is removed.
        for ( ExerciseElement rmv : removeList)
            eList.remove(rmv);

        //apply delayed start
        if (delayedStart.isChecked()) {
            // The delayed-start entries were all removed above, so a new delay is added only when
            // the first remaining exercise is not a rest.
            if (!eList.get(0).getType().contains(EExerciseType.REST)) {
                int duration = 10;
                ExerciseElement delay = MyUtils.createDelayedStart(this, duration);
                eList.add(0, delay);

            }
        } else {
            if ( eList.get(0).getType().contains(EExerciseType.DELAYED_START))
                eList.remove(0);
        }

        // The start time and a history entry with its own new Date are both set before the
        // hand-off below.
        appState.setStartTime(new Date());
        appState.setHistoryWorkout(new HistoryWorkoutElement(new Date()));
        WorkoutExerciseHandler.startWorkoutExerciseHandler(this);
        // The activity closes after the hand-off, so going back does not return to this setup
        // screen.
        finish();
    }

    public void onVolumeClick(View view) {
        Log.i(LOG, "onVolumeClick");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        fetchInputData();
        if (workoutElement == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_configure_workout);

        // no delayed start when the first exercise is a rest or not time based
        ArrayList<ExerciseElement> eList = workoutElement.getSelectedExercises();
        // This only unchecks the switch, so the user can still turn the delayed start back on.
        if (eList.get(0).getType().contains(EExerciseType.REST) ||
                !eList.get(0).getDuration().getType().equals(EDurationType.TIME)) {
            Switch delayedStart = (Switch)findViewById(R.id.switchDelayedStart);
            delayedStart.setChecked(false);
        }

        final SeekBar volume = (SeekBar)findViewById(R.id.seekBarVolume);
        AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Double dVal = new Double(curVolume);
        Double dMax1 = new Double(volume.getMax());
        Double dMax2 = new Double(maxVolume);
        // Maps the stream volume onto the seek bar scale. For example, a stream maximum of 15, a
        // current volume of 9 and a bar maximum of 100 give floor(9*100/15) = 60.
        Double res = Math.floor(dVal*dMax1/dMax2);

        // The listener is attached only after this call, so the first sync neither changes the
        // volume nor beeps.
        volume.setProgress(res.intValue());
        volume.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        volumeValue = progress;
                        Log.i(LOG, "Value = " + volumeValue + " max = " + volume.getMax());
                        AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);

                        int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        Double dVal = new Double(volumeValue);
                        Double dMax1 = new Double(volume.getMax());
                        Double dMax2 = new Double(maxVolume);
                        // Does the reverse mapping: progress 60 on a bar of 100 with a stream
                        // maximum of 15 sets floor(60*15/100) = 9. Flags 0 means no system volume
                        // panel is shown.
                        amanager.setStreamVolume(AudioManager.STREAM_MUSIC, Double.valueOf(Math.floor(dVal*dMax2/dMax1)).intValue(), 0);
                        // Create a new MediaPlayer to release it properly after playing the sound
                        MediaPlayer mp = MediaPlayer.create(ConfigureAmrapTimer.this, R.raw.beep);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        // A player is created for each progress change, and each one releases
                        // itself when its beep completes.
                        mp.start();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                }
        );
    }
};
