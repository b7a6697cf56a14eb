/*
 * Gives every player event, from start and loading through progress, errors, snapshots and
 * release, an empty open method, so a listener overrides only what it needs. Unlike the engine
 * listeners, it uses app-side types such as Bitmap, PlayerError and CommonSeiData.
 */
package app.player.listener

import android.graphics.Bitmap
import app.player.model.CommonSeiData
import app.player.model.PlayerError

open class PlayerListenerAdapter {
    open fun onSeiInfo(seiInfo: CommonSeiData?) {}
    open fun onStart() {}
    open fun onLoading(inLoading: Boolean) {}
    open fun onPause() {}
    open fun onMessage(message: String?) {}
    open fun onStop() {}
    open fun onSnapshot(bitmap: Bitmap?) {}
    open fun onFinished(isError: Boolean) {}
    open fun onError(error: PlayerError?) {}
    open fun onInfo(type: Int, param: Long) {}
    open fun onBufferingUpdate(gLen: Int, fLen: Int) {}
    open fun onProgressUpdate(gLen: Int, fLen: Int) {}
    open fun onCompletion() {}
    open fun onPrepareTime(timeConsume: Double) {}
    open fun onRelease() {}
    open fun onVideoSizeChanged(width: Int, height: Int) {}
}
