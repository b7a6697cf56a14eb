package app.storage

import android.content.Context
import java.io.File

/**
 * Where the app keeps a named directory, made if it is not there yet: first in its own folder on
 * external storage, and where that is not there, in its internal files.
 */
fun primaryStorageFile(context: Context, dir: String): File =
    File(context.getExternalFilesDir(null) ?: context.filesDir, dir).apply { mkdirs() }

fun fallbackStorageFile(context: Context, dir: String): File = File(context.filesDir, dir)
