package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the Google Analytics Tracker: it keeps the screen name and sends nothing.
 */
public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}
