package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, which no registry here serves. It records nothing;
 * onStartSession throws IllegalStateException before init, as the app's callers expect.
 */
public final class FlurryAgent {

    private static boolean initialised = false;

    public static void init(Context context, String apiKey) {
        initialised = true;
    }

    public static void onStartSession(Context context, String apiKey) {
        if (!initialised) {
            throw new IllegalStateException("FlurryAgent.init has not been called");
        }
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }

    public static void logEvent(String eventId) {
    }
}
