/*
 * Lets the user review and edit the exercises of the workout held in the shared application state,
 * then start it. On creation, setupLayout loads that state, fills the list through ListViewHandler
 * and attaches a per-row action dialog. Menu items and summary-row clicks open dialogs that change
 * laps, times and rests on workoutElement. Most edits end in initiateExerciseList, which rebuilds
 * the list, refreshes the summary through updateControl and updateTotalTime, and writes the
 * workout whenever it differs from the savedWorkout snapshot. Row dialogs are kept on a stack so
 * that an action can close them all before the list is rebuilt.
 */
package com.torvavo.pocketpt.crossfit.activities.choose_exercise;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.DynamicListView;
import com.torvavo.pocketpt.crossfit.GenericArrayAdapter;
import com.torvavo.pocketpt.crossfit.IGenericArrayAdapter;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.configure_workout.ConfigureWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.CustomWorkoutActivity;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.GenericImageTextListAdapter;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.IOnItemClickCallback;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ITextImage;
import com.torvavo.pocketpt.crossfit.activities.run_exercise.WorkoutExerciseHandler;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandleChangeDuration;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandleExerciseHistory;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandlePreview;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandleSetWeight;
import com.torvavo.pocketpt.crossfit.common.dialogs.IHandleDurationOkCallback;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.DefaultWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.ETimerType;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseDuration;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.TimerElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutTypeElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

