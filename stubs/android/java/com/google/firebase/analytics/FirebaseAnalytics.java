/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics): the cloud
 * analytics service can't be had here, so events go to the log (tag FirebaseAnalytics).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
