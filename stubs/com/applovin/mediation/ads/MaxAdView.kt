// Stand-in for AppLovin MAX (not served here): a banner view that fills with a blank test ad.
package com.applovin.mediation.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener

class MaxAdView(val adUnitId: String, context: Context?) : View(requireNotNull(context)) {
    private var listener: MaxAdViewAdListener? = null
    private var destroyed = false

    fun setExtraParameter(key: String, value: String?) {}

    fun setListener(listener: MaxAdViewAdListener?) {
        this.listener = listener
    }

    /** The listener is read when the posted result runs, so one set right after this call hears it. */
    fun loadAd() {
        Handler(Looper.getMainLooper()).post { if (!destroyed) listener?.onAdLoaded(MaxAd(adUnitId)) }
    }

    fun startAutoRefresh() {}

    fun stopAutoRefresh() {}

    fun destroy() {
        destroyed = true
    }
}