public class ChooseExerciseActivity extends AppCompatActivity implements
		IHandleDurationOkCallback {


	private final String LOG = this.getClass().toString();

	
	/**
	 * The workout being edited. It is read from appState.getWorkout() and is set back with
	 * appState.setWorkout whenever createNewWorkout or the reset-to-default item replaces it.
	 */
	private WorkoutElement workoutElement = null;
	/**
	 * Base workout type from the application state. When its type is BENCHMARK, the row checkboxes
	 * are hidden and the title starts with "Benchmark".
	 */
	private WorkoutTypeElement baseWorkoutType = null;
	private DynamicListView listView;
	/**
	 * Whether rest entries are drawn as full rows; when false, ListViewHandler gives them a bare
	 * View. It starts from appState's flag, and the menu toggle writes it back there.
	 */
	private Boolean showRest = false;
	/**
	 * Chooses where onStartWorkout goes: ConfigureWorkoutActivity when true,
	 * WorkoutExerciseHandler otherwise.
	 */
	private Boolean configureWorkout = true;

	/**
	 * Data handler whose "app" entry holds the ApplicationState read into appState.
	 */
	IDataHandler applicationState = null;
	ApplicationState appState = null;

	/**
	 * Store of workouts keyed by name. writeToFile persists it, and the reset and save-as-new
	 * items put entries into it or remove them.
	 */
	IDataHandler workoutData = null;
	/**
	 * Snapshot of workoutElement as last loaded or written. isUpdated compares against it to
	 * decide whether to save and whether back should ask.
	 */
	WorkoutElement savedWorkout = null;

	/**
	 * Exercise whose row was last tapped. The move and remove handlers find their target through
	 * this field with indexOf or remove, not through their stored position.
	 */
	private ExerciseElement selectedExercise;
	/**
	 * Row action dialogs that may still be open; closeAllOpenDialogs dismisses each entry and
	 * empties the stack.
	 */
	Stack<DialogInterface> dialogs = new Stack<>();

	/**
	 * Reads the application state and the workout to edit. When no state exists, the activity is
	 * finished and the method returns early, leaving appState null so that setupLayout can stop.
	 */
	private void fetchInputData() {
		// Gives MyUtils this activity as its static context before its helpers are used below.
		MyUtils.context = this;
		applicationState = ApplicationStateDataHandler.getInstance(this);
		appState = (ApplicationState) applicationState.get("app");

		if ( (appState != null) && (appState.getWorkout() != null) ) {
			workoutElement = appState.getWorkout();
		} else {
			if ( appState == null ) {
				Log.e("ChooseExercise", " appState == null");
				FlurryAgent.logEvent("ChooseExerciseActivity" + "workout " + "appState == null");
				finish();
				return;
			} else {
				workoutElement = appState.getWorkout();
			}
		}
		workoutElement = appState.getWorkout();
		baseWorkoutType = appState.getBaseWorkoutType();

		workoutData = WorkoutDataHandler.getInstance(this);
		// The baseline is a clone, so later edits to workoutElement are compared against the
		// workout as it was when loaded.
		savedWorkout = workoutElement.clone();

		showRest = appState.getShowRest();
	}


	/**
	 * Asks about saving only when isUpdated reports a difference from savedWorkout. Cancel leaves
	 * without writing and Ok writes first; both then run the default back behaviour through super.
	 * With no difference, the activity goes back directly and ends the analytics session.
	 */
	@Override
	public void onBackPressed() {
		if (isUpdated()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
			LayoutInflater inflater = LayoutInflater.from(this);
			final View dialogView = inflater.inflate(R.layout.dialog_simple_confirm, null);
			TextView text = (TextView) dialogView.findViewById(R.id.dialog_simple_confirm_text);
			text.setText("Save changes in workout?");

			builder.setView(dialogView)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							ChooseExerciseActivity.super.onBackPressed();
						}
					})
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							writeToFile();
							dialog.dismiss();
							ChooseExerciseActivity.super.onBackPressed();
						}
					});
			final AlertDialog alertDialog = builder.create();
			// The dialog's own layout carries the question text, so the window title is removed.
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.show();
		} else {
			super.onBackPressed();
			FlurryAgent.onEndSession(this);
		}
	}

	/**
	 * Starts an analytics session. If FlurryAgent throws IllegalStateException, the library is
	 * initialised with the app key and the session is started again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try  {
			FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
		} catch (IllegalStateException e) {
			FlurryAgent.init(this, AppSpecificData.getFlurryKey());
			FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
		}
	}

	/**
	 * Closes the analytics session opened in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}



	/**
	 * Runs once after setContentView: it loads input data, sets the title, hides edit controls for
	 * girl benchmarks, fills the list, attaches the row action dialog and then fills the summary.
	 */
	private void setupLayout() {
		fetchInputData();
		// the activity is already finishing when no application state was found
		if (appState == null) {
			return;
		}


		// The title reads "Workout X", or "Benchmark X" when the base type is BENCHMARK, where X
		// is the workout name.
		String wType = "Workout";
		if ( (appState.getBaseWorkoutType() != null) && (appState.getBaseWorkoutType().getType().equals(EWorkoutType.BENCHMARK) ) ) {
			wType = "Benchmark";
		}
		setTitle(wType + " " + workoutElement.getName());

		// Workouts tagged BENCHMARK_GIRLS cannot be edited here. The add button, the button bar
		// and the time scroll view are hidden, and a separate start button is shown instead.
		if (workoutElement.getTypes().contains(EWorkoutType.BENCHMARK_GIRLS)) {
			LinearLayout buttonAdd = (LinearLayout) findViewById(R.id.layoutAddExercise);
			buttonAdd.setVisibility(View.GONE);
			LinearLayout buttonView = (LinearLayout) findViewById(R.id.buttonView);
			buttonView.setVisibility(View.GONE);

			HorizontalScrollView timeScrollView = (HorizontalScrollView) findViewById(R.id.timeScrollView);
			timeScrollView.setVisibility(View.GONE);

			Button startButton = (Button) findViewById(R.id.buttonStart);
			startButton.setVisibility(View.VISIBLE);
		}
		
		setHeadingText();

		workoutElement.getTimer();

		listView = (DynamicListView) findViewById(R.id.listView);
		// listView must be assigned before initiateExerciseList, which sets the adapter on it.
		initiateExerciseList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {

				// Kept in a field because the action handlers run after this method has returned
				// and read selectedExercise to decide what to move or remove.
				selectedExercise = (ExerciseElement) parent.getItemAtPosition(position);
				final Dialog dialog = new Dialog(ChooseExerciseActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(R.layout.layout_list_image_text_with_heading);

				ImageView topImage = (ImageView) dialog.findViewById(R.id.list_heading_image);
				TextView topText = (TextView) dialog.findViewById(R.id.list_heading_text);
				int imageWidth = ChooseExerciseActivity.this.getResources().getInteger(R.integer.medium_image_width);
				int imageHeight = ChooseExerciseActivity.this.getResources().getInteger(R.integer.medium_image_height);

				topImage.setImageBitmap(MyUtils.getBitmapFromResource(ChooseExerciseActivity.this, selectedExercise, imageWidth, imageHeight));
				topText.setText(selectedExercise.getName());


				ArrayList<ITextImage> list = new ArrayList<ITextImage>();
				// Preview is offered only when the exercise has a video path.
				if (selectedExercise.getVideoPath() != null) {
					list.add(GenericImageTextListAdapter.createTextImage("Preview", "play", new HandlePreview(ChooseExerciseActivity.this, selectedExercise)));
				}
				list.add(GenericImageTextListAdapter.createTextImage("Remove", "metal_trash", new HandleRemove(position)));
				// The activity is passed as the callback, so confirming a new duration reaches
				// handleDurationOk, which closes this dialog and rebuilds the list.
				list.add(GenericImageTextListAdapter.createTextImage("Change Duration", "metal_clock5", new HandleChangeDuration(ChooseExerciseActivity.this, selectedExercise, ChooseExerciseActivity.this)));
				HandleSetWeight handleSetWeight = new HandleSetWeight(ChooseExerciseActivity.this, selectedExercise);
				// Weight changes use the same callback as durations, so confirming also closes the
				// dialog and rebuilds the list.
				handleSetWeight.setOkCallback(ChooseExerciseActivity.this);
				list.add(GenericImageTextListAdapter.createTextImage("Set Weight", "metal_dumbbell", handleSetWeight));
				list.add(GenericImageTextListAdapter.createTextImage("History", "metal_book", new HandleExerciseHistory(ChooseExerciseActivity.this, selectedExercise)));

				ListView listView = (ListView) dialog.findViewById(R.id.list_image_text);
				initListImage(listView, list);			

				// Pushed so that closeAllOpenDialogs can dismiss it once an action has run.
				dialogs.push(dialog);

				dialog.show();
			}
		});

		updateTotalTime();
		updateControl();

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before setupLayout looks up its views.
		setContentView(R.layout.activity_choose_exercise);


		// The Runnable is called directly with run(), so setupLayout executes synchronously on the
		// main thread before onCreate returns.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				setupLayout();
			}
		};
		r.run();
  	}
	
	
	/**
	 * Dismisses every dialog pushed by the row click handler. Clearing afterwards keeps the stack
	 * from growing across taps.
	 */
	public void closeAllOpenDialogs() {
		for (DialogInterface dialog : dialogs) {
			dialog.dismiss();
		}
		dialogs.clear();
	}
	



	/*
	** ListView handler class
	*/
	class ListViewHandler implements IGenericArrayAdapter {

		private Context context;

		public ListViewHandler(Context context) {
			this.context = context;
		}

		/**
		 * Builds one row per exercise for the GenericArrayAdapter. While showRest is false, rest
		 * entries become a bare View, so they keep their place in the list but show no content.
		 * Other rows show the image, name, weight, duration text and a selection checkbox.
		 */
		@Override
		public View createListView(Object object, int position) {
			View rowView;
			final ExerciseElement exercise = (ExerciseElement) object;

			if (exercise.getType().contains(EExerciseType.REST) && (showRest == false) ) {
				rowView = new View(context);
			} else {
				rowView = LayoutInflater.from(context).inflate(R.layout.rowlayout_choose_exercise, null);
				ImageView image = (ImageView) rowView.findViewById(R.id.iconExercise);
				int imageWidth = context.getResources().getInteger(R.integer.medium_image_width);
			    int imageHeight = context.getResources().getInteger(R.integer.medium_image_height);
			    
			    image.setImageBitmap(MyUtils.getBitmapFromResource(context, exercise, imageWidth, imageHeight ));

				TextView text = (TextView) rowView.findViewById(R.id.labelExerciseName);
				text.setText(exercise.getName());

				TextView weight = (TextView) rowView.findViewById(R.id.labelExerciseWeight);
				// Weight is shown only when it is set and above zero; for example, 20 appears as
				// "20" followed by MyUtils' unit. A null or 0 weight gives an empty label.
				if ( (exercise.getDuration().getDefaultWeight() != null) && (exercise.getDuration().getDefaultWeight() > 0) ) {
					weight.setText(exercise.getDuration().getDefaultWeight().toString() + MyUtils.getWeightUnit() );
				} else {
					weight.setText("");
				}


				TextView length = (TextView) rowView.findViewById(R.id.textExerciseLength);
				length.setText(exercise.getDuration().getString());

				// For BENCHMARK base workouts the checkbox is hidden, so each exercise keeps its
				// current selected flag.
				if ( (baseWorkoutType != null) && (baseWorkoutType.getType().equals(EWorkoutType.BENCHMARK)) ) {
					CheckBox cb = (CheckBox) rowView.findViewById(R.id.checkBoxExercise);
					cb.setVisibility(View.GONE);
				} else {
					final CheckBox cb = (CheckBox) rowView.findViewById(R.id.checkBoxExercise);
					cb.setChecked(exercise.isSelected());
					// A toggle writes the state onto the exercise itself, where
					// getSelectedExercises and createRestBetweenExercises read it, and refreshes
					// the total time. It neither rebuilds the list nor saves.
					cb.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							exercise.setSelected(cb.isChecked());
							updateTotalTime();
						}
					});
				}

				// Runs once for each non-rest row built, so the total-time label and heading are
				// refreshed as rows are drawn.
				updateTotalTime();
			}

			return rowView;
		}
	}

	/**
	 * Fills a row action dialog's list. A tap on an entry calls onItemClicked on the ITextImage at
	 * that position.
	 */
	void initListImage(ListView listView, ArrayList<ITextImage> list) {

		final GenericImageTextListAdapter listAdapter = new GenericImageTextListAdapter(this,  R.layout.row_image_text, R.id.list_row_text, R.id.list_row_image, list);

		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((ITextImage) listAdapter.getItem(position)).onItemClicked();
			}
		});
	}

	/**
	 * Swaps selectedExercise with an earlier entry. The stored position only blocks moving the
	 * first row; the actual index comes from indexOf(selectedExercise).
	 */
	class HandleMoveUp implements IOnItemClickCallback {
		private int position;

		public HandleMoveUp(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(ITextImage data) {
			if (position > 0) {
				int newPosition = 0;
				ArrayList<ExerciseElement> eList = workoutElement.getExercises();
				int oldPosition = eList.indexOf(selectedExercise);

				// A non-rest exercise jumps over rests to the nearest earlier non-rest entry. For
				// [A, R, B] with B selected, i=1 is a rest and i=0 is A, so newPosition is 0 and
				// the swap gives [B, R, A]. If no earlier non-rest entry exists, newPosition stays
				// 0.
				if (!selectedExercise.isRest()) {
					// check previous exercise
					for (int i = oldPosition -1; i >= 0; --i) {
						if (!eList.get(i).isRest()) {
							newPosition = i;
							break;
						}
					}
				} else {
					// A rest entry swaps with the element directly before it.
					newPosition = oldPosition - 1;
				}
				ExerciseElement oldExercise = eList.get(oldPosition);
				ExerciseElement newExercise = eList.get(newPosition);
				// Swapping with two set calls keeps the list size and all other positions
				// unchanged.
				eList.set(oldPosition, newExercise);
				eList.set(newPosition, oldExercise);
				workoutElement.setExercises(eList);
			}

			// Open dialogs are closed before the rebuild so that no action dialog for the old
			// arrangement stays over the new list.
			closeAllOpenDialogs();
			initiateExerciseList();
		};

	}


	/**
	 * Mirror of HandleMoveUp. The stored position only blocks moving the last row, and the index
	 * is again taken from indexOf(selectedExercise).
	 */
	class HandleMoveDown implements IOnItemClickCallback {
		private int position;

		public HandleMoveDown(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(ITextImage data) {
			ArrayList<ExerciseElement> eList = workoutElement.getExercises();
			if (position < eList.size() - 1) {
				// The target defaults to the last index. A non-rest exercise moves to the next
				// non-rest entry, so [A, R, B] with A selected gives [B, R, A]; a rest entry swaps
				// with the element directly after it.
				int newPosition = eList.size() - 1;
				int oldPosition = eList.indexOf(selectedExercise);
				if (!selectedExercise.isRest()) {
					// check next exercise
					for (int i = oldPosition + 1; i < eList.size(); ++i) {
						if (!eList.get(i).isRest()) {
							newPosition = i;
							break;
						}
					}
				} else {
					newPosition = oldPosition + 1;
				}

				ExerciseElement oldExercise = eList.get(oldPosition);
				ExerciseElement newExercise = eList.get(newPosition);
				eList.set(oldPosition, newExercise);
				eList.set(newPosition, oldExercise);
				workoutElement.setExercises(eList);
			}

			closeAllOpenDialogs();
			initiateExerciseList();
		};
	}


	/**
	 * Removes selectedExercise. ArrayList.remove(Object) deletes the first element equal to it, so
	 * the stored position does not decide which row goes.
	 */
	class HandleRemove implements IOnItemClickCallback {
		private int position;

		public HandleRemove(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(ITextImage data) {
			ArrayList<ExerciseElement> eList = workoutElement.getExercises();
			eList.remove(selectedExercise);
			closeAllOpenDialogs();
			// The rebuild saves the shortened list when isUpdated sees that it now differs from
			// savedWorkout.
			initiateExerciseList();
		};
	}

	/**
	 * Asks for a name and saves a copy of the current workout under it; that copy becomes the
	 * workout being edited.
	 */
	class HandleNewWorkout implements  IOnItemClickCallback {

		@Override
		@TargetApi(21)
		public void onItemClick(ITextImage data) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ChooseExerciseActivity.this, R.style.AlertDialogCustom));
			LayoutInflater inflater = LayoutInflater.from(ChooseExerciseActivity.this);
			final View dialogView = inflater.inflate(R.layout.dialog_new_workout, null);

			builder.setView(dialogView)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EditText textWorkoutName = (EditText) dialogView.findViewById(R.id.text_workout_name);
							// An empty name field falls back to today's date in yyyy-MM-dd form.
							DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
							Date today = Calendar.getInstance().getTime();
							String workoutName = df.format(today);
							if (textWorkoutName.getText().length() > 0) {
								workoutName = textWorkoutName.getText().toString();
							}
							createNewWorkout(workoutName);
							dialog.dismiss();
							closeAllOpenDialogs(); // close menu popup
							// The title is rebuilt because workoutElement now refers to the
							// renamed copy.
							setTitle("Workout " + workoutElement.getName());
						}
					});
			final AlertDialog alertDialog = builder.create();
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The keyboard is shown at once so the name can be typed straight away.
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			alertDialog.show();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_choose_exercise, menu);
		return true;
	}


	/**
	 * Runs each time the menu is about to show. The show-rest checkmark follows showRest, and
	 * reset-to-default appears only when a default workout with this name exists and differs.
	 * Save-as-new is hidden and then shown again, so it always ends up visible.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.menu_show_rest).setChecked(showRest);
		menu.findItem(R.id.menu_reset_default).setVisible(false);
		menu.findItem(R.id.menu_save_as_new_workout).setVisible(false);
		if (isDefaultUpdated()) {
			menu.findItem(R.id.menu_reset_default).setVisible(true);
		}
		menu.findItem(R.id.menu_save_as_new_workout).setVisible(true);

		return true;
	}


	/**
	 * Clones the current workout under the new name, marks it CUSTOM and makes it the workout held
	 * by appState. It then stores it under that name in both the general and the custom workout
	 * stores. writeToFile saves it and resets the savedWorkout baseline before the list is
	 * rebuilt.
	 */
	private void createNewWorkout(String name) {
		WorkoutElement  newWorkout = workoutElement.clone();
		newWorkout.setName(name);
		workoutElement = newWorkout;
		appState.setWorkout(workoutElement);
		workoutElement.setType(EWorkoutType.CUSTOM);

		workoutData.putData(name, newWorkout);
		IDataHandler customWorkoutData = CustomWorkoutDataHandler.getInstance(this);
		customWorkoutData.putData(workoutElement.getName(), workoutElement);
		writeToFile();
		initiateExerciseList();
	}


	/**
	 * Dispatches on the item id. Branches that return true consume the click, while save-as-new
	 * and start-workout run their action and then still fall through to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		if (id == R.id.menu_add_exercise) {
			onAddExercise(null);
			return true;
		}

		// Reset goes ahead only when removing the current name from workoutData succeeds. The
		// default stored under that name is cloned, stored back, made current and saved, so local
		// edits are replaced.
		if (id ==  R.id.menu_reset_default) {
			if (workoutData.remove(workoutElement.getName()) ) {
				DefaultWorkoutDataHandler defaultWorkoutData = DefaultWorkoutDataHandler.getInstance(this);
				WorkoutElement defaultWorkout = ( (WorkoutElement) defaultWorkoutData.get(workoutElement.getName())).clone();
				if (defaultWorkout != null) {
					workoutData.putData(defaultWorkout.getName(), defaultWorkout);
					workoutElement = defaultWorkout;
					appState.setWorkout(workoutElement);

					writeToFile();
					initiateExerciseList();
				}
			}
			return true;
		}

		if (id == R.id.menu_set_laps) {
			setLaps();
			return true;
		}
		
		// Flips the flag shown by the checkmark and stores it in appState. When a rest between
		// exercises is configured, MyUtils regenerates the rests before the list is rebuilt with
		// the new visibility.
		if (id == R.id.menu_show_rest) {
			if (item.isChecked()) {
				item.setChecked(false);
				showRest = false;
			} else {
				item.setChecked(true);
				showRest = true;
			}
			appState.setShowRest(showRest);
			if (workoutElement.getRestBetweenExercises() > 0 ) {
				MyUtils.createRestBetweenExercises(workoutElement.getRestBetweenExercises(), workoutElement);
			}
			initiateExerciseList();
			return true;
		}
		
		
		if (id == R.id.menu_set_exercise_time) {
			setExerciseTime();
			return true;
		}

		// One dialog sets three rests at once. The lap fields are filled from the current value;
		// for example, 95 seconds shows 1 and 35 (95/60 and 95%60). The set and exercise fields
		// start empty.
		if (id ==  R.id.menu_set_rest) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater li = LayoutInflater.from(this);
			final View dialogView = li.inflate(R.layout.dialog_rest_length, null);
			final EditText textLapsMin = (EditText) dialogView.findViewById(R.id.text_rest_laps_min);
			final EditText textLapsSec = (EditText) dialogView.findViewById(R.id.text_rest_laps_sec);
			final EditText textExerciseMin = (EditText) dialogView.findViewById(R.id.text_rest_exercise_min);
			final EditText textExerciseSec = (EditText) dialogView.findViewById(R.id.text_rest_exercise_sec);
			final EditText textSetMin = (EditText) dialogView.findViewById(R.id.text_rest_sets_min);
			final EditText textSetSec = (EditText) dialogView.findViewById(R.id.text_rest_sets_sec);

			if (workoutElement.getRestBetweenLaps() > 0) {
				String min = new Integer(workoutElement.getRestBetweenLaps() / 60).toString();
				String sec = new Integer(workoutElement.getRestBetweenLaps() % 60).toString();
				textLapsMin.setText(min);
				textLapsSec.setText(sec);
			}

			builder.setView(dialogView)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Each minute and second pair becomes minutes times 60 plus seconds,
							// so 2 and 15 give 135; empty fields count as 0.
							int lapsSeconds = 0;
							int exerciseSeconds = 0;
							int setSeconds = 0;
							if ((textSetMin.getText() != null) && (!textSetMin.getText().toString().isEmpty())) {
								setSeconds += 60 * Integer.parseInt(textSetMin.getText().toString());
							}

							if ((textSetSec.getText() != null) && (!textSetSec.getText().toString().isEmpty())) {
								setSeconds += Integer.parseInt(textSetSec.getText().toString());
							}

							if ((textLapsMin.getText() != null) && (!textLapsMin.getText().toString().isEmpty())) {
								lapsSeconds += 60 * Integer.parseInt(textLapsMin.getText().toString());
							}

							if ((textLapsSec.getText() != null) && (!textLapsSec.getText().toString().isEmpty())) {
								lapsSeconds += Integer.parseInt(textLapsSec.getText().toString());
							}
							if ((textExerciseMin.getText() != null) && (!textExerciseMin.getText().toString().isEmpty())) {
								exerciseSeconds += 60 * Integer.parseInt(textExerciseMin.getText().toString());
							}
							if ((textExerciseSec.getText() != null) && (!textExerciseSec.getText().toString().isEmpty())) {
								exerciseSeconds += Integer.parseInt(textExerciseSec.getText().toString());
							}
							// Set and exercise rests are applied only when above zero, so leaving
							// those fields empty keeps the existing rests. The lap rest is always
							// written, so an empty lap pair sets it to 0.
							if (setSeconds > 0) {
								createRestBetweenSet(setSeconds);
							}
							if (exerciseSeconds > 0) {
								MyUtils.createRestBetweenExercises(exerciseSeconds, workoutElement);
							}
							workoutElement.setRestBetweenLaps(lapsSeconds);
							initiateExerciseList();
							dialog.dismiss();
						}
					});
			final AlertDialog alertDialog = builder.create();
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			alertDialog.show();
			return true;
		}

		if (id == R.id.menu_save_as_new_workout) {
			new HandleNewWorkout().onItemClick(null);
		}

		if (id == R.id.menu_start_workout) {
			onStartWorkout(null);
		}

		return super.onOptionsItemSelected(item);
	}
		
		

	/**
	 * Persists the workout store and takes a fresh clone as savedWorkout, so isUpdated reports no
	 * change until the next edit. When the name is not among the defaults, the custom store is
	 * also written and MyUtils uploads the custom workouts.
	 */
	public void writeToFile() {
		workoutData.writeToFile();
		savedWorkout = workoutElement.clone();
		DefaultWorkoutDataHandler defaultWorkoutDataHandler = DefaultWorkoutDataHandler.getInstance(this);
		if (defaultWorkoutDataHandler.get(workoutElement.getName()) == null) {
			IDataHandler customWorkoutData = CustomWorkoutDataHandler.getInstance(this);
			customWorkoutData.writeToFile();
			MyUtils.uploadCustomWorkoutToFirebase();
		}
	}



	/**
	 * Sets the rest between laps in seconds: 1 minute and 0 seconds give 60, and an untouched
	 * dialog gives 0. The rebuild then shows and saves it.
	 */
	public void setRestBetweenLaps() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.dialog_input_time, null);

		TextView llabel = (TextView) dialogView.findViewById(R.id.headingText);
		llabel.setText("Rest between laps");


		final EditText textMin = (EditText) dialogView.findViewById(R.id.text_exercise_min);
		final EditText textSec = (EditText) dialogView.findViewById(R.id.text_exercise_sec);

		builder.setView(dialogView)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						int seconds = 0;
						if ((textMin.getText() != null) && (!textMin.getText().toString().isEmpty())) {
							seconds += 60 * Integer.parseInt(textMin.getText().toString());
						}
						if ((textSec.getText() != null) && (!textSec.getText().toString().isEmpty())) {
							seconds += Integer.parseInt(textSec.getText().toString());
						}
						workoutElement.setRestBetweenLaps(seconds);

						initiateExerciseList();
						dialog.dismiss();
					}
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		alertDialog.show();
	}

	/**
	 * Lets the user choose the number of laps with plus and minus buttons; nothing opens for an
	 * AMRAP timer. The count lives only in the dialog text until Ok, and minus stops at 1 while
	 * plus has no upper bound.
	 */
	public void setLaps() {
		if (!workoutElement.getTimer().getType().equals(ETimerType.TIMER_AMRAP)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			final View dialogView = inflater.inflate(R.layout.dialog_increase_decrease_number, null);

			final TextView textNumber = (TextView) dialogView.findViewById(R.id.textNumber);
			textNumber.setText(workoutElement.getLaps().toString());
			final ImageView increase = (ImageView) dialogView.findViewById(R.id.buttonIncrease);
			increase.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = textNumber.getText().toString();
					Integer num = Integer.parseInt(text);
					num = num + 1;
					textNumber.setText(num.toString());
				}
			});

			final ImageView decrease = (ImageView) dialogView.findViewById(R.id.buttonDecrease);
			decrease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = textNumber.getText().toString();
					Integer num = Integer.parseInt(text);
					if (num > 1) {
						num = num - 1;
						textNumber.setText(num.toString());
					}
				}
			});

			builder.setView(dialogView)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							workoutElement.setLaps(Integer.parseInt(textNumber.getText().toString()));
							// Only updateControl runs here, not initiateExerciseList, so the new
							// lap count is written by a later rebuild or by the back prompt.
							updateControl();
							dialog.dismiss();
						}
					});
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Sets the overall timer length in seconds; for example, 20 minutes and 0 seconds store 1200,
	 * which setHeadingText shows as "20min" plus the timer label. The Ok handler only refreshes
	 * the total time, so saving waits for a later rebuild or the back prompt.
	 */
	public void setWorkoutTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.dialog_input_time, null);

		TextView llabel = (TextView) dialogView.findViewById(R.id.headingText);
		llabel.setText("Total workout time");

		final EditText textMin = (EditText) dialogView.findViewById(R.id.text_exercise_min);
		final EditText textSec = (EditText) dialogView.findViewById(R.id.text_exercise_sec);

		builder.setView(dialogView)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						int seconds = 0;
						if ((textMin.getText() != null) && (!textMin.getText().toString().isEmpty())) {
							seconds += 60 * Integer.parseInt(textMin.getText().toString());
						}
						if ((textSec.getText() != null) && (!textSec.getText().toString().isEmpty())) {
							seconds += Integer.parseInt(textSec.getText().toString());
						}
						workoutElement.getTimer().setTime(seconds);

						updateTotalTime();
						dialog.dismiss();
					}
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		alertDialog.show();
	}


	
	
	
	
  
    /**
     * Gives every exercise with a TIME duration the same length, skipping rests and exercises
     * counted in reps or sets. For example, 0 minutes and 45 seconds give each timed exercise 45
     * seconds; the rebuild then saves the change.
     */
    public void setExerciseTime() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));		
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.dialog_input_time, null);
		
		final EditText textMin = (EditText) dialogView.findViewById(R.id.text_exercise_min);
	    final EditText textSec = (EditText) dialogView.findViewById(R.id.text_exercise_sec);

	    builder.setView(dialogView)
	               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       dialog.cancel();
	                   }
	               })
	               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   int seconds = 0;
	                	   if ( (textMin.getText() != null) && (!textMin.getText().toString().isEmpty()) ) {
	                		   seconds += 60 * Integer.parseInt(textMin.getText().toString());
	                	   }
	                	   if ( (textSec.getText() != null) && (!textSec.getText().toString().isEmpty()) ) {
	                		   seconds += Integer.parseInt(textSec.getText().toString());
	                	   }

	                	   for (ExerciseElement exercise : workoutElement.getExercises()) {
	                		   ExerciseDuration duration = exercise.getDuration();
	                		   if ( (duration.getType() == EDurationType.TIME) && (!exercise.getType().contains(EExerciseType.REST)) ) {
	                			   duration.setLength(seconds);
	                		   }
	                	   }
	                	   
	                	   initiateExerciseList();
	                	   dialog.dismiss();
	                   }
	               });
	    final AlertDialog alertDialog = builder.create();
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    alertDialog.show();
    }

    /**
     * Regenerates the rest entries between exercises, dropping all existing rests first. With zero
     * seconds only the non-rest exercises remain; otherwise a rest is added after each selected
     * exercise and a trailing rest is removed. With 30 seconds and [A selected, B not, C selected]
     * the loop builds [A, R, B, C, R], and dropping the last R leaves [A, R, B, C].
     */
    private void createRestBetweenExercises(int seconds) {
		ArrayList<ExerciseElement> eList = workoutElement.getExercises();
		ArrayList<ExerciseElement> newList = new ArrayList<ExerciseElement>();
		if (seconds == 0) {
			// restore old state
			for (ExerciseElement e : eList) {
				if (!e.isRest()) {
					newList.add(e);
				}
			}

		} else {
			for (ExerciseElement e : eList) {
				if (!e.isRest()) {
					newList.add(e);
					if (e.isSelected()) {
						newList.add(MyUtils.createRest(this, seconds));
					}
				}
			}
			if ((!newList.isEmpty()) && (newList.get(newList.size() - 1).getType().contains(EExerciseType.REST))) {
				newList.remove(newList.size() - 1);
			}

		}

		// The length is recorded on the workout so that the show-rest toggle and onStartWorkout
		// can regenerate the same rests later.
		workoutElement.setRestBetweenExercises(seconds);
		workoutElement.setExercises(newList);
    }


	/**
	 * Applies the set rest to every SET_REPS exercise that has a repetition object and leaves
	 * other exercises alone. The value is also stored on the workout, where updateControl displays
	 * it.
	 */
	private void createRestBetweenSet(int seconds) {
		for (ExerciseElement exercise : workoutElement.getExercises()) {
			if (exercise.getDuration().getType().equals(EDurationType.SET_REPS) && (exercise.getDuration().getExerciseRepetition() != null) ) {
				exercise.getDuration().getExerciseRepetition().setRestBetweenSets(seconds);
			}
		}

		workoutElement.setRestBetweenSets(seconds);
		initiateExerciseList();
	}
    
    /**
     * Rest-between-exercises dialog. Entering 0 strips every rest entry through
     * createRestBetweenExercises.
     */
    public void setRestBetweenExerciseTime() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));		
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.dialog_input_time, null);

		TextView llabel = (TextView) dialogView.findViewById(R.id.headingText);
		llabel.setText("Rest between exercises");

		
		final EditText textMin = (EditText) dialogView.findViewById(R.id.text_exercise_min);
	    final EditText textSec = (EditText) dialogView.findViewById(R.id.text_exercise_sec);
	    
	    builder.setView(dialogView)
	               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       dialog.cancel();
	                   }
	               })
	               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   int seconds = 0;
	                	   if ( (textMin.getText() != null) && (!textMin.getText().toString().isEmpty()) ) {
	                		   seconds += 60 * Integer.parseInt(textMin.getText().toString());
	                	   }
	                	   if ( (textSec.getText() != null) && (!textSec.getText().toString().isEmpty()) ) {
	                		   seconds += Integer.parseInt(textSec.getText().toString());
	                	   }
						   // createRestBetweenExercises replaces the exercise list, and the
						   // rebuild then shows and saves it.
						   createRestBetweenExercises(seconds);
	                	   initiateExerciseList();
	                	   dialog.dismiss();
	                   }
	               });
	    final AlertDialog alertDialog = builder.create();
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    alertDialog.show();
    }


	/**
	 * Rest-between-sets dialog. createRestBetweenSet already rebuilds the list, so the list is
	 * rebuilt a second time right after it.
	 */
	public void setRestBetweenSetTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.dialog_input_time, null);

		TextView llabel = (TextView) dialogView.findViewById(R.id.headingText);
		llabel.setText("Rest between set");


		final EditText textMin = (EditText) dialogView.findViewById(R.id.text_exercise_min);
		final EditText textSec = (EditText) dialogView.findViewById(R.id.text_exercise_sec);

		builder.setView(dialogView)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						int seconds = 0;
						if ((textMin.getText() != null) && (!textMin.getText().toString().isEmpty())) {
							seconds += 60 * Integer.parseInt(textMin.getText().toString());
						}
						if ((textSec.getText() != null) && (!textSec.getText().toString().isEmpty())) {
							seconds += Integer.parseInt(textSec.getText().toString());
						}
						createRestBetweenSet(seconds);
						initiateExerciseList();
						dialog.dismiss();
					}
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		alertDialog.show();
	}

    
    /**
     * Rebuilds the list from workoutElement on return from another activity. onResume follows
     * onRestart, so the list is built twice on such a return.
     */
    @Override
    public void onRestart() {
    	super.onRestart();
    	initiateExerciseList();
    }


	/**
	 * onResume also runs right after onCreate, so the list built in setupLayout is rebuilt once
	 * more at first display.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initiateExerciseList();
	}



    /**
     * Fills the summary bar from workoutElement. The rest values carry an "s" suffix, so 90 shows
     * "90s". The duration label shows a value only when all non-rest exercises share one duration
     * (see getAllExerciseDuration), otherwise "---".
     */
    public void updateControl() {
    	TextView textExerciseDuration = (TextView) findViewById(R.id.textExerciseDuration);
    	
    	TextView textRestBetweenExercise = (TextView) findViewById(R.id.textRestBetweenExercise);
    	TextView textRestBetweenSet = (TextView) findViewById(R.id.textRestBetweenSet);
    	TextView textRestBetweenLaps = (TextView) findViewById(R.id.textRestBetweenLaps);

    	TextView textNumberLaps= (TextView) findViewById(R.id.textNumberLaps);
    	textNumberLaps.setText(workoutElement.getLaps().toString());
    	textRestBetweenLaps.setText(workoutElement.getRestBetweenLaps().toString() + "s");
    	textRestBetweenSet.setText(workoutElement.getRestBetweenSets().toString() + "s");

		ExerciseDuration duration = getAllExerciseDuration();
		if (duration != null) {
			textExerciseDuration.setText( duration.getString() );
		} else {
			textExerciseDuration.setText("---");
		}


		duration = getAllExerciseDurationType();
		LinearLayout layoutRestBetweenSet = (LinearLayout) findViewById(R.id.layoutRestBetweenSet);
		layoutRestBetweenSet.setVisibility(View.VISIBLE);
		// The rest-between-sets row is hidden only when every non-rest exercise is timed; mixed
		// types or no exercises leave it visible.
		if ( (duration != null) && (duration.getType().equals(EDurationType.TIME)) ) {
			layoutRestBetweenSet.setVisibility(View.GONE);
		}

		LinearLayout layoutRestBetweenLaps = (LinearLayout) findViewById(R.id.layoutRestBetweenLaps);
		// A single lap has no rest between laps, so that row is shown only for two or more laps.
		if (workoutElement.getLaps() <= 1) {
			layoutRestBetweenLaps.setVisibility(View.GONE);
		} else {
			layoutRestBetweenLaps.setVisibility(View.VISIBLE);
		}

    	textRestBetweenExercise.setText(workoutElement.getRestBetweenExercises().toString() + "s");

		updateTotalTime();

    }

	
	// callbacks
	public void onAddExercise(View view) {
		// Opens the custom workout screen; the add-exercise menu item reaches this with a null
		// view.
		Intent i = new Intent(getApplicationContext(), CustomWorkoutActivity.class);
		startActivity(i);
	}
	
	
	/**
	 * Entry point for both the start button and the start menu item. An AMRAP workout without a
	 * time asks for one and returns, so start must be pressed again. Otherwise rests are
	 * regenerated from the stored length, the selected exercises are copied into the workout,
	 * everything is saved and the next screen opens. With nothing selected, only a toast appears.
	 */
	public void onStartWorkout(View view) {
		WorkoutElement workout = appState.getWorkout();
		if ( (workout.isAmrap() ) && (workout.getTimer().getTime() == null) ) {
			setWorkoutTime();
		} else {

			if (workout.getRestBetweenExercises() > 0) {
				createRestBetweenExercises(workout.getRestBetweenExercises());
			}

			ArrayList<ExerciseElement> list = getSelectedExercises();
			if (list.size() != 0) {
				workout.setSelectedExercises(list);
				appState.reset();
				writeToFile();
				if (configureWorkout) {
					Intent i = new Intent(getApplicationContext(), ConfigureWorkoutActivity.class);
					startActivity(i);
				} else {
					WorkoutExerciseHandler.startWorkoutExerciseHandler(this);
				}
			} else {
				Toast.makeText(this, "No exercises selected", Toast.LENGTH_LONG).show();
			}
		}

	}


	/**
	 * AMRAP and FOR_TIME timers edit the whole workout time; every other timer type edits the
	 * per-exercise time.
	 */
	public void onTotalTimeClick(View view) {
		if (workoutElement.getTimer().getType().equals(ETimerType.TIMER_AMRAP) || workoutElement.getTimer().getType().equals(ETimerType.TIMER_FOR_TIME)) {
			setWorkoutTime();
		} else {
			setExerciseTime();
		}
	}

	public void onExerciseDurationClick(View view) {
		// Runs the duration dialog with no exercise, passing this activity as callback so that
		// confirming reaches handleDurationOk.
		new HandleChangeDuration(this, null, this).onItemClick(null);
	}

	public void onRestBetweenExerciseClick(View view) {
		setRestBetweenExerciseTime();
	}

	public void onRestBetweenSetClick(View view) {
		setRestBetweenSetTime();
	}

	public void onLapsClick(View view) {
		setLaps();
	}

	public void onRestBetweenLapsClick(View view) {
		setRestBetweenLaps();
	}


    
    /**
     * Shows the total time: the length of totalDuration, replaced by the timer time when one is
     * set. For example, a 600-second timer shows 600 formatted by MyUtils, whatever the exercises
     * add up to.
     */
    public void updateTotalTime() {
    	TextView textTotalTime = (TextView) findViewById(R.id.textTotalRemainingTime);
		if (textTotalTime != null) {
			Integer totalTime = 0;

			if (workoutElement.getTotalDuration() != null) {
				totalTime = workoutElement.getTotalDuration().getLength();
			}

			if ( (workoutElement.getTimer() != null) && (workoutElement.getTimer().getTime() != null) ) {
				totalTime = workoutElement.getTimer().getTime();
			}

			textTotalTime.setText(MyUtils.getTimeAsString(totalTime));
		}
		TimerElement timer = workoutElement.getTimer();
		if (timer != null) {
			// For OTM and INTERVAL timers the rest between laps is forced to the rest between
			// exercises, so on the next call this overwrites a separately entered lap rest.
			if ( timer.getType().equals(ETimerType.TIMER_OTM) || timer.getType().equals(ETimerType.TIMER_INTERVAL) ) {
				workoutElement.setRestBetweenLaps(workoutElement.getRestBetweenExercises());
			}
		}
		setHeadingText();
    }
    
    
    /**
     * Styles and fills the heading only when a timer other than NONE is set. Minutes use integer
     * division, so 750 seconds shows "12min AMRAP"; without a time, only the timer label appears.
     * For AMRAP the laps label also reads "Amrap".
     */
    private void setHeadingText() {
		TimerElement timer = workoutElement.getTimer();
		
		if ( (timer != null) && (!timer.getType().equals(ETimerType.NONE)) ) {
			
			TextView headingText = (TextView) findViewById(R.id.headingText);
			headingText.setTextSize(24);
    		headingText.setTextColor(Color.GREEN);
    		headingText.setBackgroundColor(Color.BLACK);
    		
    		if ( timer.getType().equals(ETimerType.TIMER_AMRAP) ) {
        		TextView textNumberLaps = (TextView) findViewById(R.id.textNumberLaps);
        		textNumberLaps.setText("Amrap");
        		if ( timer.getTime() != null ) {
        			Integer minutes = ( (timer.getTime() / 60) );
        			headingText.setText(minutes + "min AMRAP");
        		} else {
            		headingText.setText("AMRAP");            			
        		}
        	}
        	
        	if ( timer.getType().equals(ETimerType.TIMER_FOR_TIME) ) {
        		if (timer.getTime() != null) {
        			Integer minutes = timer.getTime() / 60;
        			headingText.setText(minutes + "min For Time");
        		} else {
        			headingText.setText("For Time");
        		}
        	}
        	
        	if ( timer.getType().equals(ETimerType.TIMER_OTM) ) {
        		if (timer.getTime() != null) {
        			Integer minutes = timer.getTime() / 60;
        			headingText.setText(minutes + "min OTM");
        		} else {
        			headingText.setText("OTM");
        		}
        	}
        	
        	if ( timer.getType().equals(ETimerType.TIMER_INTERVAL) ) {
        		if (timer.getTime() != null) {
        			Integer minutes = timer.getTime() / 60;
        			headingText.setText(minutes + "min Interval");
        		} else {
        			headingText.setText("Interval");
        		}
        	}
		}    	
    }
    
    
	/**
	 * Returns clones of the selected exercises in list order, and is empty when nothing is
	 * selected. A trailing rest is dropped, so a selection of [A, R] yields [A].
	 */
	public ArrayList<ExerciseElement> getSelectedExercises() {
		ArrayList<ExerciseElement> result = new ArrayList<ExerciseElement>();
		ArrayList<ExerciseElement> listElements = workoutElement.getExercises();
		for (ExerciseElement exercise : listElements) {
			if (exercise.isSelected()) {
				result.add(exercise.clone());
			}			
		}
		// remove last item if it is rest
		if (result.size() > 0) {
			ExerciseElement lastSelectedExercise = result.get(result.size() - 1);
			if (lastSelectedExercise.getType().contains(EExerciseType.REST)) {
				result.remove(lastSelectedExercise);
			}
		}
		
		
		return result;
	}

	
	/**
	 * Returns the first non-rest exercise's duration when all non-rest exercises share one
	 * duration type. It returns null when the types differ or when there is no non-rest exercise;
	 * updateControl reads only the type.
	 */
	private ExerciseDuration getAllExerciseDurationType() {
		ExerciseDuration duration = null;
		for (ExerciseElement e : workoutElement.getExercises()) {
			if (!e.getType().contains(EExerciseType.REST)) {
				if (duration == null) {
					duration = e.getDuration();
				} else {
					if (duration.getType() != e.getDuration().getType()) {
						duration = null;
						break;
					}
				}
			}
		}
		
		return duration;
	}
	
	
	/**
	 * Stricter check: the first non-rest duration is returned only when the others also match its
	 * type and its length for TIME, its sets for SET_REPS or its reps for REPS. Any mismatch, or
	 * no non-rest exercise, gives null; for example, TIME exercises of 30 and 45 seconds make the
	 * label show "---".
	 */
	private ExerciseDuration getAllExerciseDuration() {
		ExerciseDuration duration = null;
		for (ExerciseElement e : workoutElement.getExercises()) {
			if (!e.getType().contains(EExerciseType.REST)) {
				if (duration == null) {
					duration = e.getDuration();
				} else {
					if (duration.getType() == e.getDuration().getType()) {
						if (duration.getType().equals(EDurationType.TIME)) {
							if (duration.getLength() != e.getDuration().getLength()) {
								return null;
							}
						} else {
							if (duration.getType().equals(EDurationType.SET_REPS)) {
								if (!duration.getExerciseRepetition().getSets().equals(e.getDuration().getExerciseRepetition().getSets())) {
									return null;
								}
							}
						}
						
						if (duration.getType().equals(EDurationType.REPS)) {
							if (duration.getExerciseRepetition().getReps() != e.getDuration().getExerciseRepetition().getReps()) {
								duration = null;
								break;
							}
						}
					} else {
						duration = null;
						break;
					}
				}
			}
		}

		return duration;
	}
	
	
	/**
	 * True only when a default workout with the same name exists and workoutElement differs from
	 * it, so the reset item never appears for custom workouts.
	 */
	private Boolean isDefaultUpdated() {
		DefaultWorkoutDataHandler defaultWorkoutData = DefaultWorkoutDataHandler.getInstance(this);
		WorkoutElement defaultWorkout = (WorkoutElement) defaultWorkoutData.get(workoutElement.getName() );
		if (defaultWorkout != null) {
			return workoutElement.isUpdated(defaultWorkout);
		} else {
			return false;
		}
	}


	private Boolean isUpdated() {
		WorkoutDataHandler.getInstance(this);
		// Without a baseline the workout counts as changed, so the next rebuild saves it and back
		// would ask.
		if (savedWorkout != null) {
			return workoutElement.isUpdated(savedWorkout);
		} else {
			return true;
		}
	}


	/**
	 * Names of all entries in list order, rests included.
	 */
	private ArrayList<String> getListNames(ArrayList<ExerciseElement> list) {
		ArrayList<String> result = new ArrayList<String>();
		for (ExerciseElement elem : list) {
			result.add(elem.getName());
		}
		
		return result;
	}
	
	
	/**
	 * Names in list order with rest entries left out.
	 */
	private ArrayList<String> getListNamesNoRest(ArrayList<ExerciseElement> list) {
		ArrayList<String> result = new ArrayList<String>();
		for (ExerciseElement elem : list) {
			if (!elem.isRest()) {
				result.add(elem.getName());
			}
		}
		
		return result;
	}


	/**
	 * Rebuilds the list with a new adapter over the workout's own exercise list, which
	 * DynamicListView is also given, and refreshes the summary. It then saves when the workout
	 * differs from savedWorkout. This autosave is why most dialogs here persist their change
	 * without calling writeToFile themselves.
	 */
	public void initiateExerciseList() {
		ArrayList<ExerciseElement> eList = workoutElement.getExercises();

		GenericArrayAdapter adapter = new GenericArrayAdapter<ExerciseElement>(this, new ListViewHandler(this), eList);
		listView.setElementList(eList);
		listView.setAdapter(adapter);
		updateControl();

		if (isUpdated()) {
			writeToFile();
		}
	}


	/**
	 * Callback for dialogs given this activity as their IHandleDurationOkCallback. It closes the
	 * row dialogs and rebuilds the list, which also saves the change.
	 */
	@Override
	public void handleDurationOk() {
		closeAllOpenDialogs();
		initiateExerciseList();
	}
}
