/*
 * Robolectric tests of MainActivity's two paths. Without device admin, the first launch pins one
 * shortcut to MainActivity and starts JoinActivity for a result. After a positive answer, it asks
 * for LockAdmin as device admin, toasts and finishes once admin is granted, and a second launch
 * pins nothing more. With admin already active, a launch locks the screen, logs a click event and
 * finishes.
 */
package com.cytedex.onetouch.clicklock

import android.app.Activity
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import com.lanvarex.clicklock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * The admin component the activity requests, and the one the DevicePolicyManager shadow marks
     * active.
     */
    private val admin = ComponentName(app, LockAdmin::class.java)

    private fun pinnedShortcuts() = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts

    @Test
    fun firstLaunchPinsTheShortcutOnceThenAsksForAdmin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() fails unless exactly one shortcut is pinned.
        val pinned = pinnedShortcuts().single()
        assertEquals(app.getString(R.string.app_name), pinned.shortLabel)
        assertEquals(MainActivity::class.java.name, pinned.intent!!.component!!.className)

        val join = shadowOf(activity).nextStartedActivityForResult
        assertEquals(JoinActivity::class.java.name, join.intent.component!!.className)
        // JoinActivity's answer is fed back by hand, with isFromCover true as its activate button
        // sends; this moves the activity on to the admin request.
        shadowOf(activity).receiveResult(join.intent, Activity.RESULT_OK, Intent().putExtra("isFromCover", true))
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.action)
        assertEquals(admin, request.getParcelableExtra<ComponentName>(DevicePolicyManager.EXTRA_DEVICE_ADMIN))
        assertEquals(app.getString(R.string.lock_screen_tips), request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION))

        // The admin is marked active before the result is delivered, so the activity's check after
        // RESULT_OK finds it granted.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(app.getString(R.string.activated), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)

        // A second launch must not pin a duplicate, so the count stays at 1.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(1, pinnedShortcuts().size)
    }

    @Test
    fun withAdminLocksCountsTheClickAndCloses() {
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The lock is observed through the keyguard state reported by the shadow.
        assertTrue(app.getSystemService(KeyguardManager::class.java).isKeyguardLocked)
        // The click count is checked through a log entry with the message "event click" under that
        // tag.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").any { it.msg == "event click" })
        assertTrue(activity.isFinishing)
    }
}
