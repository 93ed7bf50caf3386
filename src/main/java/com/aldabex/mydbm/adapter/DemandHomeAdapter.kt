/*
 * Shows video models as home-screen rows with a thumbnail, a title and a "free" label, binding
 * each row the same way as the searchable list adapter but without a filter. Rows come from
 * mainfilteredList, which defaults to arrayList and is not reassigned inside this class. The
 * context is captured when a view holder is created. A tap on a thumbnail hands the model and its
 * position to the listener.
 */
package com.aldabex.mydbm.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.aldabex.mydbm.MyOnItemClickListener
import com.aldabex.mydbm.R
import com.aldabex.mydbm.models.YTMainModel

class DemandHomeAdapter(
    val arrayList: List<YTMainModel>,
    var listener: MyOnItemClickListener,
    var mainfilteredList: List<YTMainModel> = arrayList
) : RecyclerView.Adapter<DemandHomeAdapter.ViewHolder>() {
    /**
     * Null until the first view holder is created; binding reads it after that.
     */
    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_home, parent, false)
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
            // The position is the row's index in mainfilteredList at the time it was bound.
            listener.onItemClickDemand(model,position)
        }
    }

    override fun getItemCount(): Int {
        return mainfilteredList.size
    }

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
}
