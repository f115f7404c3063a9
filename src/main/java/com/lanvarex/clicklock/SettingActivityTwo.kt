/*
 * Hosts the settings screen as a ViewPager2 whose page changes only through a
 * BottomNavigationView, updating the title text as it goes; the back image closes the screen.
 * Pages are a map of pager position to fragment handed to MainPagerAdapter: API 22 and up gets an
 * app-unlock page at 0 and settings at 1, while older devices get only the settings page at 0. On
 * the first visit, tracked through FeatureSwitches, it offers a shortcut dialog whose cancel path
 * opens SelectIconActivity. Screen views and dialog choices are logged to Firebase Analytics.
 */
package com.lanvarex.clicklock

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.settings.FeatureSwitches
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvarex.clicklock.shortcut.SelectIconActivity
import com.lanvarex.clicklock.tab.AppInfoFragment
import com.lanvarex.clicklock.tab.MainPagerAdapter
import com.lanvarex.clicklock.tab.SettingFragment
import com.lanvarex.clicklock.utils.DialogHelper

open class SettingActivityTwo : AppCompatActivity() {
    /**
     * Nullable, but it is set in onCreate before the dialog callbacks can run and use it.
     */
    private var analytics: FirebaseAnalytics? = null
    private lateinit var viewPager: ViewPager2
    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var backImage: ImageView
    private lateinit var titleText: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_two)
        analytics = FirebaseAnalytics.getInstance(this@SettingActivityTwo)
        analytics?.logEvent("setting_show", Bundle())

        backImage = findViewById(R.id.back_image)
        titleText = findViewById(R.id.title)
        backImage.setOnClickListener {
            finish()
        }
        viewPager = findViewById(R.id.view_pager)
        bottomNavigationView = findViewById(R.id.bottom_navigation)

        // 设置 BottomNavigationView 点击监听
        bottomNavigationView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Each branch returns true so the tapped item shows as selected, and it sets the
                // title here because this listener is the only way the page changes.
                R.id.navigation_app_unlock -> {
                    viewPager.currentItem = 0
                    titleText.text = getString(R.string.app_name)
                    true
                }
                R.id.navigation_setting -> {
                    viewPager.currentItem = 1
                    titleText.text = getString(R.string.setting_title)
                    true
                }
                else -> false
            }
        }
        // Swiping is off, so the shown page and the title cannot drift away from the selected
        // navigation item.
        viewPager.isUserInputEnabled = false
        // With no transformer, page switches run without a custom transform.
        viewPager.setPageTransformer(null)

        // 设置 ViewPager2 的适配器
        val fragmentsMap = HashMap<Int,Fragment>()
        // The map keys are pager positions, and the navigation handler selects positions 0 and 1.
        if (Build.VERSION.SDK_INT >= 22){
            fragmentsMap[0] = AppInfoFragment()
            fragmentsMap[1] = SettingFragment()
        }else{
            fragmentsMap[0] = SettingFragment()
        }
        viewPager.adapter = MainPagerAdapter(this, fragmentsMap)
        // The flag is recorded before the dialog opens, so the check above finds it on later
        // visits whichever button ends the dialog.
        if (!FeatureSwitches.isSettingShortcutsDialogShown(this)) {
            FeatureSwitches.setSettingShortcutsDialogShown(this@SettingActivityTwo)
            FirebaseAnalytics.getInstance(this@SettingActivityTwo).logEvent("setting_dialog_shortcut_show", Bundle())
            DialogHelper.ShortcutDialogHost.show(this, object : DialogHelper.DialogCallback {
                override fun onConfirm() {
                    DialogHelper.ShortcutDialogHost.dismiss()
                    analytics!!.logEvent("dialog_setting_create_shortcut_no", Bundle())
                }
                // Cancel is the path that leads on to the icon picker, while confirm only
                // dismisses; it starts from this activity, so no new-task flag is needed.
                override fun onCancel() {
                    DialogHelper.ShortcutDialogHost.dismiss()
                    val bundle = Bundle()
                    analytics!!.logEvent("dialog_setting_create_shortcut_ok", bundle)
                    val intent = Intent(applicationContext, SelectIconActivity::class.java)
                    startActivity(intent)
                }
            })
        }
    }
}
