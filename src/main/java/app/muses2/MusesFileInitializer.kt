/*
 * Copies bundled raw resource archives to the disk paths that MediaUtil returns. copyResources
 * queues one FileCopyTask on TaskExecutor and returns at once, without waiting for the files. The
 * task checks each target in turn on a single worker thread. Five targets are checked against a
 * fixed MD5 digest, so a missing or changed copy is rewritten from its raw resource. The three
 * transition archives are copied only when absent, and an existing file is kept whatever its
 * content.
 */
package app.muses2

import android.content.Context
import app.media.MediaUtil
import app.media.util2.copyRawFileTo
import app.media.util2.deleteIfExists
import app.media.util2.isMd5Same
import com.iqiyi.muses.core.R
import java.io.File

/**
 * 初始化资源文件
 */
object MusesFileInitializer {
    /**
     * Exposed as a static field so Java callers can reach the object as
     * MusesFileInitializer.instance.
     */
    @JvmField
    val instance = this


    class FileCopyTask(private val context: Context) : Runnable {

        override fun run() {
            var file: File
            file = MediaUtil.getDummyZip(context)
            // On a digest mismatch the old file is deleted first, then the raw resource is copied
            // to the same path.
            if (!isMd5Same(file, "a0bc2589a5027438dbcdd4780e4f85af")) {
                deleteIfExists(file)
                copyRawFileTo(context, R.raw.dummy, file)
            }
            file = MediaUtil.getKeepRatioZip(context)
            if (!isMd5Same(file, "cb55042ff98f672419581defc094f2af")) {
                deleteIfExists(file)
                copyRawFileTo(context, R.raw.muses_keep_ratio, file)
            }
            file = MediaUtil.getDummyLutZip(context)
            if (!isMd5Same(file, "32d45220e7208cc505266a75783782f8")) {
                deleteIfExists(file)
                copyRawFileTo(context, R.raw.dummy_lut, file)
            }
            file = MediaUtil.getRgba2RgbZip(context)
            if (!isMd5Same(file, "93f019d4d2263e8e45feb853c3577c33")) {
                deleteIfExists(file)
                copyRawFileTo(context, R.raw.rgba2rgb, file)
            }
            file = MediaUtil.getTransitionBlendZip(context)
            // Only existence is checked here, so a damaged transition archive is not replaced.
            if (!file.exists()) {
                copyRawFileTo(context, R.raw.transition_blend, file)
            }
            file = MediaUtil.getTransitionPushZip(context)
            if (!file.exists()) {
                copyRawFileTo(context, R.raw.transition_push, file)
            }
            file = MediaUtil.getTransitionSlideZip(context)
            if (!file.exists()) {
                copyRawFileTo(context, R.raw.transition_slide, file)
            }
            file = MediaUtil.getBackgroundEffectZip(context)
            if (!isMd5Same(file, "13213d66506daebd6062eac566016197")) {
                deleteIfExists(file)
                copyRawFileTo(context, R.raw.background_effect, file)
            }
        }

    }

    /**
     * Callers cannot tell when copying has finished, because no result or callback is returned.
     */
    fun copyResources(context: Context) {
        val task = FileCopyTask(context)
        TaskExecutor.execute(task)
    }

}
