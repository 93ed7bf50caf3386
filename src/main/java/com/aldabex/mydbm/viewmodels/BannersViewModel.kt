/*
 * Holds the banner list as LiveData. setLiveDataBanners swaps in the given LiveData object and
 * ignores null, so observers must attach after the swap to see its data.
 */
package com.aldabex.mydbm.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.aldabex.mydbm.models.GenericModel

class BannersViewModel(application: Application) : AndroidViewModel(application) {

    var bannersLiveData = MutableLiveData<ArrayList<GenericModel>>()

    fun setLiveDataBanners(data:MutableLiveData<ArrayList<GenericModel>>?){
        if (data!=null){
            this.bannersLiveData = data
        }
    }

    fun getLiveDataBanners() : MutableLiveData<ArrayList<GenericModel>>{
        return bannersLiveData
    }
}
