/*
 * Click callback with one method per item model type, each given the clicked model and its list
 * position.
 */
package com.aldabex.mydbm

import com.aldabex.mydbm.models.GenericModel
import com.aldabex.mydbm.models.YTMainModel

interface MyOnItemClickListener {
    fun onItemClickDemand(model: YTMainModel, position: Int)
    fun onItemClickTvChannels(model: GenericModel, position: Int)
}
