package com.aldabex.mydbm.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One playlist item; snippet and contentDetails stay null when absent from the JSON.
 */
class YTMainModel {

    @SerializedName("snippet")
    @Expose
    var snippet: YTSnippetModel? = null

    @SerializedName("contentDetails")
    @Expose
    var contentDetails: YTContentDetailsModel? = null

}
