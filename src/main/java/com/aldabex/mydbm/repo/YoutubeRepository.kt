/*
 * Fetches the playlist through a Retrofit call built from ApiClient and hands it out as a
 * MutableLiveData held by the repository. getYoutubeData enqueues the request and returns that
 * LiveData at once. The callback sets its value later, whether the call succeeds, returns an error
 * status or fails, so observers always get a list in the end. getRepo creates the repository on
 * its first call and returns the stored instance after that.
 */
package com.aldabex.mydbm.repo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.aldabex.mydbm.models.YTMainModel
import com.aldabex.mydbm.rest.APIs
import com.aldabex.mydbm.rest.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YoutubeRepository {
    private var youtubePlayListLiveData = MutableLiveData<List<YTMainModel>>()

    fun getYoutubeData(key: String): MutableLiveData<List<YTMainModel>> {
        val youtubeApi = ApiClient.getClient().create(APIs::class.java)
        // If the API method returns null, the ?. skips the request, so the LiveData keeps whatever
        // value it already had.
        youtubeApi.getYoutubeData(key)?.enqueue(object : Callback<List<YTMainModel?>?> {
            override fun onResponse(
                call: Call<List<YTMainModel?>?>,
                response: Response<List<YTMainModel?>?>
            ) {
                // An error status has no body; observers then get an empty list.
                youtubePlayListLiveData.value = response.body() as List<YTMainModel>? ?: emptyList()

            }

            // A failed request also gives observers an empty list, so they stop waiting.
            override fun onFailure(call: Call<List<YTMainModel?>?>, t: Throwable) {

                Log.d("Error", "Playlist request failed", t)
                youtubePlayListLiveData.value = emptyList()
            }
        })

        // This is returned before any response arrives, and each later call updates this same
        // object.
        return youtubePlayListLiveData

    }

    companion object {

        @Volatile
        private var INSTANCE: YoutubeRepository? = null

        fun getRepo(): YoutubeRepository {
            if (INSTANCE == null) {
                synchronized(this) {
                    INSTANCE = YoutubeRepository()
                }
            }
            return INSTANCE!!
        }
    }
}
