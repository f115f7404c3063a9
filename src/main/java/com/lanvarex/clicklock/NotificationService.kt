/*
 * Runs a foreground service that keeps an ongoing notification with a custom row of buttons for
 * lock, volume up, volume down, home, brightness and settings, and handles those button presses
 * itself. onCreate registers ActionReceiver for one action string, fetches the notification and
 * audio managers, and posts the notification when the notification switch is on. showNotification
 * rebuilds iconArray from the feature switches, and buildRemoteView turns that list into a
 * RemoteViews with one PendingIntent per button. Below Android 12 every button sends a broadcast
 * with an integer "flag" that ActionReceiver dispatches on; from Android 12 the lock, home and
 * settings buttons open their activity directly. brightnessFlag is shared by showNotification and
 * the receiver to cycle the brightness button through auto, low and high.
 */
package com.lanvarex.clicklock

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
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import app.settings.BrightnessHelper
import app.settings.FeatureSwitches

import com.google.firebase.analytics.FirebaseAnalytics

class NotificationService : Service() {

    companion object {
        /**
         * Used both as the receiver's filter action and as the action of every broadcast the
         * buttons send; flags 0, 7 and 8 are handled by the receiver but are not sent by any
         * button built here.
         */
        private val actionName = "com.lanvarex.clicklock.service.action"
        fun getAction(): String {
            return actionName
        }
    }

    /**
     * Set in onCreate; every use goes through ?. so an event logged while it is null is dropped
     * without an error.
     */
    var analytics: FirebaseAnalytics? = null
    /**
     * Ordered list of drawable ids that decides which buttons buildRemoteView wires up; it is
     * cleared and refilled on each showNotification, and the settings icon is always its last
     * entry.
     */
    private val iconArray: MutableList<Int> = ArrayList()
    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    private val receiver = ActionReceiver()
    private var audioManager: AudioManager? = null
    /**
     * 0 means auto brightness, 1 low and 2 high; showNotification sets it from the current system
     * state and receiver flag 5 uses it to pick the next state.
     */
    private var brightnessFlag = 0
    /**
     * Id shared by notify, startForeground and cancel; flags 7 and 8 replace it with the current
     * time in whole seconds, truncated to Int.
     */
    private var notiID = 1

    /**
     * Must run after onCreate has set notificationManager, since the notify call is skipped while
     * it is null; startForeground is still called either way.
     */
    private fun showNotification() {
        iconArray.clear()

        // Each enabled switch adds its icon; the order here only sets the loop order in
        // buildRemoteView, because each branch there targets its own fixed view id.
        if (FeatureSwitches.isLockSwitch(this)) iconArray.add(R.drawable.ic_lock)
        if (FeatureSwitches.isVoiceAddSwitch(this)) iconArray.add(R.drawable.ic_voice_add)
        if (FeatureSwitches.isVoiceMinusSwitch(this)) iconArray.add(R.drawable.ic_voice_min)
        if (FeatureSwitches.isHomeSwitch(this)) iconArray.add(R.drawable.ic_home)

        // Picks one of three brightness icons: auto when auto brightness is on, otherwise low
        // below 127 and high from 127 up, so a manual level of 100 gives flag 1 and ic_bright_min
        // while 200 gives flag 2 and ic_bright_max.
        if (FeatureSwitches.isBrightSwitch(this)) {
            if (BrightnessHelper.isAutoBrightnessEnabled(applicationContext)) {
                brightnessFlag = 0
                iconArray.add(R.drawable.ic_bright_auto)
            } else if (BrightnessHelper.getBrightness(application) < 127) {
                brightnessFlag = 1
                iconArray.add(R.drawable.ic_bright_min)
            } else {
                brightnessFlag = 2
                iconArray.add(R.drawable.ic_bright_max)
            }
        }

        // Added without a switch check, so the settings button is wired in every notification.
        iconArray.add(R.drawable.ic_setting)

        // Android 8 and later need a channel id, which only the platform Notification.Builder
        // overload used in buildOreoNotification supplies.
        notification = if (SDK_INT >= Build.VERSION_CODES.O) {
            buildOreoNotification()
        } else {
            buildLegacyNotification()
        }
        // Plain assignment, not an or, so after this the flags field holds only
        // FLAG_ONGOING_EVENT.
        notification?.flags = Notification.FLAG_ONGOING_EVENT

        if (notificationManager != null) notificationManager!!.notify(notiID, notification)

        // Uses the same id as notify, so the foreground notification and the posted one are the
        // same entry.
        startForeground(notiID, notification)
    }

