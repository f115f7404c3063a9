/*
 * Keeps one preloaded app-open ad for the whole process and shows it on request, reporting load
 * and show outcomes to Firebase Analytics. Both preload and showAd create the inner AdLoader
 * lazily and do nothing while it is loading or showing. The load callbacks write the ad into the
 * outer ad field. When showing, the loader attaches a full-screen callback that clears the ad and
 * the showing flag, then calls AdCallback.onComplete on dismissal or show failure, so the caller
 * continues either way. Callers should check hasAd before showAd, because show dereferences the ad
 * with !!.
 */
package com.lanvarex.clicklock.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date

class AdManager private constructor() {
    private var ad: AppOpenAd? = null
    /**
     * Created on the first preload or showAd; its isLoading and isShowing flags gate both entry
     * points.
     */
    private var loader: AdLoader? = null
    /**
     * Epoch milliseconds of the last successful load, set in onAdLoaded.
     */
    private var lastLoadTime: Long = 0

    companion object {

        @Volatile
        private var instance: AdManager? = null

        val getInstance: AdManager
            get() {
                if (instance == null) {
                    synchronized(AdManager::class.java) {
                        if (instance == null) {
                            instance = AdManager()
                        }
                    }
                }
                return instance!!
            }
    }

    fun hasAd(): Boolean {
        return ad != null
    }

    fun preload(context: Context) {
        if (this.loader == null) {
            this.loader = AdLoader()
        }
        // A preload while an ad is already held still starts a new load, and its result replaces
        // the stored ad.
        if (!this.loader!!.isShowing && !this.loader!!.isLoading) {
            this.loader?.load(context.applicationContext)
        }
    }

    interface AdCallback {
        fun onComplete()
    }

    fun showAd(context: Activity, onShowAdCompleteListener: AdCallback) {
        if (this.loader == null) {
            this.loader = AdLoader()
        }
        // When the loader is busy the listener is never called, so the caller gets no onComplete
        // for this request.
        if (!this.loader!!.isShowing && !this.loader!!.isLoading) {
            this.loader?.show(context, onShowAdCompleteListener)
        }
    }

    private inner class AdLoader {
        var isLoading: Boolean = false
        var isShowing: Boolean = false

        fun load(context: Context) {
            if (isLoading) return
            isLoading = true
            val request = AdRequest.Builder().build()
            // Only the application context is handed to the SDK, so the pending request holds no
            // activity.
            AppOpenAd.load(context.applicationContext, "ca-app-pub-0000000000000000/0000000000", request,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        FirebaseAnalytics.getInstance(context.applicationContext).logEvent(
                            "setting_splash_load",
                            Bundle()
                        )
                        // Qualified because the callback parameter named ad shadows the outer
                        // field.
                        this@AdManager.ad = ad
                        isLoading = false
                        lastLoadTime = Date().time
                        Log.e("SplashAdvUtil", "onAdLoaded")
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        val bundle1 = Bundle()
                        bundle1.putString("error", "${loadAdError.code}-${loadAdError.message}")
                        FirebaseAnalytics.getInstance(context.applicationContext).logEvent(
                            "setting_splash_load_failed",
                            bundle1
                        )
                        Log.e("SplashAdvUtil", "ERROR=" + loadAdError.code + "---" + loadAdError.message)
                        // Resolves to the outer AdManager field, so hasAd returns false after a
                        // failed load.
                        ad = null
                        isLoading = false
                    }
                }
            )
        }

        fun show(activity: Activity, onShowAdCompleteListener: AdCallback) {
            if (isShowing) return
            // Set before show so the dismissal and failure events of this showing reach the
            // callback.
            ad!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    ad = null
                    isShowing = false
                    onShowAdCompleteListener.onComplete()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    val bundle2 = Bundle()
                    bundle2.putString("error", "${adError.code}-${adError.message}")
                    FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
                        "setting_splash_show_failed", bundle2
                    )
                    ad = null
                    isShowing = false
                    onShowAdCompleteListener.onComplete()
                }

                override fun onAdShowedFullScreenContent() {
                    FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
                        "setting_splash_show",
                        Bundle()
                    )
                }
            })
            ad!!.show(activity)
            // Cleared again only in the dismissal or show-failure callback, which also drops the
            // ad, so the next showAd needs a fresh preload.
            isShowing = true
        }
    }
}
