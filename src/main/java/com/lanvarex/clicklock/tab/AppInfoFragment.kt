/*
 * Shows today's lock count and, once usage access is granted, a list of apps with how long each
 * was in the foreground since midnight. onCreateView binds the views and wires the button to the
 * usage-access settings page. onResume then checks the app-op, shows either the permission prompt
 * or the list, and builds a new adapter from todaysApps. todaysApps sums usage entries per
 * package, drops zero totals and uninstalled packages, and sorts the rest. AppTimeAdapter only
 * binds the resulting AppTime rows to item views.
 */
package com.lanvarex.clicklock.tab

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.FeatureSwitches
import com.lanvarex.clicklock.R
import java.util.Calendar

/**
 * First page of the settings screen: today's lock count and, with usage access, how long each app
 * was in the foreground today. Usage stats exist from API 22.
 */
@RequiresApi(22)
class AppInfoFragment : Fragment() {
    /**
     * Bound in onCreateView and read in onResume; the fragment lifecycle runs onCreateView before
     * onResume, so they are set by the time onResume reads them.
     */
    private lateinit var lockCount: TextView
    private lateinit var permissionLayout: LinearLayout
    private lateinit var appList: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_apps, container, false)
        lockCount = view.findViewById(R.id.lock_count)
        permissionLayout = view.findViewById(R.id.usage_per_layout)
        appList = view.findViewById(R.id.appinfo_time_recyclerView)
        // A RecyclerView lays out no rows without a layout manager, so it is set here once, before
        // any adapter is attached.
        appList.layoutManager = LinearLayoutManager(inflater.context)
        view.findViewById<Button>(R.id.go_per_btn).setOnClickListener {
            // Opens the system page with no result to wait for; whether access was granted is only
            // learned by the check on the next resume.
            startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }
        return view
    }

    /**
     * Reads everything again on each resume, so a grant made in system settings shows on return.
     */
    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // The count from FeatureSwitches fills the format argument of the string resource.
        lockCount.text = getString(R.string.usage_screen_activations, FeatureSwitches.getLockCount(context))
        val granted = hasUsageAccess(context)
        // The prompt and the list always take opposite visibilities, so exactly one of the two is
        // shown.
        permissionLayout.visibility = if (granted) View.GONE else View.VISIBLE
        appList.visibility = if (granted) View.VISIBLE else View.GONE
        if (granted) {
            // A fresh adapter on every granted resume replaces the old rows outright. Without
            // access, any earlier adapter stays attached, but its list is hidden.
            appList.adapter = AppTimeAdapter(todaysApps(context))
        }
    }

    private fun hasUsageAccess(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Usage access is an app-op granted in system settings, not a runtime permission. Only
        // MODE_ALLOWED counts, so any other mode, MODE_DEFAULT included, reads as not granted.
        return appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            context.packageName
        ) == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Apps in the foreground since midnight, longest first. Their daily entries are added up per
     * app, and apps no longer installed are left out.
     */
    private fun todaysApps(context: Context): List<AppTime> {
        // Local midnight today: the calendar starts at the current time in the default time zone,
        // and its time-of-day fields are zeroed.
        val midnight = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val times = HashMap<String, Long>()
        // The query can return more than one entry for a package, so totals are summed by package
        // name; for example, entries of 10 and 20 minutes give 30.
        for (stats in usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, midnight, System.currentTimeMillis())) {
            times[stats.packageName] = (times[stats.packageName] ?: 0L) + stats.totalTimeInForeground
        }
        val packageManager = context.packageManager
        // Zero totals are dropped first, so packages that were never in the foreground cost no
        // package lookup.
        return times.filter { it.value > 0 }.mapNotNull { (packageName, time) ->
            try {
                // Flag 0 requests no extra metadata. A package that is not installed throws
                // NameNotFoundException; the catch turns it into null, which mapNotNull drops.
                val info = packageManager.getApplicationInfo(packageName, 0)
                AppTime(info.loadIcon(packageManager), info.loadLabel(packageManager).toString(), time)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }.sortedByDescending { it.time }
    }

    /**
     * Time is in milliseconds, as summed from totalTimeInForeground.
     */
    private class AppTime(val icon: Drawable, val name: String, val time: Long)

    private class AppTimeAdapter(private val apps: List<AppTime>) :
        RecyclerView.Adapter<AppTimeAdapter.ViewHolder>() {

        /**
         * Looks up the three item views once per holder, so binding reuses them instead of
         * searching again.
         */
        class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val icon: ImageView = v.findViewById(R.id.icon_img)
            val name: TextView = v.findViewById(R.id.name)
            val time: TextView = v.findViewById(R.id.time_or_count)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.view_appinfo_item, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val app = apps[position]
            holder.icon.setImageDrawable(app.icon)
            holder.name.text = app.name
            // Hours, minutes and seconds, for example 1:05:09.
            holder.time.text = DateUtils.formatElapsedTime(app.time / 1000)
        }

        override fun getItemCount(): Int {
            return apps.size
        }
    }
}