    /**
     * Inflates the layout and, for each id in iconArray, makes that button's wrapper visible, sets
     * its image and attaches a click PendingIntent. Buttons whose icon is not in the list keep the
     * layout's own visibility. Each button uses its own request code (lock 0, volume up 1, volume
     * down 2, home 3, brightness 4, settings 5), because PendingIntents with the same action and
     * request code count as equal, and FLAG_UPDATE_CURRENT would then overwrite one button's
     * "flag" extra with another's.
     */
    private fun buildRemoteView(): RemoteViews {
        val remoteView = RemoteViews(packageName, R.layout.notification_view)
        for (icon in iconArray) {
            // Ids that match no branch are skipped without adding anything to the view.
            when (icon) {
                R.drawable.ic_lock -> {
                    remoteView.apply {
                        setViewVisibility(R.id.lock_wrap, View.VISIBLE)
                        setImageViewResource(R.id.lock, icon)
                        // Android 12 and later do not let a notification tap start an activity
                        // from a broadcast receiver, so on those versions the PendingIntent opens
                        // MainActivity itself; earlier versions send flag 1 and the receiver
                        // starts the activity.
                        val lockIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
                            Intent(applicationContext, MainActivity::class.java).apply {
                                putExtra("isNotification", true)
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                        } else {
                            Intent(actionName).apply { putExtra("flag", 1) }
                        }
                        // From Android 12 a PendingIntent must state FLAG_MUTABLE or
                        // FLAG_IMMUTABLE, which is why the flags differ by version here and in
                        // every branch below.
                        val lockPendingIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
                            PendingIntent.getActivity(
                                this@NotificationService,
                                0,
                                lockIntent,
                                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        } else {
                            PendingIntent.getBroadcast(
                                this@NotificationService,
                                0,
                                lockIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        }
                        setOnClickPendingIntent(R.id.lock, lockPendingIntent)
                    }
                }
                // 打开设置页面
                R.drawable.ic_setting -> {
                    remoteView.apply {
                        // Unlike the other buttons no wrapper visibility is set, so whether the
                        // settings button shows depends on the layout's default.
                        setImageViewResource(R.id.setting, icon)
                        val settingIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
                            Intent(applicationContext, SettingActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                putExtra("isNotification", true)
                            }
                        } else {
                            // Flag 6 makes the receiver collapse the status bar and start
                            // SettingActivity with the same "isNotification" extra the Android 12
                            // path sets directly.
                            Intent(actionName).apply { putExtra("flag", 6) }
                        }

                        val settingPendingIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
                            PendingIntent.getActivity(
                                this@NotificationService,
                                5,
                                settingIntent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        } else {
                            PendingIntent.getBroadcast(
                                this@NotificationService,
                                5,
                                settingIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        }

                        setOnClickPendingIntent(R.id.setting, settingPendingIntent)
                    }
                }
                R.drawable.ic_home -> {
                    remoteView.apply {
                        setViewVisibility(R.id.home_wrap, View.VISIBLE)
                        setImageViewResource(R.id.home, icon)
                        val homeIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
                            // MAIN with the HOME category resolves to the launcher, so this acts
                            // like pressing the home key.
                            Intent("android.intent.action.MAIN").apply {
                                addCategory("android.intent.category.HOME")
                                addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        } else {
                            Intent(actionName).apply { putExtra("flag", 4) }
                        }
                        val homePendingIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
                            PendingIntent.getActivity(
                                this@NotificationService,
                                3,
                                homeIntent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        } else {
                            PendingIntent.getBroadcast(
                                this@NotificationService,
                                3,
                                homeIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        }
                        setOnClickPendingIntent(R.id.home, homePendingIntent)
                    }
                }
                R.drawable.ic_voice_add -> {
                    remoteView.apply {
                        setViewVisibility(R.id.voice_add_wrap, View.VISIBLE)
                        setImageViewResource(R.id.voice_add, icon)
                        // Volume buttons open no activity, so they send a broadcast on every
                        // version, with flag 2 for up and 3 for down.
                        val volIntent = Intent(actionName).apply { putExtra("flag", 2) }
                        val volPendingIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
                            PendingIntent.getBroadcast(
                                this@NotificationService,
                                1,
                                volIntent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        } else {
                            PendingIntent.getBroadcast(
                                this@NotificationService,
                                1,
                                volIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        }
                        setOnClickPendingIntent(R.id.voice_add, volPendingIntent)
                    }
                }
                R.drawable.ic_voice_min -> {
                    remoteView.apply {
                        setViewVisibility(R.id.voice_min_wrap, View.VISIBLE)
                        setImageViewResource(R.id.voice_min, icon)
                        val volIntent = Intent(actionName).apply { putExtra("flag", 3) }
                        val volPendingIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
                            PendingIntent.getBroadcast(
                                this@NotificationService,
                                2,
                                volIntent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        } else {
                            PendingIntent.getBroadcast(
                                this@NotificationService,
                                2,
                                volIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        }
                        setOnClickPendingIntent(R.id.voice_min, volPendingIntent)
                    }
                }
                // All three brightness icons share one view and one broadcast with flag 5; only
                // the image differs.
                R.drawable.ic_bright_min, R.drawable.ic_bright_auto, R.drawable.ic_bright_max -> {
                    remoteView.apply {
                        setViewVisibility(R.id.bright_wrap, View.VISIBLE)
                        setImageViewResource(R.id.bright, icon)
                        val brightIntent = Intent(actionName).apply { putExtra("flag", 5) }
                        val brightPendingIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
                            // Without permission to write system settings the button opens
                            // GuideActivity with "isSetSetting" instead of sending flag 5; below
                            // Android 12 no such check is made and the broadcast is always sent.
                            if (!Settings.System.canWrite(this@NotificationService)) {
                                Intent(
                                    applicationContext,
                                    GuideActivity::class.java
                                ).apply {
                                    putExtra("isSetSetting", true)
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }.let { guideIntent ->
                                    PendingIntent.getActivity(
                                        this@NotificationService,
                                        4,
                                        guideIntent,
                                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                    )
                                }
                            } else {
                                setImageViewResource(R.id.bright, icon)
                                PendingIntent.getBroadcast(
                                    this@NotificationService,
                                    4,
                                    brightIntent,
                                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            }
                        } else {
                            PendingIntent.getBroadcast(
                                this@NotificationService,
                                4,
                                brightIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        }
                        setOnClickPendingIntent(R.id.bright, brightPendingIntent)
                    }
                }
            }
        }
        return remoteView
    }

    /**
     * Used below Android 8; NotificationCompat needs no channel there, and setContent applies the
     * custom view as the whole notification layout.
     */
    private fun buildLegacyNotification(): Notification {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(application)
        builder.apply {
            setSmallIcon(R.drawable.ic_launcher)
            setWhen(System.currentTimeMillis())
            setOngoing(true)
            setContent(buildRemoteView())
        }
        return builder.build()
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildOreoNotification(): Notification {
        // Builds two RemoteViews from the same iconArray, one for the collapsed and one for the
        // expanded layout, so both show the same buttons.
        val builder: Notification.Builder = Notification.Builder(applicationContext, "OneTouchClick")
        builder.apply {
            setSmallIcon(R.drawable.ic_launcher)
            // The empty ticker and title and the hidden time leave the custom views as the only
            // visible content.
            setTicker("")
            setContentTitle("")
            setShowWhen(false)
            setOngoing(true)
            setCustomBigContentView(buildRemoteView())
            setCustomContentView(buildRemoteView())
        }
        return builder.build()
    }


    /**
     * "statusbar" is not a documented service constant, so lint reports it as a wrong constant
     * unless suppressed.
     */
    @SuppressLint("WrongConstant")
    private fun collapseStatusBar() {
        // Calls collapsePanels on the status bar service by reflection; any exception, including a
        // null service, is printed and ignored, so the caller carries on with the panel still
        // open.
        try {
            val statusBarService = getSystemService("statusbar")
            val statusBarManager = statusBarService!!.javaClass
            val method = statusBarManager.getMethod("collapsePanels")
            method.invoke(statusBarService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Removes this service's notification by id and then every other notification this app has
     * posted.
     */
    private fun cancelNotification() {
        if (notificationManager != null) notificationManager!!.cancel(notiID)
        if (notificationManager != null) notificationManager!!.cancelAll()
    }

    /**
     * Logs one event per switch with "open" or "off", giving six events on each onCreate whatever
     * the switch states.
     */
    private fun pushAnalytics() {
        // notification
        if (FeatureSwitches.isNotificationSwitch(this)) {
            analytics?.logEvent("setting_noti_switch", Bundle().apply {
                putString("switch", "open")
            })
        } else {
            analytics?.logEvent("setting_noti_switch", Bundle().apply {
                putString("switch", "off")
            })
        }
        // lock
        if (FeatureSwitches.isLockSwitch(this)) {
            analytics?.logEvent("setting_lock_switch", Bundle().apply {
                putString("switch", "open")
            })
        } else {
            analytics?.logEvent("setting_lock_switch", Bundle().apply {
                putString("switch", "off")
            })
        }
        // volume add
        if (FeatureSwitches.isVoiceAddSwitch(this)) {
            analytics?.logEvent("setting_voladd_switch", Bundle().apply {
                putString("switch", "open")
            })
        } else {
            analytics?.logEvent("setting_voladd_switch", Bundle().apply {
                putString("switch", "off")
            })
        }
        // volume minus
        if (FeatureSwitches.isVoiceMinusSwitch(this)) {
            analytics?.logEvent("setting_volmin_switch", Bundle().apply {
                putString("switch", "open")
            })
        } else {
            analytics?.logEvent("setting_volmin_switch", Bundle().apply {
                putString("switch", "off")
            })
        }
        // home
        if (FeatureSwitches.isHomeSwitch(this)) {
            analytics?.logEvent("setting_home_switch", Bundle().apply {
                putString("switch", "open")
            })
        } else {
            analytics?.logEvent("setting_home_switch", Bundle().apply {
                putString("switch", "off")
            })
        }
        // bright
        if (FeatureSwitches.isBrightSwitch(this)) {
            analytics?.logEvent("setting_brightness_switch", Bundle().apply {
                putString("switch", "open")
            })
        } else {
            analytics?.logEvent("setting_brightness_switch", Bundle().apply {
                putString("switch", "off")
            })
        }

    }

    /**
     * Inner class so it can use the service's fields and methods; the "flag" extra defaults to -1,
     * which matches no branch and does nothing.
     */
    private inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra("flag", -1)) {
                // Flag 7 removes the current notification before posting a new one under a fresh
                // id.
                7 -> {
                    cancelNotification()
                    notiID = (System.currentTimeMillis() / 1000).toInt()
                    showNotification()
                }
                // Flag 8 posts under a fresh id without cancelling the notification posted under
                // the old one.
                8 -> {
                    notiID = (System.currentTimeMillis() / 1000).toInt()
                    showNotification()
                }
                6 -> {
                    collapseStatusBar()
                    Intent(applicationContext, SettingActivity::class.java).apply {
                        putExtra("isNotification", true)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }.also { startActivity(it) }
                }
                4 -> {
                    collapseStatusBar()
                    Bundle().let {
                        analytics?.logEvent("noti_home_click", it)
                    }

                    Intent("android.intent.action.MAIN").apply {
                        addCategory("android.intent.category.HOME")
                        addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.also { startActivity(it) }
                }
                1 -> {
                    collapseStatusBar()
                    Intent(applicationContext, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        putExtra("isNotification", true)
                    }.also { startActivity(it) }
                }
                // Flag 0 re-reads the notification switch: on, it rebuilds and reposts; off,
                // stopForeground(true) drops the foreground state and its notification, then
                // cancelNotification removes the rest.
                0 -> {
                    if (FeatureSwitches.isNotificationSwitch(applicationContext)) {
                        showNotification()
                    } else {
                        stopForeground(true)
                        cancelNotification()
                    }
                }
                2 -> {
                    Bundle().let {
                        analytics?.logEvent("noti_voladd_click", it)
                    }
                    // FLAG_SHOW_UI shows the system volume slider; nothing happens while
                    // audioManager is null.
                    audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
                }
                3 -> {
                    Bundle().let {
                        analytics?.logEvent("noti_volmin_click", it)
                    }
                    audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
                }
                5 -> {
                    Bundle().let {
                        analytics?.logEvent("noti_brightness_click", it)
                    }

                    // Cycles high to auto, auto to low (5) and low to high (250); starting from
                    // flag 0, one tap turns auto off, requests 5 and sets flag 1, and the next tap
                    // requests 250 and sets flag 2.
                    if (brightnessFlag == 2) {
                        BrightnessHelper.enableAutoBrightness(applicationContext)
                        brightnessFlag = 0
                    } else {
                        BrightnessHelper.disableAutoBrightness(applicationContext)
                        if (brightnessFlag == 0) {
                            BrightnessHelper.requestBrightness(applicationContext, 5)
                            brightnessFlag = 1
                        } else {
                            BrightnessHelper.requestBrightness(applicationContext, 250)
                            brightnessFlag = 2
                        }
                    }
                    // showNotification reads the system brightness state again and sets
                    // brightnessFlag and the icon from it, overwriting the value chosen above.
                    showNotification()
                    collapseStatusBar()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Returning null means clients cannot bind; the service only runs as a started service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // Set first because pushAnalytics at the end of onCreate and the receiver's click events
        // log through it.
        analytics = FirebaseAnalytics.getInstance(applicationContext)

        val filter = IntentFilter(actionName)

        // 注册广播接收器
        // The receiver is not exported, so broadcasts from other apps with this action are not
        // delivered: from Android 13 by the flag, before that by a signature permission that only
        // this app holds.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // Fetched before showNotification below, which skips its notify call while this is null.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?

        if (FeatureSwitches.isNotificationSwitch(this)) {
            showNotification()
        }

        pushAnalytics()
    }

    /**
     * Unregisters the receiver registered in onCreate, so button broadcasts are no longer handled
     * once the service is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

}
