/*
 * Runs one reps-and-sets exercise. onCreate loads the input data and picks a layout. It clones the
 * exercise's planned ExerciseRepetition as a working copy and creates an empty history, then
 * starts a runnable that reschedules itself every second on the main-thread handler. Each
 * completed set, from the button or the menu, adds reps, weight and rest taken to the history and
 * advances the copy. The next set is then drawn, or the history is stored on the exercise once no
 * reps remain. exerciseRemainingTime carries the rest countdown: setDone sets it, the runnable
 * counts it down and onTimerClick cancels it with -1.
 */
package com.torvavo.pocketpt.crossfit.activities.run_exercise;

import android.app.Dialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseRepetition;
import com.flurry.android.FlurryAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity for exercises that are reps and sets based

 */

public class RepsExerciseActivity extends BaseExerciseActivity {

	/**
	 * Working copy of the planned sets that nextSet advances; setDone treats a null getReps as the
	 * sign that every set is finished.
	 */
	private ExerciseRepetition exerciseRepetition;
	/**
	 * What the user actually did: reps, weight and rest taken for each set. When the last set is
	 * done it replaces the planned repetition on the exercise's duration.
	 */
	private ExerciseRepetition exerciseRepetitionHistory;
	private Boolean showCounter = false;
	static Dialog dialogRepsDone;

	@Override
	public void onStart() {
		super.onStart();
		try {
			// If starting the session throws IllegalStateException, the agent is initialised with
			// the same key and the start is tried once more; a second failure propagates.
			FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
		} catch (IllegalStateException e) {
			FlurryAgent.init(this, AppSpecificData.getFlurryKey());
			FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
		}
		FlurryAgent.onPageView();
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes before
		// setupLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		fetchInputData();
		// Without app state nothing else is set up: no layout is set and the timer is never
		// started.
		if (appState == null) {
			return;
		}

		setupLayout();

		// Need workout, workoutElement, setIndex, lapIndex and exercise in the appState
		exerciseRepetitionHistory = new ExerciseRepetition(
				new ArrayList<Integer>(), new ArrayList<Double>(),
				new ArrayList<Integer>());
		// TODO: Need to check for other warm up and time limit as well

		// Use a clone here
		try {
			// Cloning lets nextSet consume the copy while the exercise keeps its plan until
			// setDone replaces it with the history. A clone failure is only logged.
			exerciseRepetition = (ExerciseRepetition) exercise.getDuration()
					.getExerciseRepetition().clone();
		} catch (Exception e) {
			Log.e("RepsExerciseActivity",
					"Failed to clone ExerciseRepetition");
		}
		// setupExercise reads the working copy and stamps the history's start time, so both must
		// exist before this call.
		setupExercise();

		if (isShowVideo(exercise)) {
			VideoView vv = (VideoView) findViewById(R.id.videoView1);
			if (vv != null) {
				VideoCompleted vc = new VideoCompleted();
				vv.setOnCompletionListener(vc);
			}
		}
		// The handler must exist before the first run, because the runnable posts itself through
		// it; this first call draws immediately.
		handler = new Handler(); // Use default, i.e. main thread looper

		// This will be invoked once then it will reschedule itself
		runnable.run();

	}

	protected void setupLayout() {
		
		// Only the non-YouTube layout has the weight-unit label filled in here.
		if (exercise.isYoutubeVideo()) {
			setContentView(R.layout.activity_reps_youtube_workout);
		} else {
			setContentView(R.layout.activity_reps_workout);
			TextView weightLabel = (TextView) findViewById(R.id.textWeightLabel);
			weightLabel.setText("Weight in " + MyUtils.getWeightUnit());
		}

		// Benchmark elements hide the buttons that raise and lower the rep count, so the
		// prescribed reps stay as shown.
		if (workoutElement!=null && workoutElement.getTypes().contains(EWorkoutType.BENCHMARK)){
			ImageView button = (ImageView) findViewById(R.id.buttonDecrease);
			button.setVisibility(View.GONE);
			button = (ImageView) findViewById(R.id.buttonIncrease);
			button.setVisibility(View.GONE);			
		}
	}

	public void onSetDone(View view) {
		setDone();
	}

