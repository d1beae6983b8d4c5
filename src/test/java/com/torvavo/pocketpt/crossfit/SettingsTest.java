/*
 * Drives the personal-settings screen from the start screen's navigation drawer and checks where
 * the saved values take effect. saveSettings fills every field through the static view helpers,
 * presses OK and expects the screen to finish. The tests then reopen the screen, read the stored
 * values through MyUtils, or run a workout, a history dialog and WodGenerator to see the first
 * name, the female flag, the lbs unit and the level used. Each test calls startApp first, and
 * later steps rely on the settings lasting across the screens opened in the same test.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.activities.finished_exercise.WorkoutFinishedActivity;
import com.torvavo.pocketpt.crossfit.activities.personal.PeronalSettingsActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.timers.TimerForTimeActivity;
import com.torvavo.pocketpt.crossfit.activities.wod_generator.WodGenerator;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {

    /**
     * Finds the control by its visible text rather than its id, so buttons such as OK and Later
     * are reached by label; if no view carries the label, findText returns null and performClick
     * throws a NullPointerException.
     */
    static void clickText(Activity activity, String label) {
        View button = findText(activity.getWindow().getDecorView(), label);
        button.performClick();
    }

    /**
     * Depth-first search from the given view: a TextView (Buttons included) whose text equals the
     * label exactly is returned at once, otherwise each child of a ViewGroup is searched in order,
     * so the first match in layout order wins and null means no match anywhere below.
     */
    static View findText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    PeronalSettingsActivity openSettings(SelectWorkoutTypeActivity start, int item) {
        ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(start, PeronalSettingsActivity.class);
    }

    /**
     * Last name and age are always Berg and 34; level is a spinner position, female and lbs set
     * the two switches, and the assertion checks that OK closes the screen.
     */
    PeronalSettingsActivity saveSettings(SelectWorkoutTypeActivity start, String first, int level, boolean female, boolean lbs) {
        PeronalSettingsActivity settings = openSettings(start, R.id.nav_personal);
        type(settings, R.id.editFirstName, first);
        type(settings, R.id.editLastName, "Berg");
        type(settings, R.id.editAge, "34");
        ((Spinner) settings.findViewById(R.id.spinnerLevel)).setSelection(level);
        ((Switch) settings.findViewById(R.id.switchGender)).setChecked(female);
        ((Switch) settings.findViewById(R.id.switchWeightUnit)).setChecked(lbs);
        clickText(settings, "OK");
        assertTrue(settings.isFinishing());
        return settings;
    }

    @Test
    public void drawerPersonalSavesTheSettingsOnOkAndShowsThemAgain() {
        SelectWorkoutTypeActivity start = startApp();
        saveSettings(start, "Anna", 2, true, true);

        // Reopening through the other drawer entry shows the same stored values, so the form reads
        // them back when it opens.
        PeronalSettingsActivity settings = openSettings(start, R.id.nav_settings);
        assertEquals("Anna", text(settings, R.id.editFirstName));
        assertEquals("Berg", text(settings, R.id.editLastName));
        assertEquals("34", text(settings, R.id.editAge));
        assertEquals(2, ((Spinner) settings.findViewById(R.id.spinnerLevel)).getSelectedItemPosition());
        assertTrue(((Switch) settings.findViewById(R.id.switchGender)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.switchWeightUnit)).isChecked());
    }

    @Test
    public void laterChangesNothingAndAnAgeThatIsNotANumberIsNotSaved() {
        SelectWorkoutTypeActivity start = startApp();
        saveSettings(start, "Anna", 1, false, false);

        PeronalSettingsActivity settings = openSettings(start, R.id.nav_personal);
        type(settings, R.id.editFirstName, "Bo");
        ((Switch) settings.findViewById(R.id.switchWeightUnit)).setChecked(true);
        // Later closes the screen without saving: the first name stays Anna and the weight unit
        // stays off, as read straight from MyUtils.
        clickText(settings, "Later");
        assertTrue(settings.isFinishing());
        assertEquals("Anna", MyUtils.settingsGetFirstName());
        assertFalse(MyUtils.settingsGetWeightUnit());

        settings = openSettings(start, R.id.nav_personal);
        type(settings, R.id.editFirstName, "Bo");
        // An age that does not parse as a number is dropped while the rest of the form is still
        // saved: the first name becomes Bo but the age stays 34.
        type(settings, R.id.editAge, "thirty");
        clickText(settings, "OK");
        settings = openSettings(start, R.id.nav_personal);
        assertEquals("Bo", text(settings, R.id.editFirstName));
        assertEquals("34", text(settings, R.id.editAge));
    }

    @Test
    public void settingsDriveTheWeightUnitFemaleWeightsGreetingAndWodLevel() {
        SelectWorkoutTypeActivity start = startApp();
        saveSettings(start, "Anna", 1, true, true);

        // Fran done on the for-time timer: thrusters at the female lbs weight
        ApplicationState appState = (ApplicationState) ApplicationStateDataHandler.getInstance(start).get("app");
        // A clone of Fran is set as the current workout so the directly built timer has a workout
        // to run without changing the stored Fran.
        appState.setWorkout(((WorkoutElement) WorkoutDataHandler.getInstance(start).get("Fran")).clone());
        TimerForTimeActivity timer = Robolectric.buildActivity(TimerForTimeActivity.class).setup().get();
        timer.findViewById(R.id.buttonStart).performClick();
        // Sixty idle seconds pass between Start and the second press, which ends the run and opens
        // WorkoutFinishedActivity.
        idle(60);
        timer.findViewById(R.id.buttonStart).performClick();
        WorkoutFinishedActivity finished = next(timer, WorkoutFinishedActivity.class);
        assertEquals("You rock Anna", text(finished, R.id.textWorkoutDone2));
        assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_simple_confirm_text))
                .getText().toString().startsWith("Congratulations Anna, new personal best! Exercise: Thrusters Estimated 1RM: 91"));

        // Karen's wall ball has only a kg weight, 10 kg: 22 lbs
        HistoryTest.recordRun("Karen", 0, 5);
        AlertDialog workouts = HistoryTest.openHistory(start, DialogInterface.BUTTON_NEGATIVE);
        // Row 0 of the history list is Karen and row 1 Fran; tapping a workout row and then its
        // first run opens that run's exercise table, whose column 3 holds the weights.
        AlertDialog karen = HistoryTest.tapRow(HistoryTest.tapRow(workouts, 0), 0);
        assertEquals("Weights(lbs)", HistoryTest.text(karen, R.id.textColHeading3));
        assertEquals(Arrays.asList("22"), HistoryTest.column(karen, 3));
        AlertDialog fran = HistoryTest.tapRow(HistoryTest.tapRow(workouts, 1), 0);
        assertEquals("65", HistoryTest.column(fran, 3).get(0));
        // Ebba's power clean has only a women's kg weight, 30 kg: 66 lbs
        assertEquals(66.0, ((WorkoutElement) WorkoutDataHandler.getInstance(start).get("Ebba")).getExercises().get(1).getDuration().getDefaultWeight(), 0.01);

        WodGenerator wod = Robolectric.buildActivity(WodGenerator.class).setup().get();
        // WodGenerator opens on spinner position 1, the level saved at the start of this test.
        assertEquals(1, ((Spinner) wod.findViewById(R.id.spinnerLevel)).getSelectedItemPosition());
    }
}
