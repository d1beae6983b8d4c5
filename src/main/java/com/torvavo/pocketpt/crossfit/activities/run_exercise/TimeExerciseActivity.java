/*
 * Runs one time-based or counter exercise. onCreate loads the input data, picks the YouTube or
 * regular layout, sets up timing through setupExercise, draws scaled bitmaps on the bottom control
 * buttons and starts the inherited runnable on the main-thread handler. setupExercise takes the
 * total from the duration's length and starts the remaining time at that length for TIME or at 0
 * for COUNTER. Pause and resume flip the shared pause flag, the video and the pause button's
 * image. The menu mirrors the buttons and toggles the preview setting.
 */
package com.torvavo.pocketpt.crossfit.activities.run_exercise;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.datamodel.EApplicationType;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.flurry.android.FlurryAgent;

/**
 * Activity for exercises that are time based
 *
 */

public class TimeExerciseActivity extends BaseExerciseActivity {

	/**
	 * Decides whether onCreate draws the images on the bottom control buttons.
	 */
	Boolean showVideoControls = true;

	@Override
	public void onStart() {
		super.onStart();
		try {
			// If starting the session throws IllegalStateException, the agent is initialised and
			// the start is tried once more.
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
	/**
	 * View.setBackground needs API level 16, which this annotation declares for the button setup.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		fetchInputData();
		if (appState == null) {
			return;
		}

		if (exercise.isYoutubeVideo()) {
			AudioManager m = (AudioManager)getSystemService(AUDIO_SERVICE);
			// The music stream's volume is set to 1 with no flags before the YouTube layout loads.
			m.setStreamVolume(AudioManager.STREAM_MUSIC,1,0);
			setContentView(R.layout.activity_run_youtube_workout);
		} else {
			setContentView(R.layout.activity_run_workout);
		}
		setupExercise();

		// Only local video gets the completion listener; the YouTube layout is not wired to this
		// VideoView.
		if (exercise.getVideoPath() != null && !exercise.isYoutubeVideo()) {
			VideoView vv = (VideoView) findViewById(R.id.videoView1);
			VideoCompleted vc = new VideoCompleted();
			vv.setOnCompletionListener(vc);
		}
		// Set up the buttons at the bottom
		if (showVideoControls) {
			Button buttonBack = (Button) findViewById(R.id.buttonPrevious);
			// Width and height come from the same resource, so every button icon is square.
			int newWidth = getResources().getInteger(R.integer.medium_image_height);
			int newHeight = getResources().getInteger(R.integer.medium_image_height);

			BitmapDrawable bdrawable = new BitmapDrawable(getResources(),
					MyUtils.getBitmapFromResource (this,
							R.drawable.back, newWidth, newHeight));
			buttonBack.setBackground(bdrawable);

			Button buttonNext = (Button) findViewById(R.id.buttonNext);
			BitmapDrawable bdrawable1 = new BitmapDrawable(getResources(), MyUtils
					.getBitmapFromResource (this,
							R.drawable.next, newWidth, newHeight));
			buttonNext.setBackground(bdrawable1);

			Button buttonPause = (Button) findViewById(R.id.buttonPause);
			BitmapDrawable bdrawable2 = new BitmapDrawable(getResources(), MyUtils
					.getBitmapFromResource (this,
							R.drawable.pause, newWidth, newHeight));
			buttonPause.setBackground(bdrawable2);

			Button buttonRestart = (Button) findViewById(R.id.buttonRestart);
			BitmapDrawable bdrawable3 = new BitmapDrawable(getResources(), MyUtils
					.getBitmapFromResource (this,
							R.drawable.reload, newWidth, newHeight));

			buttonRestart.setBackground(bdrawable3);

			Button buttonEnd = (Button) findViewById(R.id.buttonEnd);
			BitmapDrawable bdrawable4 = new BitmapDrawable(getResources(), MyUtils
					.getBitmapFromResource (this,
							R.drawable.stop2, newWidth, newHeight));

			buttonEnd.setBackground(bdrawable4);

		}

		// The handler has to exist before the runnable's first run, which reschedules through it.
		handler = new Handler(); // Use default, i.e. main thread looper

		// This will be invoked once then it will reschedule itself
		runnable.run();

	}

	@Override
	protected void setupExercise() {
		super.setupExercise();
		VideoView vv = (VideoView) findViewById(R.id.videoView1);
		ImageView iv = (ImageView) findViewById(R.id.imageView1);

		LinearLayout layoutTotalRemainingTime = (LinearLayout)
				findViewById(R.id.layoutTotalRemainingTime);
		layoutTotalRemainingTime.setVisibility(View.VISIBLE);

		setupExerciseMedia(exercise, vv, iv);

		// TIME counts down from the length and COUNTER counts up from 0; other duration types
		// leave exerciseRemainingTime as it was.
		exerciseTotalTime = exercise.getDuration().getLength();

		workoutRemainingTime = WorkoutExerciseHandler.getWorkoutRemainingTime();

		if (exercise.getDuration().getType() == EDurationType.TIME) {
			exerciseRemainingTime = exerciseTotalTime;
		}

		if (exercise.getDuration().getType() == EDurationType.COUNTER) {
			exerciseRemainingTime = 0;
		}
	}

	@Override
	protected void handlePause() {
		// After the base pause, the button shows the play icon. It is scaled to 100x100, not to
		// the size onCreate uses.
		super.handlePause();
		Button buttonPause = (Button) findViewById(R.id.buttonPause);
		BitmapDrawable bdrawable =	new BitmapDrawable(getResources(),MyUtils.getBitmapFromResource (this,
						R.drawable.play, 100, 100));
		buttonPause.setBackground(bdrawable);
	}

	/**
	 * This takes a View, so it is the pause button's handler and not the Activity lifecycle
	 * callback; each press flips between pausing and resuming.
	 */
	public void onPause(View view) {
		if (pause) {
			handleResume();
		} else {
			handlePause();
		}
	}
	/**
	 * Also a button handler, not the lifecycle callback. It rewinds the video and re-runs
	 * setupExercise, which resets the remaining time to the full length, or to 0 for a counter.
	 */
	public void onRestart(View view) {
		if (isShowVideo(exercise)){
			VideoView vv = (VideoView) findViewById(R.id.videoView1);
			vv.seekTo(0);
		}
		setupExercise();
	}

	private void handleResume() {
		if (isShowVideo(exercise)) {
			VideoView vv = (VideoView) findViewById(R.id.videoView1);
			vv.start();
		}
		pause = false;
		Button buttonPause = (Button) findViewById(R.id.buttonPause);
		BitmapDrawable bdrawable =	new BitmapDrawable(getResources(),MyUtils.getBitmapFromResource (this,
				R.drawable.pause, 100, 100));
		buttonPause.setBackground(bdrawable);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_run_exercise_time, menu);
		return true;
	}
	
    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
    	super.onPrepareOptionsMenu(menu);
    	// For the karate app the preview toggle is hidden. Otherwise the item is checked when
    	// preview is off.
    	if (AppSpecificData.getApplicationType().equals(EApplicationType.KARATE)) {
    		menu.findItem(R.id.menu_disable_preview).setVisible(false);
    	} else {
        	menu.findItem(R.id.menu_disable_preview).setChecked(!showPreview);
    	}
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
		case R.id.menu_next:
			onNext(null);
			break;
		case R.id.menu_restart:
			onRestart(null);
			break;
		case R.id.menu_pause:
			onPause(null);
			break;
		case R.id.menu_end:
			onEnd(null);
			break;
		case R.id.menu_disable_preview:
			// A checked item means preview is disabled. Each toggle flips the item and sets
			// showPreview in both the activity and appState to the opposite of the new check.
			if (item.isChecked()) {
				item.setChecked(false);
			    showPreview = true;
			    appState.setShowPreview(true);
			} else {
				item.setChecked(true);
			    showPreview = false;
			    appState.setShowPreview(false);
			}		
			break;
		default:
			bResult = super.onOptionsItemSelected(item);
		}
		return bResult;
	}
}
