package com.aldabex.mydbm.rest

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * The playlist server, set with the system property "youtube.api.url".
     */
    fun getClient(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("youtube.api.url", "http://localhost:8080/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
