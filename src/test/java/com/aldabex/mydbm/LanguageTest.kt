/*
 * Checks the language switch label on login, register and profile: a click saves the other
 * language, shows a toast and restarts a screen, and later screens load their strings in the saved
 * language. The helper follows the restart by building whichever activity the click started.
 */
package com.aldabex.mydbm

import android.app.Activity
import android.widget.TextView
import com.aldabex.mydbm.language.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageTest {

    @Before
    fun setUp() {
        TestApp.useSampleData()
    }

    private fun label(activity: Activity): String {
        return activity.findViewById<TextView>(R.id.changeToText).text.toString()
    }

    /** Clicks the language label and opens the screen that the click restarts. */
    private fun switchLanguage(activity: Activity): Activity {
        activity.findViewById<TextView>(R.id.changeToText).performClick()
        // The switching screen finishes itself, so the restarted one replaces it.
        assertTrue(activity.isFinishing)
        val restarted = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(restarted.component!!.className).asSubclass(Activity::class.java), restarted).setup().get()
    }

    @Test
    fun loginSwitchesToFrenchAndBackForItselfAndTheScreensAfterIt() {
        val french = switchLanguage(TestApp.launch(LoginActivity::class.java).get())
        assertEquals("Language set as French", ShadowToast.getTextOfLatestToast())
        assertTrue(french is LoginActivity)
        assertEquals("Changer en anglais", label(french))
        assertEquals("fr", LocaleHelper.getLanguage(french))
        // A register screen opened afterwards is in French too, so the language applies to the
        // app, not just the restarted screen.
        val register = TestApp.launch(RegisterActivity::class.java).get()
        assertEquals("Changer en anglais", label(register))
        assertTrue(TestApp.findText(register.window.decorView, "S'inscrire") != null)

        val english = switchLanguage(register)
        assertEquals("Language set as English", ShadowToast.getTextOfLatestToast())
        assertTrue(english is RegisterActivity)
        assertEquals("Change to French", label(english))
        // English is saved as the empty string, not as "en".
        assertEquals("", LocaleHelper.getLanguage(english))
    }

    @Test
    fun profileSwitchRestartsFromSplashWhichAppliesTheSavedLanguage() {
        TestApp.signInNewUser()
        // From profile the switch restarts the app at the splash screen, not at profile itself.
        val splash = switchLanguage(TestApp.launch(ProfileActivity::class.java).get())
        assertTrue(splash is SplashActivity)

        // As after a new start of the app: the resources are back in English until Splash runs.
        val resources = RuntimeEnvironment.getApplication().resources
        resources.configuration.setLocale(Locale.ENGLISH)
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
        // Launching splash reapplies the saved French, so a profile opened next shows the French
        // label.
        TestApp.launch(SplashActivity::class.java)
        assertEquals("Changer en anglais", label(TestApp.launch(ProfileActivity::class.java).get()))
    }
}
