/*
 * Serializable holder for an action URI string whose rpage, rseat and block query parameters are
 * parsed with Android Uri and kept once non-empty.
 */
package com.iqiyi.ishow.beans.base

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseActionItem : Serializable {
    @SerializedName("action")
    var action: String = ""

    var rpage: String = ""
        get() {
            field = getQueryParams("rpage",field)
            return field
        }

    var rseat: String = ""
        get() {
            field = getQueryParams("rseat",field)
            return field
        }

    var block: String = ""
        get() {
            field = getQueryParams("block", field)
            return field
        }

    constructor(action: String) {
        this.action = action
    }

    constructor()

    /**
     * A null or empty key returns an empty string; otherwise it always parses action again and
     * stores nothing.
     */
    fun getQueryParams(key: String?): String {
        return if (key.isNullOrEmpty()) {
            ""
        }else{
            getQueryParams(key, "")
        }
    }

    private fun getQueryParams(key: String, field: String?): String {
        return try {
            if (field.isNullOrEmpty()) {
                Uri.parse(action).getQueryParameter(key)!!
            } else {
                field
            }
        } catch (e: Exception) {
            ""
        }
    }
}
