// Stand-in for the Firebase Realtime Database: one JSON tree in memory, loaded at first use from
// the file that the system property "firebase.database.file" names, and empty without one.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.io.File

class FirebaseDatabase private constructor() {

    private var root: Any? = System.getProperty("firebase.database.file")
        ?.let { toValue(Gson().fromJson(File(it).readText(), JsonElement::class.java)) }
    private val listeners = ArrayList<Pair<List<String>, ValueEventListener>>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    private fun valueAt(path: List<String>): Any? {
        return path.fold(root) { node, key -> (node as? Map<*, *>)?.get(key) }
    }

    internal fun setValue(path: List<String>, value: Any?) {
        if (path.isEmpty()) {
            root = value
        } else {
            if (root !is HashMap<*, *>) root = HashMap<String, Any>()
            var node = root as HashMap<String, Any>
            for (key in path.dropLast(1)) {
                if (node[key] !is HashMap<*, *>) node[key] = HashMap<String, Any>()
                node = node[key] as HashMap<String, Any>
            }
            if (value == null) node.remove(path.last()) else node[path.last()] = value
        }
        // Listeners at, above and below the path all see a new value.
        for ((listenerPath, listener) in ArrayList(listeners)) {
            val common = minOf(path.size, listenerPath.size)
            if (path.subList(0, common) == listenerPath.subList(0, common)) {
                listener.onDataChange(DataSnapshot(valueAt(listenerPath)))
            }
        }
    }

    /** The listener gets the current value at once, then every change until it is removed. */
    internal fun addListener(path: List<String>, listener: ValueEventListener) {
        listeners.add(path to listener)
        listener.onDataChange(DataSnapshot(valueAt(path)))
    }

    internal fun removeListener(listener: ValueEventListener) {
        listeners.removeAll { it.second === listener }
    }

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase {
            return instance
        }

        /** Objects become HashMaps; leaves stay strings, booleans, and Long or Double numbers. */
        internal fun toValue(json: JsonElement): Any? {
            return when {
                json.isJsonObject -> HashMap<String, Any>().apply {
                    for ((key, child) in json.asJsonObject.entrySet()) toValue(child)?.let { put(key, it) }
                }
                !json.isJsonPrimitive -> null
                json.asJsonPrimitive.isBoolean -> json.asBoolean
                json.asJsonPrimitive.isNumber -> json.asString.toLongOrNull() ?: json.asDouble
                else -> json.asString
            }
        }
    }
}

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>
) {
    fun child(pathString: String): DatabaseReference {
        return DatabaseReference(database, path + pathString.split('/').filter { it.isNotEmpty() })
    }

    /** A plain object is stored as a map of its properties. */
    fun setValue(value: Any?) {
        database.setValue(path, value?.let { FirebaseDatabase.toValue(Gson().toJsonTree(it)) })
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(path, listener)
        return listener
    }

    /** The listener gets the current value once. */
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        removeEventListener(addValueEventListener(listener))
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.removeListener(listener)
    }
}

class DataSnapshot internal constructor(private val node: Any?) {

    /** In Firebase's key order: integer keys by number first, then the others by text. */
    val children: Iterable<DataSnapshot>
        get() {
            val map = node as? Map<String, Any> ?: return emptyList()
            return map.keys.sortedWith(compareBy({ it.toIntOrNull() == null }, { it.toIntOrNull() }, { it }))
                .map { DataSnapshot(map[it]) }
        }

    /** A copy: an object node gives a HashMap, a leaf its value. */
    val value: Any?
        get() = copy(node)

    private fun copy(value: Any?): Any? {
        return if (value is Map<*, *>) value.entries.associateTo(HashMap()) { it.key to copy(it.value) } else value
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError
