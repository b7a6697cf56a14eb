/*
 * Gson conversions between JSON array text and ResourceConfig lists.
 */
package model.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Malformed JSON, or JSON that parses to null, yields an empty list.
 */
fun String.parseModels():List<ResourceConfig> = runCatching {
    Gson().fromJson<List<ResourceConfig>>(this,object : TypeToken<List<ResourceConfig>>(){}.type)
}.getOrNull() ?: emptyList()

fun List<ResourceConfig>.toJsonString() = Gson().toJson(this)
