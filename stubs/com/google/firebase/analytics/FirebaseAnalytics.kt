// Stand-in for Firebase Analytics (not served here): keeps logged events in memory and writes
// them to the log.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    data class Event(val name: String, val params: Bundle?)

    /** Every event logged in this process, oldest first. */
    val events: MutableList<Event> = mutableListOf()

    fun logEvent(name: String, params: Bundle?) {
        val event = Event(name, params?.let { Bundle(it) })
        synchronized(events) { events += event }
        Log.i(TAG, "logEvent $name ${event.params}")
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val CONTENT_TYPE = "content_type"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        internal val instance = FirebaseAnalytics()
    }
}
