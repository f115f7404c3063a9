/*
 * Shows a splash screen that logs how it was opened, preloads an ad and runs a poll on the main
 * handler until the ad is ready or the retries run out, then opens SettingActivityTwo. proceed,
 * called by the poll or by AdCloseHandler when the ad ends, navigates only while resumed is true;
 * if the screen is paused it sets resumed instead, and the next onResume sees that and navigates.
 */
package com.lanvarex.clicklock

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvarex.clicklock.utils.AdManager

/**
 * Logs which entry point launched this one and starts the ad preload.
 * If the ad is ready, show it. Otherwise check every 1s up to
 * 5 times, then open the next page.
 */
open class SettingActivity : AppCompatActivity() {

    private var pollTask: Runnable? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var allowNavigation = true
    private var pollCount = 0
    private var handler = Handler()
    /**
     * Set by onResume and cleared by onPause; proceed also sets it while paused to mark that
     * navigation is pending.
     */
    private var resumed = false

    private fun logLaunchSource() {
        firebaseAnalytics.logEvent("setting_splash_activity_create", Bundle())
        when {
            intent.getBooleanExtra("isNotification", false) ->
                firebaseAnalytics.logEvent("noti_setting_click", Bundle())
            intent.getBooleanExtra("isMain", false) ->
                firebaseAnalytics.logEvent("main_icon_setting_click", Bundle())
            else ->
                firebaseAnalytics.logEvent("shortcut_setting_click", Bundle())
        }
        // Must run before startLoading, which posts pollTask with !! and would throw if it were
        // still null.
        ensurePollTask()
        startLoading()
    }

    /**
     * Every 1s checks whether an ad is ready and shows it;
     * after 5 checks with no ad, moves on.
     */
    private fun ensurePollTask() {
        // Created once; the runnable posts itself again, so only one chain of checks runs at a
        // time.
        if (pollTask == null) {
            pollTask = Runnable {
                if (AdManager.getInstance.hasAd()) {
                    AdManager.getInstance.showAd(this, AdCloseHandler(this))
                } else if (pollCount >= POLL_MAX) {
                    proceed()
                } else {
                    pollCount++
                    handler.postDelayed(pollTask!!, POLL_INTERVAL_MS)
                }
            }
        }
    }

    private fun openNextActivity() {
        startActivity(Intent(applicationContext, SettingActivityTwo::class.java))
        // Finishing removes the splash from the back stack, so Back from the next page does not
        // return here.
        finish()
    }

    private fun proceed() {
        if (resumed) {
            if (allowNavigation) openNextActivity()
        } else {
            resumed = true
        }
    }

    private fun startLoading() {
        firebaseAnalytics.logEvent("setting_splash_load", Bundle())
        AdManager.getInstance.preload(this)
        handler.post(pollTask!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_splash)
        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        logLaunchSource()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Disable Back
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        if (resumed) proceed()
        resumed = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling, so a destroyed screen neither keeps checking nor shows an ad.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Holds the activity and calls proceed when the ad ends, so navigation follows the same
     * foreground rules as a poll timeout.
     */
    private class AdCloseHandler(private val activity: SettingActivity) : AdManager.AdCallback {
        override fun onComplete() {
            activity.proceed()
        }
    }

    companion object {
        private const val POLL_INTERVAL_MS = 1000L
        private const val POLL_MAX = 5
    }

}
