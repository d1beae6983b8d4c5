/*
 * Keeps a launch count and a first-start time in a preferences file of its own and decides from
 * them whether to show a three-button rating dialog. onStart must run on each start for the
 * counters to advance; showRateDialogIfNeeded checks the opt-out flag first and only then the
 * thresholds, and its return value tells the caller whether the dialog was shown.
 */
package com.torvavo.pocketpt.crossfit.activities.send_feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.torvavo.pocketpt.crossfit.R;

import java.util.Date;

/**
 * Asks the user to rate the app once it has been started more than LAUNCH_TIMES times or
 * installed for more than INSTALL_DAYS days. "Later" starts the count again, "Rate now" and
 * "No, thanks" stop the asking.
 */
public class RateThisApp {

    public static final int INSTALL_DAYS = 7;
    public static final int LAUNCH_TIMES = 10;

    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "installDate";
    private static final String KEY_LAUNCH_TIMES = "launchTimes";
    private static final String KEY_OPT_OUT = "optOut";

    /**
     * Records the first start's date and counts this start.
     */
    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the first start after install or after "Later" writes the date, so the day count
        // runs from then.
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        }
        // Incremented on every call, including starts on which the dialog is shown.
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        if (shouldShowRateDialog(context)) {
            showRateDialog(context);
            return true;
        }
        return false;
    }

    private static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        // The default is now, so a missing date gives 0 days and only the launch count can trigger
        // the dialog.
        long installDate = prefs.getLong(KEY_INSTALL_DATE, new Date().getTime());
        // Integer division rounds down: 7 days and 23 hours gives 7, which does not exceed
        // INSTALL_DAYS.
        long days = (new Date().getTime() - installDate) / (24L * 60 * 60 * 1000);
        // Both tests are strict, so the dialog first appears on the 11th counted start or once 8
        // full days have passed, whichever comes first.
        return prefs.getInt(KEY_LAUNCH_TIMES, 0) > LAUNCH_TIMES || days > INSTALL_DAYS;
    }

    private static void showRateDialog(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle("Rate this app")
                .setMessage("If you enjoy the app, would you rate it? Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Removing both keys makes the next onStart record a new date and count
                        // again from 1, so another 10 starts or 7 days must pass.
                        prefs.edit().remove(KEY_INSTALL_DATE).remove(KEY_LAUNCH_TIMES).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opting out ends the dialog for good, since nothing in this class clears
                        // the flag.
                        prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .show();
    }
}
