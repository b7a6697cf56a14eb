/*
 * Wraps a Gson JsonObject action and exposes its rpage, rseat and block entries as string
 * properties read from that object.
 */
package com.iqiyi.ishow.beans.base

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

open class ActionMapItem {
    @SerializedName("action")
    var action: JsonObject? = null

    var rpage: String = ""
        get() {
            // An empty field is filled from action on first read and then kept, so once it is
            // non-empty, later changes to action do not change it.
            field = getQueryParam("rpage",field)
            return field
        }

    var rseat: String = ""
        get() {
            field = getQueryParam("rseat",field)
            return field
        }

    var block : String  = ""
        get() {
            field = getQueryParam("block", field)
            return field
        }

    fun getQueryParam(key: String): String {
        return getQueryParam(key,null)
    }

    fun getActionAsString():String{
        return action?.toString() ?: ""
    }

    /** The same text for Kotlin callers, who read it as a property. */
    @get:JvmName("actionAsStringValue")
    val actionAsString: String
        get() = getActionAsString()

    /**
     * A null action or an absent key throws inside the try and yields an empty string; e.g.
     * {"rpage":"home"} gives "home".
     */
    private fun getQueryParam(key: String, field: String?): String {
        return try {
            if (field.isNullOrEmpty()) {
                action!![key].asString
            } else {
                field
            }
        } catch (e: Exception) {
            ""
        }
    }

    constructor(){}

    constructor(action: JsonObject?) {
        this.action = action
    }
}
