/*
 * Checks the small entry points around shortcuts. The shortcut receiver confirms a created
 * shortcut with a toast, the lock quick-settings tile opens MainActivity in a new task, and the
 * home tile opens SettingActivity.
 */
package com.lanvarex.clicklock.shortcut

import android.content.Context
import android.content.Intent
import com.lanvarex.clicklock.MainActivity
import com.lanvarex.clicklock.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShortcutEntryPointsTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun theReceiverConfirmsTheCreatedShortcut() {
        // onReceive is called directly, with no broadcast sent.
        MyShortcutReceiver().onReceive(app, Intent(app, MyShortcutReceiver::class.java))
        assertEquals("Created successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theLockTileOpensMainAndTheSettingsTileOpensSettings() {
        // Each tile service is only created and clicked, with no tile binding. The started
        // activity is read from the application because the start comes from a service.
        Robolectric.buildService(LockQuickService::class.java).create().get().onClick()
        val lock = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, lock.component!!.className)
        // NEW_TASK is needed because the start comes from a service, outside any activity's task.
        assertTrue(lock.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        Robolectric.buildService(HomeQuickService::class.java).create().get().onClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
