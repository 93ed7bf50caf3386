package com.aldabex.mydbm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import youtube.PlaylistServer
import java.io.File

/** What the tests share: the stand-ins with the sample data of stubs/, as the start example uses them. */
object TestApp {

    /**
     * One loopback server is shared by the whole test process, and this object never stops it.
     */
    private var server: PlaylistServer? = null

    fun useSampleData() {
        System.setProperty("firebase.database.file", "stubs/data/database.json")
        // Retrofit hands its answers to the main thread on Android's VM, as on a phone.
        System.setProperty("java.vm.name", "Dalvik")
        // The server starts only on the first call, so youtube.api.url keeps the same port for
        // every later test.
        if (server == null) {
            server = PlaylistServer(File("stubs/data/playlists.json"))
            System.setProperty("youtube.api.url", server!!.url)
        }
        FirebaseAuth.getInstance().signOut()
    }

    fun signInNewUser(): String {
        // nanoTime gives each call a new address, so the "already in use" check never fails, and
        // "secret1" has the 7 characters it needs to pass the 6-character minimum.
        val email = "user" + System.nanoTime() + "@mail.example"
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1")
        return email
    }

    fun <T : Activity> launch(activityClass: Class<T>): ActivityController<T> {
        return Robolectric.buildActivity(activityClass).setup()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the main thread run until the condition holds, for work that other threads hand it. */
    fun waitUntil(condition: () -> Boolean) {
        // That is 400 rounds with a 25 ms sleep each, so the wait is at least 10 seconds before
        // the test fails.
        repeat(400) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    fun clickText(view: View, text: String) {
        // The !! throws if no TextView's whole text equals the given text, and idling afterwards
        // runs the work the click posted.
        findText(view, text)!!.performClick()
        idle()
    }

    fun findText(view: View, text: String): View? {
        return findView(view) { it is TextView && it.text.toString() == text }
    }

    fun findView(view: View, matches: (View) -> Boolean): View? {
        // The search is depth first, checking each view before its children, and it returns the
        // first match.
        if (matches(view)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findView(view.getChildAt(i), matches)?.let { return it }
        }
        return null
    }

    fun databaseValue(path: String): Any? {
        var value: Any? = null
        Firebase.database.reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                value = snapshot.value
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        return value
    }
}
