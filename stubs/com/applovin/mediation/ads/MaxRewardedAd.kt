// Stand-in for AppLovin MAX (not served here): rewarded ads that fill with a blank test ad.
package com.applovin.mediation.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd private constructor(val adUnitId: String) {
    private var listener: MaxRewardedAdListener? = null
    private var ready = false

    fun setListener(listener: MaxRewardedAdListener?) {
        this.listener = listener
    }

    fun loadAd() = post {
        ready = true
        listener?.onAdLoaded(MaxAd(adUnitId))
    }

    /** Displays, rewards and hides the loaded ad once; without one, the display fails. */
    fun showAd() {
        val ad = MaxAd(adUnitId)
        if (!ready) return post { listener?.onAdDisplayFailed(ad, MaxError(-24, "The ad is not ready.")) }
        ready = false
        post { listener?.onAdDisplayed(ad) }
        post { listener?.onUserRewarded(ad, MaxReward("", 0)) }
        post { listener?.onAdHidden(ad) }
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post { action() }
    }

    companion object {
        private val instances = HashMap<String, MaxRewardedAd>()

        @Synchronized
        fun getInstance(adUnitId: String, context: Context): MaxRewardedAd =
            instances.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }
    }
}
