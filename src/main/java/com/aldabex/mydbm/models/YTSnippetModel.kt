/*
 * Gson fills these fields from a snippet JSON object, and any key missing from the response leaves
 * its field null. thumbnails and resourceId are nested objects with their own models. position is
 * a boxed Int, so a missing value stays null instead of reading as 0. DemandFragment reads title
 * and description from here.
 */
package com.aldabex.mydbm.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YTSnippetModel {

    @SerializedName("publishedAt")
    @Expose
    var publishedAt: String? = null

    @SerializedName("channelId")
    @Expose
    var channelId: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("thumbnails")
    @Expose
    var thumbnails: YTThumbnailsModel? = null

    @SerializedName("channelTitle")
    @Expose
    var channelTitle: String? = null

    @SerializedName("playlistId")
    @Expose
    var playlistId: String? = null

    @SerializedName("position")
    @Expose
    var position: Int? = null

    @SerializedName("resourceId")
    @Expose
    var resourceId: YTResourceIdModel? = null

}
