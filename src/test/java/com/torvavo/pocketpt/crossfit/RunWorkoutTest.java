/*
 * Robolectric tests that take a workout from the editor's Start through the configure screen, each
 * timed or reps exercise screen, and the finished screen. Afterwards they check the workout and
 * exercise history that the run stored. configureMix opens the Mix workout's configure screen.
 * From there, runThrough follows each started screen by peeking at the next started activity,
 * letting timers run out with idle or tapping Set done until the screen finishes. Other tests
 * cover the configure switches and volume, video and YouTube playback, the reps screen's reps and
 * weight controls, the personal-best dialog, favourites, and the editor's weight suggestion from
 * history. seedMix, openEditor and next come from WorkoutPaths.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayer;
import com.torvavo.pocketpt.crossfit.activities.choose_exercise.ChooseExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.configure_workout.ConfigureWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.finished_exercise.WorkoutFinishedActivity;
import com.torvavo.pocketpt.crossfit.activities.run_exercise.RepsExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.run_exercise.TimeExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.run_exercise.fragments.YouTubeVideoFragment;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerAmrapActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerForTimeActivity;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseDuration;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseRepetition;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Running a workout from Start in the editor to the finished screen, with its history.
 */
public class RunWorkoutTest extends WorkoutPaths {

    /** Start screen -> Workouts -> Library -> Mix -> Start: the configure screen. */
    ConfigureWorkoutActivity configureMix() {
        ChooseExerciseActivity editor = openEditor(0, 3, "Mix");
        // The start handlers ignore their View, so they are called with null instead of a click.
        editor.onStartWorkout(null);
        return next(editor, ConfigureWorkoutActivity.class);
    }

    /**
     * Goes through the run as a user who lets each timer run out and taps Set done on every set;
     * returns what each exercise screen showed: name, exercise index and lap.
     */
    ArrayList<String> runThrough(Activity configure) {
        ArrayList<String> shown = new ArrayList<String>();
        while (true) {
            // Peeks at the next started screen without taking it; next() below takes it. Any
            // screen other than the two exercise screens, such as the finished screen, ends the
            // loop and is left for the caller.
            String screen = shadowOf(configure).peekNextStartedActivity().getComponent().getClassName();
            Activity activity;
            if (screen.equals(TimeExerciseActivity.class.getName())) {
                activity = next(configure, TimeExerciseActivity.class);
            } else if (screen.equals(RepsExerciseActivity.class.getName())) {
                activity = next(configure, RepsExerciseActivity.class);
            } else {
                return shown;
            }
            // Records entries such as "Air squat 2 of 6 lap 1 of 2".
            shown.add(text(activity, R.id.textExerciseName) + " " + text(activity, R.id.textExerciseIndex)
                    + " lap " + text(activity, R.id.textLapIndex));
            // A reps screen gets Set done once per set; a timed screen advances 1 second per idle
            // until its count ends and the screen finishes.
            while (!activity.isFinishing()) {
                if (activity instanceof RepsExerciseActivity) {
                    ((RepsExerciseActivity) activity).onSetDone(null);
                } else {
                    idle(1);
                }
            }
        }
    }

    static Switch switchOf(Activity activity, int id) {
        return (Switch) activity.findViewById(id);
    }

    static void setWeight(Activity reps, String weight) {
        ((TextView) reps.findViewById(R.id.textWeight)).setText(weight);
    }

    static ArrayList<HistoryExerciseElement> history(String exercise) {
        return (ArrayList<HistoryExerciseElement>) HistoryExerciseDataHandler.getInstance(MyUtils.context).get(exercise);
    }

