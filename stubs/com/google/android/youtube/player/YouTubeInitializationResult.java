package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player's initialisation failure reasons; the stand-in player never
 * fails to initialise.
 */
public enum YouTubeInitializationResult {
    /**
     * The real enum has many more reasons.
     */
    SERVICE_MISSING
}
