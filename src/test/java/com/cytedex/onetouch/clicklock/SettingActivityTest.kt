/*
 * Robolectric tests that drive SettingActivity and check what it changes in stored settings, in
 * the view and in the broadcasts it sends. `rows`, `images` and `switches` are parallel lists, so
 * index i in each names the same setting. The first test clicks each row in turn and expects four
 * things: its stored switch turns off, its image changes from `open_bg` to `off_bg`, and a
 * broadcast carries the NotificationService action with a per-row flag. The second test checks
 * that a running NotificationService rebuilds its foreground notification after a flip. The third
 * checks the version label, the rating intent and the back button.
 */
package com.cytedex.onetouch.clicklock

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.settings.FeatureSwitches
import com.lanvarex.clicklock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * The three lists below must stay in the same order, and so must the flag list in the first
     * test, because every assertion pairs them by index.
     */
    private val rows = listOf(R.id.notificationSwitch, R.id.lockSwitch, R.id.voiceAddSwitch, R.id.voiceMinusSwitch, R.id.homeSwitch, R.id.brightSwitch)
    private val images = listOf(R.id.notificationSwitchImg, R.id.lockSwitchImg, R.id.voiceAddSwitchImg, R.id.voiceMinusSwitchImg, R.id.homeSwitchImg, R.id.brightSwitchImg)
    /**
     * Each entry reads the stored state from the application context, so the test checks the saved
     * setting rather than the view.
     */
    private val switches = listOf<(Context) -> Boolean>(
        FeatureSwitches::isNotificationSwitch, FeatureSwitches::isLockSwitch, FeatureSwitches::isVoiceAddSwitch,
        FeatureSwitches::isVoiceMinusSwitch, FeatureSwitches::isHomeSwitch, FeatureSwitches::isBrightSwitch
    )

    @Test
    fun eachRowFlipsItsSwitchRedrawsAndTellsTheService() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        for (i in rows.indices) {
            val image = activity.findViewById<ImageView>(images[i])
            // Every row starts on `open_bg`, so every switch is expected to be on in a fresh test
            // environment.
            assertEquals(R.drawable.open_bg, shadowOf(image.background).createdFromResId)
            activity.findViewById<View>(rows[i]).performClick()
            assertEquals(false, switches[i](app))
            assertEquals(R.drawable.off_bg, shadowOf(image.background).createdFromResId)
            // Broadcasts pile up across the loop, so `last()` picks the one sent by this click.
            val sent = shadowOf(activity.application).broadcastIntents.last()
            assertEquals(NotificationService.getAction(), sent.action)
            // Expected flag by row: notification 0, then lock, volume up, volume down and home 7
            // each, then brightness 8. For example, i = 5 (brightSwitch) expects 8. The default of
            // -1 makes a missing extra fail the check.
            assertEquals(listOf(0, 7, 7, 7, 7, 8)[i], sent.getIntExtra("flag", -1))
        }
    }

    @Test
    fun aFlippedRowChangesWhatItsServiceShows() {
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.lockSwitch).performClick()
        // Running the main looper delivers the broadcast to the service, which rebuilds its
        // notification before it is read below.
        ShadowLooper.idleMainLooper()
        // The notification's content view is inflated into a throwaway FrameLayout, so the
        // visibility of its child views can be checked.
        val shown = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        // With the lock switch off, the power layout is gone while the home layout stays visible.
        assertEquals(View.GONE, shown.findViewById<View>(R.id.powerViewLayout).visibility)
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.homeViewLayout).visibility)
    }

    @Test
    fun rateVersionAndBack() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("v1.0", activity.findViewById<TextView>(R.id.version_text).text.toString())
        activity.findViewById<View>(R.id.evaluate_Layout).performClick()
        val rate = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        // The rating intent opens the store details page for this package.
        assertEquals("market://details?id=" + app.packageName, rate.dataString)
        activity.findViewById<View>(R.id.backimg).performClick()
        assertTrue(activity.isFinishing)
    }
}
