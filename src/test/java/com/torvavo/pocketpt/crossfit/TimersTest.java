/*
 * Runs the OTM, AMRAP, for-time and interval timers in Robolectric, reached either from the Timer
 * tile through fromTimerTile or from a benchmark workout through configure and pressStart. The
 * clock is mostly moved with idle and idleUntil, which step a second at a time and read the
 * displayed text. Before each test recordBeeps makes every sound the MediaPlayer shadow loads land
 * in beeps, so tests can count beeps at a given moment. Workout runs are checked through the
 * history handlers and the ApplicationState stored under "app".
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.activities.choose_exercise.ChooseExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.configure_workout.ConfigureWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.finished_exercise.WorkoutFinishedActivity;
import com.torvavo.pocketpt.crossfit.activities.run_exercise.TimeExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.select_exercise_type.SelectExerciseTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout.SelectWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.ConfigureAmrapTimer;
import com.torvavo.pocketpt.crossfit.activities.timers.ConfigureIntervalTimerActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerAmrapActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerForTimeActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerIntervalActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerOtmActivity;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four timers from the Timer tile and from a workout's simple timer, and
 * ConfigureAmrapTimer.
 */
public class TimersTest extends AppTestBase {

    /** The sounds played, in order: the beep and the long beep are two sources. */
    private final List<DataSource> beeps = new ArrayList<DataSource>();

