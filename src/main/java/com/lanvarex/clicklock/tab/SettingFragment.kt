/*
 * Shows a settings screen whose rows flip persisted FeatureSwitches flags, keep
 * NotificationService in step and show an adaptive banner ad. onViewCreated hands the inflated
 * layout to initViews, which binds the rows and toggle images to fields, paints them through
 * updateToggleStates, loads the banner and wires click listeners to local handler functions. Each
 * toggle handler flips one switch, tells NotificationService by broadcast (or starts it), then
 * repaints all six toggles from the stored switches, so the images keep no state of their own.
 * Analytics events are logged on the rate tap and on banner load, failure, impression and click.
 */
package com.lanvarex.clicklock.tab

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvarex.clicklock.NotificationService
import com.lanvarex.clicklock.R
import com.lanvarex.clicklock.WebViewActivity
import com.lanvarex.clicklock.shortcut.SelectIconActivity

import app.settings.FeatureSwitches

/**
 * Fields start null and are filled only by initViews; the ?. calls turn any binding whose id the
 * layout lacks into a no-op instead of a crash.
 */
class SettingFragment : Fragment() {

    /**
     * notificationRow flips the master switch; rows 1 to 5 each flip one sub-switch and are set
     * disabled by updateToggleStates while the master switch is off, and a disabled row does not
     * deliver its taps.
     */
    private var notificationRow: RelativeLayout? = null
    private var option1Row: RelativeLayout? = null
    private var option2Row: RelativeLayout? = null
    private var option3Row: RelativeLayout? = null
    private var option4Row: RelativeLayout? = null
    private var option5Row: RelativeLayout? = null
    private var rateRow: RelativeLayout? = null
    private var iconRow: RelativeLayout? = null
    /**
     * Holds only the current AdView: loadBannerAd empties it before adding, and the ad listener
     * hides it on load failure and shows it on load.
     */
    private var adContainer: RelativeLayout? = null

    private var masterToggle: ImageView? = null
    private var option1Toggle: ImageView? = null
    private var option2Toggle: ImageView? = null
    private var option3Toggle: ImageView? = null
    private var option4Toggle: ImageView? = null
    private var option5Toggle: ImageView? = null

    private var versionLabel: TextView? = null
    private var feedbackCta: TextView? = null

    /**
     * Assigned at the start of initViews, before loadBannerAd runs, so the ad callbacks that
     * dereference it with !! only run after it is set.
     */
    private var mFA: FirebaseAnalytics? = null
    /**
     * Latest banner built by loadBannerAd, kept so onDestroyView can destroy it.
     */
    private var bannerAdView: AdView? = null

