/*
 * Robolectric tests for three simple screens: GuideActivity in write-settings mode,
 * WebViewActivity and UserProjectActivity. The guide test moves the fake main-looper clock in two
 * steps. After 1500 ms the settings page and the toast should have appeared. After a further 1000
 * ms, a pause and resume simulate coming back, and that return must send the service broadcast
 * with flag 8 and finish the activity.
 */
package com.cytedex.onetouch.clicklock

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import com.lanvarex.clicklock.R
import org.junit.Assert.assertEquals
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
class SimpleScreensTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun guideOpensWriteSettingsThenReportsTheGrantOnReturn() {
        val intent = Intent(app, GuideActivity::class.java).putExtra("isSetSetting", true)
        val controller = Robolectric.buildActivity(GuideActivity::class.java, intent).setup()
        // The settings page is opened from a delayed step, so fake time has to pass before it is
        // started.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(controller.get()).nextStartedActivity.action)
        assertEquals(app.getString(R.string.allow_setting), ShadowToast.getTextOfLatestToast())
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        // The pause and resume simulate returning from the settings page; the grant is reported on
        // resume.
        controller.pause().resume()
        val broadcast = shadowOf(controller.get().application).broadcastIntents.last()
        assertEquals(NotificationService.getAction(), broadcast.action)
        // Flag 8 is the same value the brightness row sends in SettingActivityTest.
        assertEquals(8, broadcast.getIntExtra("flag", -1))
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun webViewLoadsThePolicyAndUserProjectCloses() {
        val web = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        // The WebView's last loaded URL is compared, so the activity must load the policy page
        // during setup.
        assertEquals("http://policy.example/privacy-policy", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        web.findViewById<View>(R.id.backimg).performClick()
        assertTrue(web.isFinishing)

        // The agreement screen closes through its own back view, `user_project_back`, rather than
        // `backimg`.
        val agreement = Robolectric.buildActivity(UserProjectActivity::class.java).setup().get()
        agreement.findViewById<View>(R.id.user_project_back).performClick()
        assertTrue(agreement.isFinishing)
    }
}
