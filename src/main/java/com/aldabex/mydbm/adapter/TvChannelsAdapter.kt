/*
 * Shows GenericModel entries as row_radio rows and lets a search text narrow them. arrayList holds
 * every entry, while mainfilteredList holds the entries shown and drives getItemCount and binding;
 * both start as the same list. getFilter builds the narrowed list on a worker thread and
 * publishResults swaps it in and redraws all rows. Binding fills one row, tints its image with the
 * entry's colour, loads its logo and passes image taps to the listener.
 */
package com.aldabex.mydbm.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.aldabex.mydbm.MyOnItemClickListener
import com.aldabex.mydbm.R
import com.aldabex.mydbm.models.GenericModel

import java.util.Locale

class TvChannelsAdapter(
    val arrayList: List<GenericModel>,
    var listener: MyOnItemClickListener,
    var mainfilteredList: List<GenericModel> = arrayList
) :
    RecyclerView.Adapter<TvChannelsAdapter.ViewHolder>(), Filterable {
    /**
     * Assigned in onCreateViewHolder and read by binding and by the no-match toast.
     */
    var context: Context? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        context = parent.context
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_radio, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(mainfilteredList[position])
        val model = mainfilteredList[position]
        if (model.isFree.equals("true", ignoreCase = true)) {
            holder.row_free.visibility = View.VISIBLE
            holder.row_free.text = context?.resources?.getString(R.string.free)
        } else {
            holder.row_free.visibility = View.GONE
        }
        holder.row_name.text = model.name
        // SRC_ATOP colours the background's existing pixels with the entry's parsed colour.
        holder.row_mainImage.background.setColorFilter(
            Color.parseColor(model.color),
            PorterDuff.Mode.SRC_ATOP
        )
        // DiskCacheStrategy.ALL keeps both the fetched data and the resized 1200 by 800 result on
        // disk, so rebinding the same logo can skip the download.
        Glide.with(context!!)
            .load(model.chanelLogo)
            .override(1200, 800)
            .thumbnail(0.1f)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.row_mainImage)
        holder.row_mainImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onItemClickTvChannels(model, position)
            }
        })
    }


    override fun getItemCount(): Int {
        return mainfilteredList.size
    }

    override fun getFilter(): Filter {

        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // Worked out on a worker thread; the displayed list changes in publishResults.
                var filtered = mainfilteredList
                // An empty query restores every entry from arrayList.
                if (charString.isEmpty()) {
                    filtered = arrayList
                } else {
                    val filteredList: MutableList<GenericModel> = ArrayList<GenericModel>()
                    for (row in arrayList) {
                        // Case-insensitive substring match in the default locale: the query "news"
                        // keeps a row named "World News".
                        if (row.name.lowercase(Locale.getDefault())
                                .contains(charString.lowercase(Locale.getDefault()))
                        ) {
                            filteredList.add(row)
                        }
                    }
                    if (filteredList.size > 0) {
                        filtered = filteredList

                    } else {
                        Toast.makeText(context, "No Match", Toast.LENGTH_SHORT).show()
                    }

                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // values holds the list set in performFiltering, so the cast matches what was
                // stored.
                mainfilteredList = filterResults.values as List<GenericModel>
                // A full refresh, since the new list can differ from the old one at any position.
                notifyDataSetChanged()

            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var row_mainImage: ImageView
        lateinit var row_free: TextView
        lateinit var row_name: TextView
        /**
         * Looks up the three views anew on every bind; must run before the lateinit fields are
         * read.
         */
        fun bindItems(model: GenericModel) {
            row_mainImage = itemView.findViewById<ImageView>(R.id.row_mainImage)
            row_free = itemView.findViewById<TextView>(R.id.row_free)
            row_name = itemView.findViewById<TextView>(R.id.row_name)
        }
    }
}
