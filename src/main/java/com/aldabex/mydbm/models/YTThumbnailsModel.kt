/*
 * Maps the five thumbnail size keys of the JSON object to separate nullable fields, each left null
 * when the response lacks that size.
 */
package com.aldabex.mydbm.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YTThumbnailsModel {

    @SerializedName("default")
    @Expose
    var _default: YTDefaultModel? = null

    @SerializedName("medium")
    @Expose
    var medium: YTMediumModel? = null

    @SerializedName("high")
    @Expose
    var high: YTHighModel? = null

    @SerializedName("standard")
    @Expose
    var standard: YTStandardModel? = null

    @SerializedName("maxres")
    @Expose
    var maxres: YTMaxresModel? = null

}
