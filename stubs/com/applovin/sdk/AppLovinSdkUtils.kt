// Stand-in for AppLovin MAX (not served here): unit conversion.
package com.applovin.sdk

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

object AppLovinSdkUtils {

    fun dpToPx(context: Context?, dp: Int): Int {
        val resources = context?.resources ?: Resources.getSystem()
        return (dp * resources.displayMetrics.density).roundToInt()
    }
}
