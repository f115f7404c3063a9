/*
 * Provides a Quick Settings tile that opens SettingActivity when tapped and logs tile clicks,
 * additions and removals to Firebase Analytics; the tile keeps no state of its own.
 */
package com.lanvarex.clicklock.shortcut

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.service.quicksettings.TileService
import androidx.annotation.RequiresApi
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvarex.clicklock.SettingActivity

/**
 * TileService exists only from API 24, which is why the class carries this annotation.
 */
@RequiresApi(Build.VERSION_CODES.N)
class HomeQuickService : TileService() {

    override fun onClick() {
        super.onClick()
        val params = Bundle()
        FirebaseAnalytics.getInstance(this).logEvent("setting_quick_service_click", params)
        // The tile runs in a service context with no task of its own, so the activity needs a new
        // task to start.
        val intent = Intent(this, SettingActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    override fun onTileAdded() {
        super.onTileAdded()
        FirebaseAnalytics.getInstance(this).logEvent("setting_quick_service_add", Bundle())
    }

    override fun onTileRemoved() {
        super.onTileRemoved()
        FirebaseAnalytics.getInstance(this).logEvent("setting_quick_service_removed", Bundle())
    }
}
