package com.aldabex.mydbm.rest

import com.aldabex.mydbm.models.YTMainModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface APIs {

    /**
     * The items of the playlist with this key.
     */
    @GET("playlistItems")
    fun getYoutubeData(@Query("playlistId") key: String): Call<List<YTMainModel?>?>?
}
