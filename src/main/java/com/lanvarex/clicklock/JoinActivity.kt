/*
 * Presents the device-admin introduction screen, offers a prompt to pin a lock shortcut, and makes
 * sure the notification channel that MainActivity checks exists. onCreate wires the two clickable
 * views and hides the admin section when the caller passes isAdmin. It shows the shortcut dialog
 * only while FeatureSwitches reports it as unshown. The caller gets RESULT_OK with an isFromCover
 * extra: true from the ok button, false from the back key.
 */
package com.lanvarex.clicklock

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvarex.clicklock.utils.DeviceUtils
import com.lanvarex.clicklock.utils.DialogHelper
import app.settings.FeatureSwitches
import shortcut.ShortcutHelper

class JoinActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var adminLayout: LinearLayout
    private lateinit var join: TextView
    private lateinit var ok: Button
    private var channel: NotificationChannel? = null

    /**
     * On API 33 and later the channel is created here only if notifications are already enabled;
     * otherwise it waits for request code 112 to come back granted. Older releases create it right
     * away.
     */
    private fun requestNotificationPermission() {
        if (VERSION.SDK_INT >= 33) {
            if (!getSystemService(NotificationManager::class.java).areNotificationsEnabled()) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 112)
            } else {
                createNotificationChannel()
            }
        } else createNotificationChannel()
    }

    private fun createNotificationChannel() {
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // The channel id must match the one MainActivity looks up before starting the
            // notification service. An existing channel is left as it is, so repeated calls change
            // nothing.
            if (notificationManager.getNotificationChannel("OneTouchClick") == null) {
                channel = NotificationChannel(
                    "OneTouchClick",
                    resources.getString(R.string.touch_screen),
                    NotificationManager.IMPORTANCE_DEFAULT
                )

                channel?.enableLights(false)
                channel?.setSound(null, null)
                channel?.enableLights(false)
                channel?.enableVibration(false)

                notificationManager.createNotificationChannel(channel!!)
            }
        }
    }

    private fun createShortcut() {
        // When the launcher cannot pin shortcuts, the user is sent to a manufacturer-specific
        // permission screen. GuideActivity is also started with shortcut=true, which only waits
        // its delay and then finishes.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            DeviceUtils.openPermissionSettings(applicationContext, Build.MANUFACTURER, 22)
            val i = Intent(this, GuideActivity::class.java)
            i.putExtra("shortcut", true)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
        } else {
            FirebaseAnalytics.getInstance(this).logEvent("dialog_create_shortcut_ok", Bundle())
            DialogHelper.dismiss()
            // Pinned shortcuts are used from API 24 (N); API 23 and every older release take the
            // legacy path.
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                if (VERSION.SDK_INT >= VERSION_CODES.N) {
                    ShortcutHelper.createPinShortcut(this, R.mipmap.app_logo, "Setting-ScreenLock")
                } else {
                    ShortcutHelper.createLegacyShortcut(this, R.mipmap.app_logo, "Setting-ScreenLock")
                }
            } else {
                ShortcutHelper.createLegacyShortcut(this, R.mipmap.app_logo, "Setting-ScreenLock")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.join_activity)
        adminLayout = findViewById(R.id.adminLayout)
        join = findViewById(R.id.join)
        ok = findViewById(R.id.ok)

        join.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        join.setOnClickListener(this)
        ok.setOnClickListener(this)

        val isAdmin = intent.getBooleanExtra("isAdmin", false)
        if (isAdmin) {
            adminLayout.visibility = View.GONE
        }

        // The flag is written before the dialog appears, so leaving mid-dialog still counts as
        // shown. MainActivity reads the same flag to decide whether to lock directly or come here.
        if (!FeatureSwitches.isShortcutDialogShown(this)) {
            FeatureSwitches.setShortcutDialogShown(this)
            FirebaseAnalytics.getInstance(this).logEvent("main_dialog_shortcut_show", Bundle())
            DialogHelper.show(this, object : DialogHelper.DialogCallback {
                override fun onCancel() {
                    DialogHelper.dismiss()
                    FirebaseAnalytics.getInstance(this@JoinActivity).logEvent("dialog_create_shortcut_no", Bundle())
                    // When opened with isAdmin, declining leaves nothing more to do here, so the
                    // screen closes with no transition animation.
                    if (isAdmin) {
                        finish()
                        overridePendingTransition(0, 0)
                    }
                }

                override fun onConfirm() {
                    FeatureSwitches.setOneTouchShortcutsCreated(this@JoinActivity)
                    createShortcut()
                    // With isAdmin, the close after confirming is postponed by 300 ms, running
                    // only after createShortcut has been called.
                    if (isAdmin) {
                        adminLayout.postDelayed({
                            finish()
                            overridePendingTransition(0, 0)
                        }, 300)
                    }
                }
            })
        }
        requestNotificationPermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted reply to request 112 creates the channel. A denied or empty result leaves
        // it missing, and on API 26+ MainActivity then does not start the service.
        if (requestCode == 112 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createNotificationChannel()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.join -> startActivity(Intent(this, WebViewActivity::class.java))
            R.id.ok -> {
                val i = Intent()
                i.putExtra("isFromCover", true)
                // MainActivity treats RESULT_OK with isFromCover=true as the signal to open the
                // system device-admin activation prompt.
                setResult(Activity.RESULT_OK, i)
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back reports isFromCover=false, so MainActivity just finishes. Returning true for every
        // other key consumes it without default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val i = Intent()
            i.putExtra("isFromCover", false)
            setResult(Activity.RESULT_OK, i)
            finish()
            return false
        }
        return true
    }
}
