/*
 * Builds and shows a dialog that edits an exercise's duration, either as a length of time or as
 * sets and repetitions, for one selected exercise or, when none is given, for every exercise in
 * the current workout. The constructor inflates the layout, wires the two toggles so exactly one
 * of the time and reps panels is visible, and registers the Ok and Cancel handlers; show() then
 * displays it. On Ok, createDuration turns the fields into a new duration, which is stored on the
 * exercise or copied to all exercises, and the ok callback is notified. Focusing the weight field
 * opens a weight dialog that calls back into handleDurationOk to refresh that field.
 */
package com.torvavo.pocketpt.crossfit.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.IOnItemClickCallback;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ITextImage;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseDuration;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseRepetition;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

public class HandleChangeDuration implements IOnItemClickCallback, IHandleDurationOkCallback {

	private Context context;
	private IHandleDurationOkCallback okCallback;

	/**
	 * The workout is fetched once, from the "app" entry of the shared application state. Both bulk
	 * duration updates and rest-between-sets writes go to this object.
	 */
	ApplicationStateDataHandler applicationState;
	ApplicationState appState;
	WorkoutElement workoutElement;
	private ExerciseElement selectedExercise;

	View dialogView;
	AlertDialog alertDialog;
	LinearLayout timeLayout;
	LinearLayout repsLayout;
	ToggleButton toggleTime;
	ToggleButton toggleReps;

	EditText editDefaultWeight;
	EditText text_exercise_reps;
	EditText text_exercise_set;
	EditText text_rest_set_min;
	EditText text_rest_set_sec;

	public HandleChangeDuration(final Context context, final ExerciseElement selectedExercise,
			IHandleDurationOkCallback callback) {
		
		this.context = context;
		this.selectedExercise = selectedExercise;
		this.okCallback = callback;

		applicationState = ApplicationStateDataHandler.getInstance(context);
		appState        = (ApplicationState) applicationState.get("app");
		workoutElement  = appState.getWorkout();
		
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exercise_duration, null);
		timeLayout = (LinearLayout) dialogView.findViewById(R.id.layout_duration_time);
		repsLayout = (LinearLayout) dialogView.findViewById(R.id.layout_duration_reps);
		toggleTime = (ToggleButton) dialogView.findViewById(R.id.toggle_duration_time);
		toggleReps = (ToggleButton) dialogView.findViewById(R.id.toggle_duration_reps);

		editDefaultWeight = (EditText) dialogView.findViewById(R.id.edit_default_weight);
		text_exercise_reps = (EditText) dialogView.findViewById(R.id.text_exercise_reps);
		text_exercise_set = (EditText) dialogView.findViewById(R.id.text_exercise_set);
		text_rest_set_min = (EditText) dialogView.findViewById(R.id.text_rest_between_set_min);
		text_rest_set_sec = (EditText) dialogView.findViewById(R.id.text_rest_between_set_sec);

