/*
 * Drives account features through the real screens: sign-up and the uploads it enables, the
 * refusal of uploads while signed out, log-in errors, and the feedback form's share intent. stored
 * reads a database path at once, openFromDrawer taps a drawer item and follows the activity it
 * starts, and account fills the email and password fields and presses the form's button. Uploaded
 * data is checked as JSON text under the signed-in user's path, users/ followed by the uid.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torvavo.pocketpt.crossfit.activities.personal.PeronalSettingsActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.send_feedback.FormActivity;
import com.torvavo.pocketpt.crossfit.activities.signup.LogInActivity;
import com.torvavo.pocketpt.crossfit.activities.signup.SignUpActivity;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * What the database stand-in holds at the path, null for nothing.
     */
    static Object stored(String path) {
        // A one-slot array lets the anonymous listener hand the value back, since it can only
        // capture final locals.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Read straight after registering, so a value comes back only when the listener fires
        // before addListenerForSingleValueEvent returns; otherwise this is null whatever is
        // stored.
        return value[0];
    }

    <T extends Activity> T openFromDrawer(Activity start, int item, Class<T> expected) {
        ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(start, expected);
    }

    static void account(LogInActivity activity, String email, String password) {
        SettingsTest.type(activity, R.id.editEmail, email);
        SettingsTest.type(activity, R.id.editPassword, password);
        activity.findViewById(R.id.buttonAccount).performClick();
    }

    void saveFirstName(SelectWorkoutTypeActivity start, String name) {
        PeronalSettingsActivity settings = openFromDrawer(start, R.id.nav_personal, PeronalSettingsActivity.class);
        SettingsTest.type(settings, R.id.editFirstName, name);
        SettingsTest.clickText(settings, "OK");
    }

    @Test
    public void signedUpTheDataIsUploadedAndHistoryWipedLocallyComesBackOnTheNextStart() {
        SignUpActivity signUp = openFromDrawer(startApp(), R.id.nav_share, SignUpActivity.class);
        account(signUp, "anna@example.com", "secret1");
        SelectWorkoutTypeActivity start = next(signUp, SelectWorkoutTypeActivity.class);
        // Needs a signed-in user, which the successful sign-up just gave; getCurrentUser is null
        // otherwise.
        String user = "users/" + FirebaseAuth.getInstance().getCurrentUser().getUid();

        HistoryTest.recordRun("Fran", 2, 5);
        // Each upload is a JSON string, so finding the quoted name shows that the run's workout
        // and its exercise were serialised under the user.
        assertTrue(((String) stored(user + "/workoutHistory")).contains("\"Fran\""));
        assertTrue(((String) stored(user + "/exerciseHistory")).contains("\"Thrusters\""));
        saveFirstName(start, "Anna");
        assertTrue(((String) stored(user + "/settings")).contains("\"Anna\""));
        MyUtils.uploadWorkoutToPublicFirebase((WorkoutElement) WorkoutDataHandler.getInstance(start).get("Karen"));
        Map<String, Object> published = (Map<String, Object>) stored("publicWorkouts");
        // Exactly one public entry, its value again a JSON string naming the shared workout.
        assertEquals(1, published.size());
        assertTrue(((String) published.values().iterator().next()).contains("\"Karen\""));

        // Both the in-memory list and its file are removed, so neither can bring the history back
        // locally; only the sync on the next start can.
        HistoryWorkoutDataHandler.getInstance(start).clear();
        HistoryWorkoutDataHandler.getInstance(start).removeFile();
        HistoryExerciseDataHandler.getInstance(start).clear();
        HistoryExerciseDataHandler.getInstance(start).removeFile();
        start = startApp();
        // The negative choice of the history dialog lists workouts and the positive one lists
        // exercises, as these asserts expect; column 2 holds the names.
        assertEquals(Arrays.asList("Fran"), HistoryTest.column(HistoryTest.openHistory(start, DialogInterface.BUTTON_NEGATIVE), 2));
        assertTrue(HistoryTest.column(HistoryTest.openHistory(start, DialogInterface.BUTTON_POSITIVE), 2).contains("Thrusters"));
    }

    @Test
    public void signedOutNothingIsUploadedAndLogInRefusesAWrongPasswordOrAnEmptyField() {
        SelectWorkoutTypeActivity start = startApp();
        HistoryTest.recordRun("Fran", 2, 5);
        saveFirstName(start, "Anna");
        MyUtils.uploadWorkoutToPublicFirebase((WorkoutElement) WorkoutDataHandler.getInstance(start).get("Karen"));
        // Without a user nothing reaches either path, though the same three actions uploaded data
        // in the test above.
        assertNull(stored("users"));
        assertNull(stored("publicWorkouts"));

        // Creating the account signs it in, so signing out is needed before the log-in screen is
        // tried against it.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("anna@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        LogInActivity logIn = openFromDrawer(start, R.id.nav_login, LogInActivity.class);
        // Drops intents queued earlier, so the null check below sees only what the failed attempts
        // started.
        shadowOf(logIn).clearNextStartedActivities();
        account(logIn, "anna@example.com", "wrong");
        assertEquals("The password is invalid.", ShadowToast.getTextOfLatestToast());
        account(logIn, "anna@example.com", "");
        // An empty password is caught before Firebase is called, so the toast text is the form's
        // own.
        assertEquals("Please enter an email address and a password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(logIn).getNextStartedActivity());

        account(logIn, "anna@example.com", "secret1");
        next(logIn, SelectWorkoutTypeActivity.class);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void drawerFeedbackSendsTheMessageAndRefusesAnEmptyOne() {
        FormActivity form = openFromDrawer(startApp(), R.id.nav_feedback, FormActivity.class);
        shadowOf(form).clearNextStartedActivities();
        SettingsTest.clickText(form, "Send");
        // With no text, Send only shows a toast and starts nothing.
        assertEquals("Please write a message first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        SettingsTest.type(form, R.id.editFeedback, "More benchmarks, please");
        SettingsTest.clickText(form, "Send");
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that inner intent carries
        // the typed text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("More benchmarks, please", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
