/*
 * Plays internet radio streams picked from a two-column grid. The list comes from the
 * activity-scoped RadiosViewModel, and each emission rebuilds the RadioAdapter. A tapped item
 * reveals the hidden player bar and passes its model to startMediaPlayer, which replaces any
 * previous MediaPlayer and prepares the stream asynchronously. Once the stream is prepared,
 * playback starts along with mUpdateTimeTask, which reposts itself on mHandler every 100 ms to
 * refresh the time labels and seek bar. The play/pause button and the seek-bar callbacks act on
 * the same mediaPlayer field, which stays null until the first item is tapped.
 */
package com.aldabex.mydbm.ui.radio

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aldabex.mydbm.MyOnItemClickListener
import com.aldabex.mydbm.R
import com.aldabex.mydbm.Utilities
import com.aldabex.mydbm.adapter.RadioAdapter
import com.aldabex.mydbm.models.GenericModel
import com.aldabex.mydbm.models.YTMainModel
import com.aldabex.mydbm.viewmodels.RadiosViewModel

import java.io.IOException

class RadioFragment : Fragment(), SeekBar.OnSeekBarChangeListener {

    private lateinit var radiosViewModel: RadiosViewModel
    private var root: View? = null
    lateinit var adapter: RadioAdapter
    private var mediaPlayer: MediaPlayer? = null
    private var radiosRecyclerView: RecyclerView? = null
    var arrayList: ArrayList<GenericModel>  = arrayListOf()

    companion object{
        var TAG = "RadioFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity, so the radio list is shared with other fragments of that
        // activity and outlives this fragment's view.
        radiosViewModel = ViewModelProviders.of(requireActivity()).get(RadiosViewModel::class.java)
        root = inflater.inflate(R.layout.fragment_radio, container, false)
        radiosRecyclerView = root?.findViewById(R.id.radiosRecyclerView)
        val layoutManager = GridLayoutManager(activity, 2)
        radiosRecyclerView?.layoutManager = layoutManager
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ll = requireView().findViewById<ConstraintLayout>(R.id.seekbarLayout)
        // The player bar stays hidden until an item is tapped, since there is no stream to control
        // before then.
        ll.visibility = View.GONE
        // Observed with the view lifecycle so updates stop when the view is destroyed; every
        // emitted list rebuilds the adapter.
        radiosViewModel.getLiveDataRadios().observe(viewLifecycleOwner, Observer {
            setupRecyclerView(it)
        })
        requireView().findViewById<ImageButton>(R.id.playPauseBtn).setOnClickListener {
            // Toggles playback and swaps the icon; before any item is tapped mediaPlayer is null
            // and the click does nothing.
            if (mediaPlayer != null && mediaPlayer!!.isPlaying ){
                if (mediaPlayer != null) {
                    mediaPlayer?.pause()
                    requireView().findViewById<ImageButton>(R.id.playPauseBtn)
                        .setImageResource(R.drawable.btn_play)
                }
            }else{
                if (mediaPlayer != null) {
                    mediaPlayer?.start()
                    requireView().findViewById<ImageButton>(R.id.playPauseBtn)
                        .setImageResource(R.drawable.btn_pause)
                }
            }

        }
        // Consuming every touch keeps the user from dragging the bar, so its position only changes
        // through mUpdateTimeTask or other code.
        requireView().findViewById<SeekBar>(R.id.mySeekbar).setOnTouchListener { v, event ->
            true  // the listener has consumed the event
        }
    }

