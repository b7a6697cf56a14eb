/*
 * Runs camera texture frames through a renderer on its own high-priority thread, which owns an EGL
 * context shared with the one passed in. The constructor blocks until that context exists, then
 * filterTextureFrame queues each frame to the thread. On the first frame, processTextureFrame
 * initializes GL at the frame's size. Each frame then returns either the ImageTextureLoader
 * texture, if an image path is set, or the renderer's output with a mirrored matrix. releaseAsync
 * discards queued frames and tears down GL and the thread there. GL work throws unless it runs on
 * that thread.
 */
package app.filter

import android.content.Context
import android.graphics.ImageFormat
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import app.log10.Logger2
import callback.RotationProvider
import app.notify.AppHelper
import app.picker.ImageTextureLoader
import app.render.BaseFilterDisplay
import com.syroro.api.FilterCallback
import com.syroro.api.VideoFrameFilterInterface
import org.webrtc.EglBase
import java.util.concurrent.CountDownLatch

class CameraFilterDisplay(context: Context, eglContext: EglBase.Context) :
    BaseFilterDisplay(context), VideoFrameFilterInterface {

    private val sharedEglContext = eglContext
    // Mirrors the texture horizontally
    private val flipMatrix = floatArrayOf(
        -1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        1f, 0f, 0f, 1f
    )
 /**
  * Null until the constructor's posted initEglBase runs, and again after release.
  */
 private var eglBase: EglBase? = null
    private var glInitialized = false
    private val filterContext = context
    private val filterThread = HandlerThread("camera-filter-thread", Process.THREAD_PRIORITY_URGENT_DISPLAY)
    private val filterHandler: Handler

    init {
        setDebugEnabled(false)
        // 10 is Thread.MAX_PRIORITY; the constructor argument separately sets the Android
        // process-level scheduling priority.
        filterThread.priority = 10
        filterThread.start()
        filterHandler = Handler(filterThread.looper)
        // Block until the EGL context exists on the filter thread
        val latch = CountDownLatch(1)
        filterHandler.post() {
            initEglBase(sharedEglContext)
            latch.countDown()
        }
        latch.await()
    }


    override fun filterByteBufferFrameWithOesTextureId(
        byteArray: ByteArray?,
        p1: Int,
        p2: Int,
        p3: Int,
        p4: Int,
        rotate: Int,
        listener: FilterCallback?
    ) {

    }

    override fun filterCameraFormat(): Int {
        return  ImageFormat.NV21
    }

    override fun filterCameraOrientationType(): VideoFrameFilterInterface.OrientationType? {
        return null
    }

    override fun filterByteBufferFrame(
        byteArray: ByteArray?,
        p1: Int,
        p2: Int,
        rotate: Int,
        p4: Int,
        listener: FilterCallback?
    ) {

    }

    override fun filterTextureFrame(
        texture: Int,
        width: Int,
        height: Int,
        rotate: Int,
        matrix: FloatArray?,
        listener: FilterCallback?
    ) {
        // The texture and matrix are read later on the filter thread, and the matrix array is
        // overwritten in place there.
        filterHandler.post() {
            processTextureFrame(texture, width, height, rotate, matrix, listener)
        }
    }

    override fun filterType(): Int {
       return 101
    }

    override fun setFilterPath(path: String) {
        Logger2.logInfo("lang_","vallarex changefilter path:"+path)
        // Called directly on the caller's thread rather than posted to the filter thread.
        renderer.setFilterPath(path)
    }

    override fun filterFrameClear() {
        if (filterHandler != null) {
            // Drops every queued frame not yet started; a frame already running still completes
            // and calls its listener.
            filterHandler.removeCallbacksAndMessages(null)
        }
    }

    fun getFilterContext(): Context {
        return  filterContext
    }

    override fun initialize(width: Int, height: Int, viewportWidth: Int, viewportHeight: Int) {
        // Leaves the context detached on return, so processTextureFrame makes it current again
        // afterwards.
        eglBase?.makeCurrent()
        renderer.setup(width, height, viewportWidth, viewportHeight)
        super.initialize(width, height, viewportWidth, viewportHeight)
        checkGlError("initGLBase")
        setNeedsSetup(true)
        eglBase?.detachCurrent()
    }

    // Errors other than the tolerated enum/value/operation errors are fatal
    fun checkGlError(op: String) {
        val error = GLES20.glGetError()
        // For example, GL_OUT_OF_MEMORY throws with a message such as "processFrame : glError
        // 0x505"; only one error flag is read per call.
        if (error != GLES20.GL_NO_ERROR && error != GLES20.GL_INVALID_ENUM && error != GLES20.GL_INVALID_VALUE && error != GLES20.GL_INVALID_OPERATION) {
            val msg = "$op : glError 0x${Integer.toHexString(error)}"
            Logger2.logError("CameraFilterDisplay", msg)
            throw RuntimeException(msg)
        }
    }

    fun checkFilterThread() {
        if (Thread.currentThread() != filterHandler.looper.thread) {
            throw RuntimeException("not on filter thread !")
        }
    }

    fun initEglBase(eglContext: EglBase.Context) {
        checkFilterThread()
        // A pixel-buffer config with a dummy pbuffer surface lets makeCurrent succeed without any
        // window surface.
        eglBase = EglBase.create(eglContext, EglBase.CONFIG_PIXEL_BUFFER)
        eglBase?.createDummyPbufferSurface()
    }

    fun applyFlipMatrix(matrix: FloatArray?) {
        if (matrix == null) return
        val result = FloatArray(16)
        // Flip is the right-hand factor, so it acts on the coordinate first: x becomes 1 - x,
        // mapping 0 to 1 and 1 to 0, before the caller's transform.
        Matrix.multiplyMM(result, 0, matrix, 0, flipMatrix, 0)
        System.arraycopy(result, 0, matrix, 0, 16)
    }

    fun processTextureFrame(
        texture: Int,
        width: Int,
        height: Int,
        rotate: Int,
        matrix: FloatArray?,
        listener: FilterCallback?
    ) {
        checkFilterThread()

        // Input and viewport sizes come from the first frame only; later frames of another size do
        // not reinitialize.
        if (!glInitialized) {
            Logger2.logInfo(
                "CameraFilterDisplay",
                "textureFilterProcess do gl init  $width $height $rotate "
            )
            initialize(width, height, width, height)
            glInitialized = true
        }
        eglBase?.makeCurrent()
        val imageLoader = ImageTextureLoader
        // A loaded image replaces the camera frame
        if (imageLoader.path != null) {

            if (imageLoader.textureId == 0 || imageLoader.dirty) {
                imageLoader.loadTexture(rotate)
            }
            // If loading left no texture, control falls through to the normal camera path.
            if (imageLoader.textureId != 0) {
                // The context is released before the listener runs, so the callback executes with
                // no context current on this thread.
                eglBase?.detachCurrent()
                listener?.onComplete(
                    imageLoader.textureId,
                    imageLoader.textureCoords,
                    outputHeight,
                    outputWidth,
                    true
                )
                return
            }
        } else {
            // Once the path is cleared, the leftover image texture is freed here.
            if (imageLoader.textureId != 0) {
                imageLoader.release()
            }

        }
        val id = renderer.processTexture(
            texture,
            rotate,
            width,
            height
        )
        checkGlError("processFrame")
        // Blocks until the GPU has finished drawing, so the returned texture is complete when
        // another context reads it.
        GLES20.glFinish()
        applyFlipMatrix(matrix)
        eglBase?.detachCurrent()
        listener?.onComplete(id, matrix, outputHeight, outputWidth, true)
    }


    fun releaseAsync(afterRelease: (() -> Unit)? = null) {
        val handler = filterHandler
        // Clearing the queue first makes the release the next task to run.
        handler?.removeCallbacksAndMessages(null)
        handler?.post {
            releaseOnFilterThread(afterRelease)
        }
    }

    fun releaseOnFilterThread(afterRelease: (() -> Unit)?) {
        checkFilterThread()
        eglBase?.makeCurrent()
        // GL objects are deleted while this context is current.
        super.release()
        glInitialized = false
        val imageLoader = ImageTextureLoader

        if (imageLoader.textureId != 0) {
            imageLoader.release()
        }
        eglBase?.release()
        eglBase = null
        // After this, posted frames are never processed, so the instance cannot be reused.
        filterThread.quitSafely()

        afterRelease?.let {
            // The callback is handed to AppHelper rather than run on the quitting filter thread.
            AppHelper.post {
                it()
            }
        }
    }

    fun setMickLink(mickLink: RotationProvider?) {
        renderer.setMickLink(mickLink)
    }
}
