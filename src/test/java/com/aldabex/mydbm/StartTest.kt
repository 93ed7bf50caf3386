package com.aldabex.mydbm

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        TestApp.useSampleData()
    }

    @Test
    fun splashOpensHomeWhichSendsASignedOutUserToLogin() {
        val splash = TestApp.launch(SplashActivity::class.java).get()
        val toHome = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        assertTrue(splash.isFinishing)

        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup()
        val toLogin = shadowOf(home.get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        assertTrue(toLogin.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // The cleared task takes Home away; what Home left waiting must not fail after it,
        // such as a banner tick (one each 3 s) that reached the main thread before Home went.
        home.pause().stop()
        val mainLooper = shadowOf(Looper.getMainLooper())
        repeat(500) { if (mainLooper.isIdle) Thread.sleep(10) }
        home.destroy()
        mainLooper.idleFor(Duration.ofSeconds(6))
    }
}
