/*
 * Hooks into the video engine's capture pipeline to swap each captured GPU texture for one
 * produced by a VideoFrameProcessor held through a weak reference. On the first texture frame it
 * builds a TextureBufferHelper on the frame's EGL context. Later frames run processTexture on that
 * helper's thread; when a new texture id comes back, it is wrapped into an RGB buffer that
 * replaces the frame's buffer. release tears down the processor on the same GL thread and then
 * disposes the helper, so frames pass through untouched until a listener is set again. Every other
 * frame callback returns false.
 */
package app.render2

import android.graphics.Matrix
import android.opengl.GLES20
import app.beauty4.VoiceEngine
import app.log10.Logger2
import io.agora.base.TextureBufferHelper
import io.agora.base.VideoFrame
import io.agora.base.internal.video.EglBase
import io.agora.rtc2.video.IVideoFrameObserver
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

class VideoFrameObserverImpl : IVideoFrameObserver {
    private val logTag = "VideoFrameObserverImpl"
    var textureHelper: TextureBufferHelper?=null
    var glReady: Boolean = false
    /**
     * Left as a fresh Matrix, which is the identity, and passed as the transform of every wrapped
     * buffer.
     */
    val transformMatrix=Matrix()
    private var frameListener:WeakReference<VoiceEngine.VideoFrameProcessor>?=null
    fun prepareGl(context: EglBase.Context):Boolean{
        // The helper shares the capture frame's EGL context so the processor can read the engine's
        // texture; a null result leaves glReady false, and the next frame tries again.
        textureHelper = TextureBufferHelper.create("agoraRtcVideoConsumer", context)
        val isSucess = textureHelper!=null
        Logger2.logInfo("QXRtcEngine","VideoFrameObserverImpl###prepareGl isSucess = $isSucess")
        return isSucess
    }

    fun setFrameListener(listener:WeakReference<VoiceEngine.VideoFrameProcessor>){
        frameListener = listener
    }
    fun release(){
        log("release")
        Logger2.logInfo("QXRtcEngine","VideoFrameObserverImpl###release")
        if (textureHelper!=null){
            // The processor is released inside invoke so its GL resources are freed on the
            // helper's thread while its context still exists, before dispose runs.
            textureHelper?.invoke(Callable {
                val listener = frameListener?.get()
                frameListener = null
                listener?.release()
            })
        }
        try{
            textureHelper?.dispose()
        }catch (e:Exception){
            e.printStackTrace()
        }
        // Clearing both fields lets a later setFrameListener start over with a fresh helper on the
        // next frame.
        textureHelper=null
        glReady =false
    }
    override fun onCaptureVideoFrame(sourceType: Int, videoFrame: VideoFrame?): Boolean {
        log("onCaptureVideoFrame start  listener = $frameListener")
        // Without a listener, or once it has been collected, the frame is left unchanged and true
        // is returned.
        frameListener?.run {
            if(this.get() != null) {
                val startT = System.currentTimeMillis()
                videoFrame?.run {
                    if (buffer != null && buffer is VideoFrame.TextureBuffer) {
                        val originTextureBuffer = buffer as VideoFrame.TextureBuffer
                        // The frame that triggers setup always returns false without being
                        // processed, whether or not setup succeeded.
                        if (!glReady) {
                            glReady = prepareGl((buffer as VideoFrame.TextureBuffer).eglBaseContext)
                            if(!glReady)
                                log("onCaptureVideoFrame isGlPrepared = $glReady")
                            return false
                        }
                        // invoke blocks the capture thread until processTexture finishes on the
                        // helper's GL thread and returns its texture id.
                        val beautifyTextureId = textureHelper?.invoke(Callable {
                            processTexture(originTextureBuffer,this@VideoFrameObserverImpl,videoFrame)
                        })
                        val originTextureId = originTextureBuffer.textureId
                        // An equal id means the processor returned its input or a GL error
                        // occurred; the original buffer is kept and true is still returned.
                        if (originTextureId != beautifyTextureId) {
                            val buffer1 = textureHelper?.wrapTextureBuffer(
                                originTextureBuffer.width,
                                originTextureBuffer.height,
                                VideoFrame.TextureBuffer.Type.RGB,
                                beautifyTextureId!!,
                                transformMatrix
                            )
                            // Rotation 270 maps to 90, and every other value, for example 90 or 0,
                            // maps to 270 for the replacement buffer.
                            val targetRotation= if(videoFrame.rotation==270) 90 else 270
                            videoFrame.replaceBuffer(
                                buffer1, targetRotation, videoFrame.timestampNs
                            )
                            // The original buffer is released only after replaceBuffer, once the
                            // wrapped buffer represents the frame.
                            originTextureBuffer.release()
                            val endT = System.currentTimeMillis()
                            log("onCaptureVideoFrame end total consume: ${endT - startT} ms")
                        } else
                            log("onCaptureVideoFrame beauty error")
                        return true
                    }
                    // Frames whose buffer is not a TextureBuffer, such as CPU buffers, are not
                    // processed and return false.
                    return false
                } ?: return false
            }
        }
        return true
    }
    override fun onPreEncodeVideoFrame(sourceType: Int, videoFrame: VideoFrame?): Boolean {
        return false
    }

    fun onScreenCaptureVideoFrame(videoFrame: VideoFrame?): Boolean {
        return false
    }

    fun onPreEncodeScreenVideoFrame(videoFrame: VideoFrame?): Boolean {
        return false
    }
    override fun onMediaPlayerVideoFrame(
        videoFrame: VideoFrame?,
        mediaPlayerId: Int
    ): Boolean {
        return false
    }
    override fun onRenderVideoFrame(
        channelId: String?,
        uid: Int,
        videoFrame: VideoFrame?
    ): Boolean {
        return false
    }
    companion object{
        private fun processTexture(originTextureBuffer: VideoFrame.TextureBuffer, observeImpl: VideoFrameObserverImpl,videoFrame: VideoFrame): Int{
            val textureId = originTextureBuffer.textureId
            // A collected processor yields the input id, which onCaptureVideoFrame treats as no
            // change.
            val processedTextureId = observeImpl.frameListener?.get()?.processFrame(
                textureId,
                videoFrame.rotation,
                originTextureBuffer.width,
                originTextureBuffer.height
            ) ?: textureId
            val lastError = GLES20.glGetError()
            // Any pending GL error discards the processed result and returns the input texture
            // instead.
            if (lastError != 0) {
                observeImpl.log("video frame glError 0x" + Integer.toHexString(lastError))
                return textureId
            }
            // glFinish makes sure drawing into the processed texture is complete before it is
            // wrapped and handed back to the engine.
            GLES20.glFinish()
            return processedTextureId
        }
    }
    fun log(msg:String){
    }

    override fun getVideoFormatPreference(): Int {
        return IVideoFrameObserver.VIDEO_PIXEL_DEFAULT
    }

    override fun getRotationApplied(): Boolean {
        return false
    }

    override fun getMirrorApplied(): Boolean {
        return false
    }

    /**
     * Read-write mode is what allows onCaptureVideoFrame to replace the frame's buffer.
     */
    override fun getVideoFrameProcessMode(): Int {
        return IVideoFrameObserver.PROCESS_MODE_READ_WRITE
    }

    /**
     * Only post-capture frames are requested, which is where onCaptureVideoFrame does its work.
     */
    override fun getObservedFramePosition(): Int {
        return IVideoFrameObserver.POSITION_POST_CAPTURER
    }
}
