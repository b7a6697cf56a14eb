/*
 * Builds the app's directory paths from a Context in three groups. External paths start from
 * getFilePath, which tries primary storage and then fallback storage. Internal paths sit under
 * filesDir, and cache paths sit under cacheDir. Nested directories pass through makeExist. The
 * MusesPaths object exposes the same lookups as static methods for Java callers.
 */
package app.prefs

import android.content.Context
import app.log3.Logger2
import app.media.util2.makeExist
import app.storage.fallbackStorageFile
import app.storage.primaryStorageFile
import java.io.File

//地址获取
fun Context.getFilePath(dir: String): File? {
    // A blank name returns null before either storage root is consulted.
    if (dir.isBlank()) return null
    val f = getPrimaryFile(dir)
    // Primary storage wins whenever its entry exists, so fallback is only checked when primary
    // lacks the directory.
    if (f.exists()) return f
    val f2 = getFallbackFile(dir)
    if (f2.exists()) return f2
    // Only the fallback path appears in the log, even though both locations were tried.
    Logger2.e("MusesStorage","getFilePath error: $f2")
    return null
}

/**
 * Both lookups only build File objects through the app.storage helpers; existence is judged in
 * getFilePath.
 */
private fun Context.getFallbackFile(dir: String): File = fallbackStorageFile(this, dir)

private fun Context.getPrimaryFile(dir: String): File = primaryStorageFile(this, dir)

// external

fun Context.musesExternalDir() = getFilePath("muses")

/**
 * Safe calls chain through, so a missing muses base directory makes the whole result null instead
 * of throwing.
 */
fun Context.musesExternalLogDir() = musesExternalDir()?.resolve("logs")?.makeExist()
fun Context.musesExternalMediaDir() = musesExternalDir()?.resolve("media")?.makeExist()
/**
 * The nle base comes from getFilePath as well, so it and its two subdirectories share the same
 * null case.
 */
fun Context.baselineExternalNleDir() = getFilePath("nle")
fun Context.baselineNleEffectResourceDir() = baselineExternalNleDir()?.resolve("resources")?.makeExist()
fun Context.baselineNleSdkFileRootDir() = baselineExternalNleDir()?.resolve("sdkfile")?.makeExist()

/**
 * Relies on baselineNleFileManagerDir below, giving material/BLFragmentCategory/overlay, and it is
 * null whenever that base cannot be found.
 */
fun Context.overlayNleFileManagerDir() = baselineNleFileManagerDir()?.resolve("overlay")?.makeExist()
// Files

fun Context.musesFilesDir() = File(filesDir, "muses").makeExist()

/**
 * Built by string interpolation of filesDir, so the result is filesDir followed by app/download.
 */
fun Context.baselineDownloadFilesDir() = File("$filesDir/app/download").makeExist()

/**
 * The AR tree nests under the download directory: download/qyar, then download/qyar/model and
 * download/qyar/high-level-model.
 */
fun Context.baselineArFilesDir() = File(baselineDownloadFilesDir(), "qyar").makeExist()
fun Context.baselineArModelFilesDir() = File(baselineArFilesDir(), "model").makeExist()
fun Context.baselineFenvaNixFilesDir() = File(baselineArFilesDir(), "high-level-model").makeExist()

/**
 * Yields download/nle, and the next line adds download/nle/so beneath it.
 */
fun Context.baselineNleFilesDir() = File(baselineDownloadFilesDir(), "nle").makeExist()
fun Context.baselineBasicSoFilesDir() = File(baselineNleFilesDir(), "so").makeExist()

/**
 * material/BLFragmentCategory
 */
fun Context.baselineNleFileManagerDir() = getFilePath("material/BLFragmentCategory")?.makeExist()

/**
 * Cache
 */
fun Context.musesCacheDir() = File(cacheDir, "muses").makeExist()
/**
 * Unlike frames and output, temp sits directly under cacheDir rather than under cacheDir/muses.
 */
fun Context.musesCacheTempDir() = File(cacheDir, "temp").makeExist()
/**
 * Frames and output both hang off musesCacheDir, so each call also passes the muses cache folder
 * through makeExist.
 */
fun Context.musesFrameCacheDir() = musesCacheDir().resolve("frames").makeExist()
fun Context.musesOutputCacheDir() = File(musesCacheDir(),"output").makeExist()

/**
 * The same directories for callers that name them through MusesPaths.
 */
object MusesPaths {
    // Each wrapper only forwards to the matching extension with the context as receiver;
    // @JvmStatic lets Java call it on the class itself.
    @JvmStatic fun getMusesExternalDir(context: Context) = context.musesExternalDir()
    @JvmStatic fun getMusesExternalLogDir(context: Context) = context.musesExternalLogDir()
    @JvmStatic fun getMusesExternalMediaDir(context: Context) = context.musesExternalMediaDir()
    @JvmStatic fun getBaselineExternalNleDir(context: Context) = context.baselineExternalNleDir()
    @JvmStatic fun getBaselineNleEffectResourceDir(context: Context) = context.baselineNleEffectResourceDir()
    @JvmStatic fun getBaselineNleSdkFileRootDir(context: Context) = context.baselineNleSdkFileRootDir()
    @JvmStatic fun getOverlayDir(context: Context) = context.overlayNleFileManagerDir()
    @JvmStatic fun getBaselineDownloadDir(context: Context) = context.baselineDownloadFilesDir()
    @JvmStatic fun getBaselineArDir(context: Context) = context.baselineArFilesDir()
    @JvmStatic fun getBaselineArModelDir(context: Context) = context.baselineArModelFilesDir()
    @JvmStatic fun getBaselineFenvaNixDir(context: Context) = context.baselineFenvaNixFilesDir()
    @JvmStatic fun getBaselineNleDir(context: Context) = context.baselineNleFilesDir()
    @JvmStatic fun getBaselineBasicSoDir(context: Context) = context.baselineBasicSoFilesDir()
    @JvmStatic fun getBaselineNleFileManagerDir(context: Context) = context.baselineNleFileManagerDir()
    @JvmStatic fun getMusesCacheTempDir(context: Context) = context.musesCacheTempDir()
    @JvmStatic fun getMusesFrameCacheDir(context: Context) = context.musesFrameCacheDir()
    @JvmStatic fun getMusesOutputCacheDir(context: Context) = context.musesOutputCacheDir()
}
