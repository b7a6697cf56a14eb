package app.media.util2

import android.content.Context
import java.io.File

// The same helpers in the call form that takes the receiver as the first argument.

fun child(dir: File, fileName: String): File = dir.child(fileName)

fun makeExist(dir: File): File = dir.makeExist()

fun deleteIfExists(file: File): Boolean = file.deleteIfExists()

fun isMd5Same(file: File, md5: String): Boolean = file.isMd5Same(md5)

fun unzipOrThrow(zip: File, dirPath: String) = zip.unzipOrThrow(dirPath)

fun copyFileSafely(source: File, target: File): Boolean = source.copyFileSafely(target)

fun copyRawFileTo(context: Context, id: Int, target: File): File = context.copyRawFileTo(id, target)

fun toTransitionId(id: Int) = id.toTransitionId()
