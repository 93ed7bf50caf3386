/*
 * Holds one image address that Gson reads from a JSON "url" key.
 */
package com.aldabex.mydbm.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YTStandardModel {

    @SerializedName("url")
    @Expose
    var url: String? = null

}
