/*
 * Shows an agreement screen with a checkbox, two links and an activate button, and hands the
 * user's choice back to the activity that started it through the result intent's "isFromCover"
 * extra. The activate button returns true and the back key returns false, both with RESULT_OK.
 * While the screen is created it also gets the "OneTouchClick" notification channel ready. On API
 * 33 and above, if notifications are off, it first asks for POST_NOTIFICATIONS and creates the
 * channel only after the grant arrives in onRequestPermissionsResult.
 */
package com.cytedex.onetouch.clicklock

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.umeng.analytics.MobclickAgent
import com.umeng.umzid.R

class JoinActivity : AppCompatActivity(), View.OnClickListener {
    private var checkBox: CheckBox? = null
    private var userProjectText: TextView? = null
    private var privacyText: TextView? = null
    private var activateButton: Button? = null
    /**
     * Set only when createNotificationChannel finds no existing "OneTouchClick" channel, so it can
     * stay null for the whole life of the activity.
     */
    private var notificationChannel: NotificationChannel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.lanvarex.clicklock.R.layout.activity_cover)

        checkBox = findViewById<CheckBox>(com.lanvarex.clicklock.R.id.user_project_check)
        checkBox!!.setOnClickListener(this)

        userProjectText = findViewById<TextView>(com.lanvarex.clicklock.R.id.user_project_text)
        userProjectText!!.setOnClickListener(this)

        privacyText = findViewById<TextView>(com.lanvarex.clicklock.R.id.privacy_text)
        // The assignment replaces every paint flag with the underline flag alone, so the privacy
        // link is drawn underlined.
        privacyText!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        privacyText!!.setOnClickListener(this)

        activateButton = findViewById<Button>(com.lanvarex.clicklock.R.id.activate_btn)
        activateButton!!.setOnClickListener(this)

        // The checkbox starts checked with the btn_join background, the same pairing onClick
        // applies to a checked state.
        checkBox!!.setBackgroundResource(com.lanvarex.clicklock.R.drawable.btn_join)
        checkBox!!.setChecked(true)

        requestNotificationPermission()
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices go
        // straight to channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            if (!notificationManager.areNotificationsEnabled()) {
                // Request code 112 is the value onRequestPermissionsResult matches to create the
                // channel after a grant.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.POST_NOTIFICATIONS),
                    112
                )
            } else {
                createNotificationChannel()
            }
        } else {
            createNotificationChannel()
        }
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26; below that the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The lookup keeps the channel from being rebuilt on later visits, and MainActivity
            // looks up this same id before it starts NotificationService.
            if (notificationManager.getNotificationChannel("OneTouchClick") == null) {
                val channelName: CharSequence =
                    getResources().getString(R.string.app_name) // 用户可以看到的通知渠道的名字
                //重要性
                val importance = NotificationManager.IMPORTANCE_DEFAULT

                //        创建 Notification Channel
                notificationChannel = NotificationChannel(
                    "OneTouchClick",
                    channelName, importance
                )

                this.notificationChannel!!.enableLights(false)
                // A null sound and null audio attributes make notifications on this channel
                // silent.
                this.notificationChannel!!.setSound(null, null)
                this.notificationChannel!!.enableLights(false)

                this.notificationChannel!!.enableVibration(false)
                //       向 notification manager 提交 channel
                notificationManager.createNotificationChannel(this.notificationChannel!!)
            }
        }
    }

    override fun onClick(v: View) {
        if (v === checkBox) {
            // The click has already toggled the checked state, so the background follows the new
            // state.
            if (checkBox!!.isChecked()) {
                checkBox!!.setBackgroundResource(com.lanvarex.clicklock.R.drawable.btn_join)
            } else {
                checkBox!!.setBackgroundResource(com.lanvarex.clicklock.R.drawable.btn_not_join)
            }
        } else if (v === userProjectText) {
            startActivity(Intent(this, UserProjectActivity::class.java))
        } else if (v === privacyText) {
            startActivity(Intent(this, WebViewActivity::class.java))
        } else if (v === activateButton) {
            // The caller reads this true extra as permission to go on to the device-admin request.
            val intent = Intent()
            intent.putExtra("isFromCover", true)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back reports false with RESULT_OK, so the caller closes instead of asking for admin
        // rights.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent()
            intent.putExtra("isFromCover", false)
            setResult(RESULT_OK, intent)
            finish()
            return false
        }
        // Returning true marks every other key as handled, so none of them reaches the default key
        // handling.
        return true
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            112 -> {
                // An empty grantResults array is treated the same as a denial, and no channel is
                // created.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createNotificationChannel()
                }
            }

            else -> {}
        }
    }
}
