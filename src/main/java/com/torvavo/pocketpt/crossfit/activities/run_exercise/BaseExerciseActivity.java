/*
 * Abstract base for screens that run one exercise of a workout. fetchInputData loads the shared
 * ApplicationState under "app" and takes the workout, the current and next exercise, and the
 * workout's remaining time from it. setupExercise and setupExerciseMedia fill the views, and
 * runnable ticks once per second through handler, which nothing in this class assigns, so it must
 * be set before the runnable is posted. Each tick updates the clocks, loops the video clip, and
 * ends a TIME exercise. The Next, Previous, End and Back exits all stop the ticks, finish the
 * activity and pass control to WorkoutExerciseHandler.
 */
package com.torvavo.pocketpt.crossfit.activities.run_exercise;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.run_exercise.fragments.YouTubeVideoFragment;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EApplicationType;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;

import java.util.Date;

public abstract class BaseExerciseActivity extends AppCompatActivity {
    final String LOG = "BaseExerciseActivity";

    IDataHandler applicationState = null;
    ApplicationState appState = null;
    ExerciseElement exercise = null;
    WorkoutElement workoutElement = null;
    ExerciseElement nextExercise = null;
    Integer exerciseTotalTime;
    /**
     * Seconds left in a TIME exercise, or seconds counted up for a COUNTER exercise; it is not
     * initialised in this class.
     */
    Integer exerciseRemainingTime;
    /**
     * Added to exerciseRemainingTime for the total remaining display.
     */
    Integer workoutRemainingTime;
    int currentExerciseIndex;
    Handler handler = null;
    /**
     * Seconds since the video clip was last sent back to its start position.
     */
    Integer exerciseVideoTime = 0;
    /**
     * While true, ticks only reschedule themselves; set by stopRunnable and handlePause.
     */
    Boolean pause = false;
    Boolean autoRestartVideo = true;
    /**
     * Keeps previewNextExercise from redrawing the preview on every tick.
     */
    Boolean previewSet = false;
    /**
     * Only read from the state for the POCKET_PT application type, so it stays false otherwise.
     */
    Boolean showPreview = false;
    Boolean showVideo = true;
    /**
     * Set by the timecap dialog's Finish button; the next TIME tick then ends the current
     * exercise.
     */
    Boolean timecapFinish = false;
    OnAudioFocusListener focusListener;
    AudioManager audioManager;

    private HistoryExerciseElement exerciseHistory;

