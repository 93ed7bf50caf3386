/*
 * Shows one video on a detail screen: title, description and video ID come from intent extras, and
 * the two texts are shown right away. The video is loaded only after the embedded player reports
 * it is ready, which happens through a listener added to the player view. The up arrow in the
 * action bar acts like the back button.
 */
package com.aldabex.mydbm

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class YoutubeDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_detail)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Each extra is null when the caller did not put it in the intent; a null title or
        // description leaves its TextView empty.
        val title = intent.getStringExtra("title")
        val description = intent.getStringExtra("description")
        val videoID = intent.getStringExtra("videoID")

        val titleView = findViewById<TextView>(R.id.titlee)
        titleView.text = title

        val descView = findViewById<TextView>(R.id.descValue)
        descView.text = description

        val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        // Registering the player view as a lifecycle observer ties the player to the activity's
        // lifecycle events.
        lifecycle.addObserver(youTubePlayerView)
        val listener: YouTubePlayerListener = object : AbstractYouTubePlayerListener() {
            // The player accepts load requests only once it is ready, so the video ID is used here
            // rather than directly in onCreate.
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // A missing or empty ID shows a toast and leaves the player without a video.
                if (videoID.isNullOrEmpty()) {
                    Toast.makeText(this@YoutubeDetailActivity, "No Video Found", Toast.LENGTH_SHORT).show()
                } else {
                    // The second argument is the start time in seconds, so playback begins at the
                    // start of the video.
                    youTubePlayer.loadVideo(videoID, 0f)
                }
            }
        }
        youTubePlayerView.addYouTubePlayerListener(listener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Returning true marks the up arrow as handled, so the superclass does not handle
                // it as well.
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
