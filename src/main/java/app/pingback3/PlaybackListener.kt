/*
 * Empty callbacks for playback start, end and error, which subclasses override as needed.
 */
package app.pingback3

open class PlaybackListener {

    open fun onStart() {

    }

    open fun onEnd() {

    }

    open fun onPlayError(isError: Boolean) {

    }
}
