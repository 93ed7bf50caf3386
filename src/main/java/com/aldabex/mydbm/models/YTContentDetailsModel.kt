/*
 * Gson maps the videoId and videoPublishedAt JSON keys onto these nullable fields, which stay null
 * when a key is absent.
 */
package com.aldabex.mydbm.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YTContentDetailsModel {

    @SerializedName("videoId")
    @Expose
    var videoId: String? = null

    @SerializedName("videoPublishedAt")
    @Expose
    var videoPublishedAt: String? = null

}
