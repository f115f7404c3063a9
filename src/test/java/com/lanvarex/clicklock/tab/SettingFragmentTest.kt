/*
 * Checks the setting page of SettingActivityTwo. Each option row turns its FeatureSwitches value
 * off, switches its icon to ic_off and broadcasts a flag to NotificationService, which changes the
 * notification that service shows. The notification row starts the service, or sends it flag 0
 * when ActivityManager lists it as running, and turning it off greys out and disables every option
 * row. Other rows open the icon chooser, the policy page and the store listing, and the ad row
 * hides when the banner fails to load.
 */
package com.lanvarex.clicklock.tab

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.settings.FeatureSwitches
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvarex.clicklock.NotificationService
import com.lanvarex.clicklock.R
import com.lanvarex.clicklock.SettingActivityTwo
import com.lanvarex.clicklock.WebViewActivity
import com.lanvarex.clicklock.shortcut.SelectIconActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * toggles, rows and switches line up by index, so entry i of each belongs to the same option;
     * index 3 is home and index 4 is brightness.
     */
    private val toggles = listOf(R.id.img_dismissKeygurad, R.id.img_hide_notification, R.id.img_disable_hint, R.id.img_thumbs_up, R.id.img_stop_bubble)
    private val rows = listOf(R.id.layout_option1, R.id.layout_option2, R.id.layout_option3, R.id.layout_option4, R.id.layout_option5)
    private val switches = listOf<(Context) -> Boolean>(
        FeatureSwitches::isLockSwitch, FeatureSwitches::isVoiceAddSwitch, FeatureSwitches::isVoiceMinusSwitch,
        FeatureSwitches::isHomeSwitch, FeatureSwitches::isBrightSwitch
    )

    @Before
    fun noDialog() {
        FeatureSwitches.setSettingShortcutsDialogShown(app)
    }

    /**
     * Selects the setting tab and idles the looper so that the setting page's views exist before
     * the test looks them up.
     */
    private fun open(): SettingActivityTwo {
        val activity = Robolectric.buildActivity(SettingActivityTwo::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_setting
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * The drawable resource behind an image's background, which tells ic_on from ic_off.
     */
    private fun SettingActivityTwo.look(id: Int) =
        shadowOf(findViewById<ImageView>(id).background).createdFromResId

    /**
     * Checks that the newest broadcast went to the service's action, and returns its flag, or -1
     * if the extra is missing.
     */
    private fun lastBroadcastFlag() =
        shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
            .also { assertEquals(NotificationService.getAction(), it.action) }.getIntExtra("flag", -1)

    @Test
    fun eachOptionFlipsItsSwitchAndTellsTheService() {
        val activity = open()
        for (i in 0..4) {
            assertEquals(R.drawable.ic_on, activity.look(toggles[i]))
            activity.findViewById<View>(rows[i]).performClick()
            assertFalse(switches[i](app))
            assertEquals(R.drawable.ic_off, activity.look(toggles[i]))
            assertEquals(if (i == 4) 8 else 7, lastBroadcastFlag())
        }
    }

    @Test
    fun aFlippedOptionChangesWhatTheServiceShows() {
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        val activity = open()
        activity.findViewById<View>(R.id.layout_option4).performClick()
        ShadowLooper.idleMainLooper()
        val shown = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        assertEquals(View.GONE, shown.findViewById<View>(R.id.home_wrap).visibility)
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.lock_wrap).visibility)
    }

    @Test
    fun theNotificationSwitchStartsOrTellsTheServiceAndGreysTheOptions() {
        val activity = open()
        activity.findViewById<View>(R.id.layout_notification).performClick()
        assertFalse(FeatureSwitches.isNotificationSwitch(app))
        assertNull(shadowOf(activity.application).nextStartedService)
        assertEquals(R.drawable.ic_off, activity.look(R.id.img_notification))
        for (i in 0..4) {
            assertEquals(R.drawable.ic_off, activity.look(toggles[i]))
            assertFalse(activity.findViewById<View>(rows[i]).isEnabled)
            assertTrue(switches[i](app))
        }

        // Turning the switch back on starts NotificationService and enables the rows again.
        activity.findViewById<View>(R.id.layout_notification).performClick()
        assertTrue(FeatureSwitches.isNotificationSwitch(app))
        assertEquals(NotificationService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        assertTrue(activity.findViewById<View>(rows[0]).isEnabled)

        val running = ActivityManager.RunningServiceInfo()
        running.service = ComponentName(app, NotificationService::class.java)
        // With ActivityManager listing the service as running, turning the switch off sends flag 0
        // instead.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        activity.findViewById<View>(R.id.layout_notification).performClick()
        assertFalse(FeatureSwitches.isNotificationSwitch(app))
        assertEquals(0, lastBroadcastFlag())
    }

    @Test
    fun otherRowsOpenTheirScreensAndTheAdRowHidesWhenTheBannerFails() {
        val activity = open()
        assertEquals("v1.0", activity.findViewById<TextView>(R.id.txt_app_version).text.toString())
        activity.findViewById<View>(R.id.layout_change_icon).performClick()
        assertEquals(SelectIconActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.email_txt).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.layout_rate).performClick()
        // The rate intent is read from the application and not from the activity, so the test
        // follows where that start is recorded.
        val rate = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=" + app.packageName, rate.dataString)

        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_setting_ads).visibility)
        assertTrue(ShadowLog.getLogsForTag("AdLoader").any { it.msg.startsWith("ERROR=2") })
    }
}