	/**
	 * For example, 20.00 with -2.5 becomes 17.50. A result below zero is not written (see
	 * setNewWeight), so 1.00 stays 1.00 when minus is pressed.
	 */
	private void setNewDiffWeight(Double diff) {
		
		EditText textWeight = (EditText)findViewById(R.id.textWeight);
		// A field the user cleared steps from 0.
		Double value = readWeight(textWeight);
		value += diff;
		setNewWeight(value);
	}

	/**
	 * The weight typed or stepped in the field; a field the user cleared reads as 0.
	 */
	private Double readWeight(EditText textWeight) {
		try {
			// Any text that is not a number also reads as 0, and the failure is logged.
			return Double.parseDouble(textWeight.getText().toString());
		} catch (NumberFormatException e) {
			Log.e("RepsExerciseActivity", "Weight is not a number");
			return 0.0;
		}
	}
	
	private void setNewWeight(Double value) {
		// The '.' separator is forced whatever the locale, so readWeight's parseDouble can read
		// the text back; 2.5 is shown as "2.50".
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		DecimalFormat decimalFormat = new DecimalFormat("0.00", decimalFormatSymbols);
		EditText textWeight = (EditText)findViewById(R.id.textWeight);
		if (value >= 0 ){
			textWeight.setText (decimalFormat.format(value));			
		}
		// Focus is cleared even when a negative value leaves the text unchanged.
		textWeight.clearFocus();
	}
	/**
	 * -1 fails the runnable's ">= 0" test, so the countdown stops drawing and beeping; the weights
	 * layout is shown again at once.
	 */
	public void onTimerClick(View view) {
		// Timer cancelled
		exerciseRemainingTime = -1;
		TextView textNextSet = (TextView) findViewById(R.id.textViewAboveTimer);
		TextView digital = (TextView) findViewById(R.id.textViewCountingBelowVideo);
		LinearLayout layoutWeights = (LinearLayout) findViewById(R.id.layoutWeights);
		textNextSet.setVisibility(View.GONE);
		digital.setVisibility(View.GONE);
		layoutWeights.setVisibility(View.VISIBLE);
	}
	
	public void onMinus(View view) {
		// The weight steps by 2.5 in the unit shown by MyUtils.getWeightUnit.
		setNewDiffWeight(-2.50);
	}

	public void onPlus(View view) {
		setNewDiffWeight(2.50);
	}

	public void onClearWeight(View view) {
		setNewWeight(0.0);
	}
	
	private void setDone() {

		// Save info for this set
		// Save number of reps
		TextView completedReps = (TextView) findViewById(R.id.textCompletedReps);

		EditText textWeight = (EditText) findViewById(R.id.textWeight);
		if (completedReps != null) {

			String repStr = completedReps.getText().toString();
			// The rep text is written from integers by setupExercise and the increase and decrease
			// handlers.
			Integer reps = Integer.parseInt(repStr);
			ArrayList<Integer> sets = exerciseRepetitionHistory.getSets();
			sets.add(reps);
		}
		if (textWeight != null) {
			// The weight field is formatted with '.' as the decimal separator and no grouping
			// mark; a field the user cleared records no weight, 0.
			Double weight = readWeight(textWeight);
			ArrayList<Double> weights = exerciseRepetitionHistory.getWeights();
			weights.add(weight);
		}
        // Save the resting that was entered
        if ( exerciseRepetition.getRestBetweenSets() != null && exerciseRepetition.getRestBetweenSets() > 0) {
        	ArrayList<Integer> restBetweenSet = exerciseRepetitionHistory.getRestBetweenSet();
        	// If rest removed, then exerciseRemainingTime equals -1
        	if (exerciseRemainingTime != null) {
        		// Rest taken is the planned rest minus what was left on the countdown; with 60
        		// planned and 45 left, 15 is recorded.
        		restBetweenSet.add(exerciseRepetition.getRestBetweenSets() - exerciseRemainingTime);
        	}
        }

		// Advancing here means the reps check below refers to the next set.
		exerciseRepetition.nextSet();

		// If all reps and sets completed
		if (exerciseRepetition.getReps() == null) {
			// The end time is stamped before the history replaces the plan, so exerciseDone works
			// with the finished record.
			exerciseRepetitionHistory.setEndTime(new Date());
			exercise.getDuration().setExerciseRepetition(exerciseRepetitionHistory);
			exerciseDone();
		} else {
			if (exerciseRepetition.getRestBetweenSets() != null
					&& exerciseRepetition.getRestBetweenSets() > 0) {
					// This starts the rest countdown, which the runnable shows from its next tick.
					// With no rest planned, exerciseRemainingTime keeps its previous value.
					exerciseRemainingTime = exerciseRepetition.getRestBetweenSets();
			}
			// Redrawing also resets the weight to its default and stamps the history's start time
			// again.
			setupExercise();
		}
	}

