/*
 * Plays the current exercise's video in a YouTube player with no controls. onCreate reads the
 * current exercise from the shared application state and then starts player initialization. The
 * success callback loads that exercise's video, from a start offset when one is set.
 */
package com.torvavo.pocketpt.crossfit.activities.run_exercise.fragments;

import android.os.Bundle;

import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class YouTubeVideoFragment extends YouTubePlayerFragment implements
        YouTubePlayer.OnInitializedListener {

    ExerciseElement exercise;

    /**
     * Static so other code can reach the player; it is set only on a fresh initialization, not on
     * a restored one.
     */
    public static YouTubePlayer youTubePlayer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The exercise must be fetched before initialize, because the success callback reads it.
        fetchInputData();
        initialize("YOUR_YOUTUBE_API_KEY",this);
    }

    @Override
    public void onInitializationSuccess(Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        if (!wasRestored) {
            if( exercise.getVideoStartPosition()>0){
                // The start position is multiplied by 1000 because loadVideo takes milliseconds,
                // so 12 starts at 12000 ms; a value of 0 or less plays from the beginning.
                player.loadVideo(exercise.getVideoPath(), exercise.getVideoStartPosition()*1000);
            } else {
                player.loadVideo(exercise.getVideoPath());
            }
            player.setPlayerStyle(PlayerStyle.CHROMELESS);
            // The player is told not to manage audio focus.
            player.setManageAudioFocus(false);
            youTubePlayer = player;
        }
    }

    @Override
    public void onInitializationFailure(Provider provider,
                                        YouTubeInitializationResult youTubeInitializationResult) {
    }

    protected void fetchInputData() {
        IDataHandler applicationState = null;
        applicationState = ApplicationStateDataHandler.getInstance(getActivity());
        ApplicationState appState = (ApplicationState) applicationState.get("app");
        exercise = appState.getCurrentExercise();
    }

}
