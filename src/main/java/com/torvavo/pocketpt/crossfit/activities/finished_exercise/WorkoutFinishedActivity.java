/*
 * Screen shown after a workout ends. onCreate loads the finished workout and the list of exercise
 * PBs from the saved application state, then builds a view with a greeting and a background image.
 * A personal best is announced in a dialog whose Ok button opens the workout's history list;
 * without a PB, the history list opens at once. The thumbs up and thumbs down handlers mark the
 * workout as favourite or unfavourite, call writeToFile on the custom-workout handler and go back
 * to workout-type selection. onStart opens the analytics session and onStop closes it.
 */
package com.torvavo.pocketpt.crossfit.activities.finished_exercise;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandleWorkoutElementHistoryList;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class WorkoutFinishedActivity extends AppCompatActivity {

	private final String LOG = this.getClass().toString();

	// Activity data input
	private WorkoutElement workoutElement = null;

	private HistoryExerciseDataHandler historyExerciseDataHandler;
	private HistoryWorkoutDataHandler historyWorkoutDataHandler;

	/**
	 * Names of exercises with a new PB, replaced by the list from the application state; only the
	 * first name is announced.
	 */
	private ArrayList<String> exercisePB = new ArrayList<String>();

	public void onStart() {
		super.onStart();

		// Initialise the agent if starting the session fails
		try {
			FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
		}catch(IllegalStateException ise){
			// Initialises the agent with the key and retries once; if the retry also fails, the
			// exception propagates.
			FlurryAgent.init(this, AppSpecificData.getFlurryKey());
			FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
		}
	}

	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle aInstance) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(aInstance);

		fetchInputData();
		// Set only when the stored state holds a workout; with no workout there is nothing to
		// show.
		if (workoutElement == null) {
			finish();
			return;
		}

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View mainView = layoutInflater
				.inflate(R.layout.activity_workout_finished, null);

		TextView workoutdoneText = (TextView) mainView
				.findViewById(R.id.textWorkoutDone2);
		workoutdoneText.setText("You rock " + MyUtils.settingsGetFirstName());
		// The background bitmap is requested at 250 by 250.
		mainView.setBackground(new BitmapDrawable(this.getResources(),
				MyUtils.getBitmapFromResource(this,
						R.drawable.crossfit_marcus, 250, 250)));

		// Created before the PB check so the dialog's Ok handler can show it after dismissing the
		// dialog; it is final so the listener can use it.
		final HandleWorkoutElementHistoryList historyList = new HandleWorkoutElementHistoryList(
				this, workoutElement.getName());

		// Check if we have any PB: either a weight PB or workout need to
		// complete in shorter time
		String newPB = getNewPBMessage();
		if (newPB != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.AlertDialogCustom));
			View dialogCustomTitleView = layoutInflater.inflate(
					R.layout.dialog_simple_confirm_image, null);

			TextView dialogText = (TextView) dialogCustomTitleView
					.findViewById(R.id.dialog_simple_confirm_text);

			ImageView dialogImage = (ImageView) dialogCustomTitleView
					.findViewById(R.id.imageDialog);
			int imageWidth = this.getResources().getInteger(
					R.integer.mini_image_width);
			int imageHeight = this.getResources().getInteger(
					R.integer.mini_image_height);
			dialogImage.setImageBitmap(MyUtils.getBitmapFromResource(this,
					R.drawable.star, imageWidth, imageHeight));
			dialogText.setText(newPB);

			builder.setView(dialogCustomTitleView).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							historyList.show();
						}
					});

			final AlertDialog alertdialog = builder.create();
			alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertdialog.show();

		} else {
			historyList.show();
		}

		setContentView(mainView);
	}

	// Check if we have a new PB, either user has raised weight/distance OR
	// completed in shorter time
	private String getNewPBMessage() {
		// An exercise PB takes priority over any time check; only the first exercise name is
		// announced, with its estimated 1RM from the exercise history.
		if (exercisePB.size() > 0) {
			String exerciseName = exercisePB.get(0);
			return ("Congratulations " + MyUtils.settingsGetFirstName()
					+ ", new personal best!" + " Exercise: " + exerciseName
					+ " Estimated 1RM: " + historyExerciseDataHandler
						.get1RM(exerciseName));

		} else {
			// Check if workout was completed in shorter time
			ArrayList<HistoryWorkoutElement> listWorkoutHistory = (ArrayList<HistoryWorkoutElement>) historyWorkoutDataHandler
					.get(workoutElement.getName());

			// Only for-time workouts can give a time PB; any other workout without an exercise PB
			// gets null.
			if (workoutElement.isForTime()) {
				if (listWorkoutHistory != null) {
					HistoryWorkoutElement lastElement = listWorkoutHistory
							.get(listWorkoutHistory.size() - 1);
					// Durations are whole seconds, truncated: 125900 ms gives 125.
					long workoutResult = (lastElement.getEndTime().getTime() - lastElement
							.getStartTime().getTime()) / 1000;
					// Example: durations 300 and 280 followed by a last entry of 260 pass this
					// loop and give a PB, while 300, 250, 260 returns null at 250, since 250 <=
					// 260.
					for (HistoryWorkoutElement historyElement : listWorkoutHistory) {
						long prevResult = (historyElement.getEndTime()
								.getTime() - historyElement.getStartTime()
								.getTime()) / 1000;
						// Any earlier entry as fast or faster means no PB.
						if (historyElement != lastElement && prevResult <= workoutResult) {
							return null;
						}
					}
					// A PB only when there are earlier entries and the current result beats all of
					// them.
					if (listWorkoutHistory.size() > 1) {
						return "Congratulations "
								+ MyUtils.settingsGetFirstName()
								+ ", new personal best on workout "
								+ workoutElement.getName() + "!"
								+ " Time : "
								+ MyUtils.getTimeAsString((int) workoutResult);
					}
				} else {
					// With no stored history the workout counts as a PB, and the time shown comes
					// from the workout's own total duration rather than from history timestamps.
					return "Congratulations " + MyUtils.settingsGetFirstName()
							+ ", new personal best on workout "
							+ workoutElement.getName() + "!" + " Time : "
							+ workoutElement.getTotalDuration().getLength();
				}
			}
		}
		return null;
	}

	private void fetchInputData() {
		// Stores this activity as the static context in MyUtils before any of its helpers are
		// called.
		MyUtils.context = this;

		// The state is read from the handler under the key app.
		ApplicationState appState = (ApplicationState) ApplicationStateDataHandler
				.getInstance(this).get("app");

		historyExerciseDataHandler = HistoryExerciseDataHandler
				.getInstance(this);
		historyWorkoutDataHandler = HistoryWorkoutDataHandler
				.getInstance(this);

		// A state with no workout leaves workoutElement null, so onCreate finishes; a missing
		// state is logged and the activity finishes here.
		if (appState != null && appState.getWorkout() != null) {
			workoutElement = appState.getWorkout();
		} else if (appState == null) {
			Log.e("workout type", "appState == null");
			finish();
			return;
		}

		// Reached only when appState is non-null.
		exercisePB = appState.getExercisePB();
	}
	
	public WorkoutElement getWorkoutElement(){
		return workoutElement;
	}

	public void onDone(View view) {
		// Finishes this screen, then opens workout-type selection; FLAG_ACTIVITY_CLEAR_TOP brings
		// an existing instance of it in the task to the top and closes the activities above it.
		finish();
		Intent i = new Intent(getApplicationContext(),
				SelectWorkoutTypeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public void workoutThumbsUp(View view) {
		// Changes the type on the workout taken from the application state, then has the
		// custom-workout handler write its data to file.
		workoutElement.setType(EWorkoutType.FAVOURITE);
		CustomWorkoutDataHandler.getInstance(this).writeToFile();
		ImageView image = (ImageView) findViewById(R.id.imageHeart);
		int imageWidth = this.getResources().getInteger(
				R.integer.mini_image_width);
		int imageHeight = this.getResources().getInteger(
				R.integer.mini_image_height);
		image.setImageBitmap(MyUtils.getBitmapFromResource(this,
				R.drawable.metal_heart_red, imageWidth, imageHeight));
		// The red heart and the toast appear just before onDone finishes the activity.
		Toast.makeText(this, "Added workout to favourite", Toast.LENGTH_LONG).show();
		onDone(view);
	}

	public void workoutThumbsDown(View view) {
		// Same flow as workoutThumbsUp, but with UNFAVOURITE and a short toast, and the heart
		// image is left unchanged.
		workoutElement.setType(EWorkoutType.UNFAVOURITE);
		CustomWorkoutDataHandler.getInstance(this).writeToFile();
		Toast.makeText(this, "Added workout to unfavourite",
				Toast.LENGTH_SHORT).show();
		onDone(view);
	}

}
