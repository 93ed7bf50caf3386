/*
 * Shows the playlist in a two-column grid with a search box that filters it, and opens the detail
 * screen when a video is tapped. onCreateView inflates the layout and gives the RecyclerView its
 * grid. onViewCreated gets a YoutubeViewModel scoped to the activity, observes its playlist for as
 * long as the view lives, and wires up the search box. Each emission goes to setupRecyclerView,
 * which replaces the adapter, applies the current search text again and hides the progress bar.
 */
package com.aldabex.mydbm.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldabex.mydbm.MyOnItemClickListener
import com.aldabex.mydbm.R
import com.aldabex.mydbm.YoutubeDetailActivity
import com.aldabex.mydbm.adapter.DemandAdapter
import com.aldabex.mydbm.models.GenericModel
import com.aldabex.mydbm.models.YTMainModel
import com.aldabex.mydbm.viewmodels.YoutubeViewModel

class DemandFragment : Fragment() {
    private var rootView: View? = null

    private lateinit var youtubeViewModel: YoutubeViewModel
    private var demandRecyclerView: RecyclerView? = null
    var arrayList = ArrayList<GenericModel>()
    lateinit var adapter: DemandAdapter


    companion object {
        var TAG = "DemandFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_demand, container, false)


        demandRecyclerView = rootView?.findViewById(R.id.demandRecyclerView)
        // A span count of 2 puts two items side by side in each row.
        val gridLayoutManager = GridLayoutManager(
            activity,
            2
        )
        demandRecyclerView?.setLayoutManager(gridLayoutManager)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping the ViewModel to the activity lets the loaded list outlive this fragment's view
        // and be shared with other fragments of the same activity.
        youtubeViewModel = ViewModelProviders.of(requireActivity()).get(YoutubeViewModel::class.java)

        // With viewLifecycleOwner, delivery stops when the view is destroyed, and a recreated view
        // receives the latest list again.
        youtubeViewModel.getLiveDataYTPlayList().observe(
            viewLifecycleOwner,
            object : Observer<List<YTMainModel?>?> {
                override fun onChanged(it: List<YTMainModel?>?) {
                    // A failed request gives an empty list, never null.
                    setupRecyclerView(it as List<YTMainModel>)

                }
            })

        requireView().findViewById<EditText>(R.id.searchEditText)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The adapter only exists once the playlist has loaded
                    if (::adapter.isInitialized) {
                        adapter.filter?.filter(s)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
            })
    }

    /**
     * Builds a new adapter on each emission, filtered by the search text typed so far.
     */
    private fun setupRecyclerView(it: List<YTMainModel>) {
        adapter = DemandAdapter(it, object :
            MyOnItemClickListener {
            // Only playlist taps do anything. Title, description and video id travel as extras,
            // and each one is null when the snippet or contentDetails is missing.
            override fun onItemClickDemand(model: YTMainModel, position: Int) {

                val myIntent = Intent(activity, YoutubeDetailActivity::class.java)
                myIntent.putExtra("title", model.snippet?.title)
                myIntent.putExtra("description", model.snippet?.description)
                myIntent.putExtra("videoID", model.contentDetails?.videoId)
                startActivity(myIntent)
            }

            override fun onItemClickTvChannels(model: GenericModel, position: Int) {
                // not used here
            }
        })
        demandRecyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
        // The query is read from the EditText rather than kept in a field, so a rebuilt adapter
        // starts with the text the user has already typed.
        adapter.filter.filter(requireView().findViewById<EditText>(R.id.searchEditText).text)
        // Progress is hidden once the list arrives, empty after a failed load.
        requireView().findViewById<ProgressBar>(R.id.progressDemandFragment).visibility = View.GONE
    }
}
