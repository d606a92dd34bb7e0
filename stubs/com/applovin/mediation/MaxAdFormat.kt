// Stand-in for AppLovin MAX (not served here): ad formats and the adaptive banner size.
package com.applovin.mediation

import android.content.Context
import android.util.Size

enum class MaxAdFormat {
    BANNER;

    /** In dp: the screen width, and 90 dp tall on screens at least 728 dp wide, else 50 dp. */
    fun getAdaptiveSize(context: Context): Size {
        val metrics = context.resources.displayMetrics
        val widthDp = (metrics.widthPixels / metrics.density).toInt()
        return Size(widthDp, if (widthDp >= 728) 90 else 50)
    }
}
