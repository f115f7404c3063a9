/*
 * Checks the app-info page of SettingActivityTwo. The stored lock count is always shown, and the
 * usage-stats app op decides what else appears. Without access the page shows a prompt whose
 * button opens the system usage-access settings. With access it lists today's foreground time per
 * installed app, with the longest first.
 */
package com.lanvarex.clicklock.tab

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.FeatureSwitches
import com.lanvarex.clicklock.R
import com.lanvarex.clicklock.SettingActivityTwo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

@RunWith(RobolectricTestRunner::class)
class AppInfoFragmentTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * The shortcut dialog is marked as shown so it does not cover the page, and 7 fills the
     * usage_screen_activations text.
     */
    @Before
    fun setUp() {
        FeatureSwitches.setSettingShortcutsDialogShown(app)
        FeatureSwitches.setLockCount(app, 7)
    }

    /**
     * Sets the GET_USAGE_STATS mode for this app's uid and package, which the page reads to choose
     * between the prompt and the list.
     */
    private fun usageAccess(mode: Int) {
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)
    }

    @Test
    fun withoutUsageAccessShowsTheLockCountAndThePrompt() {
        usageAccess(AppOpsManager.MODE_IGNORED)
        val activity = Robolectric.buildActivity(SettingActivityTwo::class.java).setup().get()
        assertEquals(app.getString(R.string.usage_screen_activations, 7), activity.findViewById<TextView>(R.id.lock_count).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.usage_per_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.appinfo_time_recyclerView).visibility)
        activity.findViewById<View>(R.id.go_per_btn).performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun withUsageAccessListsTodaysAppsLongestFirst() {
        usageAccess(AppOpsManager.MODE_ALLOWED)
        val now = System.currentTimeMillis()
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        for ((name, minutes) in listOf("org.example.reader" to 5L, "org.example.maps" to 65L, "org.example.gone" to 9L)) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(name)
                .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setTotalTimeInForeground(minutes * 60_000).build())
        }
        for (name in listOf("org.example.reader", "org.example.maps")) {
            val info = PackageInfo()
            info.packageName = name
            // The package manager can look up these two packages, but not the third one.
            info.applicationInfo = ApplicationInfo().also { it.packageName = name; it.name = name }
            shadowOf(app.packageManager).installPackage(info)
        }

        val activity = Robolectric.buildActivity(SettingActivityTwo::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.appinfo_time_recyclerView)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.usage_per_layout).visibility)
        // The list binds no rows until it is measured and laid out, so the holder at position 0
        // would be null without this.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("1:05:00", first.findViewById<TextView>(R.id.time_or_count).text)
    }
}
