/*
 * Reports shortcut creation for any broadcast it receives by logging an analytics event and
 * showing a short toast, without reading the intent's contents.
 */
package com.lanvarex.clicklock.shortcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics

class MyShortcutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        FirebaseAnalytics.getInstance(context).logEvent("create_shortcut_success", Bundle())
        Toast.makeText(context, "Created successfully", Toast.LENGTH_SHORT).show()
    }
}
