/*
 * Drives NotificationService by creating it and sending broadcasts to its action with an integer
 * extra "flag". Creation alone posts an ongoing foreground notification whose buttons follow the
 * FeatureSwitches settings. Flag 0 rereads the notification switch, 1 to 6 act as the
 * notification's buttons, and 7 and 8 post the notification again. Assertions inflate the
 * notification's RemoteViews into a throwaway FrameLayout, and read the started activities, the
 * music stream volume and the system brightness settings that the service changed.
 */
package com.lanvarex.clicklock

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.settings.FeatureSwitches
import org.junit.Assert.assertEquals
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
     * Button containers for lock, volume up, volume down, home and brightness; visibleButtons
     * returns its booleans in this order, so index 0 is lock and index 3 is home.
     */
    private val wraps = listOf(R.id.lock_wrap, R.id.voice_add_wrap, R.id.voice_min_wrap, R.id.home_wrap, R.id.bright_wrap)

    /**
     * Only onCreate runs here, so the notification and the broadcast receiver the tests depend on
     * both come from creation, and send() reaches nothing until start() has been called.
     */
    private fun start() = Robolectric.buildService(NotificationService::class.java).create().get()

    private fun send(flag: Int) {
        // sendBroadcast only queues delivery, so the main looper is idled to run the receiver
        // before the caller asserts on its effects.
        app.sendBroadcast(Intent(NotificationService.getAction()).putExtra("flag", flag))
        ShadowLooper.idleMainLooper()
    }

    /**
     * Applies the notification's RemoteViews to a new parent on every call, so the result reflects
     * the notification passed in and not any later one.
     */
    private fun shown(notification: Notification): View =
        notification.contentView.apply(app, FrameLayout(app))

    private fun visibleButtons(notification: Notification) =
        wraps.map { shown(notification).findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * With the home switch turned off before creation, the expected pattern is lock, volume up,
     * volume down and brightness visible and home hidden, plus a settings icon, the ongoing flag
     * and a single active notification with id 1.
     */
    @Test
    fun showsOneButtonPerEnabledSwitchPlusSettings() {
        FeatureSwitches.setHomeSwitch(app, false)
        val service = start()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(listOf(true, true, true, false, true), visibleButtons(notification))
        assertTrue(shown(notification).findViewById<ImageView>(R.id.setting).drawable != null)
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(1, notifications.activeNotifications.single().id)
    }

    @Test
    fun flagZeroRereadsTheNotificationSwitch() {
        val service = start()
        FeatureSwitches.setNotificationSwitch(app, false)
        send(0)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(0, notifications.activeNotifications.size)

        FeatureSwitches.setNotificationSwitch(app, true)
        send(0)
        assertEquals(1, notifications.activeNotifications.size)
    }

    /**
     * Flags 1, 6 and 4 start MainActivity, SettingActivity with isNotification set to true, and a
     * home-category intent. Flag 2 raises the music stream by one step and flag 3 lowers it, so 5
     * becomes 6, and two lowers bring it to 4.
     */
    @Test
    fun buttonsOpenScreensAndMoveTheVolume() {
        start()
        send(1)
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        send(6)
        val setting = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, setting.component!!.className)
        assertTrue(setting.getBooleanExtra("isNotification", false))
        send(4)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        val audio = app.getSystemService(AudioManager::class.java)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        send(2)
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        send(3)
        send(3)
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun brightnessCyclesAutoLowHighAuto() {
        // Mode 1 is automatic brightness. Each flag 5 moves one step through a cycle: manual at
        // level 5, then level 250 with the ic_bright_max icon, then automatic again.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1)
        val service = start()
        send(5)
        assertEquals(0, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(5, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        send(5)
        assertEquals(250, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        val bright = shown(shadowOf(service).lastForegroundNotification).findViewById<ImageView>(R.id.bright)
        assertEquals(R.drawable.ic_bright_max, shadowOf(bright.drawable).createdFromResId)
        send(5)
        assertEquals(1, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
    }

    @Test
    fun belowAndroid13OnlyTheAppItselfReachesTheReceiver() {
        // Below API 33 the service registers its receiver with this permission required of
        // senders. Granting it to the app lets the app's own broadcast through.
        val permission = app.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        // Sets SDK_INT to 30 so that the service takes its pre-13 registration path. The field is
        // static, so the finally block sets it back to 35 to keep later tests unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            start()
            // Another app's broadcast lacks the signature permission that the registration asks of
            // every sender.
            val registration = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
                .single { it.intentFilter.hasAction(NotificationService.getAction()) }
            // The registration carries the permission, and the volume step below shows that the
            // granted sender still reaches the receiver.
            assertEquals(permission, registration.broadcastPermission)
            val audio = app.getSystemService(AudioManager::class.java)
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
            send(2)
            assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun flagsSevenAndEightRepostUnderANewId() {
        val service = start()
        FeatureSwitches.setLockSwitch(app, false)
        send(7)
        val id = notifications.activeNotifications.single().id
        assertEquals((System.currentTimeMillis() / 1000).toInt(), id)
        assertEquals(false, visibleButtons(shadowOf(service).lastForegroundNotification)[0])

        FeatureSwitches.setLockSwitch(app, true)
        send(8)
        assertEquals(true, visibleButtons(shadowOf(service).lastForegroundNotification)[0])
    }
}
