/*
 * Holds the radio list as LiveData. setLiveDataRadios swaps in the given LiveData object and
 * ignores null, so any observer must attach after the swap to see its data.
 */
package com.aldabex.mydbm.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.aldabex.mydbm.models.GenericModel

class RadiosViewModel(application: Application) : AndroidViewModel(application) {

    var radiosLiveData = MutableLiveData<ArrayList<GenericModel>>()

    fun setLiveDataRadios(data:MutableLiveData<ArrayList<GenericModel>>?){
        if (data!=null){
            this.radiosLiveData = data
        }
    }

    fun getLiveDataRadios() : MutableLiveData<ArrayList<GenericModel>>{
        return radiosLiveData
    }
}
