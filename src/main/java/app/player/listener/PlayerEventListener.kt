/*
 * Implements the engine handler, engine data listener, render surface listener and message
 * listener with empty bodies, so one object can be registered for all four callback sets.
 * Subclasses override only the events they act on, and every other callback is dropped. No state
 * is kept and no call order is enforced here.
 */
package app.player.listener

import android.view.Surface
import com.norvabex.player.mctoplayer.IMctoPlayerDataListener
import com.norvabex.player.mctoplayer.IMctoPlayerHandler
import com.norvabex.player.mctoplayer.MctoPlayerAudioFormat
import com.norvabex.player.mctoplayer.MctoPlayerAudioMeta
import com.norvabex.player.mctoplayer.MctoPlayerError
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting
import com.norvabex.player.mctoplayer.MctoPlayerVideoPicture
import render.surface.RenderListener

/**
 * 底层引擎可能存在回调事件，使用该类无需Override所有事件
 *
 */
open class PlayerEventListener : IMctoPlayerHandler, IMctoPlayerDataListener, RenderListener,
    MessageListener {
    override fun OnAdCallback(type: Int, property: String?) {

    }

    override fun OnAdPrepared() {

    }

    /**
     * Raw audio and video frame callbacks do nothing here, so frames are discarded unless a
     * subclass overrides them.
     */
    override fun OnGotAudioData(format: MctoPlayerAudioFormat?, audioMeta: MctoPlayerAudioMeta?) {

    }

    override fun OnGotVideoPicture(picture: MctoPlayerVideoPicture?) {

    }

    override fun OnLiveStreamCallback(type: Int, property: String?) {

    }

    override fun OnNotifyStreamState(
        oldStreamIndex: Int,
        setting: MctoPlayerMovieSetting?,
        newStreamSetting: MctoPlayerMovieSetting?
    ) {

    }

    override fun OnPrepared() {

    }

    override fun OnSeekSuccess(time: Long) {

    }

    override fun OnShowSubtitle(sub: String?, type: Int) {

    }

    override fun OnStart() {

    }

    override fun OnSubtitleLanguageChanged(language: Int) {

    }

    override fun OnTrialWatching(
        leftTime: Int,
        totalTime: Long,
        ticketId: Long,
        bizInfo: String?
    ) {

    }

    /**
     * The base body is empty, so engine errors go unnoticed unless a subclass overrides this.
     */
    override fun OnError(error: MctoPlayerError?) {

    }

    override fun OnMctoPlayerCallback(command: Int, params: String?) {

    }

    override fun OnPlayerStateChanged(state: Int) {

    }

    override fun OnSendPingback(pingbackType: Int, param: Long) {

    }

    /**
     * The snapshot arrives as a byte array with its width, height and length passed straight from
     * the engine. Nothing here reads or checks them.
     */
    override fun OnSnapShot(bitmap: ByteArray?, width: Int, height: Int, length: Int) {

    }

    override fun OnVideoSizeChanged(x: Int, y: Int, width: Int, height: Int) {

    }

    override fun OnWaiting(waiting: Boolean) {

    }

    override fun OnGotCommonUserData(type: Int, data: ByteArray?, size: Int, tag: String?) {

    }

    /**
     * The three surface callbacks come from the renderer. They are ignored here, so a subclass
     * that keeps the Surface must override both create and destroy.
     */
    override fun onSurfaceCreated(surface: Surface?, width: Int, height: Int) {

    }

    override fun onSurfaceChanged(surface: Surface?, width: Int, height: Int) {

    }

    override fun onSurfaceDestroyed() {

    }

    override fun onMessage(message: String) {

    }

}
