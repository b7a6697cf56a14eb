/*
 * Saves a project by serializing it to JSON, turning it into an edit-data file, and uploading that
 * file. It uses subEditData when preferred, otherwise the parsed stored draft.
 */
package app.editor2

import app.draft2.DraftStore
import app.muses2.EditLogManager
import model2.Project

class SaveEditDataTask(private val isSubEditDataPreferred: Boolean, private val subEditData: Project?, private val draftId: Long) : () -> Unit {

    override fun invoke() {
        writeEditData()
    }

    fun writeEditData() {
        // Any failure, including checkNotNull on a missing project, is caught and dropped.
        runCatching {
            val editData = if (isSubEditDataPreferred) {
                checkNotNull(subEditData)
            } else {
                val draft = DraftStore.instance.getDraft(draftId)
                checkNotNull(draft)
                Project().apply {
                    updateFrom(draft.editEntityJson)
                }
            }
            val json = editData.toJson3()
            val file = DraftStore.instance.toEditDataFile(json)
            EditLogManager.instance.uploadEditData(file, null)
        }
    }

}
