// Stand-in for Umeng analytics (the served SDK fails the JVM verifier under Robolectric): the four
// calls the app makes, written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    // When each screen's session began, by the screen's class name
    private static final Map<String, Long> sessionStarts = new HashMap<>();

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i(TAG, "event " + eventId + " " + values);
    }

    public static synchronized void onResume(Context context) {
        sessionStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static synchronized void onPause(Context context) {
        String screen = context.getClass().getName();
        Long start = sessionStarts.remove(screen);
        if (start != null) {
            Log.i(TAG, "session " + screen + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
