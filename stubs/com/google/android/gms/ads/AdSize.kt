// Stand-in for Google Mobile Ads (not served here): a banner size in dp.
package com.google.android.gms.ads

import android.content.Context
import kotlin.math.roundToInt

class AdSize(val width: Int, val height: Int) {

    fun getHeightInPixels(context: Context): Int =
        (height * context.resources.displayMetrics.density).roundToInt()

    companion object {
        /** The given width; the height is width / 6.4, kept within 50..90 dp. */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize =
            AdSize(width, (width / 6.4).toInt().coerceIn(50, 90))
    }
}
