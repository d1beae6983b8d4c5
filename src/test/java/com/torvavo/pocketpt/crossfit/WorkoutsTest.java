/*
 * Robolectric tests that drive the app's screens as a user would, through the WorkoutPaths
 * helpers: tapping tiles, reading list rows, answering dialogs and picking menu items. They check
 * which screen each category tile asks to start, the sorted Girls list with its confirmed and
 * persisted removal, and the workout editor: row menus, duration, weight, laps, rests, check
 * boxes, drag reordering, reset to default and save as new. Several tests first seed the custom
 * workout "Mix". Several read the run's exercise list from the stored application state once Start
 * has opened the configure screen.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.torvavo.pocketpt.crossfit.activities.choose_exercise.ChooseExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.configure_workout.ConfigureWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.CustomWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.select_exercise_type.SelectExerciseTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout.SelectWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.ConfigureIntervalTimerActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerAmrapActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerForTimeActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerOtmActivity;
import com.torvavo.pocketpt.crossfit.activities.wod_generator.WodGenerator;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category grid, the workout list and the workout editor.
 */
public class WorkoutsTest extends WorkoutPaths {

    @Test
    public void categoryGridTilesOpenTheirScreens() {
        SelectWorkoutTypeActivity start = startApp();
        // Each row holds a start-screen tile, the labels its category grid must show in order, and
        // the screen each label asks to start, at the same index.
        Object[][] categories = {
                {0, new String[]{"Generate WOD", "New custom WOD", "Favourites", "Library"},
                        new Class[]{WodGenerator.class, CustomWorkoutActivity.class, SelectWorkoutActivity.class, SelectWorkoutActivity.class}},
                {2, new String[]{"The Girls", "The New Girls", "Heroes", "Other benchmarks"},
                        new Class[]{SelectWorkoutActivity.class, SelectWorkoutActivity.class, SelectWorkoutActivity.class, SelectWorkoutActivity.class}},
                {3, new String[]{"OTM", "AMRAP", "For time", "Interval"},
                        new Class[]{TimerOtmActivity.class, TimerAmrapActivity.class, TimerForTimeActivity.class, ConfigureIntervalTimerActivity.class}}};
        for (Object[] category : categories) {
            // The same start activity is reused for every category; each tap there opens a fresh
            // category grid.
            tapTile(start, (Integer) category[0]);
            SelectExerciseTypeActivity types = next(start, SelectExerciseTypeActivity.class);
            String[] labels = (String[]) category[1];
            GridView grid = (GridView) types.findViewById(R.id.gridViewExercises);
            // Comparing the child count first makes an extra or missing tile fail before any label
            // is checked.
            assertEquals(labels.length, grid.getChildCount());
            for (int i = 0; i < labels.length; i++) {
                assertEquals(labels[i], text(grid.getChildAt(i), R.id.grid_item_label));
                tapTile(types, i);
                // Only the start request is checked and the target screen is never created, so the
                // loop goes on tapping the same grid.
                assertStarted(((Class[]) category[2])[i]);
            }
        }

        // Back from a benchmark list restores the base type.
        SelectWorkoutActivity girls = openList(2, 0);
        // Opening The Girls sets the current type to BENCHMARK_GIRLS; Back must bring it to
        // BENCHMARK and leave no base type behind.
        assertEquals(EWorkoutType.BENCHMARK_GIRLS, appState().getWorkoutType().getType());
        girls.onBackPressed();
        assertEquals(EWorkoutType.BENCHMARK, appState().getWorkoutType().getType());
        assertNull(appState().getBaseWorkoutType());
    }

    @Test
    public void categoryGridWithNoStoredStateCloses() {
        // Only create runs and no tile was chosen beforehand, so the activity must already be
        // finishing when create returns.
        assertTrue(Robolectric.buildActivity(SelectExerciseTypeActivity.class).create().get().isFinishing());
    }

