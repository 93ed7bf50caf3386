/*
 * Drives the register and login screens through their views under Robolectric, against the sample
 * data that TestApp sets up before each test. Each test fills fields, clicks by visible text, then
 * checks the latest toast, the intent the screen started, whether it is finishing, and the user
 * record stored in the database. The register helper launches a fresh register screen on each
 * call, so one test can try several inputs in turn.
 */
package com.aldabex.mydbm

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() {
        TestApp.useSampleData()
    }

    private fun fill(activity: Activity, vararg fields: Pair<Int, String>) {
        for ((id, text) in fields) activity.findViewById<EditText>(id).setText(text)
    }

    /**
     * Returns the register screen after the click, so callers can read what it started and whether
     * it finished.
     */
    private fun register(fullName: String, email: String, password: String): Activity {
        val register = TestApp.launch(RegisterActivity::class.java).get()
        fill(register, R.id.fullName to fullName, R.id.email to email, R.id.password to password)
        TestApp.clickText(register.window.decorView, "Register")
        return register
    }

    @Test
    fun registerStoresTheUserAndOpensHome() {
        val register = register("Awa Diop", "awa@mail.example", "secret1")

        assertEquals("Registered", ShadowToast.getTextOfLatestToast())
        val toHome = shadowOf(register).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        assertTrue(register.isFinishing)
        // Home is built from the very intent that register started, as the system would, so it
        // sees the new signed-in user.
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        val channels = home.findViewById<RecyclerView>(R.id.home_tvRecyclerView)
        // Three channels in the row show that Home stayed open with the sample data; the next line
        // confirms it sent no one to login.
        TestApp.waitUntil { channels.adapter?.itemCount == 3 }
        assertNull(shadowOf(home).nextStartedActivity)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The record under the user's uid holds exactly these four keys, with isSubscribe starting
        // false.
        assertEquals(
            hashMapOf("id" to uid, "fullName" to "Awa Diop", "email" to "awa@mail.example", "isSubscribe" to false),
            TestApp.databaseValue("DBM Play/ALL_USERS/$uid")
        )
        val profile = TestApp.launch(ProfileActivity::class.java).get()
        assertEquals("Awa Diop", profile.findViewById<EditText>(R.id.fullName).text.toString())
    }

    @Test
    fun registerRefusesEmptyFieldsAndWhatTheAccountServiceRefuses() {
        // An empty email alone is enough for the empty-field message.
        register("Awa Diop", "", "secret1")
        assertEquals("Fill all Fields", ShadowToast.getTextOfLatestToast())

        // A five-character password passes the empty check, but the account service refuses it, so
        // no screen is started.
        val register = register("Awa Diop", "short@mail.example", "12345")
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(register).nextStartedActivity)
    }

    @Test
    fun loginOpensHomeAndRefusesWrongPasswordsAndEmptyFields() {
        // Creates a user to log in with, then signs out so the login screen starts with no one
        // signed in.
        val email = TestApp.signInNewUser()
        FirebaseAuth.getInstance().signOut()
        val login = TestApp.launch(LoginActivity::class.java).get()

        fill(login, R.id.email to email, R.id.password to "wrong-password")
        TestApp.clickText(login.window.decorView, "Log in")
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)

        fill(login, R.id.email to email, R.id.password to "")
        TestApp.clickText(login.window.decorView, "Log in")
        assertEquals("Fill all Fields", ShadowToast.getTextOfLatestToast())

        // Only the password is refilled; the email field keeps the address set two steps before.
        fill(login, R.id.password to "secret1")
        TestApp.clickText(login.window.decorView, "Log in")
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast())
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        assertEquals(email, FirebaseAuth.getInstance().currentUser!!.email)
    }

    @Test
    fun loginAndRegisterLinkToEachOther() {
        val login = TestApp.launch(LoginActivity::class.java).get()
        TestApp.clickText(login.window.decorView, "No account? Register")
        assertEquals(RegisterActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        val register = TestApp.launch(RegisterActivity::class.java).get()
        TestApp.clickText(register.window.decorView, "Already registered? Log in")
        assertEquals(LoginActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
        // Going from register to login leaves register open, unlike a successful registration.
        assertFalse(register.isFinishing)
    }
}
