/*
 * Shows a guide screen and, after 1300 ms, sends the user to the system page that lets this
 * package modify system settings, or simply closes when it was opened for a shortcut. A
 * main-thread handler schedules both the settings launch and a second delay that sets
 * delayElapsed. Once that flag is set, the next onResume broadcasts to the notification service if
 * the permission was granted, then finishes.
 */
package com.lanvarex.clicklock

import android.content.Intent
import android.net.Uri
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class GuideActivity : AppCompatActivity() {
    private val handler = Handler()
    /**
     * Set only inside the API 23+ branch of openWriteSettings. So onResume never reaches
     * Settings.System.canWrite on older releases, and it ignores resumes that happen before the
     * settings page was launched.
     */
    private var delayElapsed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        val isSetSetting = intent.getBooleanExtra("isSetSetting", false)
        val isShortcut = intent.getBooleanExtra("shortcut", false)
        handler.postDelayed({ openWriteSettings(isSetSetting, this, isShortcut) }, 1300)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops both pending delayed runnables so neither of them touches this activity after it
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        if (delayElapsed) {
            if (Settings.System.canWrite(this)) {
                val i = Intent(NotificationService.getAction())
                i.putExtra("flag", 8)
                application.sendBroadcast(i)
            }
            finish()
        }
    }

    companion object {
        private fun openWriteSettings(isSetSetting: Boolean, activity: GuideActivity, isShortcut: Boolean) {
            if (isSetSetting) {
                if (VERSION.SDK_INT >= VERSION_CODES.M) {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:" + activity.packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.application.startActivity(intent)

                    Toast.makeText(
                        activity.applicationContext,
                        activity.resources.getString(R.string.allow_setting),
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.handler.postDelayed({ activity.delayElapsed = true }, 1200)
                }
            }

            if (isShortcut) {
                activity.finish()
            }
        }
    }
}
