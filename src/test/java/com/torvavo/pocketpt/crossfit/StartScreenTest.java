/*
 * Checks the start screen of a fresh install: its workout data is loaded, its grid shows four
 * tiles in a fixed order, and the Timer tile leads on to SelectExerciseTypeActivity. The Goals
 * drawer entry only shows a toast, and the rate dialog appears once the launch count passes
 * RateThisApp.LAUNCH_TIMES.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.activities.select_exercise_type.SelectExerciseTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.send_feedback.RateThisApp;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartScreenTest extends AppTestBase {

    @Test
    public void freshInstallShowsFourTilesAndTimerOpensItsCategories() {
        SelectWorkoutTypeActivity activity = startApp();
        assertNotNull(WorkoutDataHandler.getInstance(activity).get("Angie"));

        GridView grid = (GridView) activity.findViewById(R.id.gridViewExercises);
        String[] labels = {"Workouts", "Exercises", "Benchmarks", "Timer"};
        // The grid must hold exactly one child per label, and each child's label is checked in
        // position.
        assertEquals(labels.length, grid.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_label)).getText());
        }

        // Position 3 is the Timer tile, the fourth label checked above.
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        next(activity, SelectExerciseTypeActivity.class);
    }

    @Test
    public void drawerGoalsIsNotYetSupported() {
        SelectWorkoutTypeActivity activity = startApp();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_goals, 0);
        // The drawer entry opens nothing; the toast text is the only result checked.
        assertEquals("Goals not yet supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogShowsOnceTheLaunchThresholdIsPassed() {
        // Launches are counted across startApp calls in one test, so exactly LAUNCH_TIMES launches
        // show no dialog and the next one does.
        for (int launch = 1; launch <= RateThisApp.LAUNCH_TIMES; launch++) {
            startApp();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        startApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate this app", shadowOf(dialog).getTitle());
    }
}
