/*
 * Drives the catalogue screens from the start screen's tiles or drawer and checks each result both
 * on screen and in the data handlers. fromCategory follows two tile grids, toggle ticks items in a
 * multi-selection spinner's dialog as a user would, shown reads the grid through its adapter,
 * menuOf lists a long-press menu's labels, and ok presses a dialog's positive button and runs the
 * pending work. Counts rest on the base class's fresh state: the full grid holds 68 exercises with
 * no custom ones, and each custom exercise added raises that by one.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.torvavo.pocketpt.crossfit.activities.choose_exercise.ChooseExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.CustomWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ITextImage;
import com.torvavo.pocketpt.crossfit.activities.select_exercise_type.SelectExerciseTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.wod_generator.WodGenerator;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDifficulty;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.EMuscleType;
import com.torvavo.pocketpt.crossfit.datamodel.ETimerType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseDuration;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.example.johan.datahandlerlibrary.IDataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exercise catalogue with its filters, custom workouts, custom exercises and
 * the WOD generator.
 */
public class CatalogueTest extends AppTestBase {

    /**
     * Opens the start screen, clicks the tile at position tile and then the category at position
     * category on the next grid, following each started activity with next, which also checks the
     * final class.
     */
    private <T extends Activity> T fromCategory(int tile, int category, Class<T> expected) {
        SelectWorkoutTypeActivity start = startApp();
        GridView grid = (GridView) start.findViewById(R.id.gridViewExercises);
        grid.performItemClick(grid.getChildAt(tile), tile, 0);
        SelectExerciseTypeActivity categories = next(start, SelectExerciseTypeActivity.class);
        grid = (GridView) categories.findViewById(R.id.gridViewExercises);
        grid.performItemClick(grid.getChildAt(category), category, 0);
        return next(categories, expected);
    }

