/*
 * Converts LibFileEntity lists to and from JSON; malformed input or a JSON null parses as an empty
 * list rather than throwing.
 */
package data.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun parseLibFiles(jstr: String): List<LibFileEntity> =
    runCatching {
        Gson().fromJson<List<LibFileEntity>>(jstr, object : TypeToken<List<LibFileEntity>>() {}.type)
    }.getOrNull() ?: emptyList()

fun List<LibFileEntity>.toJsonString(): String = Gson().toJson(this)
