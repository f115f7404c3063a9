/*
 * Robolectric tests of BrightnessHelper against the system settings: reading and writing the
 * level, clamping requested levels, and switching automatic brightness. The last test denies the
 * write-settings app-op through the AppOpsManager shadow and checks that nothing is written and
 * that the grant screen opens instead.
 */
package app.settings

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import android.provider.Settings
import com.lanvarex.clicklock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BrightnessHelperTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun readsWritesAndClampsTheLevel() {
        // Requested levels are clamped into 1..255: a request for 0 reads back as 1, and 300 as
        // 255.
        BrightnessHelper.setBrightness(app, 80)
        assertEquals(80, BrightnessHelper.getBrightness(app))
        BrightnessHelper.requestBrightness(app, 0)
        assertEquals(1, BrightnessHelper.getBrightness(app))
        BrightnessHelper.requestBrightness(app, 300)
        assertEquals(255, BrightnessHelper.getBrightness(app))
    }

    @Test
    fun switchesAutoBrightnessOnAndOff() {
        // Each switch returns true when its write went through; the mode is then read back to
        // confirm it.
        assertTrue(BrightnessHelper.enableAutoBrightness(app))
        assertTrue(BrightnessHelper.isAutoBrightnessEnabled(app))
        assertTrue(BrightnessHelper.disableAutoBrightness(app))
        assertFalse(BrightnessHelper.isAutoBrightnessEnabled(app))
    }

    @Test
    fun withoutWritePermissionOpensTheGrantScreenAndWritesNothing() {
        // Written while write access still holds, so reading 80 later shows the denied request
        // left the level unchanged.
        BrightnessHelper.setBrightness(app, 80)
        // MODE_ERRORED on OPSTR_WRITE_SETTINGS makes the helper treat write access as missing.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        assertFalse(BrightnessHelper.enableAutoBrightness(app))
        assertFalse(BrightnessHelper.disableAutoBrightness(app))
        BrightnessHelper.requestBrightness(app, 200)
        assertEquals(80, BrightnessHelper.getBrightness(app))
        // A denied write shows the allow_setting toast and opens the grant screen for this
        // package, given as a package: URI.
        assertEquals(app.getString(R.string.allow_setting), ShadowToast.getTextOfLatestToast())
        val grant = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.action)
        assertEquals("package:" + app.packageName, grant.dataString)
    }
}
