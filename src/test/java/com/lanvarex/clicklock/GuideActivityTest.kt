/*
 * Robolectric tests for GuideActivity's two launch modes, with the fake main-looper clock driving
 * its delays. In write-settings mode nothing starts at first. After 1300 ms the write-settings
 * page opens for this package and a toast appears. On return the activity sends the service
 * broadcast with flag 8 and finishes if the permission is granted, or finishes with no broadcast
 * if it is not. In shortcut mode the activity finishes once its delay ends, without starting
 * anything.
 */
package com.lanvarex.clicklock

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun opensWriteSettingsThenReportsTheGrantOnReturn() {
        val intent = Intent(app, GuideActivity::class.java).putExtra("isSetSetting", true)
        val controller = Robolectric.buildActivity(GuideActivity::class.java, intent).setup()
        // Right after setup no activity has been started, which shows the settings page is opened
        // from a delayed step.
        assertEquals(null, shadowOf(controller.get()).peekNextStartedActivity())

        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS)
        val settings = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.action)
        // The data URI names this package, so the settings page opens for this app.
        assertEquals("package:" + app.packageName, settings.dataString)
        assertEquals(app.getString(R.string.allow_setting), ShadowToast.getTextOfLatestToast())

        // This adds a further 1200 ms, 2500 ms in total, the same span the permission-denied test
        // advances in one step.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS)
        controller.pause().resume()
        val broadcast = shadowOf(controller.get().application).broadcastIntents.last()
        assertEquals(NotificationService.getAction(), broadcast.action)
        assertEquals(8, broadcast.getIntExtra("flag", -1))
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun returnWithoutThePermissionClosesQuietly() {
        // Setting the write-settings app op to MODE_ERRORED makes the permission check fail when
        // the activity resumes.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val intent = Intent(app, GuideActivity::class.java).putExtra("isSetSetting", true)
        val controller = Robolectric.buildActivity(GuideActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
        controller.pause().resume()
        // No broadcast at all is sent on a denied return.
        assertTrue(shadowOf(controller.get().application).broadcastIntents.isEmpty())
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun shortcutModeClosesWhenItsPauseEnds() {
        val intent = Intent(app, GuideActivity::class.java).putExtra("shortcut", true)
        val activity = Robolectric.buildActivity(GuideActivity::class.java, intent).setup().get()
        assertFalse(activity.isFinishing)
        // In shortcut mode, 1300 ms of fake time is enough for the activity to finish.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS)
        assertTrue(activity.isFinishing)
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
    }
}