    /**
     * One tick of the exercise clock. It reschedules itself after 1000 ms on every path except the
     * end of a TIME exercise.
     */
    protected Runnable runnable = new Runnable() {
        public void run() {   
            Log.i(LOG, "runnable...pause= " + pause + " exerciseRemainingTime " + exerciseRemainingTime);
            if (pause) {
                // The exercise is paused
                handler.postDelayed(this, 1000);
            }
            else {
                TextView textTotalTime = (TextView) findViewById(R.id.textTotalTime);
                TextView textLapIndex = (TextView) findViewById(R.id.textLapIndex);
                // Whole seconds since the workout started: a start 95,400 ms ago gives 95.
                int totalTime = (int) (new Date().getTime() - appState.getStartTime().getTime())/1000;
                // AMRAP counts down from the workout timer (timer 600 with 95 elapsed shows 505)
                // and shows only the lap number; other workouts show elapsed time and "lap of
                // laps".
                if (workoutElement.isAmrap()) {
                    textTotalTime.setText(MyUtils.getTimeAsString(workoutElement.getTimer().getTime() - totalTime));
                    textLapIndex.setText(appState.getLapIndex().toString());
                    ((TextView)findViewById(R.id.labelTotalTime)).setText("Time remaining");
                } else {
                    textTotalTime.setText(MyUtils.getTimeAsString(totalTime));                            
                    textLapIndex.setText(appState.getLapIndex() + " of " + appState.getWorkout().getLaps());
                }

                // The timecap dialog is raised on the tick where elapsed seconds equal the timer.
                if (workoutElement.isForTime()) 
                    if (workoutElement.getTimer().getTime() != null) 
                        if (totalTime == workoutElement.getTimer().getTime())
                            timeCapFinishWorkout();
               
                exerciseVideoTime++; 
                int videoLength = (exercise.getVideoEndPosition() - exercise.getVideoStartPosition());
                // Only clips with an end position loop. With start 10 and end 25 the length is 15,
                // so on the 16th counted second the video seeks back to 10,000 ms and the counter
                // resets.
                if (exercise.getVideoEndPosition() > 0 && exerciseVideoTime > videoLength) {
                    // Reset if in a loop
                    if (exercise.isYoutubeVideo()) {
                        YouTubeVideoFragment.youTubePlayer.seekToMillis(exercise.getVideoStartPosition()*1000);
                        // The YouTube player is only resumed with more than 5 seconds left,
                        // because it is paused during the final countdown.
                        if (exerciseRemainingTime > 5)
                            YouTubeVideoFragment.youTubePlayer.play();
                    } else {
                        VideoView videoView = (VideoView) findViewById(R.id.videoView1);
                        videoView.seekTo(exercise.getVideoStartPosition()*1000);
                    }
                    exerciseVideoTime = 0;
                }

                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
                final TextView textBelowVideo = (TextView) findViewById(R.id.textViewCountingBelowVideo);
                textBelowVideo.setTypeface(myTypeface);
                textBelowVideo.setText(MyUtils.getTimeAsString(exerciseRemainingTime));
                textBelowVideo.setTextSize(114); 
                textBelowVideo.setVisibility(View.VISIBLE);               
                textBelowVideo.setTextColor(Color.GREEN);                  

                // TIME exercises: in the last 5 seconds each tick pauses YouTube, sets the music
                // stream volume to 10, shows the preview and plays a short beep released on
                // completion; rest exercises show the preview for their whole duration.
                if (exercise.getDuration().getType() == EDurationType.TIME) {
                    MediaPlayer mp;
                    if (exerciseRemainingTime <= 5) {
                        if (exercise.isYoutubeVideo()) {
                            YouTubeVideoFragment.youTubePlayer.pause();
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
                        }
                        previewNextExercise();
                        mp = MediaPlayer.create(BaseExerciseActivity.this, R.raw.beep);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mp.start();
                    }
                    else {
                        if (exercise.getType().contains(EExerciseType.REST)) {
                            previewNextExercise();
                        }
                    }
                    // Counts down to -1 at most. A 3-second exercise shows 3, 2, 1, 0 and ends on
                    // the fourth tick, when 0 drops to -1.
                    if (exerciseRemainingTime >= 0)
                        exerciseRemainingTime--;
                    if (exerciseRemainingTime < 0 || timecapFinish) {
                        // Done with exercise
                        mp = MediaPlayer.create(BaseExerciseActivity.this, R.raw.beep_long);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mp.start();
                        
                        exerciseDone();
                        // Returning skips postDelayed, so the clock stops here while the next
                        // screen is started.
                        return;
                    } 
                    else {
                        // The displayed total is the rest of the workout plus the seconds left in
                        // this exercise.
                        Integer remainingTime = workoutRemainingTime + exerciseRemainingTime;
                        TextView textTotalRemainingTime = (TextView) findViewById(R.id.textTotalRemainingTime);
                        textTotalRemainingTime.setText(MyUtils.getTimeAsString(remainingTime));
                    }
                }
                // COUNTER exercises count up with no end condition and no timecap check; they end
                // only through the buttons.
                if (exercise.getDuration().getType() == EDurationType.COUNTER) {
                    exerciseRemainingTime++;
                }

                handler.postDelayed(this, 1000);            
            }
        }
    };

    public BaseExerciseActivity() {

    }

    /**
     * The state is read from the shared handler under "app", the key the settings screen writes.
     * Without a state the activity finishes and appState stays null, so onCreate must stop too.
     */
    protected void fetchInputData() {
        // MyUtils gets this activity as its context before any other MyUtils call here.
        MyUtils.context = this;

        applicationState = ApplicationStateDataHandler.getInstance(this);
        appState = (ApplicationState)applicationState.get("app");
        if (appState != null) {
            if (appState.getWorkout() != null)
                workoutElement = appState.getWorkout();
        } else {
            Log.e("BaseExercise", " appState == null");
            FlurryAgent.logEvent("BaseExerciseActivity appState == null");

            finish();
            return;
        }
        // Index, current and next exercise are all taken from the shared state; nextExercise may
        // be null, which previewNextExercise checks.
        currentExerciseIndex = appState.getExerciseIndex();
        exercise = appState.getCurrentExercise();
        nextExercise = appState.peekNextExercise();

        if (AppSpecificData.getApplicationType().equals(EApplicationType.POCKET_PT)) {
            showPreview = appState.getShowPreview();
        }

        workoutRemainingTime = WorkoutExerciseHandler.getWorkoutRemainingTime();

        // Keeps the screen on while the exercise runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // audioManager and focusListener are set here, so fetchInputData must run before
        // requestAudioFocus or abandonAudioFocus.
        audioManager
                = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        focusListener = new OnAudioFocusListener();
    }

