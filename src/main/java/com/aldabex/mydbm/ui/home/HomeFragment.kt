/*
 * Fills the home screen with three horizontal lists (TV channels, on-demand videos and radios) and
 * a banner pager that scrolls itself, with one indicator dot per banner. onCreateView inflates the
 * layout, gets the activity-scoped view models and gives each list a horizontal layout manager.
 * onViewCreated then observes each view model's LiveData, and every emission builds a fresh
 * adapter for its section and hides that section's progress bar. Banner emissions also rebuild the
 * dots and restart a Timer that moves the pager forward, and onDestroyView cancels that Timer.
 */
package com.aldabex.mydbm.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aldabex.mydbm.MyOnItemClickListener
import com.aldabex.mydbm.R
import com.aldabex.mydbm.TvChannelDetailActivity
import com.aldabex.mydbm.YoutubeDetailActivity
import com.aldabex.mydbm.adapter.DemandHomeAdapter
import com.aldabex.mydbm.adapter.GenericHomeAdapter
import com.aldabex.mydbm.adapter.MyViewPagerAdapter
import com.aldabex.mydbm.models.GenericModel
import com.aldabex.mydbm.models.YTMainModel
import com.aldabex.mydbm.viewmodels.BannersViewModel
import com.aldabex.mydbm.viewmodels.ChannelsViewModel
import com.aldabex.mydbm.viewmodels.RadiosViewModel
import com.aldabex.mydbm.viewmodels.YoutubeViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : Fragment(), ViewPager.OnPageChangeListener {

    companion object {
        var TAG: String = "HomeFragment"
    }

    private var bannersPagerAdapter: MyViewPagerAdapter? = null
    // One dot per banner, rebuilt by setPageViewIndicator; it is assigned only when there are at
    // least two banners.
    private lateinit var dots: Array<ImageView?>
    // Taken from the banner adapter's count; changeDots loops over this many entries of dots.
    var dotsCount: Int = 0
    // Holds the running auto-scroll Timer, so a later timer() call or onDestroyView can cancel it.
    private var timer: Timer? = null

    private var home_tvRecyclerView: RecyclerView? = null
    private var home_demandRecyclerView: RecyclerView? = null
    private var home_radioRecyclerView: RecyclerView? = null
    // Both setUpRadios and setUpTvChannels assign this field, so it holds whichever adapter was
    // built last.
    lateinit var adapter: GenericHomeAdapter
    lateinit var demandAdapter: DemandHomeAdapter


    private lateinit var bannersViewModel: BannersViewModel
    private lateinit var youtubeViewModel: YoutubeViewModel
    private lateinit var radiosViewModel: RadiosViewModel
    private lateinit var tvChannelsViewModel: ChannelsViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        // Scoped to the activity, so the same view model instances outlive this fragment's view
        // and are shared with other fragments of the activity that ask for these classes.
        bannersViewModel = ViewModelProviders.of(requireActivity()).get(BannersViewModel::class.java)
        youtubeViewModel = ViewModelProviders.of(requireActivity()).get(YoutubeViewModel::class.java)
        radiosViewModel = ViewModelProviders.of(requireActivity()).get(RadiosViewModel::class.java)
        tvChannelsViewModel = ViewModelProviders.of(requireActivity()).get(ChannelsViewModel::class.java)

        //Tv Channels Recycler configuration
        home_tvRecyclerView = view.findViewById<RecyclerView>(R.id.home_tvRecyclerView)
        home_tvRecyclerView.apply {
            this?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }

        //Demand Channels Recycler configuration
        home_demandRecyclerView = view.findViewById<RecyclerView>(R.id.home_demandRecyclerView)
        home_demandRecyclerView.apply {
            this?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }

        //Radios Recycler configuration
        home_radioRecyclerView = view.findViewById<RecyclerView>(R.id.home_radioRecyclerView)
        home_radioRecyclerView.apply {
            this?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes the observers when the view is destroyed; a
        // recreated view observes again and gets the latest value delivered once more.
        radiosViewModel.getLiveDataRadios().observe(viewLifecycleOwner, Observer<ArrayList<GenericModel>> {
            setUpRadios(it)
        })

        bannersViewModel.getLiveDataBanners().observe(viewLifecycleOwner, Observer<ArrayList<GenericModel>> {
            setUpBannersViewPager(it)
        })

        youtubeViewModel.getLiveDataYTPlayList().observe(viewLifecycleOwner, Observer<List<YTMainModel>> {
            setUpYoutubeChannels(it)
        })

        tvChannelsViewModel.getLiveDataTvChannels().observe(viewLifecycleOwner, Observer<ArrayList<GenericModel>> {
            setUpTvChannels(it)
        })

        // If the activity has no view with this id, navView is null and the three "more" links do
        // nothing.
        var navView: BottomNavigationView? = activity?.findViewById(R.id.nav_view)

        requireView().findViewById<TextView>(R.id.moreTv).setOnClickListener {
            // Switches the bottom navigation to the TV tab, the same way the radio and demand
            // links below switch to their tabs.
            navView?.selectedItemId = R.id.navigation_tv
        }

        requireView().findViewById<TextView>(R.id.moreDemande).setOnClickListener {
            navView?.selectedItemId = R.id.navigation_demand
        }

        requireView().findViewById<TextView>(R.id.moreRadio).setOnClickListener {
            navView?.selectedItemId = R.id.navigation_radio
        }
    }

    /**Adaptors Settings For RecyclerViews*/

    private fun setUpRadios(it: ArrayList<GenericModel>) {
        // Both click callbacks are empty, so tapping a radio item starts nothing.
        adapter = GenericHomeAdapter(it, object : MyOnItemClickListener {
            override fun onItemClickTvChannels(model: GenericModel, position: Int) {
            }

            override fun onItemClickDemand(model: YTMainModel, position: Int) {

            }
        })

        home_radioRecyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
        // The loading indicator stays visible until the first list arrives.
        progressRadio.visibility = View.GONE

    }

    private fun setUpYoutubeChannels(it: List<YTMainModel>) {
        demandAdapter = DemandHomeAdapter(it, object : MyOnItemClickListener {

            override fun onItemClickTvChannels(model: GenericModel, position: Int) {

            }

            // Opens the video detail screen with the snippet's title and description and the video
            // id; any of these can be null if the model lacks that part.
            override fun onItemClickDemand(model: YTMainModel, position: Int) {
                val intent = Intent(activity, YoutubeDetailActivity::class.java)
                intent.putExtra("title", model.snippet?.title)
                intent.putExtra("description", model.snippet?.description)
                intent.putExtra("videoID", model.contentDetails?.videoId)
                startActivity(intent)
            }

        })
        home_demandRecyclerView?.adapter = demandAdapter
        demandAdapter.notifyDataSetChanged()
        progressDemand.visibility = View.GONE
    }

    private fun setUpTvChannels(it: ArrayList<GenericModel>) {
        adapter = GenericHomeAdapter(it, object : MyOnItemClickListener {

            override fun onItemClickTvChannels(model: GenericModel, position: Int) {
                // Copies the channel's fields into extras under the keys that
                // TvChannelDetailActivity reads.
                val intent = Intent(activity, TvChannelDetailActivity::class.java)
                intent.putExtra("description", model.description)
                intent.putExtra("channelLogo", model.chanelLogo)
                intent.putExtra("channelName", model.name)
                intent.putExtra("descriptionEng", model.desc_en)
                intent.putExtra("isFree", model.isFree)
                intent.putExtra("url", model.url)
                intent.putExtra("color", model.color)
                startActivity(intent)
            }

            override fun onItemClickDemand(model: YTMainModel, position: Int) {

            }
        })

        home_tvRecyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
        progressTv.visibility = View.GONE
    }

    private fun setUpBannersViewPager(it: ArrayList<GenericModel>) {
        // Leaves a 40-pixel gap between neighbouring banner pages.
        bannersViewPager.pageMargin = 40
        bannersPagerAdapter = MyViewPagerAdapter(activity, it)
        bannersViewPager.adapter = bannersPagerAdapter
        // Starts on the second banner, which matches the dot at index 1 that setPageViewIndicator
        // marks as selected.
        bannersViewPager.setCurrentItem(1, true)
        // Sends page selections to onPageSelected, so the dots follow both swipes and timer moves.
        bannersViewPager.setOnPageChangeListener(this)
        setPageViewIndicator()
        // Each emission of the banners LiveData calls this, and every call replaces the Timer in
        // the timer field with a new one, cancelling the old.
        timer()
        progressBanners.visibility = View.GONE
    }

    // change the color of navigation dots when the ViewPager is moved
    private fun changeDots(position: Int) {
        // Resets every dot first, then highlights only the one for the given position.
        for (i in 0 until dotsCount) {
            dots[i]?.setImageResource(R.drawable.nonselecteditem_dot)
        }
        if (position + 1 == dotsCount) {
        }
        dots[position]?.setImageResource(R.drawable.selecteditem_dot)
    }

    // create the navigation dots for the banners and mark the selected one
    private fun setPageViewIndicator() {
        // The count comes from the adapter that setUpBannersViewPager has just built.
        dotsCount = bannersPagerAdapter!!.count
        // The dots of an earlier banner list make way for the new ones.
        vpDots?.removeAllViews()
        // With zero or one banner, no dots are drawn.
        if (dotsCount > 1) {
            dots = arrayOfNulls(dotsCount)
            for (i in 0 until dotsCount) {
                dots[i] = ImageView(activity)
                dots[i]?.setImageResource(R.drawable.nonselecteditem_dot)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // These margins are in pixels, so the spacing between dots changes with screen
                // density.
                params.setMargins(6, 0, 6, 0)

                // Touching a dot jumps the pager to that dot's page; returning true consumes the
                // touch.
                dots[i]?.setOnTouchListener { _, _ ->
                    bannersViewPager.currentItem = i
                    true
                }
                vpDots?.addView(dots[i], params)
                // This runs on every pass, but the ?. makes it do nothing on the first pass, while
                // dots[1] is still null.
                dots[1]?.setImageResource(R.drawable.selecteditem_dot)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        changeDots(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private fun timer() {
        // currentPage is local, so each restart of the timer begins again at page 1. For example,
        // with 3 banners the pages go 1, 2, 0, 1, 2, and so on.
        val timerTask: TimerTask?
        val delay = 500
        val time = 3000
        var currentPage = 1


        // Cancelling before replacing the Timer keeps only one auto-scroll running at a time.
        timer?.cancel()
        timer = Timer()

        timerTask = object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the Timer's background thread, so the pager change is
                // posted to the UI thread.
                activity!!.runOnUiThread(object : Runnable {
                    override fun run() {
                        // A tick handed over just before the view was destroyed finds no ViewPager.
                        if (view == null) return
                        // When the counter reaches the adapter's count, it wraps back to the first
                        // page before being used.
                        if (currentPage == bannersPagerAdapter?.count) {
                            currentPage = 0
                        }
                        bannersViewPager.setCurrentItem(currentPage++, true)
                    }
                })
            }
        }
        // The first tick comes after 500 ms and later ones every 3000 ms; at a fixed rate, late
        // ticks are run in a burst to catch up.
        timer?.scheduleAtFixedRate(timerTask, delay.toLong(), time.toLong())

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the auto-scroll so the timer hands on no further ticks; one it handed on already
        // still runs and returns, as the synthetic bannersViewPager is no longer valid here.
        timer?.cancel()
    }

}
