/*
 * Builds each page on demand as a cropped ImageView that Glide fills from the item's chanelLogo
 * address. That same view is returned as the page key, which isViewFromObject matches by identity
 * and destroyItem removes.
 */
package com.aldabex.mydbm.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.aldabex.mydbm.models.GenericModel

/**
 * One page per banner, each showing the banner's image.
 */
class MyViewPagerAdapter(val context: Context?, val arrayList: ArrayList<GenericModel>) : PagerAdapter() {

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The context must not be null here, or the !! throws as the first page is built.
        Glide.with(context!!).load(arrayList[position].chanelLogo).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
