package app.draft2

import app.info2.AppContextHolder
import app.prefs.musesFilesDir
import java.io.File

/**
 * Where the drafts live, one folder a draft id, and which drafts hold edits not saved yet.
 */
internal object ChargeInterceptor {

    private val unsavedIds = mutableSetOf<Long>()

    /** Null until the muses context is bound. */
    fun getDraftRootDir(): File? = AppContextHolder.getAppContext()?.musesFilesDir()?.resolve("draft")

    @Synchronized
    fun markUnsaved(draftId: Long) {
        unsavedIds.add(draftId)
    }

    @Synchronized
    fun markSaved(draftId: Long) {
        unsavedIds.remove(draftId)
    }
}
