/*
 * Checks that starting the application initialises the ad service and logs one line under the tag
 * MyApp, which names the AdMob adapter, reports it as Ready and gives a latency.
 */
package com.lanvarex.clicklock

import com.google.ads.mediation.admob.AdMobAdapter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    @Test
    fun adsInitialisationLogsEachAdapterStatus() {
        // Runs the posted main-looper work so the initialisation callback has logged before the
        // log is read; single() also fails on zero lines or more than one.
        ShadowLooper.idleMainLooper()
        val logged = ShadowLog.getLogsForTag("MyApp").single().msg
        assertTrue(logged, logged.startsWith("Adapter name: " + AdMobAdapter::class.java.name + ", Description: Ready"))
        assertTrue(logged, logged.contains(", Latency: "))
    }
}
