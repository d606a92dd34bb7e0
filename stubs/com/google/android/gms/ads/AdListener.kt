// Stand-in for Google Mobile Ads (not served here): banner load callbacks and the load error.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class LoadAdError(val code: Int, val message: String, val domain: String) {

    companion object {
        /** There is no ad server here, so every load ends with no fill. */
        internal fun noFill() = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")
    }
}
