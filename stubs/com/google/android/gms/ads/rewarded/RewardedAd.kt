// Stand-in for Google Mobile Ads (not served here): rewarded ads; with no ad server, loads fail.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd private constructor() {

    /** Unreachable: no ad ever loads here. */
    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {}

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { loadCallback.onAdFailedToLoad(LoadAdError.noFill()) }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class RewardItem(val type: String, val amount: Int)
