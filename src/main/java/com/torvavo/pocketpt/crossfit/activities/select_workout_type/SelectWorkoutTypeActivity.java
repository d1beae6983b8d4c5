/*
 * Runs the app's home screen, a navigation drawer plus a grid of workout types, and sends each tap
 * on a grid cell or drawer entry to the next activity. onCreate sets up backup and usage tracking
 * and stores a fresh ApplicationState under key "app" in the shared state handler, writing it to
 * file. It then loads the workout database, fills the grid, and pulls history from Firebase when a
 * user is signed in. onResume and onRestart rebuild the grid and replace the stored
 * ApplicationState, so the object the grid click handler updates is the one held under "app".
 * onStart and onStop bracket a Flurry session and send a Google Analytics screen view.
 */
package com.torvavo.pocketpt.crossfit.activities.select_workout_type;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavo.pocketpt.crossfit.AnalyticsApplication;
import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.InitExercices;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.CustomWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.personal.PeronalSettingsActivity;
import com.torvavo.pocketpt.crossfit.activities.select_exercise_type.SelectExerciseTypeActivity;
import com.torvavo.pocketpt.crossfit.activities.select_workout.SelectWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.send_feedback.FormActivity;
import com.torvavo.pocketpt.crossfit.activities.send_feedback.RateThisApp;
import com.torvavo.pocketpt.crossfit.activities.signup.LogInActivity;
import com.torvavo.pocketpt.crossfit.activities.signup.SignUpActivity;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandleExerciseHistoryList;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandleWorkoutHistoryList;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutTypeElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Set;

