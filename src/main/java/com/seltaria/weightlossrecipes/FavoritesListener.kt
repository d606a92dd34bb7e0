package com.seltaria.weightlossrecipes

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

/**
 * Keeps the favourites (comma-separated recipe numbers in [prefs] under [key]) in step with the
 * user's node: a value there is stored on the device; an empty node gets the device's favourites,
 * so signing in keeps them.
 */
class FavoritesListener(
    private val prefs: SharedPreferences,
    private val key: String,
    private val reference: DatabaseReference
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val value = snapshot.value
        if (value != null) {
            prefs.edit { putString(key, value.toString()) }
        } else {
            val local = prefs.getString(key, "")!!
            if (local.isNotEmpty()) {
                reference.setValue(local)
            }
        }
    }

    override fun onCancelled(error: DatabaseError) {}
}
