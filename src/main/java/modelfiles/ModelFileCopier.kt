/*
 * Copies model resources into the app's working directories: a licence from assets or a file path,
 * effect archives and a face model into the effect resource directory, and native libraries into a
 * basic so directory. The licence, effect and model copies log and swallow every error and skip
 * targets that already hold data. copySoFiles wipes its target first and lets copy errors
 * propagate.
 */
package modelfiles

import android.content.Context
import app.info2.SessionFacade
import app.log3.Logger2
import app.media.md5
import app.media.util2.copyAssetFile
import app.media.util2.lengthOrZero
import app.nativelib2.NativeLibRegistry
import app.prefs.MusesPaths
import java.io.File

/**
 * The source path is whatever the session provider's getLanguage returns. A null provider gives
 * null, so the copy only logs and returns.
 */
fun copyAnalysisLicenceFromConfig(context: Context) {
    copyAnalysisLicence(context, SessionFacade.getProvider()?.getLanguage())
}

fun copyAnalysisLicence(context: Context, srcPath: String?) {
    try {
        if (srcPath.isNullOrBlank()) {
            Logger2.e("FileCopy", "copyAnalysisLicence, sourcePath is null or blank.")
            return
        }

        val licenceFile = MusesPaths
            .getBaselineArModelDir(context)
            .resolve("licence.file")

        // An existing non-empty regular file counts as installed, so a present licence is never
        // refreshed.
        if (licenceFile.exists() && !licenceFile.isDirectory && licenceFile.lengthOrZero() != 0L) {
            Logger2.a("FileCopy", "copyAnalysisLicence, licence exists.")
            return
        }

        licenceFile.parentFile?.mkdirs()

        // Case 1: assets
        if (srcPath.startsWith("assets:///")) {
            licenceFile.delete()
            val assetPath = srcPath.removePrefix("assets:///")
            context.assets.copyAssetFile(assetPath, destination = licenceFile)
        } else {
            // Case 2: normal file path
            val src = File(srcPath)
            // With overwrite=true an empty leftover file is replaced. copyTo throws if the source
            // is missing, and the catch below logs that.
            src.copyTo(target = licenceFile, overwrite = true)
        }

        Logger2.a("FileCopy", "copyAnalysisLicence. licence copied, $licenceFile")
    } catch (e: Throwable) {
        Logger2.f("FileCopy", "copyAnalysisLicence", e)
    }
}

fun copyMusesEffect(context: Context) {
    try {
        listOf(
            "effect_flip_horizontal.zip",
            "effect_flip_vertical.zip",
            "base_text_effect.zip"
        ).forEach { name ->
            val srcFile = MusesPaths.getBaselineArModelDir(context).resolve(name)
            val srcPath = srcFile.absolutePath
            if (!srcFile.exists()) {
                Logger2.e("FileCopy", "copyMusesEffect, $name is not exists.")
                return@forEach
            }

            // A null target directory exits the whole function, not just this item, so the
            // remaining names are skipped too.
            val targetDir = MusesPaths.getBaselineNleEffectResourceDir(context) ?: run {
                Logger2.e("FileCopy", "copyMusesEffect, targetDir is null.")
                return
            }

            val targetFile = targetDir.resolve(name)

            // An existing target is copied again when its MD5 differs from the source, so changed
            // effects still reach the target.
            if (targetFile.exists() && targetFile.lengthOrZero() != 0L && targetFile.md5() == srcFile.md5()
            ) {
                Logger2.a("FileCopy", "copyMusesEffect, exists.")
                return@forEach
            }

            targetFile.parentFile?.mkdirs()
            val sourceFile = File(srcPath)
            sourceFile.copyTo(target = targetFile, overwrite = true)
            Logger2.a("FileCopy", "copyMusesEffect, copied, $targetFile")
        }

    } catch (e: Throwable) {
        Logger2.f("FileCopy", "copyMusesEffect", e)
    }
}

fun copyNleModel(context: Context) {
    try {
        val name = "faceReshape.zip"
        val sourceFile = MusesPaths.getBaselineArModelDir(context).resolve(name)
        val srcPath = sourceFile.absolutePath
        if (!sourceFile.exists()) {
            Logger2.e("FileCopy", "copyNleModel, sourceFile is not exists.")
            return
        }

        val targetDir = MusesPaths.getBaselineNleEffectResourceDir(context) ?: run {
            Logger2.e("FileCopy", "copyNleModel, targetDir is null.")
            return
        }

        val targetFile = targetDir.resolve(name)

        // Only presence and non-zero length are checked, so a changed source is not copied again.
        if (targetFile.exists() && targetFile.lengthOrZero() != 0L) {
            Logger2.a("FileCopy", "copyNleModel, exists.")
            return
        }

        targetFile.parentFile?.mkdirs()

        val source = File(srcPath)
        source.copyTo(target = targetFile, overwrite = true)

        Logger2.a("FileCopy", "copyNleModel, copied, $targetFile")
    } catch (e: Throwable) {
        Logger2.f("FileCopy", "copyNleModel", e)
    }
}

fun copySoFiles(context: Context): Boolean {
    val targetDir = MusesPaths.getBaselineBasicSoDir(context)
    // Deleting first leaves the directory holding only the libraries the registry lists.
    targetDir.deleteRecursively()

    NativeLibRegistry.allLibraries.forEach { lib ->
        val srcPath = context.applicationInfo.nativeLibraryDir + "/" + lib.fileName
        Logger2.a("FileCopy", "copySoFiles, so: $srcPath")
        // The directory is created inside the loop, so an empty registry leaves no directory
        // behind.
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        // Any copy failure throws out of this function, so true is returned only after every
        // library has copied.
        File(srcPath).copyTo(File("$targetDir/" + lib.fileName), true)
    }
    return true
}
