// Stand-in for Google Mobile Ads (an ad service; no ad server here): only what the app calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
