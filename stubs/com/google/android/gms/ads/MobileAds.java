// Stand-in for Google Mobile Ads (an ad service; no ad server here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    /**
     * Initialises the one adapter this stand-in has, AdMob's, and reports its status on the main
     * thread; its latency is the time from this call to that report.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, AdapterStatus> statuses = new HashMap<>();
            int latency = (int) (SystemClock.elapsedRealtime() - start);
            statuses.put(AdMobAdapter.class.getName(),
                    new AdapterStatus("Ready; no ad server is reachable, so every load fails", latency));
            listener.onInitializationComplete(new InitializationStatus(statuses));
        });
    }
}
