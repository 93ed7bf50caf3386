/*
 * Shows one TV channel from the string extras of the intent that started it and plays its stream
 * at once. Logo, background colour, name, free label and stream address come straight from the
 * extras, and the description is picked by the language that LocaleHelper remembers.
 */
package com.aldabex.mydbm

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.aldabex.mydbm.language.LocaleHelper
import com.bumptech.glide.Glide

class TvChannelDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_channel_detail)

        // The keys are the ones TvFragment and HomeFragment put.
        val channelLogo = findViewById<ImageView>(R.id.channelLogo)
        // Color.parseColor takes a "#RRGGBB" or "#AARRGGBB" string, such as "#E91E63"; any other
        // form throws here.
        channelLogo.setBackgroundColor(Color.parseColor(intent.getStringExtra("color")))
        Glide.with(this).load(intent.getStringExtra("channelLogo")).into(channelLogo)

        findViewById<TextView>(R.id.channelName).text = intent.getStringExtra("channelName")

        // "description" is the French text, "descriptionEng" the English one.
        findViewById<TextView>(R.id.channelDescription).text =
            if (LocaleHelper.getLanguage(this) == "fr") intent.getStringExtra("description")
            else intent.getStringExtra("descriptionEng")

        // Only "true", in any case, keeps the free label; a missing extra is null, which equals no
        // text, so the label hides.
        if (!intent.getStringExtra("isFree").equals("true", ignoreCase = true)) {
            findViewById<TextView>(R.id.channelFree).visibility = View.GONE
        }

        val videoView = findViewById<VideoView>(R.id.videoView)
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("url")))
        videoView.start()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action bar's up arrow acts as the back key and closes this screen.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
