// Stand-in for Firebase Realtime Database (not served here): value listener, snapshot, error.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DataSnapshot internal constructor(val value: Any?)

class DatabaseError(val code: Int, val message: String)
