package core

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import rate.OnClickButtonListener

/**
 * Logs which button of the rating prompt was pressed, as the app logs its other events.
 */
class RateButtonListener : OnClickButtonListener {
    override fun onClickButton(which: Int) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, which.toString())
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "rate_button")
        Firebase.analytics.logEvent("rate_button", bundle)
    }
}
