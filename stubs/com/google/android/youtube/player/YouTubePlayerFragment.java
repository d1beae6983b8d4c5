package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the YouTube player fragment: it draws a black area where the video would play,
 * and initialize reports success at once with a player that keeps the video id, position and
 * playing state it is told.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored; the real fragment answers only after reaching the YouTube app, and
        // can fail.
        listener.onInitializationSuccess(this, new Player(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    private static class Player implements YouTubePlayer {
        private String videoId;
        private int timeMillis;
        private boolean playing;

        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        public void loadVideo(String videoId, int timeMillis) {
            this.videoId = videoId;
            this.timeMillis = timeMillis;
            playing = true;
        }

        public void setPlayerStyle(PlayerStyle style) {
        }

        public void setManageAudioFocus(boolean manageAudioFocus) {
        }

        public void seekToMillis(int milliSeconds) {
            timeMillis = milliSeconds;
        }

        public void play() {
            playing = true;
        }

        public void pause() {
            playing = false;
        }

        public boolean isPlaying() {
            return playing;
        }

        public int getCurrentTimeMillis() {
            return timeMillis;
        }
    }
}
