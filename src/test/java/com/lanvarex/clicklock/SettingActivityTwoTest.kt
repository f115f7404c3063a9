/*
 * Checks SettingActivityTwo: the bottom bar switches between the pager's two pages and updates the
 * title, the back image closes the screen, and a shortcut dialog appears on the first open. Its
 * Create button closes it and opens SelectIconActivity, and its decline button only closes it.
 * Tests that skip the dialog mark it as already shown through FeatureSwitches before they launch.
 */
package com.lanvarex.clicklock

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.settings.FeatureSwitches
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvarex.clicklock.shortcut.SelectIconActivity
import com.lanvarex.clicklock.utils.DialogHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class SettingActivityTwoTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Dismisses any shortcut dialog still open through DialogHelper.ShortcutDialogHost, so that no
     * test begins with an earlier test's dialog on screen.
     */
    @After
    fun closeDialog() {
        DialogHelper.ShortcutDialogHost.dismiss()
    }

    @Test
    fun theBottomBarChangesPageAndTitleAndBackCloses() {
        // Recorded as already shown, so no dialog covers the screen during this test.
        FeatureSwitches.setSettingShortcutsDialogShown(app)
        val activity = Robolectric.buildActivity(SettingActivityTwo::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        val title = activity.findViewById<TextView>(R.id.title)
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Page 0 is the app-unlock page, titled with app_name, and page 1 is the setting page,
        // titled with setting_title.
        assertEquals(2, pager.adapter!!.itemCount)

        bar.selectedItemId = R.id.navigation_setting
        assertEquals(1, pager.currentItem)
        assertEquals(app.getString(R.string.setting_title), title.text)
        bar.selectedItemId = R.id.navigation_app_unlock
        assertEquals(0, pager.currentItem)
        assertEquals(app.getString(R.string.app_name), title.text)

        activity.findViewById<ImageView>(R.id.back_image).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstOpenOffersTheShortcutOnceAndCreateOpensTheIconChoice() {
        val activity = Robolectric.buildActivity(SettingActivityTwo::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.shortcut_btn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(SelectIconActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        Robolectric.buildActivity(SettingActivityTwo::class.java).setup()
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun decliningOnlyClosesTheDialog() {
        val activity = Robolectric.buildActivity(SettingActivityTwo::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.no_shortcut_btn).performClick()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
