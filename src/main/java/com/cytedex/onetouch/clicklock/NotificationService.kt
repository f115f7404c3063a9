/*
 * Keeps an ongoing notification with a row of shortcut buttons (lock, volume up and down, home,
 * brightness, settings) and carries out what those buttons do. onCreate registers the inner
 * receiver for the private action, then posts the notification if its switch is on. Each time the
 * notification is shown, buildIconList picks the enabled buttons into iconIds and records
 * brightnessMode, and buildRemoteViews turns each id into a visible slot with a click
 * PendingIntent. Taps either open an activity directly or broadcast the action with an int "flag"
 * extra, which NotificationReceiver dispatches on. brightnessMode and notificationId are state
 * shared between the building path and the receiver.
 */
package com.cytedex.onetouch.clicklock

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvarex.clicklock.R
import com.umeng.analytics.MobclickAgent

import java.lang.reflect.Method

import app.settings.BrightnessHelper
import app.settings.FeatureSwitches

/**
 * Not bindable, so it runs only while started. Its receiver is registered for exactly the span
 * between onCreate and onDestroy.
 */
class NotificationService : Service() {

    private val startTime = (System.currentTimeMillis() / 1000).toInt()
    /**
     * Drawable ids of the buttons to show, in order, rebuilt on every show. buildRemoteViews
     * matches on these ids, so a drawable id decides both the slot and the click action.
     */
    private val iconIds = ArrayList<Int>()
    /**
     * 0 means auto, 1 means dark and 2 means bright. buildIconList sets it from the system state,
     * and flag 5 in the receiver moves it to the next value.
     */
    private var brightnessMode = 0
    private var notification: Notification? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Used for both notify and startForeground. It starts at 1, and flags 7 and 8 replace it with
     * the current time in seconds.
     */
    private var notificationId = 1
    /**
     * Assigned in onCreate. Before that it is null, and each analytics?.logEvent call is skipped.
     */
    var analytics: FirebaseAnalytics? = null
        private set
    private val receiver = NotificationReceiver()
    private var audioManager: AudioManager? = null

    /**
     * Exposes the action string so code outside this class can build intents that match the
     * receiver's filter.
     */
    companion object companion {
        /**
         * The same string is the receiver's IntentFilter action and the action of every broadcast
         * PendingIntent built here.
         */
        private const val actionName = "com.onekeylockscreen.action"

        fun getAction() = actionName
    }

    /**
     * The auto check comes first, so auto brightness wins over the current level. Otherwise a
     * level of 100 gives mode 1 with dark_bg, and a level of 127 or more gives mode 2 with
     * bright_bg. setting_bg is always appended last, so the list is never empty. When the
     * brightness switch is off, brightnessMode keeps its previous value.
     */
    private fun buildIconList() {
        iconIds.clear()
        if (FeatureSwitches.isLockSwitch(this)) iconIds.add(R.drawable.power_bg)
        if (FeatureSwitches.isVoiceAddSwitch(this)) iconIds.add(R.drawable.volumeadd_bg)
        if (FeatureSwitches.isVoiceMinusSwitch(this)) iconIds.add(R.drawable.volumeminus_bg)
        if (FeatureSwitches.isHomeSwitch(this)) iconIds.add(R.drawable.home_bg)
        if (FeatureSwitches.isBrightSwitch(this)) {
            when {
                BrightnessHelper.isAutoBrightnessEnabled(applicationContext) -> {
                    brightnessMode = 0
                    iconIds.add(R.drawable.auto_bg)
                }
                BrightnessHelper.getBrightness(application) < 127 -> {
                    brightnessMode = 1
                    iconIds.add(R.drawable.dark_bg)
                }
                else -> {
                    brightnessMode = 2
                    iconIds.add(R.drawable.bright_bg)
                }
            }
        }
        iconIds.add(R.drawable.setting_bg)
    }

