package app.storage

import android.content.Context
import java.io.File

/**
 * Where the app keeps a named directory: first in its own folder on external storage, and where
 * that is not there, in its internal files.
 */
fun primaryStorageFile(context: Context, dir: String): File =
    File(context.getExternalFilesDir(null) ?: context.filesDir, dir)

fun fallbackStorageFile(context: Context, dir: String): File = File(context.filesDir, dir)
