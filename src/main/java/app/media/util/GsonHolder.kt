/*
 * Exposes one shared Gson instance under several Java-friendly names, plus static helpers that
 * parse and serialize through it.
 */
package app.media.util

import com.google.gson.Gson

object GsonHolder {

    @JvmField
    val gson = Gson()

    @JvmField
    val GSON = gson

    @JvmStatic
    val instance: GsonHolder
        get() = this

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = gson.fromJson(json, type)

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
