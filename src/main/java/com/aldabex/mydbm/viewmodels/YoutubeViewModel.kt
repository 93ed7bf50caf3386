/*
 * Fetches playlist data for a key through YoutubeRepository and keeps the LiveData it returns.
 */
package com.aldabex.mydbm.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.aldabex.mydbm.models.YTMainModel
import com.aldabex.mydbm.repo.YoutubeRepository

class YoutubeViewModel(application: Application) : AndroidViewModel(application) {

    private var youtubePlayListLiveData = MutableLiveData<List<YTMainModel>>()
    //repository instance of singleton class
    private var myRepo = YoutubeRepository.getRepo()

    /**
     * Replaces the stored LiveData with the repository's, so getLiveDataYTPlayList must be called
     * after this; a reference taken earlier stays on the empty initial object.
     */
    fun getYoutubeData(key:String){
        youtubePlayListLiveData = myRepo.getYoutubeData(key)
    }

    fun getLiveDataYTPlayList() : MutableLiveData<List<YTMainModel>>{
        return youtubePlayListLiveData
    }
}
