/*
 * Resolves the note directory under musesFilesDir on first use and caches it. A context from
 * setAppContext or AppContextHolder must exist before that first use. createNoteStore wraps the
 * directory in a FileTextDelegate with an empty default.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import app.info2.AppContextHolder
import app.media.FileTextDelegate
import app.media.util2.child
import java.io.File

@SuppressLint("StaticFieldLeak")
object NoteDirectoryHolder {
    private var appContext : Context ?= null
    private var noteDir: File? = null
    private val noteDirValue
        get() = noteDir ?: run {
            noteDir = (appContext?:AppContextHolder.getAppContext()!!).musesFilesDir().child("note")?.apply {
                if(!exists()) mkdirs()
            }
            noteDir!!
        }

    fun setAppContext(appContext : Context) {
        // Keeps the application context, not the caller's, so a short-lived context is not held by
        // this singleton.
        this.appContext = appContext.applicationContext
    }

    fun createNoteStore() = FileTextDelegate(noteDirValue, "")
}
