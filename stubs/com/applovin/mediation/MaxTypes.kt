// Stand-in for AppLovin MAX (not served here): a loaded ad (a blank test ad here), an error and a reward.
package com.applovin.mediation

class MaxAd(val adUnitId: String)

class MaxError(val code: Int, val message: String)

class MaxReward(val label: String, val amount: Int)
