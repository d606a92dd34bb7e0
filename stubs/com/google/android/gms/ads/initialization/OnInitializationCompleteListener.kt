// Stand-in for Google Mobile Ads (not served here): the MobileAds.initialize callback and its status.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}

class InitializationStatus internal constructor()
