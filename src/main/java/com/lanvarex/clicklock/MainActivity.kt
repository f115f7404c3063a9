/*
 * Acts as a one-tap screen lock. On creation it resets a daily lock counter once the stored run
 * day has passed, then either locks the device through DevicePolicyManager or routes the user
 * through JoinActivity and the system device-admin prompt. adminComponent, set as a side effect of
 * the overridden getComponentName, names the LockAdmin receiver used for every admin check and
 * request. Results from JoinActivity (request 22) and the admin prompt (request 11) decide whether
 * to continue or close.
 */
package com.lanvarex.clicklock

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import app.settings.FeatureSwitches
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : Activity() {
    private val joinRequestCode = 22
    private val adminRequestCode = 11
    private var devicePolicyManager: DevicePolicyManager? = null
    private lateinit var adminComponent: ComponentName
    private var analytics: FirebaseAnalytics? = null
    /**
     * Set only right after lockNow. The next onResume then logs a click and closes the activity
     * with no animation.
     */
    private var isFromUnlockButton: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPolicy()
    }

    private fun isServiceRunning(context: Context, serviceName: String): Boolean {
        val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Scans at most 40 running services and returns true at the first one whose class name
        // equals serviceName. An empty list, or reaching the end without a match, returns false.
        val runningServices = am.getRunningServices(40)
        return if (runningServices.isEmpty()) {
            false
        } else {
            val serviceIterator = runningServices.iterator()
            var info: ActivityManager.RunningServiceInfo
            do {
                if (!serviceIterator.hasNext()) {
                    return false
                }
                info = serviceIterator.next()
            } while (info.service.className != serviceName)
            true
        }
    }

    private fun checkDailyReset() {
        // Days are compared as yyyyMMdd integers, so two times on the same calendar day differ by
        // 0 and the method returns early. A stored value of 0 counts as never run. Any later day
        // stores the current time and resets the lock count to 0.
        val dateFormat: DateFormat = SimpleDateFormat("yyyyMMdd")
        val date = Date(System.currentTimeMillis())
        val nextResetTime = FeatureSwitches.getLastRuntime(applicationContext)
        val nowDay = dateFormat.format(date).toInt()
        if (nextResetTime != 0L) {
            val nextResetDayStr = dateFormat.format(nextResetTime)
            val nextResetDay = nextResetDayStr.toInt()
            if (nowDay - nextResetDay < 1) {
                return
            }
        }
        FeatureSwitches.setLastRuntime(applicationContext, System.currentTimeMillis())
        FeatureSwitches.setLockCount(this, 0)
    }

    /**
     * Overridden so that reading componentName also assigns adminComponent to the LockAdmin
     * receiver; initPolicy relies on this before any isAdminActive call.
     */
    override fun getComponentName(): ComponentName {
        adminComponent = ComponentName(this, LockAdmin::class.java)
        return adminComponent
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 666) {
            initPolicy()
        }
    }

    private fun ensureNotificationService() {
        if (VERSION.SDK_INT >= VERSION_CODES.N) {
            val notificationManager = getSystemService(NotificationManager::class.java)
            // The service starts only when notifications are enabled and, on API 26+, the
            // OneTouchClick channel created by JoinActivity exists. Below API 24 it starts without
            // either check.
            if (notificationManager.areNotificationsEnabled()) {
                if (VERSION.SDK_INT >= VERSION_CODES.O) {
                    if (notificationManager.getNotificationChannel("OneTouchClick") != null) {
                        startNotificationService()
                    }
                } else {
                    startNotificationService()
                }
            }
        } else {
            startNotificationService()
        }
    }

    private fun initPolicy() {
        analytics = FirebaseAnalytics.getInstance(this)
        // Evaluated only so that getComponentName assigns adminComponent, which lockOrRequestAdmin
        // reads next.
        componentName
        devicePolicyManager = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
        checkDailyReset()
        lockOrRequestAdmin()
    }

    private fun lockOrRequestAdmin() {
        if (devicePolicyManager!!.isAdminActive(adminComponent)) {
            // If admin is active but the shortcut dialog was never shown, JoinActivity opens with
            // isAdmin=true and this activity closes instead of locking.
            if (FeatureSwitches.isShortcutDialogShown(this)) {
                FeatureSwitches.setLockCount(this, FeatureSwitches.getLockCount(this) + 1)
                devicePolicyManager!!.lockNow()
                isFromUnlockButton = true
                ensureNotificationService()
            } else {
                val intent = Intent(this, JoinActivity::class.java)
                intent.putExtra("isAdmin", true)
                startActivity(intent)
                finish()
                overridePendingTransition(0, 0)
            }
        } else {
            // Without admin rights, JoinActivity explains them, and its reply arrives in
            // onActivityResult under joinRequestCode.
            val intent = Intent(this, JoinActivity::class.java)
            startActivityForResult(intent, joinRequestCode)
        }
    }

    private fun startNotificationService() {
        // Skips the start when the service is already listed as running or the notification switch
        // is off. On API 26+ it uses startForegroundService.
        if (!isServiceRunning(this, "com.lanvarex.clicklock.NotificationService") &&
            FeatureSwitches.isNotificationSwitch(this)
        ) {
            val intent = Intent(this, NotificationService::class.java)
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                application.startForegroundService(intent)
            } else {
                application.startService(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == adminRequestCode) {
            // -1 is Activity.RESULT_OK. The activity finishes whether or not admin was granted.
            if (resultCode == -1) {
                if (adminComponent != null && devicePolicyManager != null && devicePolicyManager!!.isAdminActive(adminComponent)) {
                    val params = Bundle()
                    analytics?.logEvent("admin_open", params)
                    Toast.makeText(this, getString(R.string.admin_open_tip), Toast.LENGTH_LONG).show()
                }
            }
            finish()
        } else if (requestCode == joinRequestCode) {
            val isFromCover = data?.getBooleanExtra("isFromCover", false) ?: false
            if (isFromCover && resultCode == -1) {
                val params = Bundle()
                analytics?.logEvent("admin_go_open", params)
                val explanation = getString(R.string.admin_open_description)
                // Opens the system prompt to activate LockAdmin with the explanation text; its
                // answer returns under adminRequestCode.
                val activeIntent = Intent("android.app.action.ADD_DEVICE_ADMIN")
                activeIntent.putExtra("android.app.extra.DEVICE_ADMIN", adminComponent)
                activeIntent.putExtra("android.app.extra.ADD_EXPLANATION", explanation)
                startActivityForResult(activeIntent, adminRequestCode)
            } else {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFromUnlockButton) {
            val params = Bundle()
            analytics?.logEvent("click", params)
            finish()
            overridePendingTransition(0, 0)
        }
    }
}
