/*
 * Application entry point that installs MultiDex and starts the Mobile Ads SDK, logging each
 * mediation adapter's status once initialization completes.
 */
package com.lanvarex.clicklock

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus

class MyApp : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install runs in attachBaseContext so secondary dex files are available before
        // onCreate and any other class loading.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this) {
                status -> logAdapterStatuses(status)
        }
    }

    companion object {
        /**
         * Writes one error-level log line per adapter, with its class name, description and
         * latency; an empty map logs nothing.
         */
        private fun logAdapterStatuses(status: InitializationStatus) {
            val adapterStatusMap = status.adapterStatusMap
            for (adapterClass in adapterStatusMap.keys) {
                val adapterStatus = adapterStatusMap[adapterClass]
                val message = String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass,
                    adapterStatus!!.description,
                    adapterStatus.latency
                )
                Log.e("MyApp", message)
            }
        }
    }
}
