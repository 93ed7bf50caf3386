/*
 * Checks the two detail screens from hand-built intents: the TV channel screen's texts, colour,
 * free label and stream in English and in French, and the video screen's texts and what its
 * YouTube player is told to load. The video helper plays the part of the player page by calling
 * the player's JavaScript bridge in the page's order, idling the main looper after each step so
 * queued work runs.
 */
package com.aldabex.mydbm

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import android.graphics.drawable.ColorDrawable
import com.aldabex.mydbm.language.LocaleHelper
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class DetailTest {

    @Before
    fun setUp() {
        TestApp.useSampleData()
    }

    /**
     * Carries the same extra keys that the channel rows put, with isFree "false" so the free label
     * should hide.
     */
    private fun channel(): Intent {
        return Intent(RuntimeEnvironment.getApplication(), TvChannelDetailActivity::class.java)
            .putExtra("description", "Le sport en direct.").putExtra("channelLogo", "https://img.example/tv/dbm-sport.png")
            .putExtra("channelName", "DBM Sport").putExtra("descriptionEng", "Live sport.").putExtra("isFree", "false")
            .putExtra("url", "https://stream.example/tv/dbm-sport.m3u8").putExtra("color", "#E91E63")
    }

    @Test
    fun tvChannelDetailShowsTheChannelAndPlaysItsStream() {
        val detail = Robolectric.buildActivity(TvChannelDetailActivity::class.java, channel()).setup().get()

        assertEquals("DBM Sport", detail.findViewById<TextView>(R.id.channelName).text.toString())
        assertEquals("Live sport.", detail.findViewById<TextView>(R.id.channelDescription).text.toString())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.channelFree).visibility)
        // 0xFFE91E63 is "#E91E63" with full alpha, the value parseColor gives for a six-digit
        // colour.
        assertEquals(0xFFE91E63.toInt(), (detail.findViewById<ImageView>(R.id.channelLogo).background as ColorDrawable).color)
        val video = shadowOf(detail.findViewById<VideoView>(R.id.videoView))
        assertEquals("https://stream.example/tv/dbm-sport.m3u8", video.videoURIString)
        // START means the screen started the VideoView without any user action.
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        // Saving French through one activity changes the shared preferences and the app resources,
        // so the next screen built reads French.
        LocaleHelper.setLocale(detail, "fr")
        // putExtra replaces isFree with "true", so this time the label shows, in its French text.
        val french = Robolectric.buildActivity(TvChannelDetailActivity::class.java, channel().putExtra("isFree", "true")).setup().get()
        assertEquals("Le sport en direct.", french.findViewById<TextView>(R.id.channelDescription).text.toString())
        assertEquals("Gratuit", french.findViewById<TextView>(R.id.channelFree).text.toString())
        assertEquals(View.VISIBLE, french.findViewById<View>(R.id.channelFree).visibility)
    }

    /** Opens the video screen and has its player report ready, as the player's page does once loaded. */
    private fun openVideo(videoId: String?): WebView {
        val intent = Intent(RuntimeEnvironment.getApplication(), YoutubeDetailActivity::class.java)
            .putExtra("title", "Cup final highlights").putExtra("description", "The best moments.").putExtra("videoID", videoId)
        val activity = Robolectric.buildActivity(YoutubeDetailActivity::class.java, intent).setup().get()
        assertEquals("Cup final highlights", activity.findViewById<TextView>(R.id.titlee).text.toString())
        assertEquals("The best moments.", activity.findViewById<TextView>(R.id.descValue).text.toString())
        // The system tells the player that the network is up, which starts it.
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        TestApp.idle()
        // The player builds its own WebView inside the layout, so it is found by type, not by id.
        val webView = TestApp.findView(activity.window.decorView) { it is WebView } as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        // The API-ready call comes before the player-ready call, each followed by an idle so the
        // player's reaction runs before the next step.
        bridge.sendYouTubeIFrameAPIReady()
        TestApp.idle()
        bridge.sendReady()
        TestApp.idle()
        return webView
    }

    @Test
    fun videoDetailLoadsTheVideoOrSaysNoneWasFound() {
        // Once ready, the player loads the given id from position 0.0 through a javascript: URL.
        assertEquals("javascript:loadVideo('dbmFinal002', 0.0)", shadowOf(openVideo("dbmFinal002")).lastLoadedUrl)

        // With no videoID extra, the screen shows a toast instead of loading a video.
        openVideo(null)
        assertEquals("No Video Found", ShadowToast.getTextOfLatestToast())
    }
}
