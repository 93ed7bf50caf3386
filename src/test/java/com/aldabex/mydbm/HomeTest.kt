/*
 * Checks Home for a freshly signed-in user against the sample data: the banner pager and dots, the
 * three rows and the detail screens they open, the tabs and action bar titles, the menu, and how
 * Home follows later database changes. setUp runs before each test, so each test has a new user
 * and a new Home; the helpers wait for rows to fill and find the selected dot by the drawable it
 * was created from.
 */
package com.aldabex.mydbm

import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aldabex.mydbm.ui.home.HomeFragment
import com.aldabex.mydbm.ui.radio.RadioFragment
import com.aldabex.mydbm.ui.tv.TvFragment
import com.aldabex.mydbm.viewmodels.BannersViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var email: String
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        TestApp.useSampleData()
        email = TestApp.signInNewUser()
        home = TestApp.launch(HomeActivity::class.java).get()
    }

    /**
     * Waits for both the expected item count and at least one laid-out child, since view holders
     * are only found once rows are attached.
     */
    private fun row(id: Int, count: Int): RecyclerView {
        val recyclerView = home.findViewById<RecyclerView>(id)
        TestApp.waitUntil { recyclerView.adapter?.itemCount == count && recyclerView.childCount > 0 }
        return recyclerView
    }

    private fun tap(recyclerView: RecyclerView, position: Int) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, and the !! then
        // throws.
        recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.row_mainImage).performClick()
    }

    private fun selectedDot(): Int {
        val dots = home.findViewById<LinearLayout>(R.id.vpDots)
        // single fails unless exactly one dot uses the selected drawable, so this also checks that
        // only one dot is marked.
        return (0 until dots.childCount).single {
            shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.selecteditem_dot
        }
    }

    @Test
    fun homeShowsBannersAndRowsWhoseItemsOpenTheirDetail() {
        val tv = row(R.id.home_tvRecyclerView, 3)
        val demand = row(R.id.home_demandRecyclerView, 3)
        row(R.id.home_radioRecyclerView, 2)
        assertEquals("DBM One", tv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.row_name).text)
        // Row 1 is DBM Sport, whose isFree is "false", so its free label is hidden.
        assertEquals(View.GONE, tv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.row_free).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.progressTv).visibility)

        tap(tv, 1)
        val channel = shadowOf(home).nextStartedActivity
        assertEquals(TvChannelDetailActivity::class.java.name, channel.component!!.className)
        assertEquals("DBM Sport", channel.getStringExtra("channelName"))
        assertEquals("#E91E63", channel.getStringExtra("color"))
        assertEquals("false", channel.getStringExtra("isFree"))

        tap(demand, 2)
        val video = shadowOf(home).nextStartedActivity
        assertEquals(YoutubeDetailActivity::class.java.name, video.component!!.className)
        assertEquals("dbmCook0003", video.getStringExtra("videoID"))
    }

    @Test
    fun bannersPageWithDotsAndAdvanceByThemselves() {
        val pager = home.findViewById<ViewPager>(R.id.bannersViewPager)
        assertEquals(3, pager.adapter!!.count)
        // The pager starts on the middle of the three banners, and the dot at index 1 is the
        // selected one.
        assertEquals(1, pager.currentItem)
        assertEquals(1, selectedDot())

        // With no touch the pager moves on to the next page, and the selected dot follows.
        TestApp.waitUntil { pager.currentItem == 2 }
        assertEquals(2, selectedDot())
    }

    @Test
    fun newBannersReplaceThePagesAndStopTheFormerAutoAdvance() {
        // java.util.Timer names its threads Timer-N in the order it makes them: the newest is Home's.
        val timer = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }
            .maxBy { it.name.removePrefix("Timer-").toInt() }
        // Changing one banner name in the database gives Home new banners; the timer thread found
        // above must then end within two seconds.
        Firebase.database.reference.child("DBM Play/BannersURL/banner1/name").setValue("News at eight")
        TestApp.idle()
        // join gives up after two seconds at most, so a timer that keeps running fails the next
        // assertion instead of hanging the test.
        timer.join(2000)
        assertFalse(timer.isAlive)
    }

    @Test
    fun aDestroyedHomeNoLongerFollowsTheDatabase() {
        val other = TestApp.launch(HomeActivity::class.java)
        // The radio list is held before destruction so the value after a database change can be
        // compared by identity.
        val radios = other.get().radiosList.value
        other.pause().stop().destroy()
        Firebase.database.reference.child("DBM Play/Radios/radio1/name").setValue("DBM FM")
        // assertSame shows that the destroyed Home's LiveData still holds the very same list
        // object after the change.
        assertSame(radios, other.get().radiosList.value)
    }

    @Test
    fun aNodeWithoutAKeyReadsAsTheTextNull() {
        val banners = ViewModelProviders.of(home).get(BannersViewModel::class.java).getLiveDataBanners().value!!
        assertEquals(listOf("News at eight", "Match of the week", "Live concert"), banners.map { it.name })
        // The sample banner node lacks a color, and it comes back as the four-letter text "null",
        // not as a null value.
        assertEquals("null", banners[0].color)
    }

    @Test
    fun bottomNavigationAndMoreLinksSwitchTabsWithTheirTitles() {
        assertTrue(home.currentVisibleFragment() is HomeFragment)
        assertEquals("Home", home.supportActionBar!!.title.toString())

        // The more link switches to the TV tab and also marks that item in the bottom bar.
        home.findViewById<TextView>(R.id.moreTv).performClick()
        TestApp.idle()
        assertTrue(home.currentVisibleFragment() is TvFragment)
        assertEquals(R.id.navigation_tv, home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        assertEquals("TV", home.supportActionBar!!.title.toString())

        home.findViewById<View>(R.id.navigation_radio).performClick()
        TestApp.idle()
        assertTrue(home.currentVisibleFragment() is RadioFragment)
        assertEquals("Radio", home.supportActionBar!!.title.toString())
    }

    @Test
    fun menuOpensProfileSettingsLinksPrivacyAndLogsOut() {
        // Each menu click only records the started intent; the started screens are launched apart
        // to check their contents.
        shadowOf(home).clickMenuItem(R.id.action_profile)
        val profile = shadowOf(home).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
        val profileActivity = TestApp.launch(ProfileActivity::class.java).get()
        assertEquals(email, profileActivity.findViewById<TextView>(R.id.email).text.toString())

        shadowOf(home).clickMenuItem(R.id.action_settings)
        // Settings opens a dialog whose social links are spans in the TextViews' text, so each URL
        // is read from the first URLSpan.
        val dialog = ShadowDialog.getLatestDialog()
        val links = listOf(R.id.facebook, R.id.instagram, R.id.twitter, R.id.website, R.id.youtube).map {
            val text = dialog.findViewById<TextView>(it).text as Spanned
            text.getSpans(0, text.length, URLSpan::class.java).first().url
        }
        assertEquals(
            listOf("https://facebook.example/mydbm", "https://instagram.example/mydbm", "https://twitter.example/mydbm",
                "https://www.mydbm.example", "https://youtube.example/mydbm"),
            links
        )

        shadowOf(home).clickMenuItem(R.id.action_privacy)
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        val privacy = TestApp.launch(PrivacyPolicyActivity::class.java).get()
        assertTrue(TestApp.findText(privacy.window.decorView, privacy.getString(R.string.privacy_policy)) != null)

        // Logout signs the user out of FirebaseAuth and opens the login screen.
        shadowOf(home).clickMenuItem(R.id.action_logout)
        assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().currentUser)
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
