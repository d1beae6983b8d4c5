package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player (the real one plays through the YouTube
 * app): the calls the app makes, plus the two reads of its state.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    void loadVideo(String videoId, int timeMillis);

    void setPlayerStyle(PlayerStyle style);

    void setManageAudioFocus(boolean manageAudioFocus);

    void seekToMillis(int milliSeconds);

    void play();

    void pause();

    boolean isPlaying();

    int getCurrentTimeMillis();

    enum PlayerStyle {
        /**
         * The real enum also has DEFAULT and MINIMAL.
         */
        CHROMELESS
    }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
