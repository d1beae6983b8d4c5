package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.activities.choose_exercise.ChooseExerciseActivity;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ITextImage;
import com.torvavo.pocketpt.crossfit.activities.select_exercise_type.SelectExerciseTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout.SelectWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExercises;
import com.torvavo.pocketpt.crossfit.datamodel.ETimerType;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseDuration;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseRepetition;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's ways from the start screen to the workout lists and the editor, shared by the
 * workout tests.
 */
public abstract class WorkoutPaths extends AppTestBase {

    /**
     * Child index and adapter position agree only while the grid has laid out every tile from the
     * first one. The caller must pass a position that is shown.
     */
    static void tapTile(Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridViewExercises);
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /** The text of view {@code textId} in every row of the list, null where a row has none. */
    static ArrayList<String> texts(Activity activity, int listId, int textId) {
        ListView list = (ListView) activity.findViewById(listId);
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built from the adapter with no view to reuse, so every adapter
            // position is read, including rows not laid out on screen.
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            // A row built from another layout has no such view. Its entry stays null so the list
            // keeps lining up with adapter positions.
            result.add(text == null ? null : text.getText().toString());
        }
        return result;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static View dialogView() {
        // Only alert dialogs count here. The menus opened by rows are plain dialogs and go through
        // ShadowDialog instead.
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    /** Types {@code text} into field {@code id} of the latest alert dialog. */
    static void type(int id, String text) {
        ((TextView) dialogView().findViewById(id)).setText(text);
    }

    /** Checks that the app asked, last, to start {@code screen}, without starting it. */
    static void assertStarted(Class<?> screen) {
        // This takes the intent off the shadow's queue, so a second call looks at the next one. It
        // is null, and so fails below, when nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The text of view {@code id} in the latest alert dialog. */
    static String dialogText(int id) {
        return text(dialogView(), id);
    }

    /** Taps the entry labelled {@code label} in the latest image-and-text menu dialog. */
    static void tapMenuEntry(String label) {
        // The menu is a plain Dialog, not an AlertDialog, so the latest dialog of any kind is
        // used.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_image_text);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ITextImage) list.getAdapter().getItem(i)).getName().equals(label)) {
                // No row view is passed, so the menu's listener may rely only on the position.
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** Taps a button of the latest alert dialog, which hands the click on through the looper. */
    void tapButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Runs what the click posted, so the dialog's listener has fired before the caller checks
        // its effect.
        idle(0);
    }

    static Dialog tapRow(Activity editor, int position) {
        ListView rows = (ListView) editor.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(position), position, 0);
        // The row click opens the row menu, which is then the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    static ApplicationState appState() {
        // The application state is stored under the key "app".
        return (ApplicationState) ApplicationStateDataHandler.getInstance(RuntimeEnvironment.getApplication()).get("app");
    }

    /** Start screen -> tile -> category tile: the workout list. */
    SelectWorkoutActivity openList(int tile, int category) {
        SelectWorkoutTypeActivity start = startApp();
        tapTile(start, tile);
        SelectExerciseTypeActivity types = next(start, SelectExerciseTypeActivity.class);
        tapTile(types, category);
        return next(types, SelectWorkoutActivity.class);
    }

    /** Start screen -> Workouts -> Library (tile 0, 3) or Benchmarks -> The Girls (2, 0) -> a workout. */
    ChooseExerciseActivity openEditor(int tile, int category, String name) {
        SelectWorkoutActivity list = openList(tile, category);
        // The position is -1 when no row carries that name.
        int position = texts(list, R.id.listView, R.id.row_text_x3_col1).indexOf(name);
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, position, 0);
        return next(list, ChooseExerciseActivity.class);
    }

    /**
     * A custom workout as New custom WOD stores it: air squats 20 s, thrusters 2x5 at 40 kg,
     * push-ups 10 reps.
     */
    static WorkoutElement seedMix() {
        // Set here so seeding works before any screen has started. The data handler below is
        // fetched with it.
        MyUtils.context = RuntimeEnvironment.getApplication();
        WorkoutElement mix = MyUtils.createNewWorkout("Mix", ETimerType.NONE);
        mix.setType(EWorkoutType.WORKOUT);
        ArrayList<ExerciseElement> exercises = new ArrayList<ExerciseElement>();
        // Timed, 20 seconds.
        exercises.add(new ExerciseElement(EExercises.AIR_SQUAT, new ExerciseDuration(EDurationType.TIME, 20, null)));
        exercises.add(new ExerciseElement(EExercises.THRUSTERS,
                new ExerciseDuration(EDurationType.SET_REPS, null, 40.0, new ExerciseRepetition(2, 5))));
        exercises.add(new ExerciseElement(EExercises.PUSHUP, new ExerciseDuration(EDurationType.REPS, new ExerciseRepetition(1, 10))));
        mix.setExercises(exercises);
        // Stored under "Mix", the name openEditor then looks up in the Library list (tiles 0, 3).
        CustomWorkoutDataHandler.getInstance(MyUtils.context).putData("Mix", mix);
        return mix;
    }
}
