// Stand-in for Firebase Authentication (a sign-in service, not rebuilt): email and password
// accounts kept in memory for as long as the process runs.
package com.google.firebase.auth

import android.util.Patterns
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {

    interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    var currentUser: FirebaseUser? = null
        private set

    private val passwords = HashMap<String, String>()
    private val users = HashMap<String, FirebaseUser>()
    private val listeners = ArrayList<AuthStateListener>()

    /** The listener is called at once, then at every sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    fun signOut() {
        signIn(null)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (passwords[email] != password) {
            // This stub gives back a task that has already finished, with a plain Exception.
            // Firebase Authentication instead completes its tasks later, after a server call, and
            // fails with its own FirebaseAuthException subclasses.
            return Tasks.forException(Exception("The email or the password is wrong"))
        }
        return signIn(users[email])
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val error = when {
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> "The email address is badly formatted"
            password.length < 6 -> "The password must be at least 6 characters"
            email in users -> "The email address is already in use by another account"
            else -> null
        }
        if (error != null) {
            return Tasks.forException(Exception(error))
        }
        val user = FirebaseUser(email, UUID.randomUUID().toString().replace("-", ""))
        passwords[email] = password
        users[email] = user
        return signIn(user)
    }

    private fun signIn(user: FirebaseUser?): Task<AuthResult> {
        currentUser = user
        for (listener in ArrayList(listeners)) {
            listener.onAuthStateChanged(this)
        }
        return Tasks.forResult(AuthResult())
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth {
            return instance
        }
    }
}
