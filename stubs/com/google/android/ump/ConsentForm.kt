// Stand-in for the User Messaging Platform (not served here): a consent form (none is ever made).
package com.google.android.ump

import android.app.Activity
import android.os.Handler
import android.os.Looper

class ConsentForm private constructor() {

    /** Nothing to show: dismissed without error. */
    fun show(activity: Activity, onConsentFormDismissedListener: OnConsentFormDismissedListener) {
        Handler(Looper.getMainLooper()).post { onConsentFormDismissedListener.onConsentFormDismissed(null) }
    }

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
