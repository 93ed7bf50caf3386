/*
 * Shows the TV channel list in a two-column grid, filters it by the search box and opens a detail
 * screen for a tapped channel. The list comes from a ChannelsViewModel scoped to the hosting
 * activity, so whatever fills that LiveData drives this screen. Each emitted list rebuilds the
 * adapter in setupRecyclerView, reapplies the current search text and hides the progress bar,
 * while later typing filters the adapter kept in the adapter field.
 */
package com.aldabex.mydbm.ui.tv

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
import com.aldabex.mydbm.TvChannelDetailActivity
import com.aldabex.mydbm.adapter.TvChannelsAdapter
import com.aldabex.mydbm.models.GenericModel
import com.aldabex.mydbm.models.YTMainModel
import com.aldabex.mydbm.viewmodels.ChannelsViewModel

class TvFragment : Fragment() {

    private var root: View? = null
    private var tvChannelsRecyclerView: RecyclerView? = null
    private lateinit var tvChannelsViewModel: ChannelsViewModel
    var adapter: TvChannelsAdapter? = null
    var arrayList = ArrayList<GenericModel>()

    companion object{
        var TAG = "TvFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoping to requireActivity() returns the same ChannelsViewModel instance the activity
        // and its other fragments get, which is how the list reaches this fragment.
        tvChannelsViewModel = ViewModelProviders.of(requireActivity()).get(ChannelsViewModel::class.java)
        root = inflater.inflate(R.layout.fragment_tv, container, false)

        tvChannelsRecyclerView = root?.findViewById(R.id.tvChannelsRecyclerView)
        // Span count 2 lays the channels out two per row.
        val gridLayoutManager = GridLayoutManager(activity, 2)

        tvChannelsRecyclerView?.layoutManager = gridLayoutManager

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //observing the channel list from the shared viewModel
        tvChannelsViewModel.getLiveDataTvChannels().observe(viewLifecycleOwner, Observer {
            // Tied to viewLifecycleOwner, so updates stop once this view is destroyed, and a
            // recreated view re-subscribes and gets the latest list again.
            setupRecyclerView(it)
        })

        val searchEditText = requireView().findViewById<EditText>(R.id.searchEditText)

        searchEditText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Before the first list arrives the adapter is null; setupRecyclerView applies
                // the text then.
                adapter?.filter?.filter(s)
            }

        })
    }

    /**
     * Each new list builds a fresh adapter, filtered by the search text typed so far.
     */
    private fun setupRecyclerView(dataList: ArrayList<GenericModel>) {
        //updating view
        adapter = TvChannelsAdapter(dataList,object : MyOnItemClickListener{
            // Passes the tapped channel's fields to TvChannelDetailActivity as extras, whose
            // string keys must match what that activity reads.
            override fun onItemClickTvChannels(model: GenericModel, pos: Int) {
                val intent = Intent(activity, TvChannelDetailActivity::class.java)
                intent.putExtra("description",model.description)
                intent.putExtra("channelLogo",model.chanelLogo)
                intent.putExtra("channelName",model.name)
                intent.putExtra("descriptionEng" , model.desc_en)
                intent.putExtra("isFree" , model.isFree)
                intent.putExtra("url" , model.url)
                intent.putExtra("color" , model.color)
                startActivity(intent)
            }

            override fun onItemClickDemand(model: YTMainModel, pos: Int) {

            }

        })

        // The new adapter carries none of the previous one's filter state, hence the filter call
        // below.
        tvChannelsRecyclerView?.adapter = adapter
        adapter?.notifyDataSetChanged()
        // A list that arrives after the user has typed is shown filtered by that text, not in
        // full.
        adapter?.filter?.filter(requireView().findViewById<EditText>(R.id.searchEditText).text)
        // Hidden only here, so it stays visible until the first list is delivered.
        requireView().findViewById<ProgressBar>(R.id.progressTvFragment).visibility = View.GONE
    }
}
