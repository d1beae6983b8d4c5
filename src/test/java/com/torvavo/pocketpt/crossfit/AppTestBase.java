/*
 * Gives every app test a Robolectric runner and a fresh start: before each test the static
 * instance fields of the listed singletons are nulled, bitmaps are recycled through MyUtils and
 * media players get fixed media info. startApp opens the start screen, next follows the intent an
 * activity started last, and idle moves the main looper's clock.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.DefaultExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.DefaultWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.PublicWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a fresh install: Robolectric gives it new app files, and the singletons that
 * outlive a test in the shared class loader are dropped here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        Class<?>[] singletons = {ApplicationStateDataHandler.class, WorkoutDataHandler.class,
                CustomWorkoutDataHandler.class, CustomExerciseDataHandler.class,
                DefaultWorkoutDataHandler.class, DefaultExerciseDataHandler.class,
                HistoryWorkoutDataHandler.class, HistoryExerciseDataHandler.class,
                PublicWorkoutDataHandler.class, FirebaseAuth.class, FirebaseDatabase.class};
        for (Class<?> singleton : singletons) {
            // Every listed class must declare a field named instance, or getDeclaredField throws
            // and every test fails in setup.
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            // A null target works only because the field is static; setAccessible above lets this
            // write reach a private field.
            field.set(null, null);
        }
        MyUtils.recycleBitmaps();
        // The host's part of playing the beeps: Robolectric knows no media by itself.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Every data source reports a length of 1000 ms and no preparation delay, so
                // playing a sound needs no real media file.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    protected SelectWorkoutTypeActivity startApp() {
        // setup runs the activity through create, start and resume, so the returned screen is
        // ready for clicks.
        return Robolectric.buildActivity(SelectWorkoutTypeActivity.class).setup().get();
    }

    /**
     * Starts the activity that the app asked for last, checking it is of the expected class.
     */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        // Taking the intent also removes it from the queue, so each started activity is followed
        // once; with none queued, the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The new activity gets the same intent, so any extras the app put in reach it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected void idle(long seconds) {
        // Runs every main-looper task due within the given seconds; idle(0) runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
