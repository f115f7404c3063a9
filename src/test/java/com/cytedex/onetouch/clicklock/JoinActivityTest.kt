/*
 * Robolectric tests of JoinActivity. Creating it registers a notification channel named after the
 * app. Each click on the checkbox swaps its background between two drawables, and two text views
 * open UserProjectActivity and WebViewActivity. The activate button and Back both set a result
 * extra, isFromCover: true for activate, false for Back.
 */
package com.cytedex.onetouch.clicklock

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import com.lanvarex.clicklock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JoinActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun theCheckboxLooksAsItIsAndTheLinksOpenTheirPages() {
        val activity = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        // The channel is fetched by its fixed id, and its visible name must equal the app name.
        assertEquals(app.getString(R.string.app_name),
            app.getSystemService(NotificationManager::class.java).getNotificationChannel("OneTouchClick").name)
        val box = activity.findViewById<CheckBox>(R.id.user_project_check)
        // createdFromResId gives the drawable resource behind the background, so the check follows
        // btn_join to btn_not_join and back.
        assertEquals(R.drawable.btn_join, shadowOf(box.background).createdFromResId)
        box.performClick()
        assertEquals(R.drawable.btn_not_join, shadowOf(box.background).createdFromResId)
        box.performClick()
        assertEquals(R.drawable.btn_join, shadowOf(box.background).createdFromResId)

        activity.findViewById<View>(R.id.user_project_text).performClick()
        // nextStartedActivity removes the start it returns, so each assertion sees only the
        // activity started by the click just before it.
        assertEquals(UserProjectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.privacy_text).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun activateAnswersTrueAndBackFalse() {
        val activity = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.activate_btn).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The default of false would fail this check if the extra were missing, so the check needs
        // the extra to be present and true.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("isFromCover", false))

        val back = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        // A new activity receives Back through onKeyDown directly. The default of true makes the
        // check pass only if the result really carries false.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(shadowOf(back).resultIntent.getBooleanExtra("isFromCover", true))
        assertTrue(back.isFinishing)
    }
}
