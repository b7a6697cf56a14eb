/*
 * Loads Lottie animations cached as zip files under an app storage directory, one file per lottie
 * id. A missing or unreadable file gives null rather than an exception.
 */
package org.velreren.basecore.widget.shakeguide

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

import app.log3.Logger2

import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream

import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext

import storage.StorageUtils

object ShakeGuideLottieUtils {
    private const val mCupidAdLottie = "lottie"
    private const val TAG = "ShakeGuideLottieUtils"
    /**
     * Resolved from the app context once, when the object is first used.
     */
    private val mCupidAdcRootDir = StorageUtils.getDir(QyContext.getAppContext(), "app/spgg")

    // Cached animations are stored as <root>/lottie/<lottieId>.zip
    private fun buildLottieFilePath(lottieId: String): String {
        Logger2.d(TAG, "buildLottieFilePath()  lottieId: ", lottieId)
        val lottieFile = File(mCupidAdcRootDir, mCupidAdLottie)
        // mkdir creates only this last folder, not any missing parent folders.
        if (!lottieFile.exists()) {
            lottieFile.mkdir()
        }
        return File(lottieFile, lottieId).absolutePath + ".zip"
    }

    /**
     * Parses synchronously on the caller's thread; any exception while opening or parsing is
     * printed and turned into null.
     */
    fun getCompositionFromCache(lottieId: String): LottieComposition? {
        Logger2.d(TAG, "getCompositionFromCache()  lottieId: ", lottieId)
        val lottieFile = File(buildLottieFilePath(lottieId))
        if (lottieFile.exists()) {
            try {
                Logger2.log(TAG, "getCompositionFromCache()  file is exists")
                val inputStream = FileInputStream(lottieFile)
                val zipInputStream = ZipInputStream(inputStream)
                val compositionTask = LottieCompositionFactory.fromZipStreamSync(zipInputStream, null)
                return compositionTask.value
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return null
    }

    /**
     * Gives the same result as getCompositionFromCache and adds one log line.
     */
    fun getLottieComposition(lottieId: String): LottieComposition? {
        Logger2.log(TAG, "getLottieComposition,  lottieId: $lottieId")
        return getCompositionFromCache(lottieId)
    }

}
