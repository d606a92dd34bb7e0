// Stand-in for Google Mobile Ads (not served here): a banner view; with no ad server, loads fail.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

class AdView(context: Context) : View(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var size: AdSize? = null
    private var destroyed = false

    val adSize: AdSize?
        get() = size

    fun setAdSize(adSize: AdSize) {
        size = adSize
    }

    /** The listener is read when the posted result runs, so one set right after this call hears it. */
    fun loadAd(adRequest: AdRequest) {
        Handler(Looper.getMainLooper()).post { if (!destroyed) adListener?.onAdFailedToLoad(LoadAdError.noFill()) }
    }

    fun resume() {}

    fun pause() {}

    fun destroy() {
        destroyed = true
    }
}
