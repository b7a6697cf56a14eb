/*
 * Keeps a per-user, per-key display record in preferences, driven entirely by the constructor.
 * Building the object loads the stored JSON and fills any field left at 0 or null from it. When
 * read is false, it also advances the daily counters and saves the result back. With destroy set,
 * it erases the stored record instead.
 */
package app.task.adapter

import android.text.TextUtils
import app.account2.ServiceConfig
import app.nativelib.PreferenceHelper
import app.notify.AppHelper
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date

internal data class DisplayHistory(
    var showedCount: Int = 0,
    var showedDays: Int = 0,
    var showedDate: String? = null,
    val key: String,
    val read: Boolean = true,
    val destroy: Boolean = false
) {
    init {
        // Prefixing the user id keeps each account's records apart.
        val keyStr: String = ServiceConfig.getInstance().source.userId + "_" + key
        if (destroy) {
            PreferenceHelper.getInstance(AppHelper.context).putString2(keyStr, null)
        } else {
            val gson: Gson = Gson()
            val string: String? = PreferenceHelper.getInstance(AppHelper.context)
                .getString(keyStr, null)
            var displayHistory: DisplayHistory? = null
            try {
                // JSON that cannot be read is swallowed and treated like a missing record.
                displayHistory = gson.fromJson(string, DisplayHistory::class.java)
            } catch (e: Exception) {
            }
            if (displayHistory == null) {
                // The fallback is built with destroy true, so building it clears the key instead
                // of starting another load.
                displayHistory = DisplayHistory(key = key, destroy = true)
            }
            if (showedCount == 0) {
                showedCount = displayHistory.showedCount
            }
            if (showedDays == 0) {
                showedDays = displayHistory.showedDays
            }
            if (showedDate == null) {
                showedDate = displayHistory.showedDate
            }
            if (!read) {
                val format: String = SimpleDateFormat.getDateInstance().format(Date())
                // On a new day the count restarts at 1 and showedDays grows by one; on the same
                // day the count grows. Both stop at Int.MAX_VALUE.
                if (!TextUtils.equals(format, showedDate)) {
                    showedCount = 1
                    if (showedDays < Int.Companion.MAX_VALUE) {
                        showedDays++
                    }
                } else {
                    if (showedCount < Int.Companion.MAX_VALUE) {
                        showedCount++
                    }
                }
                showedDate = format
                PreferenceHelper.getInstance(AppHelper.context)
                    .putString2(keyStr, gson.toJson(this@DisplayHistory))
            }
        }
    }
}
