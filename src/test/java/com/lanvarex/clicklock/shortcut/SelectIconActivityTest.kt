/*
 * Checks the shortcut builder screen. Picking an icon in the list moves the check mark onto it,
 * and the create button turns the typed name and the chosen icon into a launcher shortcut to
 * SettingActivity. On current API levels the shortcut is pinned through ShortcutManager. With
 * SDK_INT forced to 23, the screen sends the launcher's install broadcast instead. An empty name
 * only shows a toast.
 */
package com.lanvarex.clicklock.shortcut

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanvarex.clicklock.R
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
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SelectIconActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val shortcuts = app.getSystemService(ShortcutManager::class.java)

    @Test
    fun theChosenIconAndNameMakeTheShortcut() {
        val activity = Robolectric.buildActivity(SelectIconActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.icon_list)
        // A RecyclerView binds no children until it is measured and laid out. A 2000 by 200 area
        // gives findViewHolderForAdapterPosition bound holders for the first three positions.
        list.measure(0, 0)
        list.layout(0, 0, 2000, 200)
        val third = list.findViewHolderForAdapterPosition(2)!!.itemView
        // Clicking the icon of position 2 selects the third choice.
        third.findViewById<ImageView>(R.id.icon).performClick()
        // Laid out again so that the rebound rows show the new selection before the check marks
        // are read.
        list.measure(0, 0)
        list.layout(0, 0, 2000, 200)
        // Only the chosen row shows its check, and position 0, the earlier choice, has lost its
        // mark.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.check).visibility)
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.check).visibility)

        activity.findViewById<EditText>(R.id.edt_text).setText("Lock settings")
        activity.findViewById<View>(R.id.btn_create_shortcut).performClick()
        // The pinned shortcut has the typed label, ic_three as its icon (the third choice) and an
        // intent to SettingActivity.
        val pinned = shortcuts.pinnedShortcuts.single()
        assertEquals("Lock settings", pinned.shortLabel)
        assertEquals(R.drawable.ic_three, pinned.icon.resId)
        assertEquals(SettingActivity::class.java.name, pinned.intent!!.component!!.className)
    }

    @Test
    fun belowNougatTheLauncherGetsTheInstallBroadcast() {
        val activity = Robolectric.buildActivity(SelectIconActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edt_text).setText("Old launcher")
        // Sets SDK_INT to 23 for the click only. The field is static, so the finally block
        // restores 35 before the broadcast is inspected.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.M)
        try {
            activity.findViewById<View>(R.id.btn_create_shortcut).performClick()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        // The install request goes out as a broadcast with the name, an icon resource and a target
        // intent to SettingActivity, and nothing is pinned.
        val install = shadowOf(activity.application).broadcastIntents.single()
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.action)
        assertEquals("Old launcher", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        val icon = install.getParcelableExtra<Intent.ShortcutIconResource>(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)!!
        assertEquals(app.resources.getResourceName(R.drawable.ic_one), icon.resourceName)
        val target = install.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals(SettingActivity::class.java.name, target.component!!.className)
        assertTrue(shortcuts.pinnedShortcuts.isEmpty())
    }

    @Test
    fun anEmptyNameMakesNoShortcut() {
        // With the name field left empty, the create button shows the title_icon string as a toast
        // and pins nothing.
        val activity = Robolectric.buildActivity(SelectIconActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_create_shortcut).performClick()
        assertEquals(app.getString(R.string.title_icon), ShadowToast.getTextOfLatestToast())
        assertTrue(shortcuts.pinnedShortcuts.isEmpty())
    }
}
