/*
 * Shows a list of video models as rows with a thumbnail, a title and a "free" label, and filters
 * the rows by title. arrayList holds the full list; mainfilteredList holds the rows on screen, and
 * both getItemCount and onBindViewHolder read from it. The filter builds a new list from arrayList
 * and, on the main thread, swaps it into mainfilteredList and redraws. The context is captured in
 * onCreateViewHolder and later used by binding and by the no-match toast. A tap on a thumbnail
 * passes the row's model and position to the listener.
 */
package com.aldabex.mydbm.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.aldabex.mydbm.MyOnItemClickListener
import com.aldabex.mydbm.R
import com.aldabex.mydbm.models.YTMainModel

import java.util.ArrayList
import java.util.Locale

class DemandAdapter(
    val arrayList: List<YTMainModel>,
    var listener: MyOnItemClickListener,
    var mainfilteredList: List<YTMainModel> = arrayList
) : RecyclerView.Adapter<DemandAdapter.ViewHolder>(), Filterable {
    /**
     * Null until the first view holder is created.
     */
    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_radio, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Looks up the row's views; it must run before the lateinit fields below are used.
        holder.bindItems(mainfilteredList[position])
        val model = mainfilteredList[position]
        holder.row_free.text = context?.resources?.getString(R.string.free)
        holder.row_name.text = model.snippet?.title
        // thumbnail(0.1f) first shows a copy at a tenth of the size while the full image loads.
        Glide.with(context!!).load(model.snippet?.thumbnails?.standard?.url).thumbnail(0.1f)
            .into(holder.row_mainImage)

        holder.row_mainImage.setOnClickListener {
            // Position indexes mainfilteredList, not arrayList: after a filter keeps 2 of 10
            // videos, position 0 is the first match.
            listener.onItemClickDemand(model,position)
        }
    }

    override fun getItemCount(): Int {
        return mainfilteredList.size
    }

    /**
     * The three view fields stay unset until bindItems runs.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var row_free: TextView
        lateinit var row_name: TextView
        lateinit var row_mainImage : ImageView


        fun bindItems(model: YTMainModel) {
            row_mainImage = itemView.findViewById(R.id.row_mainImage)
            row_free = itemView.findViewById(R.id.row_free)
            row_name = itemView.findViewById(R.id.row_name)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Matching is a case-insensitive substring test on the title, using the default
             * locale: the query "Live" matches the title "evening live set".
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // An empty query restores the full list. This runs on a worker thread, so the
                // displayed list itself changes only in publishResults, on the main thread.
                val filtered = if (charString.isEmpty()) {
                    arrayList
                } else {
                    val filteredList: MutableList<YTMainModel> = ArrayList()
                    for (row in arrayList) {
                        if (row.snippet?.title?.lowercase(Locale.getDefault())?.contains(charString.lowercase(Locale.getDefault()))!!) {
                            filteredList.add(row)
                        }
                    }
                    if (filteredList.isNotEmpty()) {
                        filteredList
                    } else {
                        // Filtering runs on a worker thread; toasts must be shown from the main thread
                        Handler(Looper.getMainLooper()).post {
                            Toast.makeText(context, "No Match", Toast.LENGTH_SHORT).show()
                        }
                        // When nothing matches, the rows already on screen stay, so an earlier
                        // filtered result is kept rather than the full list.
                        mainfilteredList
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // The cast holds because performFiltering always stores a List<YTMainModel> in
                // values.
                mainfilteredList = filterResults.values as List<YTMainModel>
                // Redraws every row, because the whole list may have changed.
                notifyDataSetChanged()
            }
        }
    }
}
