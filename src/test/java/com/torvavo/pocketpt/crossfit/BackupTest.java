/*
 * Backs up through the start screen's backup dialog, removes a workout, then restores from the
 * same dialog and expects the workout back. The negative button writes the data handler files to a
 * fixed folder and the positive one reads them; cleanup deletes only those JSON files and the
 * folders the test created.
 */
package com.torvavo.pocketpt.crossfit;

import android.content.DialogInterface;

import com.example.johan.datahandlerlibrary.IDataHandler;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BackupTest extends AppTestBase {

    /**
     * The backup folder the app hard-codes, on the host; what the test made there is deleted.
     */
    static final String[] FOLDERS = {"/sdcard", "/sdcard/backup", "/sdcard/backup/pocketPT"};
    /**
     * Filled at the start of the test, before anything can create the folders.
     */
    boolean[] existed = new boolean[FOLDERS.length];

    @After
    public void deleteBackup() {
        // listFiles gives null when the folder is missing, which the loop condition guards.
        File[] files = new File(FOLDERS[2]).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith("DataHandler.json")) {
                files[i].delete();
            }
        }
        // Deepest folder first, because File.delete fails on a folder that still holds files.
        for (int i = FOLDERS.length - 1; i >= 0; i--) {
            if (!existed[i]) {
                new File(FOLDERS[i]).delete();
            }
        }
    }

    @Test
    public void newBackupAndRestoreBringBackAWorkoutRemovedInBetween() {
        for (int i = 0; i < FOLDERS.length; i++) {
            existed[i] = new File(FOLDERS[i]).exists();
        }
        SelectWorkoutTypeActivity activity = startApp();
        activity.backupDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertTrue(new File(FOLDERS[2], "WorkoutDataHandler.json").isFile());

        // Removed as the workout list's Remove does it
        IDataHandler workouts = WorkoutDataHandler.getInstance(activity);
        workouts.remove("Angie");
        // Written to disk as well, so a restored Angie can only come from the backup file.
        workouts.writeToFile();
        assertNull(workouts.get("Angie"));

        activity.backupDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertNotNull(workouts.get("Angie"));
    }
}
