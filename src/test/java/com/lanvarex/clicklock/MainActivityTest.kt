/*
 * Robolectric tests for MainActivity's launch paths. Without device admin, it opens JoinActivity
 * for a result, and only a result with `isFromCover` true leads to the admin request. Once admin
 * is active, it needs the shortcut-dialog flag before it locks the screen. On locking it updates
 * the daily lock count and starts NotificationService, but only if the "OneTouchClick" channel
 * exists and the notification switch is on. Each path finishes the activity.
 */
package com.lanvarex.clicklock

import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import app.settings.FeatureSwitches
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * This is the admin component MainActivity puts in its add-admin request and checks for.
     */
    private val admin = ComponentName(app, LockAdmin::class.java)

    private fun activateAdmin() {
        // The admin is marked active through the shadow device policy manager rather than through
        // the system dialog.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
    }

    @Test
    fun launchWithoutAdminGoesThroughJoinToTheAdminRequest() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val join = shadowOf(activity).nextStartedActivityForResult
        assertEquals(JoinActivity::class.java.name, join.intent.component!!.className)
        println("Launched without device admin, MainActivity led to " + join.intent.component!!.className)

        // The result mimics JoinActivity's ok button: `isFromCover` true leads MainActivity on to
        // the add-admin request.
        shadowOf(activity).receiveResult(join.intent, Activity.RESULT_OK, Intent().putExtra("isFromCover", true))
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.action)
        assertEquals(admin, request.getParcelableExtra<ComponentName>(DevicePolicyManager.EXTRA_DEVICE_ADMIN))
        assertEquals(app.getString(R.string.admin_open_description), request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION))

        activateAdmin()
        // Once the admin is active, the request's result produces the `admin_open_tip` toast and
        // finishes the activity.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(app.getString(R.string.admin_open_tip), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backInJoinClosesWithoutAskingForAdmin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val join = shadowOf(activity).nextStartedActivityForResult
        // `isFromCover` false, as sent by back in JoinActivity, ends the flow with no admin
        // request.
        shadowOf(activity).receiveResult(join.intent, Activity.RESULT_OK, Intent().putExtra("isFromCover", false))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun launchWithAdminLocksCountsAndStartsTheNotification() {
        activateAdmin()
        // The shortcut-dialog flag and the channel are both set up front so this launch takes the
        // lock path and starts the service.
        FeatureSwitches.setShortcutDialogShown(app)
        app.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("OneTouchClick", "x", NotificationManager.IMPORTANCE_DEFAULT))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(app.getSystemService(KeyguardManager::class.java).isKeyguardLocked)
        // With no earlier run stored, the first lock sets the count to 1.
        assertEquals(1, FeatureSwitches.getLockCount(app))
        assertEquals(NotificationService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lockCountGoesOnWithinADayAndStartsAgainOnANewOne() {
        activateAdmin()
        FeatureSwitches.setShortcutDialogShown(app)
        // A last run at the current time counts as the same day, so a stored count of 5 becomes 6.
        FeatureSwitches.setLastRuntime(app, System.currentTimeMillis())
        FeatureSwitches.setLockCount(app, 5)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(6, FeatureSwitches.getLockCount(app))

        // A last run exactly 24 hours back counts as a new day, so the count resets to 1.
        FeatureSwitches.setLastRuntime(app, System.currentTimeMillis() - 24 * 60 * 60 * 1000L)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(1, FeatureSwitches.getLockCount(app))
    }

    @Test
    fun noNotificationServiceWithoutChannelOrWithTheSwitchOff() {
        activateAdmin()
        FeatureSwitches.setShortcutDialogShown(app)
        // Without the channel, no service is started even though the screen is locked.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(first.application).nextStartedService)

        app.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("OneTouchClick", "x", NotificationManager.IMPORTANCE_DEFAULT))
        // With the channel present, turning the notification switch off still keeps the service
        // from starting.
        FeatureSwitches.setNotificationSwitch(app, false)
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(second.application).nextStartedService)
    }

    @Test
    fun adminWithoutTheShortcutDialogHandsOnToJoin() {
        activateAdmin()
        // Without the shortcut-dialog flag, the activity hands over to JoinActivity with `isAdmin`
        // set and does not lock the screen.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(JoinActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isAdmin", false))
        assertFalse(app.getSystemService(KeyguardManager::class.java).isKeyguardLocked)
        assertTrue(activity.isFinishing)
    }
}
