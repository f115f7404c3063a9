/*
 * Checks the SettingActivity splash screen. It requests an ad as soon as it starts, and when no ad
 * arrives it opens SettingActivityTwo and finishes, no sooner than four seconds and by five. A
 * navigation that falls due while the activity is paused waits until it resumes.
 */
package com.lanvarex.clicklock

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Test
    fun splashAsksForAnAdAndMovesOnAfterItsChecksWhenNoneComes() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The failed request logs a message that starts with ERROR=2; 2 is the value of
        // AdRequest.ERROR_CODE_NETWORK_ERROR.
        assertTrue(ShadowLog.getLogsForTag("SplashAdvUtil").any { it.msg.startsWith("ERROR=2") })

        // Advancing the clock four seconds runs the tasks that are due by then. Nothing has
        // started yet and the activity is still open, so the move is scheduled for later.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertNull(shadowOf(activity).peekNextStartedActivity())
        assertFalse(activity.isFinishing)

        // One more second makes the move due, and the splash screen starts SettingActivityTwo and
        // finishes itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(SettingActivityTwo::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNavigationDueWhilePausedWaitsForTheResume() {
        // The activity is paused right after setup, so six seconds pass without any navigation,
        // and the move runs only on resume().
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup().pause()
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertNull(shadowOf(controller.get()).peekNextStartedActivity())
        controller.resume()
        assertEquals(SettingActivityTwo::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }
}
