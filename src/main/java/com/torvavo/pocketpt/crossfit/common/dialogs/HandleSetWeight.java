/*
 * Shows a dialog for entering a weight for one exercise, linked to a percentage field measured
 * against the exercise's 1RM from the history data. Focusing either field recomputes it from the
 * other. A suggest button fills in a weight from the 1RM and the planned reps, and a history
 * button opens that exercise's history. On Ok, a non-empty weight is stored as the default weight
 * of the exercise's duration and the optional callback runs.
 */
package com.torvavo.pocketpt.crossfit.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.WeightCalculator;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.IOnItemClickCallback;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ITextImage;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;

public class HandleSetWeight implements IOnItemClickCallback {

	private ExerciseElement selectedExercise;
	private EditText textWeight;
	private EditText textWeightPercentage;
	private Context context;
	/**
	 * Optional. When it is null, Ok only stores the weight and closes the dialog.
	 */
	private IHandleDurationOkCallback okCallback;
	@SuppressWarnings("unused")
	private Long lastPercentage=new Long(0);
	/**
	 * Looked up in onItemClick, so setPercentage and the focus listeners work only after the
	 * dialog has been built.
	 */
	private HistoryExerciseDataHandler historyExerciseDataHandler;

	public HandleSetWeight(Context context, ExerciseElement exercise) {
		this.context = context;
		this.selectedExercise = exercise;
	}

	public void setOkCallback(IHandleDurationOkCallback okCallback) {
		this.okCallback = okCallback;
	}

	/**
	 * Fills in the percentage from the weight, rounded: 80 against a 1RM of 120 gives 66.67, shown
	 * as 67. Does nothing when the weight is empty or the 1RM is 0 or less, which also avoids
	 * dividing by zero. The weight text must parse as a number.
	 */
	private void setPercentage() {
		if (textWeight.getText().length() != 0) {
			double curWeight = Double.parseDouble(textWeight.getText()
					.toString());
			int curRM = historyExerciseDataHandler
					.get1RM(selectedExercise.getName());
			if (curRM > 0) {
				Long percentage = Math.round((curWeight / curRM) * 100.0);
				textWeightPercentage.setText(percentage.toString());

			}
		}

	}

	@Override
	public void onItemClick(ITextImage i) {

		// get history container
		historyExerciseDataHandler = HistoryExerciseDataHandler
				.getInstance(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.AlertDialogCustom));

		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_input_weight, null);

		textWeight = (EditText) dialogView.findViewById(R.id.text_weight);

		TextView textWeightUnit = (TextView) dialogView
				.findViewById(R.id.text_weight_unit);

		textWeightPercentage = (EditText) dialogView
				.findViewById(R.id.edit_percentage);
		textWeightUnit.setText(MyUtils.getWeightUnit());

		builder.setView(dialogView)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								// An empty weight leaves the exercise's weight as it was. The value
								// is written to the exercise duration before the callback runs.
								if (textWeight.getText().length() != 0) {
									double weight = Double
											.parseDouble(textWeight.getText()
													.toString());

									selectedExercise.getDuration()
											.setDefaultWeight(weight);
								}

								if (okCallback != null)
									okCallback.handleDurationOk();

								dialog.dismiss();
							}

						});

		textWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The reverse of setPercentage, without rounding: 75 percent of a 1RM of 120 gives
				// 90.0.
				if (hasFocus && textWeightPercentage.getText().length() != 0) {
					double curPercentage = Double
							.parseDouble(textWeightPercentage.getText()
									.toString());
					int curRM = historyExerciseDataHandler
							.get1RM(selectedExercise.getName());
					if (curRM > 0) {
						Double w = (curPercentage / 100) * curRM;
						textWeight.setText(w.toString());
					}
				}
			}
		});

		textWeightPercentage
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							setPercentage();

						}
					}

				});

		Button btnSuggestWeight = (Button) dialogView
				.findViewById(R.id.btn_suggest_weight);
		// The 1RM and the reps are read once, when the dialog is built, and captured for the
		// button's listener.
		final int oneRM = historyExerciseDataHandler.get1RM(selectedExercise
				.getName());
		// Prefer the repetition count, otherwise estimate reps from the length
		final int reps = (selectedExercise.getDuration()
				.getExerciseRepetition() != null) ? selectedExercise
				.getDuration().getExerciseRepetition().getReps() : (selectedExercise
				.getDuration().getLength() != null) ? selectedExercise
				.getDuration().getLength().intValue() / 3 : 0;

		// Suggesting needs both values. With no repetition count, a length of 30 gives 10 reps,
		// while a 1RM of 0 leaves the button disabled.
		if (reps != 0 && oneRM != 0
				&& historyExerciseDataHandler.get1RM(selectedExercise.getName()) != 0) {

			btnSuggestWeight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					double weight = WeightCalculator.getWeightForReps(oneRM,
							reps);
					textWeight.setText(Double.toString(weight));
					setPercentage();
					System.out.println("Suggesting weight " + weight + " 1RM = "
							+ oneRM + " Reps = " + reps);
				}
			});
		} else {
			System.out.println("No history, disable button");
			btnSuggestWeight.setEnabled(false);
		}

		Button btnShowHistory = (Button) dialogView
				.findViewById(R.id.btn_suggest_weight_history);
		// A non-null history entry for the exercise's name enables the button. Otherwise the
		// button is disabled and relabelled.
		if (HistoryExerciseDataHandler.getInstance(context).get(
						selectedExercise.getName()) != null) {
			btnShowHistory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("Show history");
					HandleExerciseHistory exerciseHistory = new HandleExerciseHistory(
							context, selectedExercise);
					exerciseHistory.show();
				}
			});
		} else {
			btnShowHistory.setEnabled(false);
			btnShowHistory.setText("No History");
		}

		AlertDialog alertDialog = builder.create();
		// Asks for the soft keyboard to be shown when the dialog opens.
		alertDialog.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		alertDialog.show();

	}
}
