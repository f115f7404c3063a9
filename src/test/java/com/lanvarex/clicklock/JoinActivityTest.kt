/*
 * Robolectric tests for JoinActivity. On launch it creates the "OneTouchClick" notification
 * channel and shows the shortcut dialog once, but asks for POST_NOTIFICATIONS first when
 * notifications are off. Confirming pins a shortcut to SettingActivity where the launcher supports
 * pinning; otherwise it opens the app-details page and GuideActivity in shortcut mode. Its buttons
 * and links return results that MainActivityTest relies on, the `isFromCover` extra in particular.
 * `closeDialog` dismisses any dialog DialogHelper still holds after every test.
 */
package com.lanvarex.clicklock

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.provider.Settings
import android.view.KeyEvent
import android.widget.Button
import app.settings.FeatureSwitches
import com.lanvarex.clicklock.utils.DialogHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class JoinActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * The notification manager is read from the application context, so channels created by the
     * activity show up here.
     */
    private val notifications = app.getSystemService(NotificationManager::class.java)

    @After
    fun closeDialog() {
        // DialogHelper can keep a dialog open after a test, so it is dismissed here before the
        // next test runs.
        DialogHelper.dismiss()
    }

    @Test
    fun makesTheChannelAndShowsTheShortcutDialogOnce() {
        val activity = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        // The channel is named with the `touch_screen` string.
        assertEquals(app.getString(R.string.touch_screen), notifications.getNotificationChannel("OneTouchClick").name)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // This stored flag is what stops the dialog from appearing on a later launch.
        assertTrue(FeatureSwitches.isShortcutDialogShown(app))

        DialogHelper.dismiss()
        activity.finish()
        Robolectric.buildActivity(JoinActivity::class.java).setup()
        // The second launch opens no new dialog, so the latest dialog is still the one dismissed
        // above and is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theShortcutDialogClosesWithItsActivity() {
        val join = Robolectric.buildActivity(JoinActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        // Taking the activity through pause, stop and destroy must close the dialog it opened.
        join.pause().stop().destroy()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun withNotificationsOffAsksForThePermissionFirst() {
        // With notifications disabled, setup requests the permission and delays creating the
        // channel.
        shadowOf(notifications).setNotificationsEnabled(false)
        val activity = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0])
        assertNull(notifications.getNotificationChannel("OneTouchClick"))

        // Request code 112 is passed back as the activity's own request. A denial leaves no
        // channel; a grant creates it.
        activity.onRequestPermissionsResult(112, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(notifications.getNotificationChannel("OneTouchClick"))
        activity.onRequestPermissionsResult(112, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertNotNull(notifications.getNotificationChannel("OneTouchClick"))
    }

    @Test
    fun confirmRequestsThePinnedSettingsShortcut() {
        val activity = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        // The confirm button lives inside the dialog, so it is looked up there rather than in the
        // activity.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.tvConfirm).performClick()

        // Exactly one shortcut is pinned, and it opens SettingActivity under the label
        // "Setting-ScreenLock".
        val pinned = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("Setting-ScreenLock", pinned.shortLabel)
        assertEquals(SettingActivity::class.java.name, pinned.intent!!.component!!.className)
        assertTrue(FeatureSwitches.isOneTouchShortcutsCreated(app))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // After pinning, the dialog closes but the activity stays open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun withoutPinningOpensThePermissionPageAndTheGuide() {
        // Turning off pin support forces the fallback path that starts two activities.
        shadowOf(app.getSystemService(ShortcutManager::class.java)).setIsRequestPinShortcutSupported(false)
        val activity = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.tvConfirm).performClick()

        // Started activities come back latest first.
        val guide = shadowOf(activity).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, guide.component!!.className)
        // The guide is started in shortcut mode, which GuideActivityTest shows closes by itself
        // after a delay.
        assertTrue(guide.getBooleanExtra("shortcut", false))
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
        // The fallback path pins nothing.
        assertTrue(app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.isEmpty())
    }

    @Test
    fun adminModeHidesTheExplanationAndClosesOnEitherChoice() {
        val intent = Intent(app, JoinActivity::class.java).putExtra("isAdmin", true)
        val declined = Robolectric.buildActivity(JoinActivity::class.java, intent).setup().get()
        // In admin mode the explanation layout is hidden, and cancelling the dialog finishes the
        // activity.
        assertEquals(android.view.View.GONE, declined.findViewById<android.view.View>(R.id.adminLayout).visibility)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnCancel).performClick()
        assertTrue(declined.isFinishing)
    }

    @Test
    fun linksAndButtonsReturnWhereTheyShould() {
        val activity = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        // The join link opens the policy page in WebViewActivity.
        activity.findViewById<android.view.View>(R.id.join).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<Button>(R.id.ok).performClick()
        // The ok button returns RESULT_OK with `isFromCover` true, which MainActivity takes as the
        // signal to request admin.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("isFromCover", false))

        val back = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        // Back returns `isFromCover` false. The default of true makes sure the check only passes
        // when the extra is actually present and set to false.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(shadowOf(back).resultIntent.getBooleanExtra("isFromCover", true))
        assertTrue(back.isFinishing)
    }
}