    /**
     * Returns true only when focus is granted; the music-active check only writes a log line.
     */
    protected boolean requestAudioFocus() {
        boolean result = true;
        if (audioManager.isMusicActive()) {
            System.out.println("Music is active");
        }

        int ret = audioManager.requestAudioFocus(focusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            System.out.println("Received audio focus");
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * After giving up focus, broadcasts a "play" command on the stock music service command action
     * so a paused music player can resume.
     */
    protected void abandonAudioFocus() {
        audioManager.abandonAudioFocus(focusListener);
        System.out.println("Abandoned audio focus");
        // Ask the music player to resume playback
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "play");
        sendBroadcast(i);
    }

    @TargetApi(21)
    public void onPrevious(View view) {
        // The ticks are stopped before the activity finishes, so no tick runs on a closing screen.
        stopRunnable();
        finishAndRemoveTask();
        WorkoutExerciseHandler.prevExercise();
    }

    public void onNext(View view) {
        exerciseDone();
    }

    /**
     * Asks for confirmation before ending; Cancel closes the dialog while the clock keeps ticking,
     * and only Ok calls workoutDone.
     */
    public void onEnd(View view) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_simple_confirm, null);

        builder
                .setView(dialogView)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        workoutDone();
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(LOG, "onBackPressed" );
        // Back stops the ticks, finishes, pauses the video and then hands control to
        // WorkoutExerciseHandler.goBack.
        stopRunnable();
        finish();
        handlePause();
        WorkoutExerciseHandler.goBack();
    }


	protected void stopRunnable() {
        // Setting pause first makes a tick that still runs only reschedule itself; removeCallbacks
        // drops the pending one.
        pause = true;
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
	}
	
	/**
	 * Shared path of the Next button and the end of a TIME exercise.
	 */
	protected void exerciseDone() {
        VideoView videoView = (VideoView) findViewById(R.id.videoView1);
        if (videoView != null) {
            videoView.pause();
        }

        nextExercise();
    }

    protected void handlePause() {
        VideoView videoView = (VideoView) findViewById(R.id.videoView1);
        if (videoView != null) {
            videoView.pause();
        }
        pause = true;
    }

    protected boolean isShowVideo(ExerciseElement exercise) {
        // Only local videos with a path qualify, and only when the state allows video, so YouTube
        // exercises return false here.
        return appState.getShowVideo() && (exercise.getVideoPath() != null) && !exercise.isYoutubeVideo();
    }

    protected void nextExercise() {
        // Ticks stop and the activity finishes first, then the finished exercise is written to
        // history before WorkoutExerciseHandler moves on.
        stopRunnable();
        finish();
        exerciseVideoTime = 0;
        MyUtils.writeExerciseHistory(exercise);
        WorkoutExerciseHandler.nextExercise();
    }

    /**
     * Needs exercise and appState, so fetchInputData must run first; the name view may be missing,
     * but the index view and the three layouts must exist.
     */
    protected void setupExercise() {
        FlurryAgent.logEvent( "Started new exercise " + exercise.getName() );

        exerciseHistory = new HistoryExerciseElement(exercise, new Date());

        TextView textExerciseName = (TextView) findViewById(R.id.textExerciseName);
        if (textExerciseName != null)
            textExerciseName.setText(exercise.getName());

        TextView textExerciseIndex = (TextView) findViewById(R.id.textExerciseIndex);
        // The index is shown one-based: index 2 with 8 selected exercises gives "3 of 8".
        textExerciseIndex.setText((currentExerciseIndex+1) + " of " + appState.getSelectedExercises().size());

        LinearLayout layoutTotalTime = (LinearLayout) findViewById(R.id.layoutTotalTime);
        LinearLayout layoutLapIndex = (LinearLayout) findViewById(R.id.layoutLapIndex);
        LinearLayout layoutExerciseIndex = (LinearLayout) findViewById(R.id.layoutExerciseIndex);
        layoutTotalTime.setVisibility(View.VISIBLE);
        layoutLapIndex.setVisibility(View.VISIBLE);
        layoutExerciseIndex.setVisibility(View.VISIBLE);
    }

    protected void setupExerciseMedia(ExerciseElement exercise, VideoView videoView, ImageView imageView) {
        // Plays the local video when a video view is given and isShowVideo allows it; otherwise an
        // image view, if given, gets a bitmap at the xlarge size and the video view is hidden.
        if (videoView != null && isShowVideo(exercise)) {
            if (!exercise.isYoutubeVideo()) {
                videoView.setVideoPath(MyUtils.getVideo(this, exercise.getVideoPath()));
                setVideoController();
                // Start positions are in seconds: 12 seeks to 12,000 ms.
                if (exercise.getVideoStartPosition() > 0)
                    videoView.seekTo(exercise.getVideoStartPosition()*1000);
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
            else {
                Toast.makeText(this, "Youtube video", Toast.LENGTH_SHORT).show();
            }
        }
        else if (imageView != null) {
            int width = getResources().getInteger(R.integer.xlarge_image_width);
            int height = getResources().getInteger(R.integer.xlarge_image_height);
            imageView.setImageBitmap(MyUtils.getBitmapFromResource(this, exercise, width, height));
            imageView.setVisibility(View.VISIBLE);
            if (videoView != null)
                videoView.setVisibility(View.GONE);
        }
    }

	protected void workoutDone() {
		stopRunnable();
        finish();
        WorkoutExerciseHandler.workoutDone();
	}

    /**
     * Attaches playback controls to the main video view and a prepared listener that mutes the
     * player, turns looping off and starts it.
     */
    protected void setVideoController() {
        VideoView videoView = (VideoView) findViewById(R.id.videoView1);

        if (videoView != null) {
            MediaController mc = new MediaController(this);
            mc.setAnchorView(videoView);
            mc.setMediaPlayer(videoView);
            videoView.setMediaController(mc);

            MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(MediaPlayer m) {
                    try {
                        if (m.isPlaying()) {
                            m.stop();
                            m.release();
                            m = new MediaPlayer();
                        }
                        m.setVolume(0,0);
                        m.setLooping(false);
                        m.start();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            videoView.setOnPreparedListener(preparedListener);
        }
    }

    /**
     * Restarts the main video from the beginning when it completes while autoRestartVideo is true,
     * which is its default.
     */
    protected class VideoCompleted implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            VideoView videoView = (VideoView) findViewById(R.id.videoView1);
            if (videoView != null && autoRestartVideo) {
                videoView.seekTo(0);
                videoView.start();
            }
        }
    }

    /**
     * Called on each tick in the last 5 seconds and during rest exercises. It draws the preview
     * only once, only when previews are on and the next exercise is not a rest, and only for TIME
     * next exercises.
     */
    protected void previewNextExercise() {
        if (nextExercise != null) {
            if (showPreview && (!previewSet) && !nextExercise.getType().contains(EExerciseType.REST)) {
                // To avoid coming here multiple times
                previewSet = true;

                if (nextExercise.getDuration().getType().equals(EDurationType.TIME)) {
                    VideoView view = (VideoView) findViewById(R.id.videoViewPreview);
                    ImageView imageView = (ImageView) findViewById(R.id.imageViewPreview);
                    // A null video view sends setupExerciseMedia down the image path, so the
                    // preview is always a still image.
                    setupExerciseMedia(nextExercise, null, imageView);

                    final TextView belowTimer = (TextView) findViewById(R.id.textViewBelowTimer);
                    final TextView aboveTimer = (TextView) findViewById(R.id.textViewAboveTimer);
                    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
                    aboveTimer.setTypeface(myTypeface);

                    aboveTimer.setVisibility(View.VISIBLE);
                    aboveTimer.setTextColor(Color.GREEN);

                    belowTimer.setTypeface(myTypeface);
                    belowTimer.setText(nextExercise.getName());
                    belowTimer.setVisibility(View.VISIBLE);
                    belowTimer.setTextColor(Color.GREEN);
                }
            }
        }
    }

    /**
     * Focus changes are received but ignored.
     */
    class OnAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public void onAudioFocusChange(int focusChange) {
        }
    }

    /**
     * Asks whether to finish when the timecap is reached, while the clock keeps ticking. Finish
     * only sets timecapFinish, which ends the current TIME exercise on the next tick; Continue
     * just closes the dialog.
     */
    private void timeCapFinishWorkout() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_simple_confirm, null);

        TextView text = (TextView)dialogView.findViewById(R.id.dialog_simple_confirm_text);
        text.setText("Timecap is reached. Finish workout?");

        builder
                .setView(dialogView)
                .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Finish", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        timecapFinish = true;

                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }

}