    /** Opens the spinner's choice dialog and toggles the named items, as a user taps them. */
    private void toggle(MultiSelectionSpinner spinner, String... labels) {
        spinner.performClick();
        // Runs pending main-looper work so the dialog opened by the click is in place before it is
        // fetched.
        idle(0);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (String label : labels) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Items are matched by their label text; a label with no match is skipped
                // silently, and clicking an item flips its tick, so naming a ticked item unticks
                // it.
                if (label.equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(list.getChildAt(i), i, 0);
                }
            }
        }
    }

    /**
     * Reads the adapter rather than the child views, so items that are not laid out count too, in
     * the order the adapter holds them.
     */
    private static List<ExerciseElement> shown(Activity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.gridViewExercises);
        List<ExerciseElement> result = new ArrayList<ExerciseElement>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            result.add((ExerciseElement) grid.getAdapter().getItem(i));
        }
        return result;
    }

    private static List<String> menuOf(Dialog dialog) {
        ListView list = (ListView) dialog.findViewById(R.id.list_image_text);
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            result.add(((ITextImage) list.getAdapter().getItem(i)).getName());
        }
        return result;
    }

    private void longPress(Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridViewExercises);
        // Calls the grid's long-click listener directly, with the child at that position and an id
        // of 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
    }

    /** The exercise dialog's duration set to 3 sets of 12 reps in the duration dialog. */
    private void setThreeSetsOfTwelve(AlertDialog exerciseDialog) {
        exerciseDialog.findViewById(R.id.buttonNewDuration).performClick();
        AlertDialog duration = ShadowAlertDialog.getLatestAlertDialog();
        // Switches the duration dialog to sets and reps before the two counts are typed.
        duration.findViewById(R.id.toggle_duration_reps).performClick();
        ((EditText) duration.findViewById(R.id.text_exercise_set)).setText("3");
        ((EditText) duration.findViewById(R.id.text_exercise_reps)).setText("12");
        ok(duration);
        // Confirming writes the duration back into the exercise dialog's button as sets x reps.
        assertEquals("DURATION: 3x12", ((Button) exerciseDialog.findViewById(R.id.buttonNewDuration)).getText().toString());
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper runs so that anything the click posted has finished before the caller
        // asserts.
        idle(0);
    }

    @Test
    public void newCustomWodStoresTheCheckedExercisesAndOpensTheEditor() {
        // Tile 0 and then category 1 lead to the workout editor with the naming dialog already
        // open.
        CustomWorkoutActivity activity = fromCategory(0, 1, CustomWorkoutActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.text_workout_name)).setText("Swings");
        ((Spinner) dialog.findViewById(R.id.spinnerType)).setSelection(1);
        // Position 1 of the type spinner is stored as TIMER_AMRAP, as the end of this test checks.
        ok(dialog);
        assertEquals("Add exercise to workout Swings", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabCreateDone).getVisibility());

        toggle((MultiSelectionSpinner) activity.findViewById(R.id.spinner2), "Kettlebell");
        // The filter leaves 7 exercises, so positions 0 and 6 below are the first and the last.
        assertEquals(7, shown(activity).size());
        GridView grid = (GridView) activity.findViewById(R.id.gridViewExercises);
        // Lays out the grid's children so getChildAt returns views to click and to inspect for
        // checkmarks.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Ticked in grid order, and the saved workout lists them in the same order: Farmer's walk
        // first, then One-arm kettlebell swing.
        grid.performItemClick(grid.getChildAt(6), 6, 0);
        idle(0);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.grid_item_checkmark).getVisibility());
        // An item that was not clicked keeps its checkmark hidden.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.grid_item_checkmark).getVisibility());

        longPress(activity, 0);
        // While a workout is being built, the long-press menu offers only a preview.
        assertEquals(Arrays.asList("Preview"), menuOf(ShadowDialog.getLatestDialog()));

        activity.findViewById(R.id.fabCreateDone).performClick();
        next(activity, ChooseExerciseActivity.class);
        // Done opens the exercise chooser and finishes the editor, so the editor is not left
        // behind it.
        assertTrue(activity.isFinishing());
        WorkoutElement workout = (WorkoutElement) CustomWorkoutDataHandler.getInstance(activity).get("Swings");
        assertEquals(ETimerType.TIMER_AMRAP, workout.getTimer().getType());
        assertEquals("Farmer's walk", workout.getExercises().get(0).getName());
        assertEquals("One-arm kettlebell swing", workout.getExercises().get(1).getName());
        // Only the two ticked exercises are stored, together with the timer chosen in the naming
        // dialog.
        assertEquals(2, workout.getExercises().size());
    }

    @Test
    public void drawerExercisesBrowsesAndEachFilterNarrowsTheGrid() {
        SelectWorkoutTypeActivity start = startApp();
        ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exercises, 0);
        CustomWorkoutActivity activity = next(start, CustomWorkoutActivity.class);
        // From the drawer the editor opens for browsing only: a title of its own and no Done
        // button.
        assertEquals("View Exercises", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fabCreateDone).getVisibility());
        List<ExerciseElement> all = shown(activity);
        assertEquals(68, all.size());
        for (int i = 1; i < all.size(); i++) {
            // The full list is sorted by name, ignoring case.
            assertTrue(all.get(i - 1).getName().compareToIgnoreCase(all.get(i).getName()) <= 0);
        }

        MultiSelectionSpinner type = (MultiSelectionSpinner) activity.findViewById(R.id.spinner2);
        toggle(type, "Bodyweight", "Barbell", "Other", "Bar", "Rings");
        // Every type starts ticked, so unticking the other five leaves only Kettlebell, and each
        // exercise shown then has that single type.
        assertEquals(Arrays.asList("Kettlebell"), type.getSelectedStrings());
        for (ExerciseElement e : shown(activity)) {
            assertEquals(Arrays.asList(EExerciseType.KETTLEBELL), e.getType());
        }
        toggle(type, "Kettlebell");
        // Unticking the last one leaves an empty selection, which shows all 68 again rather than
        // none.
        assertEquals(68, shown(activity).size());

        toggle((MultiSelectionSpinner) activity.findViewById(R.id.spinnerMuscle), "Leg");
        List<ExerciseElement> legs = shown(activity);
        // Ticking a muscle narrows the grid to exercises that list it, possibly among others; the
        // count is only bounded, between 6 and 67.
        assertTrue(legs.size() > 5 && legs.size() < 68);
        for (ExerciseElement e : legs) {
            assertTrue(e.getMuscleTypes().contains(EMuscleType.LEG));
        }

        MultiSelectionSpinner difficulty = (MultiSelectionSpinner) activity.findViewById(R.id.spinnerDifficulty);
        toggle(difficulty, "Beginner", "Intermediate");
        // Difficulty also starts fully ticked, so unticking two leaves Advanced.
        assertEquals(Arrays.asList("Advanced"), difficulty.getSelectedStrings());
        List<ExerciseElement> hardLegs = shown(activity);
        // Filters combine: Leg and Advanced together leave two exercises, in name order.
        assertEquals(Arrays.asList("Overhead squat", "Pistol squat"),
                Arrays.asList(hardLegs.get(0).getName(), hardLegs.get(1).getName()));
        assertEquals(2, hardLegs.size());
        toggle(difficulty, "Advanced");
        // An empty difficulty selection again means no filter, giving back the Leg-only list.
        assertEquals(legs.size(), shown(activity).size());
    }

    @Test
    public void newExerciseWithPickedPictureIsStoredShownAndRemovable() throws Exception {
        SelectWorkoutTypeActivity start = startApp();
        GridView tiles = (GridView) start.findViewById(R.id.gridViewExercises);
        // Tile 1 opens the exercise screen directly, without the category step.
        tiles.performItemClick(tiles.getChildAt(1), 1, 0);
        CustomWorkoutActivity activity = next(start, CustomWorkoutActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_new_exercise);
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        ok(dialog);
        // OK with no name shows a toast and keeps the dialog open.
        assertEquals("Need to specify a exercise name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.new_image).performClick();
        // The picture is requested for a result with ACTION_PICK.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("picked", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 PNG is written so that decoding it later yields an actual width.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the picked file's Uri as the result of the pick request.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        setThreeSetsOfTwelve(dialog);

        ((EditText) dialog.findViewById(R.id.text_exercise_name)).setText("Zebra crawl");
        toggle((MultiSelectionSpinner) dialog.findViewById(R.id.spinnerSetMuscle), "Leg");
        toggle((MultiSelectionSpinner) dialog.findViewById(R.id.spinnerSetType), "Kettlebell");
        ((Spinner) dialog.findViewById(R.id.spinnerSetDifficulty)).setSelection(2);
        // Difficulty position 2 is stored as ADVANCED, as checked below; with a name given, OK now
        // closes the dialog.
        ok(dialog);
        assertFalse(dialog.isShowing());

        ExerciseElement stored = (ExerciseElement) CustomExerciseDataHandler.getInstance(activity).get("Zebra crawl");
        // The stored image name is the path of the picked file.
        assertEquals(picture.getPath(), stored.getImageName());
        assertEquals(EDurationType.SET_REPS, stored.getDuration().getType());
        assertEquals(Arrays.asList(EMuscleType.LEG), stored.getMuscleTypes());
        assertEquals(Arrays.asList(EExerciseType.KETTLEBELL), stored.getType());
        assertEquals(EDifficulty.ADVANCED, stored.getDifficulty());
        List<ExerciseElement> grid = shown(activity);
        assertEquals("Zebra crawl", grid.get(grid.size() - 1).getName());
        // The picture is smaller than the 200 by 200 bound, so it decodes at its own width of 40.
        assertEquals(40, MyUtils.getBitmapFromResource(activity, stored, 200, 200).getWidth());

        longPress(activity, grid.size() - 1);
        Dialog menu = ShadowDialog.getLatestDialog();
        // A custom exercise's menu has three entries; position 1, used below, is Remove, which
        // asks for confirmation.
        assertEquals(Arrays.asList("No Video Available", "Remove", "Edit"), menuOf(menu));
        ((ListView) menu.findViewById(R.id.list_image_text)).performItemClick(null, 1, 0);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(CustomExerciseDataHandler.getInstance(activity).get("Zebra crawl"));
        // Removal also rewrites the store's file, which now holds an empty JSON object.
        assertEquals("{}", new String(Files.readAllBytes(new File(activity.getFilesDir(), "CustomExerciseDataHandler.json").toPath())));
        assertEquals(68, shown(activity).size());
    }

    @Test
    public void editShowsTheDifficultyCancelKeepsTheExerciseAndARenameReplacesIt() {
        SelectWorkoutTypeActivity start = startApp();
        GridView tiles = (GridView) start.findViewById(R.id.gridViewExercises);
        tiles.performItemClick(tiles.getChildAt(1), 1, 0);
        CustomWorkoutActivity activity = next(start, CustomWorkoutActivity.class);
        // Two custom exercises with the same type and difficulty; no duration is set, so each has
        // the TIME duration checked further on.
        for (String name : new String[]{"Bear crawl", "Zebra crawl"}) {
            shadowOf(activity).clickMenuItem(R.id.menu_new_exercise);
            idle(0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.text_exercise_name)).setText(name);
            toggle((MultiSelectionSpinner) dialog.findViewById(R.id.spinnerSetType), "Kettlebell");
            ((Spinner) dialog.findViewById(R.id.spinnerSetDifficulty)).setSelection(2);
            ok(dialog);
        }

        // Edit shows the stored difficulty, and Cancel drops a changed duration.
        longPress(activity, shown(activity).size() - 1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_image_text)).performItemClick(null, 2, 0);
        // Position 2 of the long-press menu is Edit, which opens the exercise dialog filled from
        // the stored entry.
        idle(0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Advanced", ((Spinner) edit.findViewById(R.id.spinnerSetDifficulty)).getSelectedItem());
        setThreeSetsOfTwelve(edit);
        // Cancel discards the 3x12 just set, so the stored exercise keeps its TIME duration.
        edit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        List<ExerciseElement> grid = shown(activity);
        assertEquals(EDurationType.TIME, grid.get(grid.size() - 1).getDuration().getType());

        // A rename onto another exercise is refused; a new name replaces the old entry.
        longPress(activity, grid.size() - 1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_image_text)).performItemClick(null, 2, 0);
        idle(0);
        edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.text_exercise_name)).setText("Bear crawl");
        ok(edit);
        // A name already used by another exercise is refused, and the same dialog stays available
        // for another try.
        assertEquals("Need to specify a unique exercise name", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.text_exercise_name)).setText("Zebra walk");
        ok(edit);
        IDataHandler store = CustomExerciseDataHandler.getInstance(activity);
        // The new name replaces the entry instead of adding one: the old key is gone and the
        // fields are carried over.
        assertNull(store.get("Zebra crawl"));
        ExerciseElement walk = (ExerciseElement) store.get("Zebra walk");
        assertEquals(EDifficulty.ADVANCED, walk.getDifficulty());
        assertEquals(Arrays.asList(EExerciseType.KETTLEBELL), walk.getType());
        // 68 built-in exercises plus the two custom ones, so the rename added none.
        assertEquals(70, shown(activity).size());
        assertEquals(EDifficulty.ADVANCED, ((ExerciseElement) store.get("Bear crawl")).getDifficulty());
    }

    @Test
    public void exercisesScreenWithNoStoredStateClosesAndAPickAfterItIsMadeAgainIsDropped() {
        // Built without an intent and only created, the screen finds no state to show and finishes
        // at once.
        assertTrue(Robolectric.buildActivity(CustomWorkoutActivity.class).create().get().isFinishing());

        SelectWorkoutTypeActivity start = startApp();
        GridView tiles = (GridView) start.findViewById(R.id.gridViewExercises);
        tiles.performItemClick(tiles.getChildAt(1), 1, 0);
        // The controller is kept so the screen can be recreated below.
        ActivityController<CustomWorkoutActivity> screen = Robolectric.buildActivity(CustomWorkoutActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        shadowOf(screen.get()).clickMenuItem(R.id.menu_new_exercise);
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.new_image).performClick();
        // Recreation gives a fresh instance that never opened the new exercise dialog, so the
        // result delivered to it is ignored and the grid stays at 68.
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/p.png")));
        assertEquals(68, shown(screen.get()).size());
    }

    private static Button generateButton(Activity activity) {
        ViewGroup form = (ViewGroup) activity.findViewById(R.id.editTime).getParent();
        // The Generate button is found as the last child of the time field's parent, so this
        // depends on that layout order.
        return (Button) form.getChildAt(form.getChildCount() - 1);
    }

    private static WorkoutElement currentWorkout(Activity activity) {
        // The workout just generated is read from the application state kept under the key app.
        return ((ApplicationState) ApplicationStateDataHandler.getInstance(activity).get("app")).getWorkout();
    }

    @Test
    public void wodGeneratorMakesAnAmrapOfBodyweightExercisesWhenNothingIsChosen() {
        WodGenerator activity = fromCategory(0, 0, WodGenerator.class);
        ((EditText) activity.findViewById(R.id.editTime)).setText("soon");
        ((Spinner) activity.findViewById(R.id.spinnerWorkoutType)).setSelection(4);
        MultiSelectionSpinner equipment = (MultiSelectionSpinner) activity.findViewById(R.id.spinnerEquipment);
        toggle(equipment, "Bodyweight", "Barbell", "Kettlebell", "Rings", "Other", "Bar");
        // Every equipment starts ticked, so unticking all six leaves nothing chosen, which the
        // generator treats as bodyweight only.
        assertTrue(equipment.getSelectedStrings().isEmpty());
        generateButton(activity).performClick();

        next(activity, ChooseExerciseActivity.class);
        WorkoutElement workout = currentWorkout(activity);
        // The generated workout is named with today's date and saved among the custom workouts.
        assertEquals("Generated WOD - " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), workout.getName());
        assertNotNull(CustomWorkoutDataHandler.getInstance(activity).get(workout.getName()));
        assertEquals(ETimerType.TIMER_AMRAP, workout.getTimer().getType());
        assertEquals(Integer.valueOf(600), workout.getTimer().getTime());
        // An empty number gives 3 to 10/3 + 2 exercises.
        assertTrue(workout.getExercises().size() >= 3 && workout.getExercises().size() <= 5);
        for (ExerciseElement e : workout.getExercises()) {
            assertEquals(Arrays.asList(EExerciseType.BODYWEIGHT), e.getType());
            // Every pick is also a beginner exercise.
            assertEquals(EDifficulty.BEGINNER, e.getDifficulty());
        }
    }

    @Test
    public void wodGeneratorKeepsToTheEquipmentAndLevelAndPutsRestsBetween() {
        WodGenerator activity = fromCategory(0, 0, WodGenerator.class);
        ((EditText) activity.findViewById(R.id.editNumberExercises)).setText("9");
        ((Spinner) activity.findViewById(R.id.spinnerWorkoutType)).setSelection(2);
        toggle((MultiSelectionSpinner) activity.findViewById(R.id.spinnerEquipment),
                "Bodyweight", "Barbell", "Kettlebell", "Rings", "Other");
        generateButton(activity).performClick();

        WorkoutElement workout = currentWorkout(activity);
        assertEquals(ETimerType.TIMER_OTM, workout.getTimer().getType());
        List<String> names = new ArrayList<String>();
        for (ExerciseElement e : workout.getExercises()) {
            names.add(e.isRest() ? e.getName() + " " + e.getDuration().getLength() : e.getName());
        }
        List<String> beginnerBar = new ArrayList<String>();
        for (ExerciseElement e : MyUtils.getMetconExercises()) {
            if (e.getType().contains(EExerciseType.BAR) && e.getDifficulty() == EDifficulty.BEGINNER) {
                beginnerBar.add(e.getName());
            }
        }
        // Only three beginner bar exercises exist, so asking for 9 gives those three in catalogue
        // order, with a rest of 20 between each pair and none after the last.
        assertEquals(3, beginnerBar.size());
        assertEquals(Arrays.asList(beginnerBar.get(0), "Rest 20", beginnerBar.get(1), "Rest 20", beginnerBar.get(2)), names);
        assertEquals("40s", workout.getExercises().get(0).getDuration().getString());
    }

    @Test
    public void wodGeneratorCopesWithAShortTimeEquipmentThatRulesItselfOutAndNoCandidates() {
        SelectWorkoutTypeActivity start = startApp();
        ExerciseElement curl = new ExerciseElement("Dumbbell curl");
        curl.setType(EExerciseType.DUMBBELL);
        curl.setDifficulty(EDifficulty.ADVANCED);
        curl.setDuration(new ExerciseDuration(EDurationType.TIME, 30, null));
        // An advanced Dumbbell exercise, so the equipment list gains Dumbbell while no beginner
        // exercise uses it.
        CustomExerciseDataHandler.getInstance(start).putData(curl.getName(), curl);
        WodGenerator activity = fromCategory(0, 0, WodGenerator.class);
        ((Spinner) activity.findViewById(R.id.spinnerWorkoutType)).setSelection(3);

        // 2 minutes and no count: 3 exercises.
        ((EditText) activity.findViewById(R.id.editTime)).setText("2");
        generateButton(activity).performClick();
        assertEquals(3, currentWorkout(activity).getExercises().size());

        // Rings and bar rule each other out, so 4 asked of 3 beginner rings and 3 bar gives 3.
        ((EditText) activity.findViewById(R.id.editNumberExercises)).setText("4");
        MultiSelectionSpinner equipment = (MultiSelectionSpinner) activity.findViewById(R.id.spinnerEquipment);
        toggle(equipment, "Bodyweight", "Barbell", "Kettlebell", "Other", "Dumbbell");
        generateButton(activity).performClick();
        List<ExerciseElement> picked = currentWorkout(activity).getExercises();
        assertEquals(3, picked.size());
        for (ExerciseElement e : picked) {
            // All picks share the first pick's type list, so they come from only one of the two
            // equipments.
            assertEquals(picked.get(0).getType(), e.getType());
        }

        // Dumbbell alone has no beginner exercise: an empty workout, which the editor opens.
        toggle(equipment, "Rings", "Bar", "Dumbbell");
        // This unticks Rings and Bar and ticks Dumbbell, leaving Dumbbell alone.
        generateButton(activity).performClick();
        assertTrue(currentWorkout(activity).getExercises().isEmpty());
        // Even the empty workout opens the chooser.
        next(activity, ChooseExerciseActivity.class);
    }
}
