/*
 * Robolectric tests of the drawer's History dialogs: the list of workouts, one workout's runs, one
 * run's exercises, and the list of exercises with each exercise's entries. recordRun writes
 * history directly through MyUtils, so no timer screens have to run; each test seeds runs first
 * and then opens dialogs with openHistory. The helpers chain together. openHistory and tapRow each
 * return the latest AlertDialog, so every level is opened from the row of the level above. column
 * reads the rows back, and removeRow works through a row's pop-up menu. Parent dialogs stay open
 * under their children, so a list can be checked again after a child closes.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.activities.finished_exercise.WorkoutFinishedActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseRepetition;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * startApp and idle come from AppTestBase and are used by every test here.
 */
public class HistoryTest extends AppTestBase {

    /**
     * Records a run of the workout the way the timers' Done does: each exercise done at its default
     * weight in the unit of the settings, then the workout, here started days ago and lasting the
     * given minutes. An AMRAP gets 7 rounds and 3 reps.
     */
    static void recordRun(String workoutName, int daysAgo, int minutes) {
        // writeWorkoutHistory takes no arguments, so the workout and its history record are placed
        // on the shared app state (key "app") before anything is written.
        ApplicationState appState = (ApplicationState) ApplicationStateDataHandler.getInstance(MyUtils.context).get("app");
        // Repetitions, laps and reps below are set on the clone, not on the object the workout
        // store returned.
        WorkoutElement workout = ((WorkoutElement) WorkoutDataHandler.getInstance(MyUtils.context).get(workoutName)).clone();
        // Only the last factor is long, so 86400 × daysAgo is computed in int first; for example,
        // 3 days gives a start 259,200,000 ms in the past.
        Date start = new Date(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L);
        appState.setWorkout(workout);
        appState.setHistoryWorkout(new HistoryWorkoutElement(start));
        for (ExerciseElement exercise : workout.getExercises()) {
            ExerciseRepetition planned = exercise.getDuration().getExerciseRepetition();
            Double weight = exercise.getDuration().getDefaultWeight();
            // Keeps the planned set count and reps and stores the default weight, or 0.0 when
            // there is none. A Fran thruster round planned as one set of 21 becomes 1 set × 21 at
            // 42.5, which the dialogs show as "1x21" and "42.5".
            ExerciseRepetition done = new ExerciseRepetition(planned.getSets().size(), planned.getReps(), weight != null ? weight : 0.0);
            done.setStartTime(start);
            exercise.getDuration().setExerciseRepetition(done);
            // One exercise-history entry per exercise element, so Fran's three thruster rounds
            // give three Thrusters entries per run.
            MyUtils.writeExerciseHistory(exercise);
        }
        // Set after the loop, just before the workout is written. An AMRAP's runs list shows these
        // as "7+3".
        workout.setLaps(7);
        workout.setReps(3);
        // The run's length is end minus start, so 4 minutes appears as "04:00" in the runs list.
        appState.getHistoryWorkout().setEndTime(new Date(start.getTime() + minutes * 60000L));
        MyUtils.writeWorkoutHistory();
    }

    /**
     * Drawer History, then the choice's button: negative is workout history, positive exercise.
     */
    static AlertDialog openHistory(Activity activity, int button) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        // The History entry first shows a choice dialog; idling the main looper lets the chosen
        // list dialog be built before it is fetched as the latest.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Every history dialog and the row pop-up menu keep their rows in this same list id, so this
     * helper serves them all.
     */
    static ListView listOf(Dialog dialog) {
        return (ListView) dialog.findViewById(R.id.list_image_text);
    }

