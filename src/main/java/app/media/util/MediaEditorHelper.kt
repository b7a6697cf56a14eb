/*
 * Prepares picked media for the editor engine: it downsizes images, downsamples videos and
 * combines a list into one output, caching each result in the external media directory under a
 * name built from the md5 of the source path or paths. The two launch functions start coroutines
 * on MainScope, build an EditController, pass it to onStart, and release it through runOnUiThread
 * just before calling onEnd. Engine exports report back through EncodeListener, and the suspending
 * helpers turn that callback into a resumed continuation. A result file that already exists is
 * returned without encoding again.
 */
package app.media.util

import app.util.e0_2
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.os.Build
import androidx.exifinterface.media.ExifInterface
import app.editor.EditController
import app.export.EncodeListener
import app.ext.SamplingMode
import app.ext.calcSampledSize
import app.ext.isInMusesExternalDir
import app.ext.runOnUiThread
import app.ext.saveBitmap
import app.ext.scaleBitmap
import app.ext.scaleRotateBitmap
import app.imageeffect.EditorInitParam
import app.imageeffect.ImageExt
import app.imageeffect.MediaClip
import app.imageeffect.MuseMediaInfo
import app.info2.AppContextHolder
import app.log3.Logger2
import app.media.md5
import app.media.util2.copyFileSafely
import app.prefs.MusesPaths
import com.iqiyi.muses.ui.data.MediaItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import muses.launcher.MusesEntry
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min

object MediaEditorHelper {

    /**
     * Export settings come from the first item only, loaded as an image with an empty ImageExt or
     * as a video. Bitrate is raised to at least 2_621_440, and width and height are clamped to the
     * controller settings. An empty list or a null config falls back to 1080x1920.
     */
    private fun probeMediaInfo(itemList: List<MediaItem>): MuseMediaInfo {
        val item = itemList.firstOrNull()
        if (item != null) {
            val info = if (item.isImage()) {
                EditController.loadProjectConfigWith(item.path, ImageExt.getEmpty())
            } else {
                EditController.loadProjectConfig(item.path)
            }
            if (info != null) {
                info.apply mediaInfo@{
                    scaleMode = 1
                    bitrate = bitrate.coerceAtLeast(2_621_440)
                    videoSize.apply {
                        val settings = EditController.getSettings()
                        width = width.coerceIn(settings.minWidth, settings.maxWidth)
                        height = height.coerceIn(settings.minHeight, settings.maxHeight)
                    }
                }
                return info
            }
        }
        return MuseMediaInfo(width = 1080, height = 1920)
    }

    /**
     * Divides the bounds by inSampleSize to get the size the decoder will produce, then takes the
     * smaller ratio so both edges fit. Example: 4000x3000 at inSampleSize 2 decodes to 2000x1500;
     * a 1080x1920 target gives min(0.54, 1.28) = 0.54.
     */
    private fun computeScaleFactor(options: BitmapFactory.Options, targetWidth: Float, targetHeight: Float): Float {
        val originHeight = options.outHeight / options.inSampleSize
        val originWidth = options.outWidth / options.inSampleSize

        val scale1 = (targetWidth / originWidth)
        val scale2 = targetHeight / originHeight
        val scaleFactor = min(scale1, scale2)
        return scaleFactor
    }

