// Stand-in for AppLovin MAX (not served here): the SDK entry point (one per process) and its settings.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor() {

    fun setMediationProvider(provider: String) {}

    /** Nothing to start: the listener is told so on the main thread. */
    fun initializeSdk(listener: SdkInitializationListener) {
        Handler(Looper.getMainLooper()).post { listener.onSdkInitialized(AppLovinSdkConfiguration()) }
    }

    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    companion object {
        private val instance = AppLovinSdk()

        fun getInstance(context: Context): AppLovinSdk = instance

        fun getInstance(sdkKey: String, settings: AppLovinSdkSettings, context: Context): AppLovinSdk = instance
    }
}

class AppLovinSdkSettings(context: Context) {
    var isMuted = false
}

class AppLovinSdkConfiguration internal constructor()
