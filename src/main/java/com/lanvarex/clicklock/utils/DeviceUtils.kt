package com.lanvarex.clicklock.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object DeviceUtils {
    /**
     * Opens this app's details page in system settings, where the user lets the app make
     * home-screen shortcuts. It is the one page every manufacturer has, and a context that need not
     * be an activity starts it as a new task, with no result to wait for.
     */
    fun openPermissionSettings(context: Context, manufacturer: String, requestCode: Int) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
