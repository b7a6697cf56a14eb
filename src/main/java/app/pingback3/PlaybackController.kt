/*
 * Contract for a playback overlay that can be shown, hidden, refreshed and released.
 */
package app.pingback3

import android.view.View

interface PlaybackController {
    fun show()
    fun hide()
    fun release()
    fun getView(): View
    fun refresh()
}