    /**
     * Runs before each test; JUnit builds a new test instance per test, so beeps starts empty
     * every time.
     */
    @Before
    public void recordBeeps() {
        // The provider is asked for media info for each data source the shadow player loads, which
        // gives the order of the sounds; MediaInfo(1000, 0) gives each a duration of 1000 ms and
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                beeps.add(dataSource);
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /**
     * Opens the Timer tile (position 3 of the start grid) and then the given tile of the timer
     * grid; as the tests use it, 0 is OTM, 1 AMRAP, 2 for time and 3 the interval settings.
     */
    private <T extends Activity> T fromTimerTile(int position, Class<T> expected) {
        SelectWorkoutTypeActivity start = startApp();
        GridView grid = (GridView) start.findViewById(R.id.gridViewExercises);
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        SelectExerciseTypeActivity timers = next(start, SelectExerciseTypeActivity.class);
        grid = (GridView) timers.findViewById(R.id.gridViewExercises);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        return next(timers, expected);
    }

    /** Benchmarks -> Girls -> the named workout -> editor -> Start: the workout's run settings. */
    private ConfigureWorkoutActivity configure(String workout) {
        SelectWorkoutTypeActivity start = startApp();
        GridView grid = (GridView) start.findViewById(R.id.gridViewExercises);
        // Position 2 on the start grid is Benchmarks, and position 0 there opens the list of named
        // workouts.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        SelectExerciseTypeActivity benchmarks = next(start, SelectExerciseTypeActivity.class);
        grid = (GridView) benchmarks.findViewById(R.id.gridViewExercises);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SelectWorkoutActivity girls = next(benchmarks, SelectWorkoutActivity.class);
        ListView list = (ListView) girls.findViewById(R.id.listView);
        // populateItems lays out the list's child views, which getChildAt needs before
        // performItemClick can be given a view.
        shadowOf(list).populateItems();
        // The whole adapter is scanned and every item with the given name is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WorkoutElement) list.getAdapter().getItem(i)).getName().equals(workout)) {
                list.performItemClick(list.getChildAt(i), i, 0);
            }
        }
        ChooseExerciseActivity editor = next(girls, ChooseExerciseActivity.class);
        // The start item in the editor's menu opens the run settings for the chosen workout.
        shadowOf(editor).clickMenuItem(R.id.menu_start_workout);
        return next(editor, ConfigureWorkoutActivity.class);
    }

    /**
     * Clicks the last child of the layout holding switchDelayedStart, which on these screens is
     * the Start button, so this depends on that button staying last.
     */
    private static void pressStart(Activity settings) {
        ViewGroup form = (ViewGroup) settings.findViewById(R.id.switchDelayedStart).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Advances the clock a second at a time until the view shows the text, at most a minute late. */
    private void idleUntil(Activity activity, int id, String expected, int seconds) {
        // Stops as soon as the text matches, or after seconds + 60 steps; the assertion then fails
        // if the text never appeared. For example, seconds = 5 allows up to 65 one-second steps.
        for (int i = 0; i < seconds + 60 && !expected.equals(text(activity, id)); i++) {
            idle(1);
        }
        assertEquals(expected, text(activity, id));
    }

    private static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String startedClass(Activity from) {
        // Takes the next started-activity intent off the shadow's queue, so a second call would
        // see the one after.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void forTimeCountsUpPausesRestartsAndEnds() {
        TimerForTimeActivity timer = fromTimerTile(2, TimerForTimeActivity.class);
        press(timer, R.id.buttonStart);
        idleUntil(timer, R.id.textViewCountingBelowVideo, "00:05", 5);
        // Pause freezes the display: three more idle seconds leave it at 00:05, and Start resumes
        // counting from there.
        press(timer, R.id.buttonPause);
        idle(3);
        assertEquals("00:05", text(timer, R.id.textViewCountingBelowVideo));
        press(timer, R.id.buttonStart);
        idleUntil(timer, R.id.textViewCountingBelowVideo, "01:10", 65);
        // Restart resets the display to 00:00; End then finishes the activity.
        press(timer, R.id.buttonRestart);
        assertEquals("00:00", text(timer, R.id.textViewCountingBelowVideo));
        press(timer, R.id.buttonEnd);
        assertTrue(timer.isFinishing());
    }

    @Test
    public void forTimeWorkoutListsItsExercisesAndDoneWritesHistory() {
        ConfigureWorkoutActivity settings = configure("Fran");
        Switch simpleTimer = (Switch) settings.findViewById(R.id.switchSimpleTimerView);
        assertFalse(simpleTimer.isChecked());
        // Fran starts with the simple timer off; switching it on gives the for-time stopwatch
        // instead of the exercise-by-exercise run.
        simpleTimer.performClick();
        pressStart(settings);
        TimerForTimeActivity timer = next(settings, TimerForTimeActivity.class);
        assertEquals("For Time - Fran", timer.getTitle().toString());
        assertEquals("Thrusters", text(timer, R.id.textImageName1));
        // Reps and weight are joined as 21x42.5kg; Fran fills rows 1 to 6, and row 7 is hidden.
        assertEquals("21x42.5kg", text(timer, R.id.textImageNrReps1));
        assertEquals("Pull-ups", text(timer, R.id.textImageName6));
        assertEquals(View.GONE, timer.findViewById(R.id.linearExercise7).getVisibility());

        press(timer, R.id.buttonStart);
        // Once running, the Start button reads Done!, and pressing it again ends the run and
        // records one Fran run and a Thrusters exercise entry.
        assertEquals("Done!", text(timer, R.id.buttonStart));
        idle(300);
        press(timer, R.id.buttonStart);
        next(timer, WorkoutFinishedActivity.class);
        assertEquals(1, ((List<?>) HistoryWorkoutDataHandler.getInstance(timer).get("Fran")).size());
        assertNotNull(HistoryExerciseDataHandler.getInstance(timer).get("Thrusters"));
    }

    /** Fran from the benchmarks with the simple timer: the for-time stopwatch. */
    private TimerForTimeActivity forTimeFran() {
        ConfigureWorkoutActivity settings = configure("Fran");
        ((Switch) settings.findViewById(R.id.switchSimpleTimerView)).performClick();
        pressStart(settings);
        return next(settings, TimerForTimeActivity.class);
    }

    @Test
    public void forTimeWorkoutPausedThenDoneEndsAndWritesHistory() {
        TimerForTimeActivity timer = forTimeFran();
        press(timer, R.id.buttonStart);
        idle(60);
        press(timer, R.id.buttonPause);
        // While paused, the Start button still ends the run, leaving one Fran entry in history.
        press(timer, R.id.buttonStart);
        next(timer, WorkoutFinishedActivity.class);
        assertEquals(1, ((List<?>) HistoryWorkoutDataHandler.getInstance(timer).get("Fran")).size());
    }

    @Test
    public void forTimeRunSlowerThanTheBestEarlierRunIsNoPersonalBest() throws Exception {
        TimerForTimeActivity timer = forTimeFran();
        press(timer, R.id.buttonStart);
        // Start and an immediate second press record an almost instant first run.
        press(timer, R.id.buttonStart);
        // Besides this quick run, one of ten minutes.
        HistoryWorkoutElement tenMinutes = new HistoryWorkoutElement(new Date(0));
        // Date(0) to Date(600 * 1000) is 600 000 ms, a ten-minute run, added to the same Fran
        // history list.
        tenMinutes.setEndTime(new Date(600 * 1000));
        tenMinutes.setElement(timer.getWorkoutElement());
        ((List<HistoryWorkoutElement>) HistoryWorkoutDataHandler.getInstance(timer).get("Fran")).add(tenMinutes);

        timer = forTimeFran();
        press(timer, R.id.buttonStart);
        // Thread.sleep passes real time, which idle does not, so this run lasts about 1.1 s:
        // slower than the near-instant first run, though faster than ten minutes.
        Thread.sleep(1100);
        press(timer, R.id.buttonStart);
        next(timer, WorkoutFinishedActivity.class);
        // No star dialog, the run's history list straight away.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageDialog));
    }

    @Test
    public void forTimeStopsTickingOnceClosed() {
        startApp();
        ActivityController<TimerForTimeActivity> controller = Robolectric.buildActivity(TimerForTimeActivity.class).setup();
        TimerForTimeActivity timer = controller.get();
        press(timer, R.id.buttonStart);
        idle(2);
        press(timer, R.id.buttonEnd);
        // After End the activity is driven through pause, stop and destroy; three further idle
        // seconds must leave 00:02 on screen, so the ticking ended with it.
        controller.pause().stop().destroy();
        idle(3);
        assertEquals("00:02", text(timer, R.id.textViewCountingBelowVideo));
    }

    @Test
    public void amrapSetsTheTimeCountsDownAndBeepsOut() {
        TimerAmrapActivity timer = fromTimerTile(1, TimerAmrapActivity.class);
        // Each press changes the set time by a minute: from 00:00, two increases and one decrease
        // give 01:00.
        press(timer, R.id.textViewDecTime);
        assertEquals("00:00", text(timer, R.id.editTextSetTimer));
        press(timer, R.id.textViewIncTime);
        press(timer, R.id.textViewIncTime);
        press(timer, R.id.textViewDecTime);
        assertEquals("01:00", text(timer, R.id.editTextSetTimer));
        // A typed time replaces the one set with the buttons, read as minutes:seconds.
        press(timer, R.id.editTextSetTimer);
        ((EditText) timer.findViewById(R.id.editTextSetTimer)).setText("2:30");

        press(timer, R.id.buttonStart);
        idle(1);
        // One second after Start, the typed 2:30 shows as 02:29 and the label reads Remaining
        // time:.
        assertEquals("02:29", text(timer, R.id.editTextSetTimer));
        assertEquals("Remaining time:", text(timer, R.id.textViewAboveTimer));
        // Each tap on the rounds counter adds one round, so two taps give 2.
        press(timer, R.id.textViewRounds);
        press(timer, R.id.textViewRounds);
        assertEquals("2", text(timer, R.id.textViewRounds));
        // Pressing Start while running pauses: the label goes back to Start and ten idle seconds
        // leave 02:29.
        press(timer, R.id.buttonStart);
        assertEquals("Start", text(timer, R.id.buttonStart));
        idle(10);
        assertEquals("02:29", text(timer, R.id.editTextSetTimer));
        press(timer, R.id.buttonStart);
        // Counting down to 00:06, about 143 seconds, plays no sound at all.
        idleUntil(timer, R.id.editTextSetTimer, "00:06", 143);
        assertTrue(beeps.isEmpty());
        idleUntil(timer, R.id.editTextSetTimer, "00:00", 6);
        assertEquals("Set time:", text(timer, R.id.textViewAboveTimer));
        // A beep at 5, 4, 3, 2, 1 and 0 seconds left, then the long beep.
        assertEquals(7, beeps.size());
        // The first and last recorded sources differ: the seventh is the long beep.
        assertNotEquals(beeps.get(0), beeps.get(6));
        press(timer, R.id.buttonEnd);
        assertTrue(timer.isFinishing());
    }

    @Test
    public void amrapWorkoutAtZeroKeepsRoundsAndRepsAndWritesHistory() {
        ConfigureWorkoutActivity settings = configure("Cindy");
        // Cindy has the simple timer on by default and opens the AMRAP timer at its 20:00.
        assertTrue(((Switch) settings.findViewById(R.id.switchSimpleTimerView)).isChecked());
        pressStart(settings);
        TimerAmrapActivity timer = next(settings, TimerAmrapActivity.class);
        assertEquals("AMRAP - Cindy", timer.getTitle().toString());
        assertEquals("20:00", text(timer, R.id.editTextSetTimer));
        assertEquals("Pull-ups", text(timer, R.id.textImageName1));

        press(timer, R.id.buttonStart);
        press(timer, R.id.textViewRounds);
        press(timer, R.id.textViewRounds);
        // Reaching 00:00 on a workout run shows a dialog to adjust the counted rounds and reps.
        idleUntil(timer, R.id.editTextSetTimer, "00:00", 1200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2", ((TextView) dialog.findViewById(R.id.textNumberRounds)).getText().toString());
        // Rounds go from 2 to 3, and reps from 0 up by two and down by one to 1; these are the
        // values saved on the run.
        dialog.findViewById(R.id.buttonIncreaseRound).performClick();
        dialog.findViewById(R.id.buttonIncreaseReps).performClick();
        dialog.findViewById(R.id.buttonIncreaseReps).performClick();
        dialog.findViewById(R.id.buttonDecreaseReps).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the main looper's pending tasks before the started activity and history are
        // checked.
        idle(0);

        assertEquals(WorkoutFinishedActivity.class.getName(), startedClass(timer));
        List<?> runs = (List<?>) HistoryWorkoutDataHandler.getInstance(timer).get("Cindy");
        WorkoutElement run = ((HistoryWorkoutElement) runs.get(0)).getElement();
        assertEquals(3, run.getLaps().intValue());
        assertEquals(1, run.getReps().intValue());
    }

    @Test
    public void amrapRestartGoesBackToTheStartTimeRunningOrPaused() {
        TimerAmrapActivity timer = fromTimerTile(1, TimerAmrapActivity.class);
        press(timer, R.id.textViewIncTime);
        press(timer, R.id.textViewIncTime);
        press(timer, R.id.buttonStart);
        idle(5);
        // Restart while running goes back to the set 02:00 and keeps counting: two seconds later
        // 01:58.
        press(timer, R.id.buttonRestart);
        assertEquals("02:00", text(timer, R.id.editTextSetTimer));
        idle(2);
        assertEquals("01:58", text(timer, R.id.editTextSetTimer));
        press(timer, R.id.buttonStart);
        // Restart while paused also resets to 02:00 but waits for Start: one second after it,
        // 01:59.
        press(timer, R.id.buttonRestart);
        press(timer, R.id.buttonStart);
        idle(1);
        assertEquals("01:59", text(timer, R.id.editTextSetTimer));
    }

    @Test
    public void timeTypedWithoutAColonKeepsTheTimeThereWas() {
        TimerAmrapActivity amrap = fromTimerTile(1, TimerAmrapActivity.class);
        TimerOtmActivity otm = fromTimerTile(0, TimerOtmActivity.class);
        for (Activity timer : new Activity[] {amrap, otm}) {
            press(timer, R.id.textViewIncTime);
            press(timer, R.id.editTextSetTimer);
            ((EditText) timer.findViewById(R.id.editTextSetTimer)).setText("5");
            press(timer, R.id.buttonStart);
        }
        idle(1);
        assertEquals("00:59", text(amrap, R.id.editTextSetTimer));
        assertEquals("00:59", text(otm, R.id.editTextSetTimer));

        ConfigureIntervalTimerActivity settings = fromTimerTile(3, ConfigureIntervalTimerActivity.class);
        settings.onIncWork(null);
        press(settings, R.id.editTextWorkSetTimer);
        ((EditText) settings.findViewById(R.id.editTextWorkSetTimer)).setText("20");
        settings.onWorkoutStart(null);
        assertEquals("00:04", text(next(settings, TimerIntervalActivity.class), R.id.textWorkRestTimer));
    }

    @Test
    public void timeFieldsTakeTheKeyboardOnATouchScreen() {
        // In touch mode a tap focuses only views focusable in touch mode, so focus after the tap
        // shows each time field takes keyboard input.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity[] screens = {fromTimerTile(0, TimerOtmActivity.class), fromTimerTile(1, TimerAmrapActivity.class),
                fromTimerTile(3, ConfigureIntervalTimerActivity.class)};
        int[] fields = {R.id.editTextSetTimer, R.id.editTextSetTimer, R.id.editTextWorkSetTimer};
        for (int i = 0; i < screens.length; i++) {
            press(screens[i], fields[i]);
            assertTrue(screens[i].findViewById(fields[i]).isFocused());
        }
    }

    @Test
    public void otmCountsDownEachMinuteAndBeepsAtTheTurn() {
        TimerOtmActivity timer = fromTimerTile(0, TimerOtmActivity.class);
        assertEquals(View.GONE, timer.findViewById(R.id.textViewRounds).getVisibility());
        press(timer, R.id.textViewIncTime);
        press(timer, R.id.textViewIncTime);
        press(timer, R.id.buttonStart);
        // Once started, the Start button is hidden and the set 02:00 counts down.
        assertEquals(View.GONE, timer.findViewById(R.id.buttonStart).getVisibility());
        assertEquals("Time remaining", text(timer, R.id.textViewAboveTimer));
        EditText display = (EditText) timer.findViewById(R.id.editTextSetTimer);
        idleUntil(timer, R.id.editTextSetTimer, "01:04", 56);
        // The display is green until the last seconds before the minute, red from 01:03, and green
        // again at 01:00.
        assertEquals(Color.GREEN, display.getCurrentTextColor());
        assertTrue(beeps.isEmpty());
        idleUntil(timer, R.id.editTextSetTimer, "01:03", 1);
        assertEquals(Color.RED, display.getCurrentTextColor());
        idleUntil(timer, R.id.editTextSetTimer, "01:00", 3);
        assertEquals(Color.GREEN, display.getCurrentTextColor());
        // Beeps at 1:03, 1:02, 1:01 and 1:00, and the long beep on the minute.
        assertEquals(5, beeps.size());

        // Pause holds 01:00 through five idle seconds; Restart returns to the set 02:00.
        press(timer, R.id.buttonPause);
        idle(5);
        assertEquals("01:00", display.getText().toString());
        press(timer, R.id.buttonRestart);
        assertEquals("02:00", display.getText().toString());
        press(timer, R.id.buttonEnd);
        assertTrue(timer.isFinishing());
    }

    @Test
    public void intervalAlternatesWorkAndRestForTheLaps() {
        ConfigureIntervalTimerActivity settings = fromTimerTile(3, ConfigureIntervalTimerActivity.class);
        EditText work = (EditText) settings.findViewById(R.id.editTextWorkSetTimer);
        ViewGroup workRow = (ViewGroup) work.getParent();
        ViewGroup restRow = (ViewGroup) settings.findViewById(R.id.editTextRestSetTimer).getParent();
        ViewGroup lapsRow = (ViewGroup) settings.findViewById(R.id.textLaps).getParent();
        // Children 0 and 2 of each row are the step buttons either side of the value; here three
        // presses of child 2 and one of child 0 leave the work time at 00:10.
        for (int i = 0; i < 3; i++) {
            workRow.getChildAt(2).performClick();
        }
        workRow.getChildAt(0).performClick();
        assertEquals("00:10", work.getText().toString());
        restRow.getChildAt(0).performClick();
        restRow.getChildAt(2).performClick();
        restRow.getChildAt(2).performClick();
        assertEquals("00:10", text(settings, R.id.editTextRestSetTimer));
        lapsRow.getChildAt(2).performClick();
        lapsRow.getChildAt(2).performClick();
        assertEquals("2", text(settings, R.id.textLaps));
        // A typed work time is the one that runs.
        work.performClick();
        work.setText("00:20");
        ViewGroup buttons = (ViewGroup) lapsRow.getParent();
        ((ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1)).getChildAt(1).performClick();

        TimerIntervalActivity timer = next(settings, TimerIntervalActivity.class);
        TextView clock = (TextView) timer.findViewById(R.id.textWorkRestTimer);
        // Right after starting, the 00:20 work time shows as 00:19.
        assertEquals("00:19", clock.getText().toString());
        assertEquals("Workout 1/2", text(timer, R.id.textViewAboveWorkTimer) + " " + text(timer, R.id.textIntervals));
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.buttonRestart).getVisibility());
        // After the work time the label turns to Rest and the clock to a red 00:10, with five
        // sounds so far, the last two different.
        idleUntil(timer, R.id.textViewAboveWorkTimer, "Rest", 19);
        assertEquals("00:10 1/2", clock.getText() + " " + text(timer, R.id.textIntervals));
        assertEquals(Color.RED, clock.getCurrentTextColor());
        assertEquals(5, beeps.size());
        assertNotEquals(beeps.get(3), beeps.get(4));
        // The second lap returns to a green 00:20 of work; at 00:00 Restart becomes visible, and
        // five more seconds leave Workout 2/2, so the timer stops after the final lap.
        idleUntil(timer, R.id.textIntervals, "2/2", 10);
        assertEquals("00:20 Workout", clock.getText() + " " + text(timer, R.id.textViewAboveWorkTimer));
        assertEquals(Color.GREEN, clock.getCurrentTextColor());
        idleUntil(timer, R.id.textWorkRestTimer, "00:00", 20);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.buttonRestart).getVisibility());
        idle(5);
        assertEquals("Workout 2/2", text(timer, R.id.textViewAboveWorkTimer) + " " + text(timer, R.id.textIntervals));

        // Restart returns to lap 1 at 00:19; Start then reads Start! and holds the clock still.
        press(timer, R.id.buttonRestart);
        assertEquals("00:19", clock.getText().toString());
        assertEquals("1/2", text(timer, R.id.textIntervals));
        press(timer, R.id.buttonStart);
        assertEquals("Start!", text(timer, R.id.buttonStart));
        idle(5);
        assertEquals("00:19", clock.getText().toString());
        press(timer, R.id.buttonEnd);
        assertTrue(timer.isFinishing());
    }

    @Test
    public void configureAmrapTimerIsDeclaredAndStartsTheRun() throws Exception {
        configure("Cindy");
        // getActivityInfo finds ConfigureAmrapTimer in the package manager; configure("Cindy") ran
        // first so a workout is chosen.
        ComponentName name = new ComponentName(MyUtils.context, ConfigureAmrapTimer.class);
        assertNotNull(MyUtils.context.getPackageManager().getActivityInfo(name, 0));
        ConfigureAmrapTimer settings = Robolectric.buildActivity(ConfigureAmrapTimer.class,
                new Intent().setComponent(name)).setup().get();
        Switch delayedStart = (Switch) settings.findViewById(R.id.switchDelayedStart);
        assertFalse(delayedStart.isChecked());
        delayedStart.performClick();
        // With delayed start on, Start marks the first selected exercise DELAYED_START, creates
        // the history workout, starts TimeExerciseActivity and closes the screen.
        pressStart(settings);

        ApplicationState appState = (ApplicationState) ApplicationStateDataHandler.getInstance(settings).get("app");
        assertTrue(appState.getWorkout().getSelectedExercises().get(0).getType().contains(EExerciseType.DELAYED_START));
        assertNotNull(appState.getHistoryWorkout());
        assertEquals(TimeExerciseActivity.class.getName(), startedClass(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void configureAmrapTimerWithoutAWorkoutCloses() {
        startApp();
        // Without a workout chosen through configure, the screen finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(ConfigureAmrapTimer.class).setup().get().isFinishing());
    }
}
