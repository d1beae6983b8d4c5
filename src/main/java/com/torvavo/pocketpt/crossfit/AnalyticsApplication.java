/*
 * Keeps one application-wide Volley queue and one analytics tracker, each built on first use and
 * then reused, and publishes itself through getInstance once onCreate has set the static instance,
 * which is null before that.
 */
package com.torvavo.pocketpt.crossfit;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the shared Volley request queue and the analytics Tracker.
 */
public class AnalyticsApplication extends Application {

    public static final String TAG = AnalyticsApplication.class.getSimpleName();

    private static AnalyticsApplication instance;

    private RequestQueue requestQueue;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AnalyticsApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        if (requestQueue == null) {
            // Built from the application context, so the queue is not tied to any activity's
            // lifetime.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // Requests without a tag share the class's simple name as their tag, so Volley can cancel
        // them as one group.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        requestQueue.add(request);
    }

    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            // The method's lock makes concurrent first calls share a single tracker.
            tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
        }
        return tracker;
    }
}
