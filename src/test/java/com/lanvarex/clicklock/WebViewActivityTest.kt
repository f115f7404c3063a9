/*
 * Checks that WebViewActivity loads the privacy policy address into its WebView at start, and that
 * a click on the back image finishes the activity.
 */
package com.lanvarex.clicklock

import android.view.View
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @Test
    fun loadsThePolicyPageAndTheBackImageCloses() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        // lastLoadedUrl is the most recent loadUrl argument, so any later load during setup would
        // replace the address checked here.
        assertEquals("https://policy.example/privacy-policy", shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        activity.findViewById<View>(R.id.back_image).performClick()
        assertTrue(activity.isFinishing)
    }
}
