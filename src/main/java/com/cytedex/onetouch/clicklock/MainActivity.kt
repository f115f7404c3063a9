/*
 * Locks the screen with one tap through DevicePolicyManager. On first use it takes the user
 * through JoinActivity and then the system add-device-admin screen. Each launch calls initialize,
 * which must set devicePolicyManager and adminComponent before lockOrRequestAdmin and
 * onActivityResult dereference them. If LockAdmin is already an active admin, the screen is
 * locked, adminLocked is set, and onResume logs the click and finishes. Otherwise the result chain
 * JOINREQUESTCODE, then ADMINREQUESTCODE, decides whether the activity closes or the admin request
 * is shown. Launches may also start NotificationService and create a home-screen shortcut once.
 */
package com.cytedex.onetouch.clicklock

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent
import com.umeng.umzid.R

import app.settings.FeatureSwitches

class MainActivity : AppCompatActivity() {
    private var analytics: FirebaseAnalytics? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // When the result for request 666 arrives, the whole initialization runs again,
            // including another lock attempt.
            666 -> {
                initialize()
            }

            else -> {}
        }
    }

    private fun initialize() {
        analytics = FirebaseAnalytics.getInstance(this)

        // Reading the property calls the overridden getComponentName, whose side effect stores the
        // LockAdmin ComponentName in adminComponent for later isAdminActive and admin-request
        // calls.
        componentName
        devicePolicyManager = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager

        //只创建一次快捷方式
        if (!FeatureSwitches.isOneTouchShortcutsCreated(this)) {
            createShortcut(this)
            // The persisted flag keeps later launches from asking the launcher for the shortcut
            // again.
            FeatureSwitches.setOneTouchShortcutsCreated(this)
        }
        lockOrRequestAdmin()
    }


    private fun lockOrRequestAdmin() {
        // The service starts only when notifications can be shown. Example: on API 30 with
        // notifications enabled but no "OneTouchClick" channel yet, because JoinActivity has not
        // run, the service is not started on this launch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //N以下的版本启动服务
            startNotificationService()
        } else {
            val mNotificationManager =
                getSystemService(NotificationManager::class.java)
            if (mNotificationManager.areNotificationsEnabled()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    startNotificationService()
                } else {
                    val channel: NotificationChannel? =
                        mNotificationManager.getNotificationChannel("OneTouchClick")
                    if (channel != null) {
                        startNotificationService()
                    }
                }
            }
        }

        val active = devicePolicyManager!!.isAdminActive(adminComponent!!)
        if (active) {
            //判断是否激活了设备管理，激活了就直接锁屏。
            devicePolicyManager!!.lockNow()
            //记录激活设备管理后锁定的这种情况
            adminLocked = true
        } else {
            //未激活设备管理，直接弹出说明页
            val intent = Intent(this, JoinActivity::class.java)
            // The result returns to onActivityResult under JOINREQUESTCODE.
            startActivityForResult(intent, JOINREQUESTCODE)
        }
    }

    private var adminComponent: ComponentName? = null
    private fun createShortcut(context: Context) {
        val shortCut = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
        // The "duplicate" extra set to false asks legacy launchers not to add a second copy.
        shortCut.putExtra("duplicate", false)
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name))
        val iconResource = Intent.ShortcutIconResource.fromContext(
            context,
            com.lanvarex.clicklock.R.drawable.ic_launcher
        ) //设置快捷方式的icon
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource)
        val intent = Intent(context, MainActivity::class.java)
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
        // From API 26 launchers ignore the broadcast, so the shortcut is pinned instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val pinned = ShortcutInfoCompat.Builder(context, "one_touch_lock")
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(context, com.lanvarex.clicklock.R.drawable.ic_launcher))
                .setIntent(intent.setAction(Intent.ACTION_MAIN))
                .build()
            // The null callback means the app gets no notice of whether the user accepted the pin.
            ShortcutManagerCompat.requestPinShortcut(context, pinned, null)
        } else {
            context.sendBroadcast(shortCut)
        }
    }

    /**
     * Scans at most 40 running services and compares each class name exactly, so a wrong package
     * string always yields false.
     */
    private fun isServiceRunning(mContext: Context, className: String): Boolean {
        var isRunning: Boolean = false
        val activityManager: ActivityManager =
            mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val serviceList: List<ActivityManager.RunningServiceInfo> =
            activityManager.getRunningServices(40)
        if (serviceList.isEmpty()) {
            return false
        }
        for (i in serviceList.indices) {
            if (serviceList.get(i).service.className == className) {
                isRunning = true
                break
            }
        }
        return isRunning
    }

    private fun startNotificationService() {
        if (!isServiceRunning(this, "com.cytedex.onetouch.clicklock.NotificationService")) {
            // Even when the service is not running, it starts only if the stored notification
            // switch is on.
            if (FeatureSwitches.isNotificationSwitch(this)) {
                val notificationService = Intent(this, NotificationService::class.java)
                // From API 26 a background start has to be a foreground-service start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    application.startForegroundService(notificationService)
                } else {
                    application.startService(notificationService)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADMINREQUESTCODE) {
            //激活设备管理，正常情况下应该是确定安装后调用过来，并不会是取消
            if (resultCode == RESULT_OK) {
                // Admin status is checked again, and the toast appears only when LockAdmin really
                // became active.
                val active = devicePolicyManager!!.isAdminActive(adminComponent!!)
                if (active) {
                    Toast.makeText(
                        this,
                        getString(com.lanvarex.clicklock.R.string.activated),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            //不管激活结果是什么，当激活流程结束后，关闭
            finish()
        } else if (requestCode == JOINREQUESTCODE) {
            val isFromCover = data!!.getBooleanExtra("isFromCover", false)
            // JoinActivity's back key sends false, so the activity finishes without requesting
            // admin rights.
            if (!isFromCover || resultCode != RESULT_OK) {
                //说明页返回之后，在后续未被激活的情况下，直接关闭
                finish()
            } else {
                //说明页返回之后，在后续未被激活的情况下，激活设备管理
                val explanation = getString(com.lanvarex.clicklock.R.string.lock_screen_tips)
                // The system screen asks the user to enable adminComponent and shows the
                // explanation text. Its result comes back under ADMINREQUESTCODE.
                val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent)
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation)
                startActivityForResult(intent, ADMINREQUESTCODE)
            }
        }
    }

    /**
     * Every call builds a new ComponentName for LockAdmin and stores it in adminComponent before
     * returning it.
     */
    override fun getComponentName(): ComponentName {
        adminComponent = ComponentName(this, LockAdmin::class.java)
        return adminComponent!!
    }

    private var devicePolicyManager: DevicePolicyManager? = null

    /**
     * The two request codes must differ because onActivityResult uses them to tell the admin
     * screen from JoinActivity.
     */
    private val ADMINREQUESTCODE = 11
    private val JOINREQUESTCODE = 22

    //记录激活设备管理后锁定的这种情况
    private var adminLocked = false

    override fun onResume() {
        super.onResume()
        // This branch runs only after lockNow. It records one "click" event in both analytics
        // services and closes the activity.
        if (adminLocked) {
            //激活了设备管理并已锁屏，直接退出
            val params = Bundle()
            if (analytics != null)
                analytics!!.logEvent("click", params)
            //友盟统计打开app次数
            MobclickAgent.onEvent(this, "click")
            MobclickAgent.onResume(this)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