    @SuppressLint("WrongConstant")
    private fun collapseStatusBar() {
        try {
            val service = getSystemService("statusbar")
            val method: Method = service.javaClass.getMethod("collapsePanels")
            method.invoke(service)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the notification under the current id and then every notification this app has
     * posted. Flag 7 relies on this running before notificationId is replaced.
     */
    private fun cancelNotifications() {
        notificationManager?.cancel(notificationId)
        notificationManager?.cancelAll()
    }

    /**
     * For each of the six switches, sends one event per analytics backend, with "switch" set to
     * "open" or "off". onCreate calls it after analytics has been assigned, so the Firebase calls
     * take effect.
     */
    private fun logSwitchStates() {
        if (FeatureSwitches.isNotificationSwitch(this)) {
            val bundle = Bundle().apply { putString("switch", "open") }
            analytics?.logEvent("setting_noti_switch", bundle)
            val params = hashMapOf("switch" to "open")
            MobclickAgent.onEvent(applicationContext, "setting_noti_switch", params)
        } else {
            val bundle = Bundle().apply { putString("switch", "off") }
            analytics?.logEvent("setting_noti_switch", bundle)
            val params = hashMapOf("switch" to "off")
            MobclickAgent.onEvent(applicationContext, "setting_noti_switch", params)
        }

        if (FeatureSwitches.isLockSwitch(this)) {
            val bundle = Bundle().apply { putString("switch", "open") }
            analytics?.logEvent("setting_lock_switch", bundle)
            val params = hashMapOf("switch" to "open")
            MobclickAgent.onEvent(applicationContext, "setting_lock_switch", params)
        } else {
            val bundle = Bundle().apply { putString("switch", "off") }
            analytics?.logEvent("setting_lock_switch", bundle)
            val params = hashMapOf("switch" to "off")
            MobclickAgent.onEvent(applicationContext, "setting_lock_switch", params)
        }

        if (FeatureSwitches.isVoiceAddSwitch(this)) {
            val bundle = Bundle().apply { putString("switch", "open") }
            analytics?.logEvent("setting_voladd_switch", bundle)
            val params = hashMapOf("switch" to "open")
            MobclickAgent.onEvent(applicationContext, "setting_voladd_switch", params)
        } else {
            val bundle = Bundle().apply { putString("switch", "off") }
            analytics?.logEvent("setting_voladd_switch", bundle)
            val params = hashMapOf("switch" to "off")
            MobclickAgent.onEvent(applicationContext, "setting_voladd_switch", params)
        }

        if (FeatureSwitches.isVoiceMinusSwitch(this)) {
            val bundle = Bundle().apply { putString("switch", "open") }
            analytics?.logEvent("setting_volmin_switch", bundle)
            val params = hashMapOf("switch" to "open")
            MobclickAgent.onEvent(applicationContext, "setting_volmin_switch", params)
        } else {
            val bundle = Bundle().apply { putString("switch", "off") }
            analytics?.logEvent("setting_volmin_switch", bundle)
            val params = hashMapOf("switch" to "off")
            MobclickAgent.onEvent(applicationContext, "setting_volmin_switch", params)
        }

        if (FeatureSwitches.isHomeSwitch(this)) {
            val bundle = Bundle().apply { putString("switch", "open") }
            analytics?.logEvent("setting_home_switch", bundle)
            val params = hashMapOf("switch" to "open")
            MobclickAgent.onEvent(applicationContext, "setting_home_switch", params)
        } else {
            val bundle = Bundle().apply { putString("switch", "off") }
            analytics?.logEvent("setting_home_switch", bundle)
            val params = hashMapOf("switch" to "off")
            MobclickAgent.onEvent(applicationContext, "setting_home_switch", params)
        }

        if (FeatureSwitches.isBrightSwitch(this)) {
            val bundle = Bundle().apply { putString("switch", "open") }
            analytics?.logEvent("setting_brightness_switch", bundle)
            val params = hashMapOf("switch" to "open")
            MobclickAgent.onEvent(applicationContext, "setting_brightness_switch", params)
        } else {
            val bundle = Bundle().apply { putString("switch", "off") }
            analytics?.logEvent("setting_brightness_switch", bundle)
            val params = hashMapOf("switch" to "off")
            MobclickAgent.onEvent(applicationContext, "setting_brightness_switch", params)
        }
    }

    /**
     * Inflates notification_item, then for each id in iconIds makes its slot visible, sets the
     * image and attaches the click PendingIntent. Slots whose id is absent keep the layout's own
     * visibility. Each button uses its own request code from 0 to 5. The broadcast intents share
     * one action and differ only in extras, which PendingIntent matching ignores, so a shared code
     * with FLAG_UPDATE_CURRENT would merge them and the last flag written would win.
     */
    private fun buildRemoteViews(): RemoteViews {
        val remoteViews = RemoteViews(packageName, R.layout.notification_item)
        for (iconId in iconIds) {
            when (iconId) {
                R.drawable.power_bg -> {
                    remoteViews.setViewVisibility(R.id.powerViewLayout, View.VISIBLE)
                    remoteViews.setImageViewResource(R.id.powerView, iconId)
                    // On S and above, the lock button opens MainActivity straight from the
                    // notification, and its click event is logged here each time the views are
                    // built. Below S, it broadcasts flag 1 and the receiver opens the activity.
                    // From S on, each PendingIntent must declare FLAG_MUTABLE or FLAG_IMMUTABLE.
                    val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val bundle = Bundle()
                        analytics?.logEvent("noti_lock_click", bundle)
                        MobclickAgent.onEvent(applicationContext, "noti_lock_click")
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        PendingIntent.getActivity(
                            this,
                            0,
                            intent,
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    } else {
                        val intent = Intent(actionName)
                        intent.putExtra("flag", 1)
                        PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    remoteViews.setOnClickPendingIntent(R.id.powerView, pendingIntent)
                }
                R.drawable.volumeadd_bg -> {
                    remoteViews.setViewVisibility(R.id.volumeaddViewLayout, View.VISIBLE)
                    remoteViews.setImageViewResource(R.id.volumeaddView, iconId)
                    val intent = Intent(actionName)
                    intent.putExtra("flag", 2)
                    // The volume buttons broadcast on every version, because their action runs in
                    // the receiver. Only the mutability flag differs between the two branches.
                    val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.getBroadcast(
                            this,
                            1,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    } else {
                        PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    remoteViews.setOnClickPendingIntent(R.id.volumeaddView, pendingIntent)
                }
                R.drawable.volumeminus_bg -> {
                    remoteViews.setViewVisibility(R.id.volumeminusViewLayout, View.VISIBLE)
                    remoteViews.setImageViewResource(R.id.volumeminusView, iconId)
                    val intent = Intent(actionName)
                    intent.putExtra("flag", 3)
                    val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.getBroadcast(
                            this,
                            2,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    } else {
                        PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    remoteViews.setOnClickPendingIntent(R.id.volumeminusView, pendingIntent)
                }
                R.drawable.home_bg -> {
                    remoteViews.setViewVisibility(R.id.homeViewLayout, View.VISIBLE)
                    remoteViews.setImageViewResource(R.id.homeView, iconId)
                    // As with lock, on S and above the home button launches the home intent
                    // itself, while older versions route it through flag 4.
                    val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val bundle = Bundle()
                        analytics?.logEvent("noti_home_click", bundle)
                        MobclickAgent.onEvent(applicationContext, "noti_home_click")
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_HOME)
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        )
                        PendingIntent.getActivity(
                            this,
                            3,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    } else {

                        val intent = Intent(actionName)
                        intent.putExtra("flag", 4)
                        PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    remoteViews.setOnClickPendingIntent(R.id.homeView, pendingIntent)
                }
                // The three brightness drawables share one slot. Whichever one buildIconList chose
                // sets the image, and all three send flag 5.
                R.drawable.auto_bg, R.drawable.dark_bg, R.drawable.bright_bg -> {
                    // 将代码块放入一个新的作用域
                    run {
                        remoteViews.setViewVisibility(R.id.brightViewLayout, View.VISIBLE)
                        remoteViews.setImageViewResource(R.id.brightView, iconId)
                        val intent = Intent(actionName)
                        intent.putExtra("flag", 5)
                        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // Flag 5 changes system brightness settings, which Settings.System
                            // only allows with write permission. Without that permission, the
                            // button opens GuideActivity with isSetSetting instead. canWrite is
                            // checked only when the views are built, so the button keeps this
                            // target until the notification is rebuilt.
                            if (!Settings.System.canWrite(this)) {
                                val setIntent = Intent(applicationContext, GuideActivity::class.java)
                                setIntent.putExtra("isSetSetting", true)
                                setIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                // Both branches use request code 4, but one makes an activity
                                // PendingIntent and the other a broadcast, so they do not collide.
                                PendingIntent.getActivity(
                                    this,
                                    4,
                                    setIntent,
                                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            } else {
                                PendingIntent.getBroadcast(
                                    this,
                                    4,
                                    intent,
                                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            }
                        } else {
                            PendingIntent.getBroadcast(this, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                        }
                        remoteViews.setOnClickPendingIntent(R.id.brightView, pendingIntent)
                    }
                }
                // There is no setViewVisibility call here, so this slot relies on the layout's own
                // visibility. buildIconList always adds setting_bg.
                R.drawable.setting_bg -> {
                    remoteViews.setImageViewResource(R.id.settingView, iconId)
                    val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val bundle = Bundle()
                        analytics?.logEvent("noti_setting_click", bundle)
                        MobclickAgent.onEvent(applicationContext, "noti_setting_click")
                        val intent = Intent(applicationContext, SettingActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        PendingIntent.getActivity(
                            this,
                            5,
                            intent,
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    } else {
                        val intent = Intent(actionName)
                        intent.putExtra("flag", 6)
                        PendingIntent.getBroadcast(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    remoteViews.setOnClickPendingIntent(R.id.settingView, pendingIntent)
                }
            }
        }
        return remoteViews
    }

    /**
     * Pre-O notification built through NotificationCompat: small icon, time, ongoing and the
     * button row as its content.
     */
    private fun buildLegacyNotification(): Notification {
        // Used only below O, so the builder is created without a channel id.
        val builder = NotificationCompat.Builder(application)
        builder.setSmallIcon(R.drawable.ic_launcher) // 通知栏小图标
        builder.setWhen(System.currentTimeMillis()) // 通知栏显示时间
        builder.setOngoing(true)
        builder.setContent(buildRemoteViews())
        return builder.build()
    }

    /**
     * buildIconList must run first, because both builders read iconIds and the receiver later
     * reads brightnessMode. Each call rebuilds everything, and the receiver uses this to refresh
     * icons. notify and startForeground use the same id, so the second call promotes the posted
     * notification instead of adding another.
     */
    private fun showForegroundNotification() {
        buildIconList()
        val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildChannelNotification()
        } else {
            buildLegacyNotification()
        }
        this.notification = notification
        // Plain assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT
        notificationManager?.notify(notificationId, notification)
        startForeground(notificationId, notification)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildChannelNotification(): Notification {
        // From O on, a notification only appears in an existing channel. This builder only names
        // "OneTouchClick". Both the collapsed view and the expanded view get their own RemoteViews
        // from separate buildRemoteViews calls.
        val builder = Notification.Builder(applicationContext, "OneTouchClick")
            .setSmallIcon(R.drawable.ic_launcher)
            .setTicker("")
            .setContentTitle("")
            .setShowWhen(false)
            .setOngoing(true)
            .setCustomBigContentView(buildRemoteViews())
            .setCustomContentView(buildRemoteViews())
        return builder.build()
    }

    /**
     * The order matters. analytics is set before logSwitchStates and the views log events. The
     * receiver is registered before any button can broadcast. notificationManager is fetched
     * before showForegroundNotification uses it.
     */
    override fun onCreate() {
        super.onCreate()
        analytics = FirebaseAnalytics.getInstance(applicationContext)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. That includes the
        // broadcast PendingIntents built here, because they are created by this app.
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter(actionName),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Kept nullable, so a missing AudioManager makes the volume flags do nothing rather than
        // throw.
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager?
        if (FeatureSwitches.isNotificationSwitch(this)) showForegroundNotification()
        logSwitchStates()
    }

    /**
     * Balances the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private inner class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing flag reads as -1, matches no branch and is ignored.
            val flag = intent.getIntExtra("flag", -1)
            when (flag) {
                // No button sends flag 0. The branch re-reads the notification switch. If it is
                // on, the notification is shown or refreshed. If it is off, foreground is stopped
                // with the notification removed, and the ids are cancelled.
                0 -> {
                    if (FeatureSwitches.isNotificationSwitch(applicationContext)) {
                        showForegroundNotification()
                    } else {
                        stopForeground(true)
                        cancelNotifications()
                    }
                }
                // This is the pre-S lock path. The shade is collapsed first, then MainActivity is
                // started in a new task, since it is launched from a non-activity context.
                1 -> {
                    collapseStatusBar()
                    val bundle = Bundle()
                    analytics?.logEvent("noti_lock_click", bundle)
                    MobclickAgent.onEvent(applicationContext, "noti_lock_click")
                    val activityIntent = Intent(applicationContext, MainActivity::class.java)
                    activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(activityIntent)
                }
                // This is the pre-S settings path. It mirrors flag 1 but opens SettingActivity.
                6 -> {
                    collapseStatusBar()
                    val bundle = Bundle()
                    analytics?.logEvent("noti_setting_click", bundle)
                    MobclickAgent.onEvent(applicationContext, "noti_setting_click")
                    val settingIntent = Intent(applicationContext, SettingActivity::class.java)
                    settingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(settingIntent)
                }
                // Raises the music stream by one step and shows the system volume UI. The shade
                // stays open, so the button can be tapped repeatedly. Flag 3 below does the same
                // downward.
                2 -> {
                    val bundle = Bundle()
                    analytics?.logEvent("noti_voladd_click", bundle)
                    MobclickAgent.onEvent(applicationContext, "noti_voladd_click")
                    audioManager?.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
                3 -> {
                    val bundle = Bundle()
                    analytics?.logEvent("noti_volmin_click", bundle)
                    MobclickAgent.onEvent(applicationContext, "noti_volmin_click")
                    audioManager?.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
                // This is the pre-S home path. It collapses the shade and starts the launcher's
                // home intent.
                4 -> {
                    collapseStatusBar()
                    val bundle = Bundle()
                    analytics?.logEvent("noti_home_click", bundle)
                    MobclickAgent.onEvent(applicationContext, "noti_home_click")
                    val homeIntent = Intent(Intent.ACTION_MAIN)
                    homeIntent.addCategory(Intent.CATEGORY_HOME)
                    homeIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    )
                    startActivity(homeIntent)
                }
                // Cycles auto → dark → bright → auto. From mode 0, auto is turned off and the
                // level is set to 5. The rebuild then reads 5 < 127 and records mode 1 with the
                // dark icon. From mode 1, the level is set to 250, and the rebuild reads mode 2.
                // From mode 2, auto is turned on, and the rebuild reads mode 0.
                5 -> {
                    val bundle = Bundle()
                    analytics?.logEvent("noti_brightness_click", bundle)
                    MobclickAgent.onEvent(applicationContext, "noti_brightness_click")
                    if (brightnessMode == 2) {
                        BrightnessHelper.enableAutoBrightness(applicationContext)
                        brightnessMode = 0
                    } else {
                        BrightnessHelper.disableAutoBrightness(applicationContext)
                        if (brightnessMode == 0) {
                            BrightnessHelper.setBrightness(applicationContext, 5)
                            brightnessMode = 1
                        } else {
                            BrightnessHelper.setBrightness(applicationContext, 250)
                            brightnessMode = 2
                        }
                    }
                    // Rebuilds the notification so the brightness icon matches the new mode, then
                    // closes the shade.
                    showForegroundNotification()
                    collapseStatusBar()
                }
                // Cancels under the old id first, then reposts under a fresh id. For example,
                // 12_345_678 ms becomes id 12_345.
                7 -> {
                    cancelNotifications()
                    notificationId = (System.currentTimeMillis() / 1000).toInt()
                    showForegroundNotification()
                }
                // Same as flag 7 but without cancelling, so a notification under the previous id
                // stays posted.
                8 -> {
                    notificationId = (System.currentTimeMillis() / 1000).toInt()
                    showForegroundNotification()
                }
            }
        }
    }
}
