/*
 * Plays an exercise's preview video in a title-less dialog headed by the exercise's 50x50 image
 * and name, and closes the dialog when playback finishes. Each call builds and shows a new dialog.
 */
package com.torvavo.pocketpt.crossfit.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.IOnItemClickCallback;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ITextImage;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;

public class HandlePreview implements IOnItemClickCallback {
	private ExerciseElement exercise = null;
	private Context context;

	public HandlePreview(Context context, ExerciseElement exercise) {
		this.context = context;
		this.exercise = exercise;
	}

	/**
	 * Same as onItemClick(null); the menu item argument is not used.
	 */
	public void show() {
		onItemClick(null);
	}

	@Override
	public void onItemClick(ITextImage i) {

		final Dialog dialogPreviewExercise = new Dialog(context);
		dialogPreviewExercise.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPreviewExercise.setContentView(R.layout.dialog_preview_exercise);

		ImageView topImage = (ImageView) dialogPreviewExercise
				.findViewById(R.id.list_heading_image);
		TextView topText = (TextView) dialogPreviewExercise
				.findViewById(R.id.list_heading_text);
		topImage.setImageBitmap(MyUtils.getBitmapFromResource(context,
				exercise, 50, 50));
		topText.setText(exercise.getName());

		final VideoView videoView = (VideoView) dialogPreviewExercise
				.findViewById(R.id.video_preview_exercise);
		videoView.setVideoPath(MyUtils.getVideo(context,
				exercise.getVideoPath()));
		// The start position is multiplied by 1000 because seekTo takes milliseconds, so a start
		// position of 12 seeks to 12000.
		videoView.seekTo(exercise.getVideoStartPosition().intValue() * 1000);
		videoView.start();
		// Draws the video surface on top of the dialog window.
		videoView.setZOrderOnTop(true);
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Playback finishing ends the preview; the video is not replayed.
						dialogPreviewExercise.dismiss();
					}
				});

		dialogPreviewExercise.show();

	}
}