    @Test
    public void mixRunsTwoLapsFromStartToTheFinishedScreenAndIsSavedOnce() {
        // Mix holds Air squat, Thrusters and Push-ups. With rests of 10 s between exercises, each
        // lap has 6 slots, the first slot holding the delayed start on lap 1 and the 30 s rest
        // between laps on lap 2.
        WorkoutElement mix = seedMix();
        mix.setLaps(2);
        mix.setRestBetweenLaps(30);
        MyUtils.createRestBetweenExercises(10, mix);
        MyUtils.settingsSetFirstName("Anna");
        ConfigureWorkoutActivity configure = configureMix();
        // The simple timer view cannot be chosen for this workout.
        assertFalse(configure.findViewById(R.id.switchSimpleTimerView).isEnabled());
        configure.onStartWorkout(null);

        // The delayed start only on lap 1, the rest between laps first on lap 2.
        assertEquals("[Delayed start 1 of 6 lap 1 of 2, Air squat 2 of 6 lap 1 of 2, Rest 3 of 6 lap 1 of 2, "
                + "Thrusters 4 of 6 lap 1 of 2, Rest 5 of 6 lap 1 of 2, Push-ups 6 of 6 lap 1 of 2, "
                + "Rest 1 of 6 lap 2 of 2, Air squat 2 of 6 lap 2 of 2, Rest 3 of 6 lap 2 of 2, "
                + "Thrusters 4 of 6 lap 2 of 2, Rest 5 of 6 lap 2 of 2, Push-ups 6 of 6 lap 2 of 2]",
                runThrough(configure).toString());
        // After the run, the first slot holds the 30 s rest between laps.
        assertEquals(Integer.valueOf(30), appState().getSelectedExercises().get(0).getDuration().getLength());

        WorkoutFinishedActivity finished = next(configure, WorkoutFinishedActivity.class);
        // The finished screen adds the first name from the settings.
        assertEquals("You rock Anna", text(finished, R.id.textWorkoutDone2));

        // One run of the workout, one entry per exercise and lap, none for rests.
        ArrayList<HistoryWorkoutElement> runs = (ArrayList<HistoryWorkoutElement>) HistoryWorkoutDataHandler.getInstance(finished).get("Mix");
        // Exactly one run is stored, even though the workout ran two laps.
        assertEquals(1, runs.size());
        HistoryWorkoutElement run = runs.get(0);
        // The run's end time may equal its start time but must not come before it.
        assertFalse(run.getEndTime().before(run.getStartTime()));
        ArrayList<String> done = new ArrayList<String>();
        for (HistoryExerciseElement entry : run.getElement().getExercisesHistory()) {
            done.add(entry.getElement().getName());
        }
        // Three exercises × two laps gives six entries; rest and delayed-start slots are not
        // recorded.
        assertEquals("[Air squat, Thrusters, Push-ups, Air squat, Thrusters, Push-ups]", done.toString());
        assertEquals(2, history("Thrusters").size());
        // runThrough never changes the reps, so each lap's entry keeps the planned two sets of 5.
        assertEquals("[5, 5]", history("Thrusters").get(0).getElement().getDuration().getExerciseRepetition().getSets().toString());
        assertNull(history("Rest"));
        assertNull(history("Delayed start"));
    }

    @Test
    public void configureSwitchesPickTheSimpleTimerAndSetTheVolume() {
        // For the AMRAP Cindy, the simple timer is on and video and delayed start are off by
        // default. Start then opens the AMRAP timer.
        ChooseExerciseActivity cindy = openEditor(2, 0, "Cindy");
        cindy.onStartWorkout(null);
        ConfigureWorkoutActivity configure = next(cindy, ConfigureWorkoutActivity.class);
        assertTrue(switchOf(configure, R.id.switchSimpleTimerView).isChecked());
        assertFalse(switchOf(configure, R.id.switchShowVideo).isChecked());
        assertFalse(switchOf(configure, R.id.switchDelayedStart).isChecked());
        configure.onStartWorkout(null);
        assertStarted(TimerAmrapActivity.class);

        ChooseExerciseActivity angie = openEditor(2, 0, "Angie");
        angie.onStartWorkout(null);
        configure = next(angie, ConfigureWorkoutActivity.class);
        // For Angie the simple timer starts off. Turning it on leaves video off, and Start opens
        // the for-time timer.
        assertFalse(switchOf(configure, R.id.switchSimpleTimerView).isChecked());
        switchOf(configure, R.id.switchSimpleTimerView).performClick();
        assertFalse(switchOf(configure, R.id.switchShowVideo).isChecked());

        SeekBar volume = (SeekBar) configure.findViewById(R.id.seekBarVolume);
        // Half of the seek bar's maximum sets the music stream to half its maximum; both sides use
        // integer division.
        volume.setProgress(volume.getMax() / 2);
        AudioManager audio = (AudioManager) configure.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        configure.onStartWorkout(null);
        assertStarted(TimerForTimeActivity.class);
    }

