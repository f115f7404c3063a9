/*
 * Robolectric tests of NotificationService. They check that its foreground notification shows one
 * button per enabled feature switch, that each flag broadcast to its action runs a command, and
 * that its buttons' PendingIntents exist. They also check that the brightness flag cycles
 * automatic, low, high, and that below Oreo both NotificationService classes build their
 * notification without a channel. send() idles the main looper, so the receiver has run before
 * each assertion.
 */
package com.cytedex.onetouch.clicklock

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import app.settings.FeatureSwitches
import com.lanvarex.clicklock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)
    /**
     * Button containers in layout order; visibleButtons reports one Boolean for each, so index 2
     * is the volume-minus button.
     */
    private val layouts = listOf(R.id.powerViewLayout, R.id.volumeaddViewLayout, R.id.volumeminusViewLayout, R.id.homeViewLayout, R.id.brightViewLayout)

    /**
     * create() runs onCreate, which posts the foreground notification that the tests read back.
     */
    private fun start() = Robolectric.buildService(NotificationService::class.java).create().get()

    private fun send(flag: Int) {
        app.sendBroadcast(Intent(NotificationService.getAction()).putExtra("flag", flag))
        // Dynamic receivers run on the main looper, so the looper is drained before effects are
        // checked.
        ShadowLooper.idleMainLooper()
    }

    private fun visibleButtons(notification: Notification): List<Boolean> {
        // Inflates the RemoteViews into a real view tree so that the visibility of each container
        // can be read.
        val shown = notification.contentView.apply(app, FrameLayout(app))
        return layouts.map { shown.findViewById<View>(it).visibility == View.VISIBLE }
    }

    @Test
    fun showsOneButtonPerEnabledSwitchAndFollowsTheFlags() {
        // With volume-minus off, only the third entry is false.
        FeatureSwitches.setVoiceMinusSwitch(app, false)
        val service = start()
        assertEquals(listOf(true, true, false, true, true), visibleButtons(shadowOf(service).lastForegroundNotification))

        // Flags 1, 6 and 4 start MainActivity, SettingActivity and the home screen; flags 2 and 3
        // step the music volume from 5 to 6 and back.
        send(1)
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        send(6)
        assertEquals(SettingActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        send(4)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        val audio = app.getSystemService(AudioManager::class.java)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        send(2)
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        send(3)
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        FeatureSwitches.setVoiceMinusSwitch(app, true)
        // Flag 7 rebuilds the notification after the switch change. Its id is the current time in
        // seconds, so the check expects the post and the assertion to fall in the same second.
        send(7)
        assertEquals((System.currentTimeMillis() / 1000).toInt(), notifications.activeNotifications.single().id)
        assertEquals(true, visibleButtons(shadowOf(service).lastForegroundNotification)[2])

        FeatureSwitches.setNotificationSwitch(app, false)
        // With the notification switch off, flag 0 leaves no active notification.
        send(0)
        assertEquals(0, notifications.activeNotifications.size)
    }

    @Test
    fun buttonsWithImplicitIntentsHoldImmutablePendingIntents() {
        start()
        // FLAG_NO_CREATE only looks up an existing PendingIntent, so a non-null result shows the
        // service already created one for that request code and intent.
        val lookup = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        // Codes 1, 2 and 4 are broadcasts to the service's action; code 3 opens the home screen as
        // an activity.
        for (code in listOf(1, 2, 4)) {
            assertNotNull(PendingIntent.getBroadcast(app, code, Intent(NotificationService.getAction()), lookup))
        }
        assertNotNull(PendingIntent.getActivity(app, 3, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), lookup))
    }

    @Test
    fun brightnessCyclesAutoLowHighAuto() {
        // Mode 1 is automatic brightness, so the cycle starts from auto.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1)
        start()
        // Each flag 5 moves one step: manual at level 5, then 250, then automatic again.
        send(5)
        assertEquals(0, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(5, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        send(5)
        assertEquals(250, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        send(5)
        assertEquals(1, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
    }

    @Test
    fun belowOreoBothVersionsBuildTheirNotificationWithoutAChannel() {
        // The signature permission that the manifest declares, which Android grants the app itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION")
        // SDK_INT is forced to 25 so both services take their pre-channel path; the finally block
        // resets it to 35 even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.N_MR1)
        try {
            val service = start()
            assertEquals(R.layout.notification_item, shadowOf(service).lastForegroundNotification.contentView.layoutId)
            // The NotificationService imported by its full name is checked the same way and uses
            // notification_view instead.
            val current = Robolectric.buildService(com.lanvarex.clicklock.NotificationService::class.java).create().get()
            assertEquals(R.layout.notification_view, shadowOf(current).lastForegroundNotification.contentView.layoutId)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}