		TextView textWeightUnit = (TextView) dialogView.findViewById(R.id.text_weight_unit);
		textWeightUnit.setText(MyUtils.getWeightUnit());
		// Focusing the weight field first saves the current input as the selected exercise's
		// duration, so the weight dialog sees the sets and reps just typed. This dialog registers
		// itself as that dialog's ok callback, so the shown weight is refreshed afterwards.
		// Nothing opens when no exercise is selected, or when reps mode yields no duration.
		editDefaultWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					System.out.println("On estimated button");
					ExerciseDuration duration = createDuration();
					if (selectedExercise != null && duration != null){
						selectedExercise.setDuration(duration);
						HandleSetWeight handleSetWeight = new HandleSetWeight(context, selectedExercise);
						handleSetWeight.setOkCallback(HandleChangeDuration.this);
						handleSetWeight.onItemClick(null);
					}
				}
			}
		});

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
		// The time panel starts active when editing all exercises or when the exercise is timed;
		// otherwise reps is shown. This assumes a selected exercise always has a duration.
		if( selectedExercise == null || selectedExercise.getDuration().getType().equals(EDurationType.TIME))
			setTimeActive();
		else
			setRepsActive();


		// Unchecking either toggle switches to the other mode, so the pair behaves like radio
		// buttons.
		toggleTime.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v){
				if (toggleTime.isChecked())
					setTimeActive();
				else
					setRepsActive();
			}
		});

		toggleReps.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v){
				if (toggleReps.isChecked())
					setRepsActive();
				else
					setTimeActive();
			}
		});

		builder.setView( dialogView )
		// Add action buttons
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					// If createDuration returns null (reps mode with no reps), nothing is stored,
					// but the dialog still closes and the callback still fires. The weight applies
					// only when its field is non-empty; non-numeric text makes parseDouble throw.
					public void onClick(DialogInterface dialog, int id) {
						ExerciseDuration duration = createDuration();
						EditText editDefaultWeight = (EditText) dialogView.findViewById(R.id.edit_default_weight);
						if (duration != null) {
							if (editDefaultWeight.getText() != null && editDefaultWeight.getText().length() > 0) {
								duration.setDefaultWeight(Double.parseDouble(editDefaultWeight.getText().toString()));
							}
							if (selectedExercise == null){
								setAllExerciseDuration(duration);
							} else
								selectedExercise.setDuration(duration);
						}

						dialog.dismiss();
						if (okCallback != null) {
							okCallback.handleDurationOk();
						}

					}
				});

		alertDialog = builder.create();

	}

	/**
	 * Reads whichever panel is active. In reps mode, sets 3 and reps 10 give SET_REPS(3, 10),
	 * while empty sets and reps 10 give REPS(1, 10). Reps 0 or empty gives null. In time mode, 1 h
	 * 2 min 5 s gives TIME 3725 seconds.
	 */
	private ExerciseDuration createDuration() {
		ExerciseDuration duration = null;
		// The exercise's existing positive rest is carried into a new SET_REPS duration so that
		// editing sets or reps does not lose it.
		int oldRestBetweenSet = 0;
		if( selectedExercise != null && selectedExercise.getDuration() != null && selectedExercise.getDuration().getExerciseRepetition() != null &&
				selectedExercise.getDuration().getExerciseRepetition().getRestBetweenSets()>0 )
			oldRestBetweenSet = selectedExercise.getDuration().getExerciseRepetition().getRestBetweenSets();

		if (toggleReps.isChecked()) {
			Integer set = 1;
			Integer reps = 0;
			Integer rest = 0;
			if (text_exercise_set.getText() != null && !text_exercise_set.getText().toString().isEmpty())
				set = Integer.parseInt(text_exercise_set.getText().toString());
			if (text_exercise_reps.getText() != null && !text_exercise_reps.getText().toString().isEmpty())
				reps = Integer.parseInt(text_exercise_reps.getText().toString());
			// A single set with reps is stored as REPS, not SET_REPS.
			if (set > 1 && reps > 0) {
				if (oldRestBetweenSet > 0)
					duration = new ExerciseDuration(EDurationType.SET_REPS, null,
											new ExerciseRepetition(set, reps, oldRestBetweenSet));
				else
					duration = new ExerciseDuration(EDurationType.SET_REPS, null,
											new ExerciseRepetition(set, reps));
			} else {
				if (reps > 0) {
					duration = new ExerciseDuration(EDurationType.REPS, null,
							new ExerciseRepetition(1, reps));
				}
			}
			// Rest is minutes times 60 plus seconds, for example 1 min 30 s gives 90.
			if (text_rest_set_min.getText() != null && !text_rest_set_min.getText().toString().isEmpty())
				rest += Integer.parseInt(text_rest_set_min.getText().toString()) * 60;
			if (text_rest_set_sec.getText() != null && !text_rest_set_sec.getText().toString().isEmpty())
				rest += Integer.parseInt(text_rest_set_sec.getText().toString());

			// A positive rest already on the workout replaces whatever was typed, so the rest
			// fields only take effect while the workout rest is zero.
			if (workoutElement != null && workoutElement.getRestBetweenSets() > 0) {
				rest = workoutElement.getRestBetweenSets();
			}

			// Besides building the duration, this step writes the rest into the workout and, when
			// duration is null, into the existing exercise's repetition (a timed exercise has none)
			// or all exercises, so callers of createDuration change state even when they get null
			// back.
			if (rest > 0) {
				if (workoutElement != null) workoutElement.setRestBetweenSets(rest);
				if (selectedExercise != null) {
					if (duration != null)
						duration.getExerciseRepetition().setRestBetweenSets(rest);
					else if (selectedExercise.getDuration().getExerciseRepetition() != null)
						selectedExercise.getDuration().getExerciseRepetition().setRestBetweenSets(rest);
				} else {
					// In all-exercises mode with a duration, the Ok handler's
					// setAllExerciseDuration(duration) copies the workout rest into SET_REPS
					// durations instead.
					if (duration == null) {
						setAllExerciseDuration(rest);
					}
				}

			}

		} else {
			// Empty time fields count as zero, so this branch never returns null; all fields empty
			// gives a TIME duration of 0.
			Integer length = 0;
			EditText text_exercise_hour = (EditText) dialogView.findViewById(R.id.text_exercise_hour);
			EditText text_exercise_min = (EditText) dialogView.findViewById(R.id.text_exercise_min);
			EditText text_exercise_sec = (EditText) dialogView.findViewById(R.id.text_exercise_sec);
			if (text_exercise_hour.getText() != null && !text_exercise_hour.getText().toString().isEmpty())
				length += Integer.parseInt(text_exercise_hour.getText().toString()) * 3600;
			if (text_exercise_min.getText() != null && !text_exercise_min.getText().toString().isEmpty())
				length += Integer.parseInt(text_exercise_min.getText().toString()) * 60;
			if (text_exercise_sec.getText() != null && !text_exercise_sec.getText().toString().isEmpty())
				length += Integer.parseInt(text_exercise_sec.getText().toString());
			duration = new ExerciseDuration(EDurationType.TIME, length, null);
		}
		return duration;
	}

	private void setRepsActive(){
		toggleTime.setChecked(false);
		toggleReps.setChecked(true);
		timeLayout.setVisibility(LinearLayout.GONE);
		repsLayout.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Besides switching panels, this focuses the seconds field so typing starts there.
	 */
	private void setTimeActive(){
		toggleTime.setChecked(true);
		toggleReps.setChecked(false);
		timeLayout.setVisibility(LinearLayout.VISIBLE);
		repsLayout.setVisibility(LinearLayout.GONE);
		EditText text_exercise_sec = (EditText) dialogView.findViewById(R.id.text_exercise_sec);
		text_exercise_sec.requestFocus();
	}
	
	public void show() {
		onItemClick(null);
	}
	
	/**
	 * With no selected exercise, the heading is changed to show the bulk mode. Otherwise the
	 * weight field is prefilled from the exercise. The soft keyboard is requested visible before
	 * showing.
	 */
	@Override
	public void onItemClick(ITextImage textImage) {
		if( selectedExercise == null ) {
			final TextView textHeading = (TextView) dialogView.findViewById(R.id.textHeading);
			textHeading.setText("Set all exercises duration");
		} else
			setEditDefaultWeight();
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		alertDialog.show();
	}

	/**
	 * A SET_REPS duration first takes the workout's rest between sets. Every exercise whose type
	 * list lacks REST then gets its own clone rather than the same duration object.
	 */
	public void setAllExerciseDuration(ExerciseDuration duration){
		if( duration.getType().equals(EDurationType.SET_REPS) ) {
			duration.getExerciseRepetition().setRestBetweenSets(workoutElement.getRestBetweenSets());
		}
		for (ExerciseElement exercise: workoutElement.getExercises()) {
			if (!exercise.getType().contains(EExerciseType.REST)) {
				exercise.setDuration(duration.clone());
			}
		}
	}

	/**
	 * Only exercises whose duration is SET_REPS get the rest; the value is also stored on the
	 * workout. This assumes every exercise has a duration.
	 */
	public void setAllExerciseDuration(Integer restBetweenSet){
		for (ExerciseElement exercise: workoutElement.getExercises()) {
			if( exercise.getDuration().getType().equals(EDurationType.SET_REPS) ) {
				exercise.getDuration().getExerciseRepetition().setRestBetweenSets(restBetweenSet);
			}
		}
		workoutElement.setRestBetweenSets(restBetweenSet);
	}

	/**
	 * The field is left unchanged when the exercise has no duration or no default weight.
	 */
	private void setEditDefaultWeight(){
		System.out.println("SetDefaultWeight");
		if (selectedExercise.getDuration() != null && selectedExercise.getDuration().getDefaultWeight() != null) {
			editDefaultWeight.setText(selectedExercise.getDuration().getDefaultWeight().toString());
		}
	}

	/**
	 * Runs when the weight dialog opened from the weight field reports Ok, so the field shows the
	 * weight that dialog stored on the exercise.
	 */
	@Override
	public void handleDurationOk() {
		setEditDefaultWeight();
	}
}