    /**
     * Compares serviceName with the fully qualified class name of each entry ActivityManager
     * reports, asking for at most 40 entries; an empty list or no match gives false. On API 26 and
     * later this call reports only the caller's own services, which is enough here because only
     * this app's NotificationService is looked up.
     */
    private fun isServiceRunning(context: Context, serviceName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningServices = manager.getRunningServices(40)

        if (runningServices.isEmpty()) return false

        for (service in runningServices) {
            if (service.service.className == serviceName) return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.tab_setting_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views exist only from here on, so binding, painting and the ad request all wait until
        // after inflation.
        initViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each view creation loads a new banner, so the old one is released with its view.
        bannerAdView?.destroy()
    }

    /**
     * Runs once per view creation and rebinds every field to the new hierarchy, so handlers and
     * updateToggleStates act on the current views rather than on a destroyed one.
     */
    private fun initViews(rootView: View) {
        val context = rootView.context

        // The application context keeps the analytics instance from holding on to the activity.
        mFA = FirebaseAnalytics.getInstance(context.applicationContext)
        notificationRow = rootView.findViewById(R.id.layout_notification)
        option1Row = rootView.findViewById(R.id.layout_option1)
        option2Row = rootView.findViewById(R.id.layout_option2)
        option3Row = rootView.findViewById(R.id.layout_option3)
        option4Row = rootView.findViewById(R.id.layout_option4)
        option5Row = rootView.findViewById(R.id.layout_option5)
        rateRow = rootView.findViewById(R.id.layout_rate)
        iconRow = rootView.findViewById(R.id.layout_change_icon)
        adContainer = rootView.findViewById(R.id.rl_setting_ads)

        masterToggle = rootView.findViewById(R.id.img_notification)
        option1Toggle = rootView.findViewById(R.id.img_dismissKeygurad)
        option2Toggle = rootView.findViewById(R.id.img_hide_notification)
        option3Toggle = rootView.findViewById(R.id.img_disable_hint)
        option4Toggle = rootView.findViewById(R.id.img_thumbs_up)
        option5Toggle = rootView.findViewById(R.id.img_stop_bubble)

        feedbackCta = rootView.findViewById(R.id.email_txt)
        versionLabel = rootView.findViewById(R.id.txt_app_version)

        // Toggles are painted before any listener is attached, so the images show the stored state
        // before the user can tap a row.
        updateToggleStates()
        loadBannerAd()

        // Local handlers close over the fragment, so startActivity here goes through the fragment;
        // none of the handlers read their view argument.
        fun openWebView(context: Context, view: View) {
            val intent = Intent(context, WebViewActivity::class.java)
            startActivity(intent)
        }

        // Cases after the flip: switched on with the service stopped starts the service; service
        // running, whether switched on or off, gets a broadcast with flag 0; switched off with the
        // service stopped only repaints.
        fun toggleNotificationService(context: Context, view: View) {
            if (FeatureSwitches.isNotificationSwitch(context)) {
                FeatureSwitches.setNotificationSwitch(context, false)
            } else {
                FeatureSwitches.setNotificationSwitch(context, true)
            }

            // The check runs after the preference has been flipped; a service that is not running
            // is started only when the toggle went on.
            val serviceRunning = isServiceRunning(
                context,
                "com.lanvarex.clicklock.NotificationService"
            )

            if (!serviceRunning && FeatureSwitches.isNotificationSwitch(context)) {
                val serviceIntent = Intent(context, NotificationService::class.java)
                // From API 26 a service started from the app must go through
                // startForegroundService, and the service then has to call startForeground shortly
                // after starting.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(serviceIntent)
                } else {
                    context.startService(serviceIntent)
                }
            } else if (serviceRunning) {
                // The action comes from NotificationService.getAction(), so only a receiver
                // registered for that same action sees this broadcast.
                val toggleIntent = Intent(NotificationService.getAction())
                toggleIntent.putExtra("flag", 0)
                context.sendBroadcast(toggleIntent)
            }

            updateToggleStates()
        }

        // Flips the lock switch and broadcasts flag 7 whether or not the service is running;
        // unlike the master toggle it never starts the service.
        fun toggleOption1(context: Context, view: View) {
            if (FeatureSwitches.isLockSwitch(context)) {
                FeatureSwitches.setLockSwitch(context, false)
            } else {
                FeatureSwitches.setLockSwitch(context, true)
            }

            val toggleIntent = Intent(NotificationService.getAction())
            toggleIntent.putExtra("flag", 7)
            context.sendBroadcast(toggleIntent)

            updateToggleStates()
        }

        // Same flip, broadcast and repaint as toggleOption1, for the voice-add switch, also with
        // flag 7.
        fun toggleOption2(context: Context, view: View) {
            if (FeatureSwitches.isVoiceAddSwitch(context)) {
                FeatureSwitches.setVoiceAddSwitch(context, false)
            } else {
                FeatureSwitches.setVoiceAddSwitch(context, true)
            }

            val toggleIntent = Intent(NotificationService.getAction())
            toggleIntent.putExtra("flag", 7)
            context.sendBroadcast(toggleIntent)

            updateToggleStates()
        }

        // Same pattern for the voice-minus switch, broadcasting flag 7.
        fun toggleOption3(context: Context, view: View) {
            if (FeatureSwitches.isVoiceMinusSwitch(context)) {
                FeatureSwitches.setVoiceMinusSwitch(context, false)
            } else {
                FeatureSwitches.setVoiceMinusSwitch(context, true)
            }

            val toggleIntent = Intent(NotificationService.getAction())
            toggleIntent.putExtra("flag", 7)
            context.sendBroadcast(toggleIntent)

            updateToggleStates()
        }

        // Same pattern for the home switch, broadcasting flag 7.
        fun toggleOption4(context: Context, view: View) {
            if (FeatureSwitches.isHomeSwitch(context)) {
                FeatureSwitches.setHomeSwitch(context, false)
            } else {
                FeatureSwitches.setHomeSwitch(context, true)
            }

            val toggleIntent = Intent(NotificationService.getAction())
            toggleIntent.putExtra("flag", 7)
            context.sendBroadcast(toggleIntent)

            updateToggleStates()
        }

        // Same pattern for the bright switch, but broadcasting flag 8 instead of 7.
        fun toggleOption5(context: Context, view: View) {
            if (FeatureSwitches.isBrightSwitch(context)) {
                FeatureSwitches.setBrightSwitch(context, false)
            } else {
                FeatureSwitches.setBrightSwitch(context, true)
            }

            val toggleIntent = Intent(NotificationService.getAction())
            toggleIntent.putExtra("flag", 8)
            context.sendBroadcast(toggleIntent)

            updateToggleStates()
        }

        fun openIconSelector(context: Context, view: View) {
            val intent = Intent(context, SelectIconActivity::class.java)
            startActivity(intent)
        }

        // Logs the click before trying the store link, so the event is recorded even when no app
        // can open it; the catch absorbs the ActivityNotFoundException thrown when no handler
        // exists for market: URIs, leaving only a stack trace.
        fun rateApp(context: Context, view: View) {
            val bundle = Bundle()
            mFA?.logEvent("thumbs_up_click", bundle)

            try {
                val playStoreUri = "market://details?id=${context.packageName}"
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(playStoreUri)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Flags 0 asks only for the basic package fields, which include versionName; a versionName
        // of 2.1 is shown as v2.1.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        versionLabel?.setText("v${packageInfo.versionName}")

        // Listeners are attached last because Kotlin local functions can only be referenced after
        // their declaration.
        feedbackCta?.setOnClickListener { view -> openWebView(context, view) }
        notificationRow?.setOnClickListener { view -> toggleNotificationService(context, view) }
        option1Row?.setOnClickListener { view -> toggleOption1(context, view) }
        option2Row?.setOnClickListener { view -> toggleOption2(context, view) }
        option3Row?.setOnClickListener { view -> toggleOption3(context, view) }
        option4Row?.setOnClickListener { view -> toggleOption4(context, view) }
        option5Row?.setOnClickListener { view -> toggleOption5(context, view) }
        iconRow?.setOnClickListener { view -> openIconSelector(context, view) }
        rateRow?.setOnClickListener { view -> rateApp(context, view) }
    }

    /**
     * Reads every switch fresh from FeatureSwitches on each call. With the master switch off, all
     * six images show off and rows 1 to 5 are disabled whatever their sub-switches hold; those
     * stored values are left untouched and reappear once the master switch is back on.
     * requireContext throws if the fragment is not attached.
     */
    private fun updateToggleStates() {
        val context = requireContext().applicationContext
        val mainEnabled = FeatureSwitches.isNotificationSwitch(context)

        if (mainEnabled) {
            masterToggle?.setBackgroundResource(R.drawable.ic_on)

            if (FeatureSwitches.isLockSwitch(context)) {
                option1Toggle?.setBackgroundResource(R.drawable.ic_on)
            } else {
                option1Toggle?.setBackgroundResource(R.drawable.ic_off)
            }

            if (FeatureSwitches.isVoiceAddSwitch(context)) {
                option2Toggle?.setBackgroundResource(R.drawable.ic_on)
            } else {
                option2Toggle?.setBackgroundResource(R.drawable.ic_off)
            }

            if (FeatureSwitches.isVoiceMinusSwitch(context)) {
                option3Toggle?.setBackgroundResource(R.drawable.ic_on)
            } else {
                option3Toggle?.setBackgroundResource(R.drawable.ic_off)
            }

            if (FeatureSwitches.isHomeSwitch(context)) {
                option4Toggle?.setBackgroundResource(R.drawable.ic_on)
            } else {
                option4Toggle?.setBackgroundResource(R.drawable.ic_off)
            }

            if (FeatureSwitches.isBrightSwitch(context)) {
                option5Toggle?.setBackgroundResource(R.drawable.ic_on)
            } else {
                option5Toggle?.setBackgroundResource(R.drawable.ic_off)
            }

            // Enabled state is restored on both image and row, so turning the master switch back
            // on makes rows 1 to 5 respond again.
            option1Toggle?.isEnabled = true
            option2Toggle?.isEnabled = true
            option3Toggle?.isEnabled = true
            option4Toggle?.isEnabled = true
            option5Toggle?.isEnabled = true

            option1Row?.isEnabled = true
            option2Row?.isEnabled = true
            option3Row?.isEnabled = true
            option4Row?.isEnabled = true
            option5Row?.isEnabled = true
        } else {
            masterToggle?.setBackgroundResource(R.drawable.ic_off)
            option1Toggle?.setBackgroundResource(R.drawable.ic_off)
            option2Toggle?.setBackgroundResource(R.drawable.ic_off)
            option3Toggle?.setBackgroundResource(R.drawable.ic_off)
            option4Toggle?.setBackgroundResource(R.drawable.ic_off)
            option5Toggle?.setBackgroundResource(R.drawable.ic_off)

            option1Toggle?.isEnabled = false
            option2Toggle?.isEnabled = false
            option3Toggle?.isEnabled = false
            option4Toggle?.isEnabled = false
            option5Toggle?.isEnabled = false

            option1Row?.isEnabled = false
            option2Row?.isEnabled = false
            option3Row?.isEnabled = false
            option4Row?.isEnabled = false
            option5Row?.isEnabled = false
        }
    }

    /**
     * Builds a fresh AdView on each call and stores it in bannerAdView before configuring it, so
     * onDestroyView can release it even when loading fails.
     */
    private fun loadBannerAd() {
        val context = requireContext()
        val bannerAdView = AdView(context).also { this.bannerAdView = it }
        // Size and ad unit id have to be set before loadAd; the SDK refuses to load a banner
        // without them.
        bannerAdView.setAdSize(getAdSize(context))
        bannerAdView.setAdUnitId(MY_AD_UNIT_ID)
        bannerAdView.setAdListener(object : AdListener() {
            override fun onAdClosed() {}

            // Collapses the container so a failed banner leaves no blank space; error code and
            // message go to the log before the failure event is logged.
            override fun onAdFailedToLoad(error: LoadAdError) {
                adContainer?.setVisibility(View.GONE)
                Log.e("AdLoader", "ERROR=" + error.code + "--" + error.message)
                val bundle = Bundle()
                mFA!!.logEvent("setting_ad_failed", bundle)
            }

            // Counts each impression separately from load, since a loaded banner is not always
            // shown.
            override fun onAdImpression() {
                val bundle = Bundle()
                mFA!!.logEvent("setting_ad_show", bundle)
            }

            // Shows the container again, undoing any earlier GONE from a failed load on this view.
            override fun onAdLoaded() {
                adContainer?.setVisibility(View.VISIBLE)
                Log.e("AdLoader", "onAdLoaded-----")
                val bundle = Bundle()
                mFA!!.logEvent("setting_ad_load", bundle)
            }

            override fun onAdOpened() {}

            override fun onAdClicked() {
                val bundle = Bundle()
                mFA!!.logEvent("setting_ad_clicked", bundle)
            }
        })

        // Clears anything already in the container so it holds only this banner.
        adContainer?.removeAllViews()
        adContainer?.addView(bannerAdView)

        // The extras bundle is left empty, so the request carries no AdMob-specific parameters
        // beyond the defaults.
        val extras = Bundle()
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        bannerAdView.loadAd(adRequest)
    }

    // Adaptive banner as wide as the app window, measured in dp.
    private fun getAdSize(context: Context): AdSize {
        val displayMetrics = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displaySize = Point()
        // Asked through the activity, getSize gives the app window's width, without system bar
        // areas and within a split screen.
        displayMetrics.getDefaultDisplay().getSize(displaySize)
        // Example: a window 1080 px wide at density 2.75 gives 392.7, truncated to an ad width of
        // 392 dp.
        val widthPixels = displaySize.x
        val density = context.getResources().displayMetrics.density
        val adWidth = (widthPixels.toFloat() / density).toInt()
        // The SDK chooses the banner height that fits this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    companion object {
        /**
         * Ad unit id applied to the banner built in loadBannerAd.
         */
        private const val MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    }
}
