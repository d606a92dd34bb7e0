// Stand-in for Firebase Remote Config (not served here): no server, so every key reads the default.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    private val values = HashMap<String, String>()

    fun getLong(key: String): Long = values[key]?.toLongOrNull() ?: DEFAULT_VALUE_FOR_LONG

    companion object {
        const val DEFAULT_VALUE_FOR_LONG = 0L
        internal val instance = FirebaseRemoteConfig()
    }
}