    /**
     * The texts of one column, 1 to 3, of the rows the list shows.
     */
    static ArrayList<String> column(Dialog dialog, int col) {
        ListView list = listOf(dialog);
        int[] ids = {R.id.row_text_x3_col1, R.id.row_text_x3_col2, R.id.row_text_x3_col3};
        ArrayList<String> result = new ArrayList<String>();
        // Rows are built through the adapter with no recycled view, so every row counts even if
        // the ListView has not laid it out. col must be 1 to 3; any other value indexes outside
        // ids.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            result.add(((TextView) row.findViewById(ids[col - 1])).getText().toString());
        }
        return result;
    }

    static AlertDialog tapRow(Dialog dialog, int position) {
        ListView list = listOf(dialog);
        // Returns whatever AlertDialog is latest; if the tap opens none, that is still the
        // previously latest one.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Opens the row's pop-up (long press in the lists, a tap in one exercise's history) and taps
     * its only entry, Remove.
     */
    void removeRow(Dialog dialog, int position, boolean longPress) {
        ListView list = listOf(dialog);
        if (longPress) {
            // Calls the long-click listener directly, passing id 0 because the lists here do not
            // read it.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
        } else {
            tapRow(dialog, position);
        }
        idle(1);
        // The pop-up is taken as the latest Dialog of any kind; its row 0 is Remove.
        ListView menu = listOf(ShadowDialog.getLatestDialog());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(1);
    }

    void close(AlertDialog dialog) {
        // Closing is done with the positive button, followed by one idle so the dismissal runs
        // before the next check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerHistoryShowsWorkoutsTheirRunsAndExercisesAndRemovesRuns() {
        SelectWorkoutTypeActivity activity = startApp();
        AlertDialog workouts = openHistory(activity, DialogInterface.BUTTON_NEGATIVE);
        // With nothing recorded, the workout list has no rows.
        assertEquals(0, listOf(workouts).getAdapter().getCount());
        close(workouts);

        // Fran is run 3 days ago for 6 minutes and 1 day ago for 4 minutes; Karen is run 2 days
        // ago for 9 minutes.
        recordRun("Fran", 3, 6);
        recordRun("Fran", 1, 4);
        recordRun("Karen", 2, 9);
        workouts = openHistory(activity, DialogInterface.BUTTON_NEGATIVE);
        // By default the workout whose last run is newest comes first: Fran (1 day) before Karen
        // (2 days). Column 3 counts runs, 2 and 1.
        assertEquals(Arrays.asList("Fran", "Karen"), column(workouts, 2));
        assertEquals(Arrays.asList("2", "1"), column(workouts, 3));

        AlertDialog runs = tapRow(workouts, 0);
        // Fran's runs, newest first: the 4-minute run from 1 day ago, then the 6-minute one.
        assertEquals(Arrays.asList("04:00", "06:00"), column(runs, 3));
        AlertDialog exercises = tapRow(runs, 0);
        // Weights are headed in kg, the unit in the settings after startApp.
        assertEquals("Weights(kg)", text(exercises, R.id.textColHeading3));
        assertEquals(Arrays.asList("Thrusters", "Pull-ups", "Thrusters", "Pull-ups", "Thrusters", "Pull-ups"), column(exercises, 1));
        assertEquals(Arrays.asList("1x21", "1x21", "1x15", "1x15", "1x9", "1x9"), column(exercises, 2));
        assertEquals("42.5", column(exercises, 3).get(0));
        close(exercises);

        // Long-pressing removes the newest Fran run; the open runs list and the stored list both
        // shrink to one.
        removeRow(runs, 0, true);
        assertEquals(Arrays.asList("06:00"), column(runs, 3));
        assertEquals(1, ((ArrayList) HistoryWorkoutDataHandler.getInstance(activity).get("Fran")).size());
        close(runs);

        // Fran's last run is now older than Karen's; Karen's only run goes, and Karen with it
        assertEquals(Arrays.asList("Karen", "Fran"), column(workouts, 2));
        // Row 0 is now Karen, whose run from 2 days ago is newer than Fran's remaining one from 3
        // days ago.
        runs = tapRow(workouts, 0);
        removeRow(runs, 0, true);
        close(runs);
        // Removing a workout's last run removes its key from the store altogether, not just leaves
        // an empty list.
        assertNull(HistoryWorkoutDataHandler.getInstance(activity).get("Karen"));
        assertEquals(Arrays.asList("Fran"), column(workouts, 2));
        // The remaining Fran row must still open its runs without throwing.
        tapRow(workouts, 0);
    }

    @Test
    public void workoutHistorySortsByEachHeadingAndShowsAmrapRoundsAndReps() {
        SelectWorkoutTypeActivity activity = startApp();
        recordRun("Fran", 3, 6);
        recordRun("Fran", 1, 4);
        recordRun("Karen", 2, 9);
        recordRun("Cindy", 4, 20);
        AlertDialog workouts = openHistory(activity, DialogInterface.BUTTON_NEGATIVE);
        // Default order is by newest last run: Fran 1 day, Karen 2 days, Cindy 4 days.
        assertEquals(Arrays.asList("Fran", "Karen", "Cindy"), column(workouts, 2));
        // Heading 1 reverses the date order, oldest last run first.
        workouts.findViewById(R.id.textColHeading1).performClick();
        assertEquals(Arrays.asList("Cindy", "Karen", "Fran"), column(workouts, 2));
        // Heading 2 sorts by name, A to Z, and the sort arrow moves to that heading only.
        workouts.findViewById(R.id.textColHeading2).performClick();
        assertEquals(Arrays.asList("Cindy", "Fran", "Karen"), column(workouts, 2));
        assertEquals(View.GONE, workouts.findViewById(R.id.imageColHeading1).getVisibility());
        assertEquals(View.VISIBLE, workouts.findViewById(R.id.imageColHeading2).getVisibility());
        // A second click on the same heading reverses the order.
        workouts.findViewById(R.id.textColHeading2).performClick();
        assertEquals(Arrays.asList("Karen", "Fran", "Cindy"), column(workouts, 2));
        // Heading 3 sorts by run count: Fran's 2 runs come first on the first click and last on
        // the second; the order of the two 1-run workouts is not checked.
        workouts.findViewById(R.id.textColHeading3).performClick();
        assertEquals("Fran", column(workouts, 2).get(0));
        workouts.findViewById(R.id.textColHeading3).performClick();
        assertEquals("Fran", column(workouts, 2).get(2));

        // After the second count click, Fran is row 2. Its runs dialog must keep working after the
        // workout list is dismissed.
        AlertDialog runs = tapRow(workouts, 2);
        workouts.dismiss();
        // Sorting on duration puts the 6-minute run first on the first click, then reverses.
        runs.findViewById(R.id.textColHeading3).performClick();
        assertEquals(Arrays.asList("06:00", "04:00"), column(runs, 3));
        runs.findViewById(R.id.textColHeading3).performClick();
        assertEquals(Arrays.asList("04:00", "06:00"), column(runs, 3));
        close(runs);

        // A freshly opened list is back in default order, so row 2 is Cindy, the AMRAP run
        // recorded 4 days ago for 20 minutes.
        runs = tapRow(openHistory(activity, DialogInterface.BUTTON_NEGATIVE), 2);
        assertEquals("Rounds+Reps", text(runs, R.id.textColHeading3));
        assertEquals(Arrays.asList("Cindy (20:00)"), column(runs, 2));
        assertEquals(Arrays.asList("7+3"), column(runs, 3));
    }

    @Test
    public void exerciseHistoryShowsEachEntryAndRemoveLowersThe1RM() {
        SelectWorkoutTypeActivity activity = startApp();
        AlertDialog exercises = openHistory(activity, DialogInterface.BUTTON_POSITIVE);
        // With nothing recorded, the exercise list has no rows.
        assertEquals(0, listOf(exercises).getAdapter().getCount());
        close(exercises);

        recordRun("Fran", 1, 4);
        HistoryExerciseDataHandler history = HistoryExerciseDataHandler.getInstance(activity);
        // The best Epley estimate of the entries, reps above 12 counted as 12: 42.5 x 1.4 (59.4999..)
        assertEquals(59, history.get1RM("Thrusters"));
        // Fran's single run gives Thrusters and Pull-ups three entries each.
        exercises = openHistory(activity, DialogInterface.BUTTON_POSITIVE);
        // Heading 2 sorts by name; column 3 counts each exercise's entries.
        exercises.findViewById(R.id.textColHeading2).performClick();
        assertEquals(Arrays.asList("Pull-ups", "Thrusters"), column(exercises, 2));
        assertEquals(Arrays.asList("3", "3"), column(exercises, 3));

        // Row 1 is Thrusters, with one entry per round: 21, 15 and 9 reps at 42.5.
        AlertDialog thrusters = tapRow(exercises, 1);
        assertEquals(Arrays.asList("1x21", "1x15", "1x9"), column(thrusters, 2));
        assertEquals(Arrays.asList("42.5", "42.5", "42.5"), column(thrusters, 3));
        // In one exercise's history a plain tap opens the pop-up. Removing row 0 twice drops the
        // 21 and 15 entries.
        removeRow(thrusters, 0, false);
        removeRow(thrusters, 0, false);
        assertEquals(Arrays.asList("1x9"), column(thrusters, 2));
        // Only 42.5 × 9 reps is left: 42.5 × (1 + 9/30) = 55.25, so the 1RM drops to 55.
        assertEquals(55, history.get1RM("Thrusters"));
        // Removing Thrusters' last entry removes Thrusters from the exercise list below.
        removeRow(thrusters, 0, false);
        close(thrusters);
        assertEquals(Arrays.asList("Pull-ups"), column(exercises, 2));
        AlertDialog pullups = tapRow(exercises, 0);

        // An entry kept without weights sorts by weight with the others.
        HistoryExerciseElement entry = ((ArrayList<HistoryExerciseElement>) history.get("Pull-ups")).get(1);
        // This gives the second Pull-ups entry one set of 21 with no reps value and no weights.
        entry.getElement().getDuration().setExerciseRepetition(new ExerciseRepetition(new ArrayList<Integer>(Arrays.asList(21)), null, null));
        pullups.findViewById(R.id.textColHeading3).performClick();
        // Pull-ups have no default weight, so recordRun stored 0.0 and the other two rows show
        // "0". The entry without weights shows "---" and, after sorting by weight, sits between
        // them.
        assertEquals(Arrays.asList("0", "---", "0"), column(pullups, 3));
    }

    @Test
    public void finishedScreenOfAWorkoutWithNoHistoryShowsAnEmptyRunList() {
        SelectWorkoutTypeActivity activity = startApp();
        ApplicationState appState = (ApplicationState) ApplicationStateDataHandler.getInstance(activity).get("app");
        // Only the workout is placed on the app state; Fran has no recorded runs and no history
        // record is set.
        appState.setWorkout(((WorkoutElement) WorkoutDataHandler.getInstance(activity).get("Fran")).clone());
        Robolectric.buildActivity(WorkoutFinishedActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog without the history list is the personal-best dialog.
        if (dialog.findViewById(R.id.list_image_text) == null) {
            // the personal-best dialog comes first
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        // The finished screen's list of runs for Fran is empty.
        assertEquals(0, listOf(dialog).getAdapter().getCount());
    }
}
