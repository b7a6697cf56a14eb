/*
 * Runs one draft session: the factory builds a manager and starts a session at once, which picks
 * the data being edited by type, saves it, resets the editor settings and writes a fresh edit.json
 * under <draft root>/<draft id>. Later saveDraft rewrites that file, refreshing stage, time,
 * duration, edit JSON and media info while keeping the publish entries and custom data already on
 * disk. File work runs through runBlocking on the shared draft dispatcher, so callers wait until
 * each write ends. Most methods return early, or return null or an empty path, when
 * ChargeInterceptor reports no draft root.
 */
package app.draft2

import com.google.gson.Gson
import app.editor2.DraftEditor
import app.imageeffect.MuseMediaInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import app.log3.Logger2
import app.timeline.AlbumTemplateStore
import app.timeline.Persistable
import app.media.util2.currentTimeMillis
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class DraftManager private constructor() : CoroutineScope {
    companion object factory {
        fun create(
            businessType: String,
            editDataType: Int,
            editDataController: DraftEditor
        ): DraftManager {
            // beginSession runs before the manager is returned, so callers get a session already
            // started, with draftId left null only when no draft root exists.
            return DraftManager().also {
                it.beginSession(businessType, editDataType, editDataController)
            }
        }
    }

    /**
     * [editData]: 目前正在编辑的数据
     */
    private var editData: Persistable<*>? = null

    /**
     * Held weakly, so once the editor is collected get() returns null and the duration written to
     * edit.json falls back to 0.
     */
    private lateinit var editDataControllerRef: WeakReference<DraftEditor>

    private var businessType: String? = null

    var mediaInfo: MuseMediaInfo? = null
        private set

    var draftId: Long? = null
        set(value) {
            field = value

            draftDir = ChargeInterceptor.getDraftRootDir()?.let { File(it.absolutePath, value.toString()) }
        }

    private var draftDir: File? = null

    /**
     * Stays 1 until beginSession replaces it; it chooses where editData comes from and is written
     * as the draft's data_type.
     */
    private var dataType = 1

    /**
     * Written into edit.json by saveDraft; clearStage sets it to 0, while createDraft writes 10
     * whatever this holds.
     */
    private var stage = 0

    /**
     * Compared in setUnsaved, so ChargeInterceptor is only told about a change in state unless the
     * caller forces it.
     */
    private var unsaved = AtomicBoolean(false)

    private val gson = Gson()

    /**
     * runBlocking(coroutineContext) uses this, so its block runs on the draft thread while the
     * calling thread waits for the result.
     */
    override val coroutineContext get() = scope.coroutineContext

    @Suppress("PrivatePropertyName")
    private val scope = CoroutineScope(DraftDispatcher.scope)

    /**
     * 创建草稿
     *
     * * **[dataType]**: 数据类型
     * * **[editEntityJson]**: 编辑实体，[String] 类型
     * * **[publishEntityJson]**: [String] 类型
     * * **[musesPublishEntityJson]:** [String] 类型
     */
    fun createDraft(
        dataType: Int,
        editEntityJson: String,
        publishEntityJson: String,
        musesPublishEntityJson: String
    ): Long? {
        // Without a draft root no draft is created, and beginSession stores null as draftId.
        if (ChargeInterceptor.getDraftRootDir() == null) return null

        // if the draft root dir isn't exist, create it
        ChargeInterceptor.getDraftRootDir()!!.let {
            if (it.exists().not() || it.isDirectory.not()) it.mkdirs()
        }

        val id = runBlocking(coroutineContext) {
            // The editing data's own id is reused when there is one; otherwise the current time in
            // milliseconds becomes the id.
            val id = editData?.getId()?.toLong()
                ?: currentTimeMillis()

            // check the draft exist or not
            val dir = File(
                ChargeInterceptor.getDraftRootDir()!!.absolutePath,
                "${id}"
            )

            // An existing folder with this id is deleted, so a reused id starts empty and loses
            // its earlier edit.json and nle_draft content.
            if (dir.exists() && dir.isDirectory) {
                dir.deleteRecursively()
            }

            dir.mkdirs()

            // create edit.json
            val editFile = File(dir.absolutePath, "edit.json")

            val lastModified = currentTimeMillis()
            val duration = editDataControllerRef.get()?.getTotalDuration() ?: 0L

            // Stage is fixed at 10 here, while saveDraft writes the manager's stage field.
            val data = MusesDraftEntity(
                draftId = id,
                type = dataType,
                stage = 10,
                businessType = businessType ?: "",
                lastModifiedTime = lastModified,
                videoDuration = duration,
                editEntityJson = editEntityJson,
                publishEntityJson = publishEntityJson,
                musesPublishEntityJson = musesPublishEntityJson
            )

            // A failed serialise or write is only logged; the id is still marked unsaved and
            // returned.
            runCatching {
                val json = gson.toJson(data)
                editFile.writeText(json)
            }
                .onFailure { e ->
                    Logger2.debug("runSafe", e.localizedMessage ?: "")
                }

            ChargeInterceptor.markUnsaved(id)

            id
        }

        return id
    }

    /**
     * BeginSession: 开始一个事务
     */
    fun beginSession(
        businessType: String,
        editDataType: Int,
        editDataController: DraftEditor
    ) {
        this.businessType = businessType

        dataType = editDataType

        // 数据类型 0、1 取编辑控制器的草稿上下文，其余类型使用模板存储
        editData = when (dataType) {
            0, 1 -> {
                editDataController.draftContext
            }

            else -> {
                AlbumTemplateStore
            }
        }

        // The data is saved before toJson below reads it into edit_entity.
        if (editData != null) {
            editData!!.save()
        }

        // Must be set before createDraft, which reads the editor's total duration through this
        // reference.
        editDataControllerRef = WeakReference(editDataController)

        editDataController.getSettings().resetAll()

        // 准备数据
        val editEntityJson = editData?.toJson() ?: ""

        // 创建草稿，获取草稿 id
        val id = createDraft(
            dataType = editDataType,
            editEntityJson = editEntityJson,
            publishEntityJson = "",
            musesPublishEntityJson = ""
        )

        draftId = id
    }

    /**
     * BeginSession 验证检查
     *
     * 保证方法在 beginSession 之后调用
     *
     * @throws [IllegalArgumentException] 如果没有调用 beginSession 会抛出异常
     */
    private fun checkSessionStarted() {
        // Both fields must be set; beginSession sets businessType before draftId, so a failed
        // draft creation leaves businessType set and draftId null.
        if (draftId == null) {
            throw IllegalArgumentException(
                "[MUSES-CORE-Draft] Must call MuseEditor#beginDraftSession() first"
            )
        }

        if (businessType == null) {
            throw IllegalArgumentException(
                "[MUSES-CORE-Draft] Must call MuseEditor#beginDraftSession() first"
            )
        }
    }

    /**
     * 获取草稿存储目录
     *
     * @return 返回草稿 id 对应草稿目录下的 nle_draft 路径
     */
    fun getDraftPath(): String {
        // Without a draft root this returns "" before the session check, so no exception is thrown
        // then.
        if (ChargeInterceptor.getDraftRootDir() == null) return ""
        checkSessionStarted()

        // 根据 id 创建草稿目录
        val dir = File(
            ChargeInterceptor.getDraftRootDir()!!.absolutePath,
            draftId.toString()
        )
        // For root /r and id 42 this makes /r/42 if it is missing and returns /r/42/nle_draft; the
        // nle_draft folder itself is not created here.
        if (dir.exists().not() && dir.isDirectory.not()) {
            dir.mkdirs()
        }

        return dir.absolutePath + File.separator + "nle_draft"
    }

    /**
     * 保存草稿
     */
    fun saveDraft() {
        // No session check is made; the draftId!! below relies on beginSession having stored an
        // id.
        if (ChargeInterceptor.getDraftRootDir() == null) return

        // touch() runs before the data is serialised, so its effect is included in edit_entity.
        editData?.touch()

        val draftDir = File(
            ChargeInterceptor.getDraftRootDir()!!.absolutePath,
            draftId.toString()
        )

        val editFile = File(draftDir, "edit.json")

        runBlocking(coroutineContext) {
            try {
                if (draftDir.exists().not() || draftDir.isDirectory.not()) {
                    draftDir.mkdirs()
                }

                // 从文件加载草稿信息，并更新相关字段
                val curDraft = if (editFile.exists()) {
                    // A missing, unreadable or malformed file gives null, and the kept fields
                    // below fall back to empty values.
                    runCatching { gson.fromJson(editFile.readText(), MusesDraftEntity::class.java) }.getOrNull()
                } else null

                // Stage, time, duration, edit JSON and media info come from the manager; publish
                // entries and customData are copied from the file on disk.
                val draft = MusesDraftEntity(
                    draftId = draftId!!,
                    type = dataType,
                    stage = stage,
                    businessType = businessType ?: "",
                    lastModifiedTime = currentTimeMillis(),
                    videoDuration = editDataControllerRef.get()?.getTotalDuration() ?: 0L,
                    editEntityJson = editData?.toJson() ?: "",
                    publishEntityJson = curDraft?.publishEntityJson ?: "",
                    outputMediaInfo = mediaInfo,
                    musesPublishEntityJson = curDraft?.musesPublishEntityJson ?: "",
                    customData = curDraft?.customData ?: LinkedHashMap()
                )

                editFile.writeText(gson.toJson(draft))
            } catch (e: IOException) {
                ("Save draft error: ${e.localizedMessage ?: ""}, " +
                        "current data: ${editData?.toJson()}").let {
                    // Only IOException is caught here; other exceptions pass out of runBlocking to
                    // the caller.
                    Logger2.error("MUSES-CORE-Draft", it)
                }
            }
        }
    }

    /**
     * 设置草稿是否已被修改，未保存
     *
     * @param unsaved 是否未被保存
     */
    fun setUnsaved(unsaved: Boolean, forceUpdate: Boolean) {
        // With the flag false, setUnsaved(true, false) sets it and calls markUnsaved; a second
        // identical call does nothing; setUnsaved(true, true) calls markUnsaved again.
        if (forceUpdate || unsaved != this.unsaved.get()) {
            this.unsaved.set(unsaved)

            if (unsaved) {
                // Without a draft id the flag still changes, but ChargeInterceptor is not told.
                draftId?.run { ChargeInterceptor.markUnsaved(this) }
            } else {
                draftId?.run { ChargeInterceptor.markSaved(this) }
            }
        }
    }

    fun clearStage() {
        if (ChargeInterceptor.getDraftRootDir() == null) return

        checkSessionStarted()
        // The reset stage is saved to edit.json at once.
        stage = 0
        saveDraft()
    }

    fun updateMediaInfo(mediaInfo: MuseMediaInfo) {
        if (ChargeInterceptor.getDraftRootDir() == null) return

        // Before a session this call is ignored, whereas clearStage throws.
        if (draftId == null || businessType == null) return
        // Stored before saving, so saveDraft writes it as output_media_info.
        this.mediaInfo = mediaInfo
        saveDraft()
    }
}
