package app.draft2

import app.imageeffect.MuseMediaInfo
import app.info2.AppContextHolder
import app.prefs.musesCacheTempDir
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * The drafts on disk, as DraftManager writes them: each in a folder of its id under the draft
 * root, with its edit.json (a [MusesDraftEntity]) and the editor's nle_draft. Reads and writes run on
 * the draft thread, so they never overlap with DraftManager's.
 */
class DraftStore private constructor() {

    /** The editor's project folder of the draft, made when it is missing. */
    fun getDraftPath(draftId: Long): String {
        val dir = draftDir(draftId) ?: return ""
        dir.mkdirs()
        return dir.absolutePath + File.separator + "nle_draft"
    }

    /** Stores the media info of the video that the draft exports to. */
    fun saveDraft(draftId: Long, mediaInfo: MuseMediaInfo?) {
        update(draftId) { it.apply { outputMediaInfo = mediaInfo } }
    }

    fun getDraft(draftId: Long?): MusesDraftEntity? = draftId?.let { id -> onDraftThread { read(id) } }

    /** Writes the edit data to a file of its own, for its upload. */
    fun toEditDataFile(json: String): File {
        val dir = AppContextHolder.getAppContext()?.musesCacheTempDir()
            ?: File(System.getProperty("java.io.tmpdir"))
        return File(dir, "edit_data_${System.currentTimeMillis()}.json").apply { writeText(json) }
    }

    companion object {
        private const val EDIT_FILE = "edit.json"

        private val gson = Gson()

        @JvmField
        val instance = DraftStore()

        /**
         * A draft of a video to publish: the publish entity, the channel as its business and the
         * video's duration. Null when there is no draft folder.
         */
        fun insertDraft(channelId: String?, publishEntityJson: String, duration: Long): Long? {
            val id = System.currentTimeMillis()
            val dir = draftDir(id) ?: return null
            val draft = MusesDraftEntity(
                draftId = id,
                type = 1,
                stage = 0,
                businessType = channelId ?: "",
                lastModifiedTime = id,
                videoDuration = duration,
                musesPublishEntityJson = publishEntityJson
            )
            return onDraftThread {
                dir.mkdirs()
                File(dir, EDIT_FILE).writeText(gson.toJson(draft))
                id
            }
        }

        /** Stores the publish entity and the stage that its publishing reached. */
        fun save(draftId: Long, publishEntityJson: String, stage: Int) {
            instance.update(draftId) {
                it.apply {
                    musesPublishEntityJson = publishEntityJson
                    this.stage = stage
                }
            }
        }

        fun updateStage(draftId: Long, publishEntityJson: String, stage: Int) {
            save(draftId, publishEntityJson, stage)
        }

        fun deleteDraft(draftId: Long) {
            val dir = draftDir(draftId) ?: return
            onDraftThread { dir.deleteRecursively() }
            ChargeInterceptor.markSaved(draftId)
        }

        fun remove(draftId: Long) {
            deleteDraft(draftId)
        }

        /** A published draft is done with. */
        fun onDraftPublished(draftId: Long) {
            deleteDraft(draftId)
        }

        private fun draftDir(draftId: Long): File? =
            ChargeInterceptor.getDraftRootDir()?.let { File(it, draftId.toString()) }

        private fun <T> onDraftThread(block: () -> T): T = runBlocking(DraftDispatcher.scope) { block() }

        private fun read(draftId: Long): MusesDraftEntity? {
            val file = draftDir(draftId)?.let { File(it, EDIT_FILE) } ?: return null
            if (!file.isFile) return null
            return runCatching { gson.fromJson(file.readText(), MusesDraftEntity::class.java) }.getOrNull()
        }
    }

    private fun update(draftId: Long, change: (MusesDraftEntity) -> MusesDraftEntity) {
        onDraftThread {
            val draft = read(draftId) ?: return@onDraftThread
            change(draft).lastModifiedTime = System.currentTimeMillis()
            File(draftDir(draftId), EDIT_FILE).writeText(gson.toJson(draft))
        }
    }
}