	/**
	 * Runs on the main thread about once a second. Times are whole seconds: the cast applies to
	 * the millisecond difference, and integer division by 1000 then truncates.
	 */
	protected Runnable runnable = new Runnable() {

		@Override
		public void run() {

			TextView textNextSet = (TextView) findViewById(R.id.textViewAboveTimer);
			TextView digital = (TextView) findViewById(R.id.textViewCountingBelowVideo);
			LinearLayout layoutWeights = (LinearLayout) findViewById(R.id.layoutWeights);
			TextView textTotalTime = (TextView) findViewById(R.id.textTotalTime);
			TextView textLapIndex = (TextView) findViewById(R.id.textLapIndex);
			if (workoutElement.isAmrap()) {
				// For AMRAP the remaining time is the timer minus elapsed seconds; a 600 s timer
				// started 590.4 s ago gives 10. At 0 or below workoutDone is called, and this tick
				// still updates the views and reschedules unless paused.
				if (workoutElement.getTimer().getTime()
						- (int) ((new Date()).getTime() - appState.getStartTime()
								.getTime())/1000 <= 0) {
					workoutDone();
				}
				TextView labelTotalTime = (TextView) findViewById(R.id.labelTotalTime);
				labelTotalTime.setText("Time remaining");
				textTotalTime
						.setText(MyUtils.getTimeAsString (workoutElement.getTimer()
								.getTime()
								- (int) ((new Date()).getTime() - appState
										.getStartTime().getTime())
								/ 1000));
				textLapIndex.setText(appState.getLapIndex().toString());
			} else {
				textTotalTime
						.setText(MyUtils.getTimeAsString((int) ((new Date()).getTime() - appState
										.getStartTime().getTime())/1000));
				// Outside AMRAP, elapsed time counts up and the lap shows as "index of total".
				textLapIndex.setText(appState.getLapIndex() + " of "
						+ appState.getWorkout().getLaps());
			}
			LinearLayout layoutExerciseTime = (LinearLayout) findViewById(R.id.layoutExerciseTime);
			layoutExerciseTime.setVisibility(View.VISIBLE);
			TextView textExerciseTime = (TextView) findViewById(R.id.textExerciseTime);
			// setupExercise restamps the history's start time for every set, so this counts time
			// within the current set.
			textExerciseTime
					.setText(MyUtils.getTimeAsString((int) ((new Date()).getTime() - exerciseRepetitionHistory
							.getStartTime().getTime())/1000));

			// While the rest countdown runs, the weights are hidden and a large green digital
			// clock is shown.
			if (exerciseRemainingTime != null && exerciseRemainingTime >= 0) {

				Typeface myTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/digital.ttf");

				textNextSet.setVisibility(View.VISIBLE);
				digital.setTypeface(myTypeface);
				digital.setText(MyUtils.getTimeAsString (exerciseRemainingTime));
				digital.setTextSize(114);
				digital.setVisibility(View.VISIBLE);
				digital.setTextColor(android.graphics.Color.GREEN);
				layoutWeights.setVisibility(View.INVISIBLE);
				// In the last five seconds a short beep plays; at 0 a long beep plays and the
				// normal view returns. Each player releases itself and gives up audio focus when
				// it completes, and focus is requested before it starts.
				if (exerciseRemainingTime <= 5) {
					MediaPlayer mp;
					// Play a sound
					if (exerciseRemainingTime == 0) {
						mp = MediaPlayer.create(RepsExerciseActivity.this,
								R.raw.beep_long);
						textNextSet.setVisibility(View.GONE);
						digital.setVisibility(View.GONE);
						layoutWeights.setVisibility(View.VISIBLE);

					} else {
						mp = MediaPlayer.create(RepsExerciseActivity.this,
								R.raw.beep);
					}
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							abandonAudioFocus ();
						}
					});
					requestAudioFocus ();
					mp.start();
				}
				// The decrement comes after drawing, so 0 is shown once and then becomes -1, which
				// ends the countdown.
				--exerciseRemainingTime;
			}

			// Once pause is set, this tick posts no further tick.
			if (!pause) {
				// Schedule a new execution after one second
				handler.postDelayed(this, 1000);
			}
		}

	};

	/**
	 * Pauses only this activity's video and sets the flag the runnable checks, without calling the
	 * base version.
	 */
	@Override
	protected void handlePause() {
		if (isShowVideo(exercise)) {
			VideoView vv = (VideoView) findViewById(R.id.videoView1);
			if (vv != null) {
				vv.pause();
			}
		}
		pause = true;
	}

	@Override
	protected void setupExercise() {
		// Set the setIndex
		super.setupExercise();
		LinearLayout layoutSetIndex = (LinearLayout) findViewById(R.id.layoutSetIndex);
		layoutSetIndex.setVisibility(View.VISIBLE);
		TextView textSetIndex = (TextView) findViewById(R.id.textSetIndex);
		// The set index is zero-based, so index 0 of 3 sets reads "1 of 3".
		textSetIndex.setText((exerciseRepetition.getCurrentSetIndex() + 1)
				+ " of " + exerciseRepetition.getSets().size());

		VideoView vv = (VideoView) findViewById(R.id.videoView1);
		ImageView iv = (ImageView) findViewById(R.id.imageView1);

		setupExerciseMedia(exercise, vv, iv);

		final TextView completedReps = (TextView) findViewById(R.id.textCompletedReps);
		// The rep count starts each set at the planned reps for that set.
		completedReps.setText(exerciseRepetition.getReps().toString());

		ImageView b = (ImageView) findViewById(R.id.buttonIncrease);
		// New listeners replace those set for the previous set; each one reads the current text
		// back as an integer.
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = completedReps.getText().toString();
				Integer value = Integer.parseInt(s);
				value++;
				completedReps.setText(value.toString());
			}
		});

		b = (ImageView) findViewById(R.id.buttonDecrease);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = completedReps.getText().toString();
				Integer value = Integer.parseInt(s);
				// The rep count stops at zero.
				if (value > 0) {
					value--;
					completedReps.setText(value.toString());
				}
			}
		});
		
		// Start time
		exerciseRepetitionHistory.setStartTime(new Date());
		
		if (exercise.getDuration().isCounter()) {
			showCounter = true;
		}

		TextView view = (TextView) findViewById(R.id.labelTotalTime);
		EditText textWeight = (EditText) findViewById(R.id.textWeight);
		TextView textMinus = (TextView) findViewById(R.id.textViewMinus);
		TextView textPlus = (TextView) findViewById(R.id.textViewPlus);

		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/digital.ttf");

		// The weight resets every set to the exercise's default weight, or to 0.00 when none is
		// set.
		if (exercise.getDuration().getDefaultWeight() != null ) {
			setNewWeight(exercise.getDuration().getDefaultWeight ());
		} else {
			setNewWeight(0.0);
		}
		textWeight.setTextColor(android.graphics.Color.GREEN);
		textMinus.setTextColor(android.graphics.Color.GREEN);
		textPlus.setTextColor(android.graphics.Color.GREEN);
		textWeight.setTypeface(myTypeface);

		// Pan the window when the keyboard is shown
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_run_exercise_reps, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean bResult = true;
		switch (item.getItemId()) {
		case R.id.menu_previous:
			onPrevious(null);
			break;
		// "Next set" records the set through setDone, while "skip" moves on with onNext and
		// records nothing here.
		case R.id.menu_next_set:
			setDone();
			break;
		case R.id.menu_skip:
			onNext(null);
			break;
		case R.id.menu_end:
			onEnd(null);
			break;
		default:
			bResult = super.onOptionsItemSelected(item);
		}
		return bResult;
	}
}