    @Test
    public void timeScreenPlaysVideoPreviewsNextAndItsButtonsWork() {
        WorkoutElement mix = seedMix();
        // Thrusters (index 1) is removed, so index 1 is now Push-ups, made a 10-second timed
        // exercise. With delayed start off, the first screen is Air squat.
        mix.getExercises().remove(1);
        mix.getExercises().get(1).setDuration(new ExerciseDuration(EDurationType.TIME, 10, null));
        ConfigureWorkoutActivity configure = configureMix();
        switchOf(configure, R.id.switchDelayedStart).setChecked(false);
        configure.onStartWorkout(null);
        TimeExerciseActivity squats = next(configure, TimeExerciseActivity.class);
        VideoView video = (VideoView) squats.findViewById(R.id.videoView1);
        // Local videos are played from the app's raw resources by exercise name.
        assertEquals("android.resource://" + squats.getPackageName() + "/raw/air_squat", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        // Pause holds the count, play resumes it, restart starts it over.
        idle(2);
        // The first pause stops the count and the second resumes it; restart sets the count back,
        // which reads "00:20" a second later.
        squats.onPause((View) null);
        String held = text(squats, R.id.textViewCountingBelowVideo);
        idle(5);
        assertEquals(held, text(squats, R.id.textViewCountingBelowVideo));
        squats.onPause((View) null);
        idle(3);
        squats.onRestart((View) null);
        idle(1);
        assertEquals("00:20", text(squats, R.id.textViewCountingBelowVideo));

        // In the last seconds the next exercise is previewed.
        idle(16);
        assertEquals("Push-ups", text(squats, R.id.textViewBelowTimer));
        assertEquals(View.VISIBLE, squats.findViewById(R.id.imageViewPreview).getVisibility());
        // Next goes to Push-ups, "2 of 2"; Previous comes back to Air squat.
        squats.onNext(null);
        TimeExerciseActivity pushups = next(configure, TimeExerciseActivity.class);
        assertEquals("2 of 2", text(pushups, R.id.textExerciseIndex));
        pushups.onPrevious(null);
        squats = next(configure, TimeExerciseActivity.class);
        assertEquals("Air squat", text(squats, R.id.textExerciseName));

        // End asks first.
        squats.onEnd(null);
        // Cancel keeps the screen open. Confirm ends the workout and opens the finished screen.
        tapButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(squats.isFinishing());
        squats.onEnd(null);
        tapButton(DialogInterface.BUTTON_POSITIVE);
        next(configure, WorkoutFinishedActivity.class);
    }

    @Test
    public void youTubeExerciseRunsThroughThePlayer() {
        WorkoutElement mix = seedMix();
        // Every exercise plays a YouTube clip from 2 s to 6 s.
        for (ExerciseElement exercise : mix.getExercises()) {
            exercise.setYoutubeVideo(true);
            exercise.setVideoPath("yt-video-id");
            exercise.setVideoStartPosition(2);
            exercise.setVideoEndPosition(6);
        }
        ConfigureWorkoutActivity configure = configureMix();
        switchOf(configure, R.id.switchDelayedStart).setChecked(false);
        configure.onStartWorkout(null);
        TimeExerciseActivity squats = next(configure, TimeExerciseActivity.class);
        assertNotNull(squats.getFragmentManager().findFragmentById(R.id.youtubeFragment));
        // The fragment keeps its player in a static field; playback starts at the clip start, 2000
        // ms.
        YouTubePlayer player = YouTubeVideoFragment.youTubePlayer;
        assertTrue(player.isPlaying());
        assertEquals(2000, player.getCurrentTimeMillis());
        // Past the end of the clip it seeks back to its start and plays on; paused in the last 5 s.
        player.seekToMillis(6000);
        idle(5);
        assertEquals(2000, player.getCurrentTimeMillis());
        assertTrue(player.isPlaying());
        idle(11);
        assertFalse(player.isPlaying());
        // When the air squat's time runs out, Thrusters opens on a reps screen that also hosts the
        // YouTube fragment.
        idle(5);
        RepsExerciseActivity thrusters = next(configure, RepsExerciseActivity.class);
        assertNotNull(thrusters.getFragmentManager().findFragmentById(R.id.youtubeFragment));
        assertNotNull(YouTubeVideoFragment.youTubePlayer);
    }

    /** Runs Mix with only thrusters of {@code weight}; returns the finished screen. */
    WorkoutFinishedActivity runThrusters(String weight) {
        // Expects Mix to have been cut down to Thrusters alone. With video off, the video view is
        // gone, and each of the two sets gets the weight typed before Set done.
        ConfigureWorkoutActivity configure = configureMix();
        switchOf(configure, R.id.switchShowVideo).setChecked(false);
        configure.onStartWorkout(null);
        RepsExerciseActivity reps = next(configure, RepsExerciseActivity.class);
        assertEquals(View.GONE, reps.findViewById(R.id.videoView1).getVisibility());
        for (int set = 0; set < 2; set++) {
            setWeight(reps, weight);
            reps.onSetDone(null);
        }
        return next(configure, WorkoutFinishedActivity.class);
    }

    @Test
    public void aClearedWeightIsRecordedAsNone() {
        WorkoutElement mix = seedMix();
        // Index 2 is removed before index 0. Removing 0 first would shift Push-ups to index 1 and
        // leave no index 2.
        mix.getExercises().remove(2);
        mix.getExercises().remove(0);
        runThrusters("");
        // Both sets with an emptied weight field are stored as 0.0.
        assertEquals("[0.0, 0.0]", history("Thrusters").get(0).getElement().getDuration().getExerciseRepetition().getWeights().toString());
    }

    @Test
    public void exerciseScreensWithoutAStateClose() {
        // Built without a run in the app state, both exercise screens finish during setup.
        assertTrue(Robolectric.buildActivity(TimeExerciseActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(RepsExerciseActivity.class).setup().get().isFinishing());
    }

    @Test
    public void repsScreenRecordsSetsAndAPersonalBestComesOnlyWhenThe1RMIsBeaten() throws Exception {
        WorkoutElement mix = seedMix();
        mix.getExercises().remove(2);
        mix.getExercises().remove(0);
        // Mix is reduced to Thrusters alone, with 15 s of rest between its two sets.
        mix.getExercises().get(0).getDuration().getExerciseRepetition().setRestBetweenSets(15);
        ConfigureWorkoutActivity configure = configureMix();
        assertFalse(switchOf(configure, R.id.switchDelayedStart).isChecked());
        configure.onStartWorkout(null);
        RepsExerciseActivity reps = next(configure, RepsExerciseActivity.class);
        // Set 1 of 2 starts with the planned 5 reps and the default 40 kg.
        assertEquals("1 of 2", text(reps, R.id.textSetIndex));
        assertEquals("5", text(reps, R.id.textCompletedReps));
        assertEquals("40.00", text(reps, R.id.textWeight));
        assertEquals("Weight in kg", text(reps, R.id.textWeightLabel));
        // Reps go 5 → 6 → 5 → 4. Weight goes in steps of 2.5: 40 + 2.5 + 2.5 − 2.5 = 42.5.
        reps.findViewById(R.id.buttonIncrease).performClick();
        reps.findViewById(R.id.buttonDecrease).performClick();
        reps.findViewById(R.id.buttonDecrease).performClick();
        assertEquals("4", text(reps, R.id.textCompletedReps));
        reps.onPlus(null);
        reps.onPlus(null);
        reps.onMinus(null);
        assertEquals("42.50", text(reps, R.id.textWeight));

        // Set done: the next set, with the rest between sets counted down first.
        reps.onSetDone(null);
        assertEquals("2 of 2", text(reps, R.id.textSetIndex));
        // One second into the rest the count reads "00:15", and the weight controls are hidden
        // until the rest is over.
        idle(1);
        assertEquals("00:15", text(reps, R.id.textViewCountingBelowVideo));
        assertEquals(View.INVISIBLE, reps.findViewById(R.id.layoutWeights).getVisibility());
        idle(17);
        assertEquals(View.VISIBLE, reps.findViewById(R.id.layoutWeights).getVisibility());
        // The second set keeps its 5 reps and is done at 45. The history then holds sets [4, 5]
        // and weights [42.5, 45.0].
        setWeight(reps, "45");
        reps.onSetDone(null);
        ExerciseRepetition done = history("Thrusters").get(0).getElement().getDuration().getExerciseRepetition();
        assertEquals("[4, 5]", done.getSets().toString());
        assertEquals("[42.5, 45.0]", done.getWeights().toString());

        // A first 1RM is a personal best, the same again is not, a higher one is.
        next(configure, WorkoutFinishedActivity.class);
        // The best set is 45 × (1 + 5/30) = 52.5, shown as 53; the 4-rep set gives only about
        // 48.2.
        assertEquals("Congratulations , new personal best! Exercise: Thrusters Estimated 1RM: 53",
                dialogText(R.id.dialog_simple_confirm_text));
        // Two sets of 5 at 45 again give 52.5, not above the stored 1RM.
        runThrusters("45");
        // No star dialog, the run's history list straight away.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageDialog));
        // 50 × (1 + 5/30) ≈ 58.3, a new best of 58.
        WorkoutFinishedActivity finished = runThrusters("50");
        assertTrue(dialogText(R.id.dialog_simple_confirm_text).endsWith("58"));

        // Thumbs up: a favourite, back on the start screen.
        assertEquals("[]", texts(openList(0, 2), R.id.listView, R.id.row_text_x3_col1).toString());
        finished.workoutThumbsUp(null);
        next(finished, SelectWorkoutTypeActivity.class);
        assertEquals("[Mix]", texts(openList(0, 2), R.id.listView, R.id.row_text_x3_col1).toString());
        freshInstall(); // a restart: the stores are read again from their files
        assertEquals("[Mix]", texts(openList(0, 2), R.id.listView, R.id.row_text_x3_col1).toString());

        // The editor's Set Weight now suggests from the history: 1RM 58 for 5 reps.
        tapRow(openEditor(0, 3, "Mix"), 0);
        tapMenuEntry("Set Weight");
        dialogView().findViewById(R.id.btn_suggest_weight).performClick();
        assertEquals("50.0", dialogText(R.id.text_weight));
        assertEquals("86", dialogText(R.id.edit_percentage));
        assertTrue(dialogView().findViewById(R.id.btn_suggest_weight_history).isEnabled());
    }
}