    /**
     * Returns 1 unless an edge exceeds the request. Otherwise the size doubles while both sides
     * still meet it, so the loop stops one step after the last size that met both. Example:
     * 4000x3000 against 1080x1920 runs 1, 2, 4 and stops at 4 (3000/4 = 750 < 1080).
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Float, reqHeight: Float): Int {
        // Raw height and width of image
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) >= reqHeight && (width / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Returns a cached PNG if one exists. It returns the source path unchanged when no
     * downsampling or EXIF rotation is needed. Otherwise it decodes the image, scales it (and
     * rotates it if needed) to fit the video limit, and saves it as a PNG.
     */
    private fun generateThumbnail(path: String): String {
        val thumbnail = File(MusesPaths.getMusesExternalMediaDir(AppContextHolder.appContext!!).toString() + File.separator + md5(path) + ".png")
        if (thumbnail.exists()) return thumbnail.absolutePath

        val option = BitmapFactory.Options()
        val videoLimit = MusesEntry.config.videoLimit
        // A bounds-only decode fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize reads those fields.
        option.inJustDecodeBounds = true
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) option.inPreferredColorSpace =
            ColorSpace.get(ColorSpace.Named.SRGB)
        BitmapFactory.decodeFile(path, option)
        val scaleFactor =
            calculateInSampleSize(option, videoLimit.width.toFloat(), videoLimit.height.toFloat())
        val degrees = readExifRotation(path)
        if (scaleFactor <= 1 && degrees == 0) {
            return path
        } else {
            // Halving steps back from the overshoot of calculateInSampleSize, with 1 as the floor.
            // A result of 4 becomes 2, so the decoded bitmap is still at least as large as the
            // limit, and scaleFactorExt shrinks it the rest of the way.
            option.inSampleSize = max((scaleFactor / 2), 1)
            option.inJustDecodeBounds = false
            // This must follow the inSampleSize assignment, because computeScaleFactor divides the
            // bounds by it.
            val scaleFactorExt =
                computeScaleFactor(option, videoLimit.width.toFloat(), videoLimit.height.toFloat())
            val sourceBitmap = BitmapFactory.decodeFile(path, option)
            if (degrees != 0) {
                sourceBitmap.scaleRotateBitmap(scaleFactorExt, degrees.toFloat()).saveBitmap(thumbnail.absolutePath)
            } else {
                sourceBitmap.scaleBitmap(scaleFactorExt).saveBitmap(thumbnail.absolutePath)
            }
            return thumbnail.absolutePath
        }
    }

    /**
     * The continuation resumes with the cached mp4 path if that file exists. It resumes with the
     * original path when there is no config, no videoSize, a sampled size equal to the source, or
     * a failed encode. Only a successful encode yields the new file.
     */
    suspend fun encodeClipIfNeeded(
        museEditor: EditController,
        path: String,
        duration: Long,
    ): String = suspendCoroutine { cot ->
        val thumbnail = File(MusesPaths.getMusesExternalMediaDir(AppContextHolder.appContext!!).toString() + File.separator + md5(path) + ".mp4")
        if (thumbnail.exists()) return@suspendCoroutine cot.resume(thumbnail.absolutePath)
        EditController.loadProjectConfig(path)?.apply {
            val widthHeightPair = videoSize ?: return@suspendCoroutine cot.resume(path)
            // The duration given by the caller is stored on the sampled info, and encodeToFile
            // uses it as the clip's origDuration.
            val outInfo = calcSampledSize(
                widthHeightPair.width,
                widthHeightPair.height,
                SamplingMode.SAMPLING_DOWN
            ).apply { this.duration = duration.toInt() }
            val outSize = outInfo.videoSize
            if (outSize.width == widthHeightPair.width && outSize.height == widthHeightPair.height) {
                return@suspendCoroutine cot.resume(path)
            } else {
                encodeToFile(museEditor, path, thumbnail, outInfo) { success ->
                    if (success) {
                        cot.resume(thumbnail.absolutePath)
                    } else {
                        cot.resume(path)
                    }
                }
                // Returning without resuming leaves the coroutine suspended until the encode
                // callback resumes it.
                return@suspendCoroutine
            }
        } ?: return@suspendCoroutine cot.resume(path)
    }

    /**
     * Clearing the engine first means the export contains only this clip, so one controller can
     * encode many files in turn. Output goes to a .musestmp sibling and is renamed only on
     * success. A finished target therefore appears only after a successful encode, which keeps the
     * exists() cache check sound.
     */
    fun encodeToFile(
        museEditor: EditController,
        path: String,
        target: File,
        mediaInfo: MuseMediaInfo,
        onEnd: (success: Boolean) -> Unit,
    ) {
        museEditor.clearEngine(true)
        val clip = MediaClip.MediaClipBuilder(path).build().apply {
            this.origDuration = mediaInfo.duration
        }
        museEditor.appendClip(clip)
        val tmpTarget = File("${target.absolutePath}.musestmp")
        museEditor.exportWithConfig(
            tmpTarget.absolutePath,
            mediaInfo,
            object : EncodeListener {
                override fun onStart() {}

                override fun onProgress(progress: Int) {}

                override fun onComplete(success: Boolean) {
                    if (success) {
                        tmpTarget.renameTo(target)
                    }
                    onEnd(success)
                }
            }
        )
    }

    /**
     * An unreadable file yields no ExifInterface and is treated as orientation -1. Only the three
     * pure rotations map to degrees; flips, transposes and unknown values give 0.
     */
    private fun readExifRotation(filepath: String): Int {
        val exif: ExifInterface? = runCatching { ExifInterface(filepath) }.getOrNull()
        val orientation = exif?.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            -1
        ) ?: -1
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            else -> 0
        }
    }

    /**
     * Suspends until the default-config export reports completion, then resumes with its success
     * flag.
     */
    suspend fun exportAndWait(path: String, museEditor: EditController): Boolean {
        return suspendCoroutine { cot: Continuation<Boolean> ->
            museEditor.exportWithDefaultConfig(path, object : EncodeListener {
                override fun onProgress(progress: Int) {
                }

                override fun onStart() {
                }

                override fun onComplete(success: Boolean) {
                    cot.resume(success)
                }
            })
        }
    }

    /**
     * Returns the list's only item when it is a video that can skip encoding. The result is null
     * when forceEncode is set, when the list does not hold exactly one item, or when the item is
     * not a video. With H.265 support any single video passes; otherwise it passes unless its
     * config cannot be loaded or its codecId is 174.
     */
    private fun findSingleVideoPassthrough(items: List<MediaItem>): MediaItem? {
        if (MusesEntry.config.forceEncode) {
            return null
        }
        return items.singleOrNull()?.takeIf { it.isVideo() }?.takeUnless {
            if (MusesEntry.config.isSupportH265) return@takeUnless false
            val conf = EditController.loadProjectConfig(it.path) ?: return@takeUnless true
            return@takeUnless conf.codecId == 174
        }
    }

    /**
     * Combines the media list into a single output file. An existing output is
     * reused, and a single video may be passed through (copied) without encoding.
     */
    fun launchCombine(
        list: List<MediaItem>,
        onStart: (controller: EditController) -> Unit,
        onEnd: (result: Boolean, path: String) -> Unit,
    ): Job {
        return MainScope().launch(e0_2.b()) {
            // Hashing the joined paths means the same items in the same order map to the same
            // output file, which makes the exists() reuse below possible.
            val mediaPathBase = "output_video_" + md5(list.joinToString { it.path })
            val musesMediaDir = MusesPaths.getMusesExternalMediaDir(AppContextHolder.appContext!!)!!

            var outputPath = musesMediaDir.resolve("$mediaPathBase.mp4")
            if (outputPath.exists()) {
                launch(e0_2.c()) {
                    onEnd(true, outputPath.absolutePath)
                }
                return@launch
            }

            findSingleVideoPassthrough(list)?.run {
                Logger2.log(
                    "MediaEncoder",
                    "combineMediaList, skip encode: $path"
                )

                val mediaFile = File(path)
                // A file outside the external media directory is copied under the output base
                // name, keeping the extension of its mime type (mp4 by default). A file already
                // inside that directory is reported by its own path.
                if (!mediaFile.isInMusesExternalDir()) {
                    val extension = MediaUtils.getExtensionForMimeType(mimeType) ?: "mp4"
                    outputPath = outputPath.resolveSibling("$mediaPathBase.$extension")
                    val success = copyFileSafely(mediaFile, outputPath)
                    launch(e0_2.c()) {
                        onEnd(success, outputPath.absolutePath)
                    }
                } else {
                    launch(e0_2.c()) {
                        onEnd(true, path)
                    }
                }
                return@launch
            }

            // Stops here on cancellation, before any engine resources are created.
            ensureActive()

            // The engine is sized from probeMediaInfo, and clips are appended in list order, each
            // with its item's duration as origDuration.
            val museEditor = EditController().apply {
                initEditEngine(
                    "NLE_UseIn_Muse",
                    EditorInitParam(false, probeMediaInfo(list), isEnableDraft = false),
                    null
                )
                list.forEach { item ->
                    appendClip(
                        MediaClip.MediaClipBuilder(item.path)
                            .setMediaType(item.videoType())
                            .build()
                            .apply { origDuration = item.duration.toInt() })
                }
            }

            // onStart receives the controller before export begins.
            onStart.invoke(museEditor)
            val success = exportAndWait(outputPath.absolutePath, museEditor)

            // A job cancelled during export releases the engine and drops a failed output here,
            // then stops before the delete and onEnd below.
            if (!isActive) {
                if (!success) outputPath.delete()
                runOnUiThread { museEditor.release() }
            }
            ensureActive()

            // Deleting a failed output keeps the exists() check from reusing a broken file on the
            // next call.
            if (!success) {
                outputPath.delete()
            }
            // Release and onEnd share one block, so the engine is always released before the
            // callback runs.
            runOnUiThread {
                museEditor.release()
                onEnd(success, outputPath.absolutePath)
            }
        }
    }

    /**
     * Replaces each item's path with a downsampled copy of the video, or a
     * scaled and rotated copy of the image, where one is needed.
     */
    fun launchUpdatePaths(
        list: List<MediaItem>,
        onStart: (controller: EditController) -> Unit,
        onEnd: () -> Unit,
    ): Job {
        // Items are processed one after another and their paths are changed in place. Each video
        // encode finishes before the next item starts, and every encode shares one controller.
        // Types other than 0 and 1 are left as they are.
        return MainScope().launch(e0_2.b()) {
            val museEditor = EditController().apply {
                initEditEngine(
                    "NLE_UseIn_Muse",
                    EditorInitParam(false, null),
                    null
                )
            }
            onStart.invoke(museEditor)
            for (item in list) {
                // On cancellation the engine is released before ensureActive throws and ends the
                // loop.
                if (!isActive) {
                    runOnUiThread { museEditor.release() }
                }
                ensureActive()
                when (item.videoType()) {
                    // video clip
                    0 -> {
                        // Suspends until encodeClipIfNeeded resumes with either the new file or
                        // the unchanged path.
                        item.path = encodeClipIfNeeded(museEditor, item.path, item.duration)
                    }

                    // image
                    1 -> {
                        item.path = generateThumbnail(item.path)
                    }
                }
            }
            runOnUiThread {
                museEditor.release()
                onEnd.invoke()
            }
        }
    }
}
