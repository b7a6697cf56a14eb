/*
 * Hands out preference delegates bound to the "muses_pref" store and to a context set once at
 * startup.
 */
package app.prefs

import android.content.Context
import app.info2.AppContextHolder
import app.media.PreferenceDelegate

internal object PrefsProvider {
    private var appContext: Context? = null

    /**
     * Falls back to AppContextHolder.appContext when setAppContext was never called; if that is
     * null too, the !! throws.
     */
    fun <T> getPref(defaultValue: T) = PreferenceDelegate(appContext ?: AppContextHolder.appContext!!, "", defaultValue, "muses_pref")

    fun setAppContext(appContext: Context) {
        this.appContext = appContext
    }
}
