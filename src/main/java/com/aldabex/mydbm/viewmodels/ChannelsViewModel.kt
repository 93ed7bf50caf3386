/*
 * Holds the TV channel list that TvFragment observes through an activity-scoped instance.
 * setLiveDataTvChannels replaces the LiveData object and ignores null, so it must run before
 * observers attach.
 */
package com.aldabex.mydbm.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.aldabex.mydbm.models.GenericModel

class ChannelsViewModel(application: Application) : AndroidViewModel(application) {

    var tvChannelsLiveData = MutableLiveData<ArrayList<GenericModel>>()

    fun setLiveDataTvChannels(data:MutableLiveData<ArrayList<GenericModel>>?){
        if (data!=null){
            this.tvChannelsLiveData = data
        }
    }

    fun getLiveDataTvChannels() : MutableLiveData<ArrayList<GenericModel>>{
        return tvChannelsLiveData
    }
}
