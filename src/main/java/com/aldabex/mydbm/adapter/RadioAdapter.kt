/*
 * Builds row_radio rows for a RecyclerView from mainfilteredList, which defaults to the same list
 * as arrayList. onCreateViewHolder inflates a row and keeps the parent's context, which binding
 * needs for the free label text and the Glide load. Each bind fills the row from one entry, tints
 * the image background and hands image taps to the listener's onItemClickTvChannels.
 */
package com.aldabex.mydbm.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.aldabex.mydbm.MyOnItemClickListener
import com.aldabex.mydbm.R
import com.aldabex.mydbm.models.GenericModel

class RadioAdapter(
    val arrayList: ArrayList<GenericModel>,
    var listener: MyOnItemClickListener,
    var mainfilteredList: ArrayList<GenericModel> = arrayList
) :
    RecyclerView.Adapter<RadioAdapter.ViewHolder>() {
    /**
     * Null until the first call to onCreateViewHolder assigns it.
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
        // Matches true regardless of case; any other value hides the label.
        if (model.isFree.equals("true", ignoreCase = true)) {
            holder.row_free.visibility = View.VISIBLE
            holder.row_free.text = context?.resources?.getString(R.string.free)
        } else {
            holder.row_free.visibility = View.GONE
        }
        holder.row_name.text = model.name
        // SRC_ATOP paints the parsed colour over the background's own pixels, keeping its shape;
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        holder.row_mainImage.background.setColorFilter(
            Color.parseColor(arrayList[position].color),
            PorterDuff.Mode.SRC_ATOP
        )
        // With no size override, Glide sizes the load to the image view; the 0.1 thumbnail is
        // shown while the full image loads.
        Glide.with(context!!)
            .load(model.chanelLogo)
            .thumbnail(0.1f)

            .into(holder.row_mainImage)
        // Each bind sets a fresh listener, so taps report this bind's model and position rather
        // than those of the row's earlier item.
        holder.row_mainImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onItemClickTvChannels(model, position)
            }
        })
    }


    override fun getItemCount(): Int {
        return mainfilteredList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var row_mainImage: ImageView
        lateinit var row_free: TextView
        lateinit var row_name: TextView
        /**
         * Fills the lateinit view fields; reading any of them before this call throws.
         */
        fun bindItems(model: GenericModel) {
            row_mainImage = itemView.findViewById<ImageView>(R.id.row_mainImage)
            row_free = itemView.findViewById<TextView>(R.id.row_free)
            row_name = itemView.findViewById<TextView>(R.id.row_name)
        }
    }
}
