// Stand-in for AppLovin MAX (not served here): ad callbacks, shared and per format.
package com.applovin.mediation

interface MaxAdListener {
    fun onAdLoaded(maxAd: MaxAd)

    fun onAdLoadFailed(adUnitId: String, maxError: MaxError)

    fun onAdDisplayed(maxAd: MaxAd)

    fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError)

    fun onAdHidden(maxAd: MaxAd)

    fun onAdClicked(maxAd: MaxAd)
}

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(maxAd: MaxAd)

    fun onAdCollapsed(maxAd: MaxAd)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onRewardedVideoStarted(maxAd: MaxAd)

    fun onRewardedVideoCompleted(maxAd: MaxAd)

    fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward)
}
