// Stand-in for Firebase Realtime Database (not served here): one in-memory tree for the process.
// Maps hold children; as in the real one, Int is stored as Long and empty maps are no value.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    private val root = HashMap<String, Any?>()
    private val listeners = mutableListOf<Pair<List<String>, ValueEventListener>>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    internal fun listen(path: List<String>, listener: ValueEventListener) {
        synchronized(this) { listeners += path to listener }
        // The first value arrives synchronously on the caller's thread, before this returns; the
        // real SDK raises value events later, on the main thread.
        listener.onDataChange(DataSnapshot(read(path)))
    }

    @Synchronized
    internal fun unlisten(path: List<String>, listener: ValueEventListener) {
        listeners.remove(path to listener)
    }

    /** Tells each listener whose node's value changed, so writing the same value again is quiet. */
    internal fun write(path: List<String>, value: Any?) {
        val changed = synchronized(this) {
            val before = listeners.map { read(it.first) }
            put(root, path, normalize(value))
            listeners.filterIndexed { i, (listenerPath, _) -> read(listenerPath) != before[i] }
        }
        // Likewise, listeners hear the change before setValue returns, on the writing thread;
        // onCancelled is never called here.
        changed.forEach { (listenerPath, listener) ->
            listener.onDataChange(DataSnapshot(read(listenerPath)))
        }
    }

    @Synchronized
    private fun read(path: List<String>): Any? {
        var node: Any? = root
        for (key in path) {
            node = (node as? Map<*, *>)?.get(key) ?: return null
        }
        return copy(node)
    }

    @Suppress("UNCHECKED_CAST")
    private fun put(node: MutableMap<String, Any?>, path: List<String>, value: Any?) {
        if (path.isEmpty()) {
            node.clear()
            (value as? Map<String, Any?>)?.let { node.putAll(it) }
        } else if (path.size == 1) {
            if (value == null) node.remove(path[0]) else node[path[0]] = value
        } else {
            val child = node[path[0]] as? MutableMap<String, Any?>
                ?: HashMap<String, Any?>().also { node[path[0]] = it }
            put(child, path.drop(1), value)
            if (child.isEmpty()) node.remove(path[0])
        }
    }

    private fun normalize(value: Any?): Any? = when (value) {
        is Int -> value.toLong()
        is Map<*, *> -> HashMap<String, Any?>().apply {
            value.forEach { (key, child) -> normalize(child)?.let { put(key.toString(), it) } }
        }.ifEmpty { null }
        else -> value
    }

    private fun copy(node: Any?): Any? =
        if (node is Map<*, *>) node.mapValues { copy(it.value) }.ifEmpty { null } else node

    companion object {
        private val instance = FirebaseDatabase()

        fun getInstance(): FirebaseDatabase = instance
    }
}