    @Test
    public void girlsListSortedRemoveAsksFirstAndMenuOpensNewWorkout() {
        SelectWorkoutActivity list = openList(2, 0);
        ListView listView = (ListView) list.findViewById(R.id.listView);
        // The names come out in alphabetical order. Column 2 gives each timer type, with Cindy the
        // only AMRAP, and column 3 of Fran, the fourth row, gives its level.
        assertEquals("[Angie, Annie, Cindy, Fran]", texts(list, R.id.listView, R.id.row_text_x3_col1).toString());
        assertEquals("[For time, For time, AMRAP, For time]", texts(list, R.id.listView, R.id.row_text_x3_col2).toString());
        assertEquals("Intermediate", texts(list, R.id.listView, R.id.row_text_x3_col3).get(3));

        // Long press Cindy -> Remove -> Cancel keeps it, Ok removes it for good.
        AdapterView.OnItemLongClickListener longPress = listView.getOnItemLongClickListener();
        // The listener is called directly with Cindy's row at position 2, which opens the
        // image-and-text menu.
        longPress.onItemLongClick(listView, listView.getChildAt(2), 2, 0);
        tapMenuEntry("Remove");
        // Cancel must leave all four rows.
        tapButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, listView.getAdapter().getCount());
        longPress.onItemLongClick(listView, listView.getChildAt(2), 2, 0);
        tapMenuEntry("Remove");
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Angie, Annie, Fran]", texts(list, R.id.listView, R.id.row_text_x3_col1).toString());
        // A newly built list activity reads the list again, so three rows there show that the
        // removal reached storage and not just the first adapter.
        SelectWorkoutActivity again = Robolectric.buildActivity(SelectWorkoutActivity.class).setup().get();
        assertEquals("[Angie, Annie, Fran]", texts(again, R.id.listView, R.id.row_text_x3_col1).toString());

        // The menu item only asks to start the custom workout screen; the list stays the current
        // activity.
        shadowOf(list).clickMenuItem(R.id.menu_new_workout);
        assertStarted(CustomWorkoutActivity.class);
        // With Cindy gone, Fran is at position 2, and its editor title joins the type with the
        // name.
        listView.performItemClick(null, 2, 0);
        assertEquals("Benchmark Fran", next(list, ChooseExerciseActivity.class).getTitle());
    }

    /**
     * A row without the name view gives null in the joined string, which is how hidden rest rows
     * show up below.
     */
    static String names(Activity editor) {
        return texts(editor, R.id.listView, R.id.labelExerciseName).toString();
    }

    static String lengths(Activity editor) {
        return texts(editor, R.id.listView, R.id.textExerciseLength).toString();
    }

    @Test
    public void editorShowsFranAndItsRowAndOptionsMenusWork() {
        ChooseExerciseActivity editor = openEditor(2, 0, "Fran");
        // Fran is three thruster and pull-up pairs at 21, 15 and 9 reps, each shown as sets x
        // reps.
        assertEquals("[Thrusters, Pull-ups, Thrusters, Pull-ups, Thrusters, Pull-ups]", names(editor));
        assertEquals("[1x21, 1x21, 1x15, 1x15, 1x9, 1x9]", lengths(editor));
        assertEquals("42.5kg", texts(editor, R.id.listView, R.id.labelExerciseWeight).get(0));
        ListView rows = (ListView) editor.findViewById(R.id.listView);
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.iconExercise)).getDrawable());
        assertEquals("---", text(editor, R.id.textExerciseDuration));
        assertEquals("1", text(editor, R.id.textNumberLaps));

        // Row menu: Preview plays the exercise's raw video.
        assertEquals("Thrusters", text(tapRow(editor, 0).getWindow().getDecorView(), R.id.list_heading_text));
        tapMenuEntry("Preview");
        Dialog preview = ShadowDialog.getLatestDialog();
        VideoView video = (VideoView) preview.findViewById(R.id.video_preview_exercise);
        // The video path is built from the package name and a raw resource named after the
        // exercise.
        assertEquals("android.resource://" + editor.getPackageName() + "/raw/thrusters", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        preview.dismiss();

        // Change Duration: pull-ups to 3 sets of 10, then other pull-ups to 45 s (hour, min empty).
        tapRow(editor, 1);
        tapMenuEntry("Change Duration");
        type(R.id.text_exercise_set, "3");
        type(R.id.text_exercise_reps, "10");
        tapButton(DialogInterface.BUTTON_POSITIVE);
        tapRow(editor, 3);
        tapMenuEntry("Change Duration");
        dialogView().findViewById(R.id.toggle_duration_time).performClick();
        type(R.id.text_exercise_sec, "45");
        tapButton(DialogInterface.BUTTON_POSITIVE);
        // Reps with no reps but a rest: the timed exercise keeps its time.
        tapRow(editor, 3);
        tapMenuEntry("Change Duration");
        dialogView().findViewById(R.id.toggle_duration_reps).performClick();
        type(R.id.text_rest_between_set_sec, "30");
        tapButton(DialogInterface.BUTTON_POSITIVE);
        // Only row 1 (now 3x10) and row 3 (45s) changed; the failed reps edit left row 3 timed.
        assertEquals("[1x21, 3x10, 1x15, 45s, 1x9, 1x9]", lengths(editor));

        // Set Weight: Ok on an empty field keeps the weight.
        tapRow(editor, 0);
        tapMenuEntry("Set Weight");
        // Ok is pressed with the weight field left untouched.
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("42.5kg", text(rows.getChildAt(0), R.id.labelExerciseWeight));
        // No history yet, so no suggestion; 50 is saved and shown, the menu closed.
        Dialog rowMenu = tapRow(editor, 0);
        tapMenuEntry("Set Weight");
        // The suggestion button is disabled and the history button reads No History, since nothing
        // has been logged for this exercise yet.
        assertFalse(dialogView().findViewById(R.id.btn_suggest_weight).isEnabled());
        assertEquals("No History", dialogText(R.id.btn_suggest_weight_history));
        type(R.id.text_weight, "50");
        tapButton(DialogInterface.BUTTON_POSITIVE);
        // Saving a weight closes the row menu as well as its own dialog; the label shows one
        // decimal, so 50 becomes "50.0kg".
        assertFalse(rowMenu.isShowing());
        assertEquals("50.0kg", text(rows.getChildAt(0), R.id.labelExerciseWeight));

        tapRow(editor, 0);
        tapMenuEntry("History");
        assertEquals("Weights(kg)", dialogText(R.id.textColHeading3));
        // Closing every dialog here keeps the history dialog from being taken as the latest one by
        // the next row tap.
        editor.closeAllOpenDialogs();

        tapRow(editor, 5);
        tapMenuEntry("Remove");
        // Removing the last row, the second 9 pull-ups, drops the count from 6 to 5 right away,
        // with no confirm step in between.
        assertEquals(5, rows.getAdapter().getCount());

        // Laps: plus twice, minus once -> 2, and the lap rest shows.
        shadowOf(editor).clickMenuItem(R.id.menu_set_laps);
        dialogView().findViewById(R.id.buttonIncrease).performClick();
        dialogView().findViewById(R.id.buttonIncrease).performClick();
        dialogView().findViewById(R.id.buttonDecrease).performClick();
        // Starting from 1 lap, +1 +1 -1 leaves 2.
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", text(editor, R.id.textNumberLaps));
        // With two laps the rest-between-laps layout is visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutRestBetweenLaps).getVisibility());

        shadowOf(editor).clickMenuItem(R.id.menu_add_exercise);
        assertStarted(CustomWorkoutActivity.class);

        // Changed since the last save: Back asks.
        editor.onBackPressed();
        // The duration, weight, row and lap edits are unsaved, so Back opens the save question
        // instead of leaving.
        assertEquals("Save changes in workout?", dialogText(R.id.dialog_simple_confirm_text));
    }

    /** Picks an options-menu item as the action bar does, its checked state included. */
    static void menu(ChooseExerciseActivity editor, Menu menu, int id) {
        // Preparing first refreshes visibility and checked state, so picking Show rest twice turns
        // it on and then off again.
        editor.onPrepareOptionsMenu(menu);
        editor.onOptionsItemSelected(menu.findItem(id));
    }

    static Menu optionsMenu(ChooseExerciseActivity editor) {
        // The PopupMenu only supplies a Menu for onCreateOptionsMenu to fill; the popup itself is
        // never shown.
        Menu menu = new PopupMenu(editor, editor.findViewById(R.id.listView)).getMenu();
        editor.onCreateOptionsMenu(menu);
        return menu;
    }

    /** The exercises the run will go through, rests with their length. */
    static String runNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (ExerciseElement exercise : appState().getWorkout().getSelectedExercises()) {
            // A rest gets its length appended, so a 20 s rest reads "Rest20".
            names.add(exercise.getName() + (exercise.isRest() ? exercise.getDuration().getLength() : ""));
        }
        return names.toString();
    }

    void typeTime(String seconds) {
        // Only the seconds field is filled before Ok.
        type(R.id.text_exercise_sec, seconds);
        tapButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void restsAreInsertedShownAndRemovedAndOnlyCheckedExercisesRun() {
        WorkoutElement mix = seedMix();
        ChooseExerciseActivity editor = openEditor(0, 3, "Mix");
        Menu menu = optionsMenu(editor);
        menu(editor, menu, R.id.menu_set_rest);
        type(R.id.text_rest_exercise_sec, "30");
        type(R.id.text_rest_laps_min, "1");
        type(R.id.text_rest_sets_sec, "15");
        // The dialog takes 30 s between exercises, 1 min between laps and 15 s between sets.
        tapButton(DialogInterface.BUTTON_POSITIVE);
        // One minute is stored as 60 seconds. The set rest lands on the thrusters, the only
        // set-based exercise, which now sits at index 2 because a rest was inserted at index 1.
        assertEquals(Integer.valueOf(60), mix.getRestBetweenLaps());
        assertEquals(Integer.valueOf(15), mix.getExercises().get(2).getDuration().getExerciseRepetition().getRestBetweenSets());
        assertEquals("30s", text(editor, R.id.textRestBetweenExercise));
        // Rests sit between the exercises, hidden until Show rest.
        assertEquals("[Air squat, null, Thrusters, null, Push-ups]", names(editor));
        menu(editor, menu, R.id.menu_show_rest);
        assertEquals("[Air squat, Rest, Thrusters, Rest, Push-ups]", names(editor));
        assertEquals("[20s, 30s, 2x5, 30s, 1x10]", lengths(editor));
        menu(editor, menu, R.id.menu_show_rest);
        assertEquals("[Air squat, null, Thrusters, null, Push-ups]", names(editor));

        // A rest of 0 removes them, a new length brings them back.
        editor.onRestBetweenExerciseClick(null);
        // A rest of 0 s between exercises removes both rest rows, taking five rows to three.
        typeTime("0");
        assertEquals("[Air squat, Thrusters, Push-ups]", names(editor));
        editor.onRestBetweenExerciseClick(null);
        typeTime("20");
        // 20 s puts both rests back, so the stored list has five entries again.
        assertEquals(5, mix.getExercises().size());

        // An unchecked exercise is neither run nor followed by a rest.
        ((ListView) editor.findViewById(R.id.listView)).getChildAt(2).findViewById(R.id.checkBoxExercise).performClick();
        editor.onStartWorkout(null);
        next(editor, ConfigureWorkoutActivity.class);
        assertEquals("[Air squat, Rest20, Push-ups]", runNames());
    }

    @Test
    public void dragReordersWhatIsSavedAndRunAndExerciseTimeSetsOnlyTimedOnes() throws Exception {
        seedMix();
        ChooseExerciseActivity editor = openEditor(0, 3, "Mix");
        // 45 s goes only to the timed air squats; the set-rep thrusters and the rep-based push-ups
        // keep their lengths.
        editor.setExerciseTime();
        typeTime("45");
        assertEquals("[45s, 2x5, 1x10]", lengths(editor));

        // Long press the air squats and drag them below the push-ups.
        DynamicListView rows = (DynamicListView) editor.findViewById(R.id.listView);
        // The long press on row 0 starts the drag of the air squats.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        for (int row = 1; row <= 2; row++) {
            // Each move goes 5 px below the top of the next row down, so the dragged row passes
            // the thrusters and then the push-ups before it is released over row 2.
            rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, rows.getChildAt(row).getTop() + 5, 0));
        }
        rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, rows.getChildAt(2).getTop() + 5, 0));
        assertEquals("[Thrusters, Push-ups, Air squat]", names(editor));

        // Back asks; Ok saves the new order.
        editor.onBackPressed();
        tapButton(DialogInterface.BUTTON_POSITIVE);
        // The stored JSON file is read directly; the push-ups appearing before the air squats
        // shows the new order was saved.
        String stored = new String(Files.readAllBytes(new File(editor.getFilesDir(), "CustomWorkoutDataHandler.json").toPath()));
        assertTrue(stored.indexOf("Push-ups") < stored.indexOf("Air squat"));

        // Reopening from Library loads the stored workout again, and the run follows the saved
        // order.
        editor = openEditor(0, 3, "Mix");
        editor.onStartWorkout(null);
        next(editor, ConfigureWorkoutActivity.class);
        assertEquals("[Thrusters, Push-ups, Air squat]", runNames());
    }

    @Test
    public void resetToDefaultOnlyOnChangedDefaultsAndSaveAsNewStoresACustomWorkout() {
        ChooseExerciseActivity editor = openEditor(2, 0, "Fran");
        Menu menu = optionsMenu(editor);
        editor.onPrepareOptionsMenu(menu);
        // Reset to default stays hidden while the benchmark is unchanged.
        assertFalse(menu.findItem(R.id.menu_reset_default).isVisible());
        tapRow(editor, 5);
        tapMenuEntry("Remove");
        editor.onPrepareOptionsMenu(menu);
        // Removing a row makes it visible; using it brings back all six rows.
        assertTrue(menu.findItem(R.id.menu_reset_default).isVisible());
        menu(editor, menu, R.id.menu_reset_default);
        assertEquals(6, ((ListView) editor.findViewById(R.id.listView)).getAdapter().getCount());

        // Save as new workout: a custom copy under the typed name, which the run then uses.
        menu(editor, menu, R.id.menu_save_as_new_workout);
        type(R.id.text_workout_name, "My Fran");
        tapButton(DialogInterface.BUTTON_POSITIVE);
        // The title changes from Benchmark to Workout, and the copy is stored by the custom
        // workout handler with the CUSTOM type.
        assertEquals("Workout My Fran", editor.getTitle());
        WorkoutElement copy = (WorkoutElement) CustomWorkoutDataHandler.getInstance(editor).get("My Fran");
        assertTrue(copy.getTypes().contains(EWorkoutType.CUSTOM));
        // The editor's first row is the copy's own exercise object, so the editor now works on the
        // copy.
        assertSame(copy.getExercises().get(0), ((ListView) editor.findViewById(R.id.listView)).getAdapter().getItem(0));
        menu(editor, menu, R.id.menu_start_workout);
        next(editor, ConfigureWorkoutActivity.class);
        // Start now runs the copy under its new name.
        assertEquals("My Fran", appState().getWorkout().getName());

        // The copy is listed in Library (tile 0, category 3) and opens with all six rows.
        ChooseExerciseActivity mine = openEditor(0, 3, "My Fran");
        assertEquals(6, ((ListView) mine.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