    private fun setupRecyclerView(it: ArrayList<GenericModel>) {

        // A fresh adapter is built for each emitted list, and item clicks reach
        // onItemClickTvChannels with the tapped GenericModel.
        adapter = RadioAdapter(
            it, object : MyOnItemClickListener {
                override fun onItemClickTvChannels(model: GenericModel, position: Int) {
                    val ll = requireView().findViewById<ConstraintLayout>(R.id.seekbarLayout)
                    ll.visibility = View.VISIBLE
                    val tv = requireView().findViewById<TextView>(R.id.tvFileName)
                    tv.text = "Loading Audio..."
                    startMediaPlayer(model)
                }

                override fun onItemClickDemand(model: YTMainModel, position: Int) {

                }
            })
        radiosRecyclerView?.adapter = this.adapter
        this.adapter.notifyDataSetChanged()
        // Hides the loading spinner once a list has arrived.
        requireView().findViewById<ProgressBar>(R.id.progressRadioFragment).visibility = View.GONE

    }
    /**
     * Created on the main thread, so runnables posted here run on the UI thread and may touch
     * views.
     */
    private val mHandler = Handler()
    private fun startMediaPlayer(model: GenericModel) {
        // Releases the previous stream first so two stations never play at once and the old native
        // player is freed.
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
        }
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            try {
                mediaPlayer?.setDataSource(model.url)
                // prepareAsync returns at once; playback starts only in the prepared listener
                // below, so the loading text stays until then.
                mediaPlayer?.prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
                // When setDataSource fails, prepareAsync is never called, so the player bar stays
                // visible with this message and no prepared callback fires.
                requireView().findViewById<TextView>(R.id.tvFileName).text = "Failed to load Audio"
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        mediaPlayer?.setOnPreparedListener {
            mediaPlayer?.start()
            val tv = requireView().findViewById<TextView>(R.id.tvFileName)
            tv.text = model.name
            requireView().findViewById<ImageButton>(R.id.playPauseBtn)
                .setImageResource(R.drawable.btn_pause)
            // Resets the bar to a 0 to 100 scale before the update loop starts writing values from
            // Utilities.getProgressPercentage into it.
            requireView().findViewById<SeekBar>(R.id.mySeekbar).progress = 0
            requireView().findViewById<SeekBar>(R.id.mySeekbar).max = 100
            updateProgressBar()
        }

    }

    fun updateProgressBar() {
        // A zero delay runs the first refresh on the next pass of the main looper.
        mHandler.postDelayed(mUpdateTimeTask, 0)
    }

    /**
     * Periodically refreshes the time labels and the seek bar
     */
    private val mUpdateTimeTask: Runnable = object : Runnable {
        // Each run reads duration and position in milliseconds, formats both labels and sets the
        // bar, then reposts itself 100 ms later.
        override fun run() {
            // The repost sits inside the try, so an IllegalStateException thrown by the player or
            // by requireView once the view is gone ends the loop instead of crashing.
            try {
                val totalDuration: Long? = mediaPlayer?.duration?.toLong()
                val currentDuration: Long? = mediaPlayer?.currentPosition?.toLong()
                // Displaying time completed playing
                val tv1 = requireView().findViewById<TextView>(R.id.tvTimePassed)
                tv1.text = "" + currentDuration?.let { Utilities.milliSecondsToTimer(it) }
                // Displaying Total Duration time
                val tv2 = requireView().findViewById<TextView>(R.id.tvTimeLeft)
                tv2.text = "" + totalDuration?.let { Utilities.milliSecondsToTimer(it) }
                // Updating progress bar
                var progress: Int? = null
                // Both values are null exactly when mediaPlayer is null, in which case the bar is
                // left untouched.
                if (currentDuration != null && totalDuration!= null) {
                    progress = totalDuration.let {
                        Utilities.getProgressPercentage(currentDuration,
                            it
                        )
                    }
                }
                if (progress != null) {
                    requireView().findViewById<SeekBar>(R.id.mySeekbar).progress = progress
                }
                // Running this again after 100 milliseconds
                mHandler.postDelayed(this, 100)
            }catch (e:IllegalStateException) {
            }
        }
    }

    /**
     * Seeks only for user-initiated changes; programmatic updates from mUpdateTimeTask have
     * fromUser false and are ignored.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            mediaPlayer?.seekTo(progress)
            return
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Pauses the update loop so it does not overwrite the position the user chose; mediaPlayer
        // must be non-null here because of the !! below.
        mHandler.removeCallbacks(mUpdateTimeTask)
        val totalDuration: Int = mediaPlayer!!.duration
        // progressToTimer maps the bar position back to milliseconds using the track duration
        // before seeking.
        val currentPosition: Int = Utilities.progressToTimer(seekBar.progress, totalDuration)

        // forward or backward to certain seconds
        mediaPlayer?.seekTo(currentPosition)

        // update timer progress again
        updateProgressBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the native player when the fragment itself is destroyed, not just its view.
        mediaPlayer?.stop()
        mediaPlayer?.release()
    }


}