public class SelectWorkoutTypeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private final String LOG = getClass().toString();

    /**
     * Shared state handler; the ApplicationState is kept in it under key "app", and it is handed
     * to MyUtils.startActivity in onNewWorkout.
     */
    IDataHandler applicationState = null;
    /**
     * State object that the grid click handler writes the chosen workout type into; it is replaced
     * on every resume and restart.
     */
    ApplicationState appState = null;
    IDataHandler workoutData = null;
    IDataHandler exerciseData = null;
    private String commonData = "common";

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    /**
     * Set only when a user is already signed in at creation; otherwise it stays null.
     */
    private String mUserId;
    private DatabaseReference mDatabase;
    Tracker mTracker;

    @Override
    public void onStart() {
        super.onStart();

        // If starting the session throws IllegalStateException, the agent is initialised and the
        // start is tried once more; a second failure is not caught.
        try {
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        } catch (IllegalStateException e) {
            FlurryAgent.init(this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }
        FlurryAgent.onPageView();

        //Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The tracker comes from the application object, so the screen name must be set before the
        // hit is sent for the view to be attributed to this screen.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Screen " + "SelectWorkoutTypeActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * The View parameter matches the signature Android requires for a layout onClick handler; it
     * opens CustomWorkoutActivity through MyUtils.startActivity together with the state handler.
     */
    public void onNewWorkout(View view) {
        Intent i = new Intent(getApplicationContext(), CustomWorkoutActivity.class);
        MyUtils.startActivity(this, i, applicationState);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before the MyUtils calls below, which are static and take no context argument.
        MyUtils.context = this;
        MyUtils.setupBackup();
        Log.i("SelectType", "onCreate() start");

        // Flurry is initialised here, before super.onCreate; onStart later opens the session on
        // it.
        FlurryAgent.init(this, AppSpecificData.getFlurryKey());
        super.onCreate(savedInstanceState);
        // A new ApplicationState is registered under "app" and persisted; only this path calls
        // writeToFile, while onResume and onRestart just replace the entry in memory.
        appState = new ApplicationState(this);
        applicationState = ApplicationStateDataHandler.getInstance(this);
        applicationState.putData("app", appState);
        applicationState.writeToFile();

        // The usage counter is bumped first, so the logged count and number of distinct dates
        // already include this launch.
        MyUtils.updateUsage();
        Set<String> usageDates = MyUtils.getUsageDates();
        int usageNum = MyUtils.getUsageNum();
        Log.i("SelectType", "Number of usage " + usageNum + " different dates " + usageDates.size());

        // RateThisApp is told of the start before it decides whether to show its dialog, so this
        // launch is part of that decision.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);


        // The layout must be in place before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's menu button; syncState makes the indicator
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are routed to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        workoutData = WorkoutDataHandler.getInstance(this);

        // Both branches make the same call, so database setup runs whatever the key count.
        if (workoutData.getKeys().size() > 0) {
            InitExercices.setupDataBase(this, workoutData, true, true);
        } else {
            InitExercices.setupDataBase(this, workoutData, true, true);
        }


        initiateWorkoutTypes();

        // LOGIN PART
        // Retrieve the Auth and Database reference
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // History is downloaded only for a signed-in user; with no user nothing is fetched and
        // mUserId stays null.
        if (mFirebaseUser != null) {
            mUserId = mFirebaseUser.getUid();
            System.out.println("User logged in " + mUserId);

            MyUtils.downloadWorkoutHistoryFromFirebase();
            MyUtils.downloadExerciseHistoryFromFirebase();
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back on the login
     * screen does not return here; bitmaps are recycled before leaving.
     */
    private void loadLogInView() {
        Intent intent = new Intent(this, LogInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MyUtils.recycleBitmaps();
        startActivity(intent);
    }



    /**
     * Logs every stored history entry, exercise history first and workout history second, both
     * under the tag "ExerciseHistory". The casts require getKeys to return an ArrayList and each
     * value to be a list of the matching element type, or a ClassCastException is thrown.
     */
    public void showHistory() {
        IDataHandler exerciseHistory =
                HistoryExerciseDataHandler.getInstance(this);
        ArrayList<String> exercisekeys = (ArrayList<String>) exerciseHistory.getKeys();
        ArrayList<HistoryExerciseElement> exerciseElements;
        for (String s : exercisekeys) {
            exerciseElements = (ArrayList<HistoryExerciseElement>)
                    exerciseHistory.get(s);
            for (HistoryExerciseElement elem : exerciseElements)
                Log.i("ExerciseHistory", "exercise: " + s + " date: " +
                        elem.getStartTime() + " duration: " + elem.getElement());
        }

        IDataHandler workoutHistory =
                HistoryWorkoutDataHandler.getInstance(this);
        ArrayList<String> workoutkeys = (ArrayList<String>) workoutHistory.getKeys();
        ArrayList<HistoryWorkoutElement> workoutElements;
        for (String s : workoutkeys) {
            workoutElements = (ArrayList<HistoryWorkoutElement>)
                    workoutHistory.get(s);
            for (HistoryWorkoutElement elem : workoutElements)
                Log.i("ExerciseHistory", "exercise: " + s + " date: " +
                        elem.getStartTime() + " duration: " + elem.getElement());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Android calls onStart and onResume after onRestart, so on a restart the grid and state
     * object are built here and then again in onResume.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        initiateWorkoutTypes();
        appState = new ApplicationState(this);
        applicationState = ApplicationStateDataHandler.getInstance(this);
        applicationState.putData("app", appState);
    }

    /**
     * Runs after every onCreate too, so the ApplicationState made in onCreate is replaced right
     * away by a new one under the same key.
     */
    @Override
    public void onResume() {
        super.onResume();
        initiateWorkoutTypes();
        appState = new ApplicationState(this);
        applicationState = ApplicationStateDataHandler.getInstance(this);
        applicationState.putData("app", appState);
    }

    /**
     * Builds a new adapter from InitExercices.setupWorkoutTypes on each call and replaces the
     * click listener, so the grid shows the type list as it is at that moment.
     */
    private void initiateWorkoutTypes() {
        final GridView gridView = (GridView) findViewById(R.id.gridViewExercises);
        final ArrayList<WorkoutTypeElement> workoutTypes = InitExercices.setupWorkoutTypes();
        final WorkoutTypeImageAdapter adapter = new WorkoutTypeImageAdapter(this, workoutTypes);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                WorkoutTypeElement workoutType = (WorkoutTypeElement) adapter.getItem(position);

                appState.setWorkoutType(workoutType);

                Toast.makeText(getApplicationContext(),
                        workoutType.getType().getName(), Toast.LENGTH_SHORT).show();
                // SelectWorkoutActivity is the default target. TIMER, BENCHMARK and WORKOUT switch
                // it to SelectExerciseTypeActivity, so a BENCHMARK tap opens that screen with
                // BENCHMARK stored in appState. EXERCISES switches it to CustomWorkoutActivity.
                Intent i = new Intent(getApplicationContext(), SelectWorkoutActivity.class);
                if (appState.getWorkoutType().getType().equals(EWorkoutType.TIMER)) {
                    i = new Intent(getApplicationContext(), SelectExerciseTypeActivity.class);

                }
                if (appState.getWorkoutType().getType().equals(EWorkoutType.BENCHMARK)) {
                    i = new Intent(getApplicationContext(), SelectExerciseTypeActivity.class);
                }
                if (appState.getWorkoutType().getType().equals(EWorkoutType.WORKOUT)) {
                    i = new Intent(getApplicationContext(), SelectExerciseTypeActivity.class);
                }

                // This check must stay last: it sets the workout type to null, so any later
                // getWorkoutType().getType() call would throw NullPointerException.
                if (appState.getWorkoutType().getType().equals(EWorkoutType.EXERCISES)) {
                    i = new Intent(getApplicationContext(), CustomWorkoutActivity.class);
                    appState.setWorkoutType(null);
                }
                // Bitmaps are recycled through MyUtils before each navigation, as at every other
                // exit in this class.
                MyUtils.recycleBitmaps();
                startActivity(i);
            }
        });
    }

    /**
     * Shows a two-button dialog titled "Backup": the negative button writes a new backup and the
     * positive one restores. After a restore the grid is rebuilt so it reflects the restored data.
     */
    public void backupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(SelectWorkoutTypeActivity.this,
                        R.style.AlertDialogCustom));

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_button_choice, null);
        TextView textView = (TextView) view.findViewById(R.id.headingText);
        textView.setText("Backup");
        builder.setView(view)
                .setNegativeButton("New backup", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.out.println("Perform backup");
                        MyUtils.backupFiles();

                        dialog.cancel();
                    }
                })
                .setPositiveButton("Restore backup", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.out.println("Restore backup");
                        MyUtils.restoreBackupFiles();
                        initiateWorkoutTypes();

                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reuses the dialog_button_choice layout with the heading "History"; one button opens the
     * workout history list handler and the other the exercise history list handler.
     */
    public void historyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(SelectWorkoutTypeActivity.this,
                        R.style.AlertDialogCustom));

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_button_choice, null);
        TextView textView = (TextView) view.findViewById(R.id.headingText);
        textView.setText("History");
        builder.setView(view)
                .setNegativeButton("Workout history", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.out.println("Workout history");
                        HandleWorkoutHistoryList handleWorkout = new HandleWorkoutHistoryList(SelectWorkoutTypeActivity.this);
                        handleWorkout.onItemClick(null);
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Exercise history", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HandleExerciseHistoryList handleExercise = new HandleExerciseHistoryList(SelectWorkoutTypeActivity.this);
                        handleExercise.onItemClick(null);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * nav_personal and nav_settings both open PeronalSettingsActivity, and nav_share opens
     * SignUpActivity. Goals, calendar and invite only show a toast and return early, leaving the
     * drawer open. Every other id, including history and unmatched ones, falls through to close
     * the drawer. The method always returns true, which tells NavigationView to show the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Intent i;
        if (id == R.id.nav_personal) {
            i = new Intent(getApplicationContext(), PeronalSettingsActivity.class);
            MyUtils.recycleBitmaps();
            startActivity(i);
        } else if (id == R.id.nav_settings) {
            i = new Intent(getApplicationContext(), PeronalSettingsActivity.class);
            MyUtils.recycleBitmaps();
            startActivity(i);
        } else if (id == R.id.nav_exercises) {
            i = new Intent(getApplicationContext(), CustomWorkoutActivity.class);
            MyUtils.recycleBitmaps();
            startActivity(i);
        } else if (id == R.id.nav_history) {
            historyDialog();
        } else if (id == R.id.nav_goals) {
            Toast.makeText(this, "Goals not yet supported", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.nav_calendar) {
            Toast.makeText(this, "Calendar not yet supported", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.nav_share) {
            i = new Intent(getApplicationContext(), SignUpActivity.class);
            MyUtils.recycleBitmaps();
            startActivity(i);
        } else if (id == R.id.nav_login) {
            i = new Intent(getApplicationContext(), LogInActivity.class);
            MyUtils.recycleBitmaps();
            startActivity(i);
        } else if (id == R.id.nav_invite) {
            Toast.makeText(this, "Invite not yet supported", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.nav_feedback) {
            i = new Intent(getApplicationContext(), FormActivity.class);
            MyUtils.recycleBitmaps();
            startActivity(i);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
