/*
 * Works the TV, on-demand and radio tabs of Home for a signed-in user against the sample data. The
 * helpers switch tabs through the bottom bar, wait until a list holds and shows the expected
 * count, and type into the shared search field; a search with no match must toast and leave the
 * list as it was. The radio test gives the shadow media player a 200-second stream and moves the
 * main looper's clock to check times, progress and play-pause.
 */
package com.aldabex.mydbm

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TabsTest {

    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        TestApp.useSampleData()
        TestApp.signInNewUser()
        home = TestApp.launch(HomeActivity::class.java).get()
    }

    private fun openTab(id: Int, listId: Int, count: Int): RecyclerView {
        home.findViewById<View>(id).performClick()
        TestApp.idle()
        val list = home.findViewById<RecyclerView>(listId)
        // Requiring childCount to equal the item count waits until every row is laid out, not just
        // known to the adapter.
        TestApp.waitUntil { list.adapter?.itemCount == count && list.childCount == count }
        return list
    }

    private fun names(list: RecyclerView): List<String> {
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.row_name).text.toString() }
    }

    private fun search(text: String, list: RecyclerView, count: Int) {
        home.findViewById<EditText>(R.id.searchEditText).setText(text)
        // Setting the text is enough to filter; no button is pressed.
        TestApp.waitUntil { list.adapter!!.itemCount == count && list.childCount == count }
    }

    private fun searchWithoutMatchKeepsTheList(list: RecyclerView) {
        val shown = names(list)
        home.findViewById<EditText>(R.id.searchEditText).setText("zzz")
        // The toast is the only sign the filter ran, so the names are compared only after it
        // appears.
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "No Match" }
        assertEquals(shown, names(list))
    }

    @Test
    fun tvTabSearchesChannelsByNameAndOpensTheDetail() {
        val list = openTab(R.id.navigation_tv, R.id.tvChannelsRecyclerView, 3)
        assertEquals(View.GONE, home.findViewById<View>(R.id.progressTvFragment).visibility)

        // The match ignores case: "SPORT" finds DBM Sport.
        search("SPORT", list, 1)
        assertEquals(listOf("DBM Sport"), names(list))
        list.getChildAt(0).findViewById<View>(R.id.row_mainImage).performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(TvChannelDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("https://stream.example/tv/dbm-sport.m3u8", detail.getStringExtra("url"))
        assertEquals("Le sport en direct.", detail.getStringExtra("description"))
        assertEquals("Live sport.", detail.getStringExtra("descriptionEng"))

        searchWithoutMatchKeepsTheList(list)

        // An empty search brings back all three channels in their first order.
        search("", list, 3)
        assertEquals(listOf("DBM One", "DBM Sport", "DBM Kids"), names(list))
    }

    @Test
    fun demandTabSearchesVideosByTitleAndOpensTheVideo() {
        val list = openTab(R.id.navigation_demand, R.id.demandRecyclerView, 3)

        // Lowercase "cup" matches the title Cup final highlights.
        search("cup", list, 1)
        assertEquals(listOf("Cup final highlights"), names(list))
        list.getChildAt(0).findViewById<View>(R.id.row_mainImage).performClick()
        val video = shadowOf(home).nextStartedActivity
        assertEquals(YoutubeDetailActivity::class.java.name, video.component!!.className)
        assertEquals("Cup final highlights", video.getStringExtra("title"))
        assertEquals("The best moments of the cup final.", video.getStringExtra("description"))
        assertEquals("dbmFinal002", video.getStringExtra("videoID"))

        searchWithoutMatchKeepsTheList(list)

        search("", list, 3)
    }

    @Test
    fun demandTabShowsNoVideosWhenThePlaylistRequestFails() {
        openTab(R.id.navigation_demand, R.id.demandRecyclerView, 3)
        val url = System.getProperty("youtube.api.url")
        // The playlist server has no such path and answers 404.
        System.setProperty("youtube.api.url", url + "missing/")
        try {
            // Adding a playlist makes the tab fetch its videos again, which now fails; the tab
            // then shows zero rows instead of the earlier three.
            Firebase.database.reference.child("DBM Play/YOUTUBE_PLAYLISTS/playlist1").setValue("PLdbmReplays")
            openTab(R.id.navigation_demand, R.id.demandRecyclerView, 0)
        } finally {
            // The address is restored even when the wait fails, so later tests in the same JVM
            // reach the server.
            System.setProperty("youtube.api.url", url)
        }
    }

    @Test
    fun radioTabPlaysAStationWithTimesProgressAndPlayPause() {
        // Registers a 200000 ms stream, 200 s long, for the talk station's address, so the shadow
        // player knows its length.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("https://stream.example/radio/talk.mp3"), ShadowMediaPlayer.MediaInfo(200000, 0)
        )
        // Past Home's bottom bar sync, five seconds after start, which opens the tab on screen anew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val list = openTab(R.id.navigation_radio, R.id.radiosRecyclerView, 2)
        assertEquals(View.GONE, home.findViewById<View>(R.id.seekbarLayout).visibility)

        // The seek bar shows as soon as a station is tapped, with a loading text until the player
        // is prepared.
        list.getChildAt(1).findViewById<View>(R.id.row_mainImage).performClick()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.seekbarLayout).visibility)
        assertEquals("Loading Audio...", home.findViewById<TextView>(R.id.tvFileName).text.toString())
        TestApp.idle()
        assertEquals("DBM Talk", home.findViewById<TextView>(R.id.tvFileName).text.toString())
        val button = home.findViewById<ImageButton>(R.id.playPauseBtn)
        assertEquals(R.drawable.btn_pause, shadowOf(button.drawable).createdFromResId)

        // After 100050 ms, 100 s have played, shown as 1:40; the 200 s stream shows as 3:20, and
        // 100 of 200 s is 50 percent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100050))
        assertEquals("1:40", home.findViewById<TextView>(R.id.tvTimePassed).text.toString())
        assertEquals("3:20", home.findViewById<TextView>(R.id.tvTimeLeft).text.toString())
        assertEquals(50, home.findViewById<SeekBar>(R.id.mySeekbar).progress)

        button.performClick()
        assertEquals(R.drawable.btn_play, shadowOf(button.drawable).createdFromResId)
        // While paused, ten more seconds pass but the shown time stays at 1:40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10050))
        assertEquals("1:40", home.findViewById<TextView>(R.id.tvTimePassed).text.toString())

        button.performClick()
        assertEquals(R.drawable.btn_pause, shadowOf(button.drawable).createdFromResId)
        // Resumed, the same ten seconds move the time on to 1:50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10050))
        assertEquals("1:50", home.findViewById<TextView>(R.id.tvTimePassed).text.toString())
    }
}
