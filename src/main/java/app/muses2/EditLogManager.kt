/*
 * Builds log file names and hands log text or draft files to background work. exportNleLog reads
 * the NLE engine's in-memory log on the calling thread. An NleExportTask on TaskExecutor then
 * writes that log into the "nle" log directory, uploads it and prunes the directory.
 * uploadEditData queues a draft upload that deletes the local file only when the upload succeeds.
 * uploadLog skips the executor and enqueues its content straight into LogUploader under a name
 * from createLogName.
 */
package app.muses2

import android.content.Context
import android.text.TextUtils
import app.log3.Logger2
import app.media.MediaUtil
import app.media.util2.child
import app.muses.DraftUploader
import app.muses.ResultCallback
import app.prefs.musesExternalLogDir
import app.sdk.SdkBootstrap
import com.iqiyi.nle_editengine.editengine.NLEGlobal
import data.model.ApiResponse
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 运行日志管理
 */
internal object EditLogManager {
    private const val TAG = "EditLogManager"

    /**
     * Exposed as a static field so Java callers can reach the object as EditLogManager.instance.
     */
    @JvmField
    val instance = this


    /**
     * Runs write, upload and cleanup in that order on a worker thread, so the directory is pruned
     * only after the new log has been queued for writing.
     */
    class NleExportTask(
        private val nleLog: String,
        private val logDir: String,
        private val fileName: String,
        private val context: Context
    ) : Runnable {
        override fun run() {
            LogUploader.getInstance().enqueueWrite(nleLog, logDir, fileName)
            LogUploader.getInstance().uploadNow(nleLog, fileName)
            cleanLogDir(context)
        }
    }

    /**
     * 模版、草稿文件上传
     */
    fun uploadEditData(file: File?, templateId: String?) {
        // A null file is ignored and no task is queued.
        if (file == null) {
            return
        }
        TaskExecutor.execute(EditDataUploadTask(templateId, file))
    }

    /**
     * The draft file is deleted only in onSuccess, so after a failed upload it stays on disk.
     */
    class EditDataUploadTask(private val templateId: String?, private val file: File) : Runnable {
        override fun run() {
            Logger2.a(TAG, "uploadEditData, templateId $templateId")
            uploader.uploadDraft(file, templateId, object : ResultCallback<Unit> {
                override fun onSuccess(response: ApiResponse<Unit>) {
                    file.delete()
                    Logger2.a(TAG, "upload edit data success")
                }

                override fun onFailure(t: Throwable) {
                    Logger2.b(TAG, "upload edit data failure")
                }
            })
        }
    }

    /**
     * 草稿保存功能日志
     */
    fun draftLogName() = createLogName("MUSES_AN_EDIT_DRAFT")

    /**
     * 素材操作日志
     */
    fun opLogName() = createLogName("MUSES_AN_EDIT_OP")

    /**
     * 最终合成的NLE步骤的输出日志
     */
    fun nleOutputLogName() = createLogName("MUSES_AN_NLE_OUTPUT")

    /**
     * 输出NLE运行日志
     */
    fun exportNleLog(fileName: String) {
        // Throws NullPointerException if SdkBootstrap has no app context yet.
        val context = SdkBootstrap.getInstance().appContext!!
        val logDir = getLogDir(context)
        // The memory log is captured here, before queuing, so the task exports the content as it
        // was at call time.
        val nleLog = NLEGlobal.getMemoryLog()
        val task = NleExportTask(nleLog, logDir, fileName, context)
        TaskExecutor.execute(task)
    }

    /**
     * 以给定前缀生成日志名并提交日志内容
     */
    fun uploadLog(content: String, prefix: String) {
        val logName = createLogName(prefix)
        LogUploader.getInstance().enqueueUpload(content, logName)
    }

    private fun getLogDir(context: Context): String {
        // Returns an empty path when there is no external log directory; File("") does not exist,
        // so cleanLogDir then does nothing.
        return context.musesExternalLogDir()?.child("nle")?.absolutePath ?: ""
    }

    private fun cleanLogDir(context: Context){
        val logDir = File(getLogDir(context))
        if (logDir.exists()) {
            MediaUtil.removeOutdatedFiles(logDir.listFiles(), 3)
        }
    }

    /**
     * Joins the prefix with the non-empty ids and a timestamp, using "_" between parts; e.g.
     * prefix "MUSES_AN_EDIT_OP", sessionId "s1", empty accountUserId and externalId "e9" give
     * "MUSES_AN_EDIT_OP_s1_e9_" followed by 14 timestamp digits.
     */
    private fun createLogName(prefix: String): String {
        val builder = StringBuilder(prefix)
        val sessionId = SdkBootstrap.getInstance().sessionId
        if (!TextUtils.isEmpty(sessionId)) {
            builder.append("_").append(sessionId)
        }

        val accountUserId = SdkBootstrap.getInstance().accountUserId
        if (!TextUtils.isEmpty(accountUserId)) {
            builder.append("_").append(accountUserId)
        }

        val externalId = SdkBootstrap.getInstance().externalId
        if (!TextUtils.isEmpty(externalId)) {
            builder.append("_").append(externalId)
        }

        // A new SimpleDateFormat is built on each call because instances of that class are not
        // thread-safe and this may run on several threads.
        builder.append("_").append(SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(Date()))
        return builder.toString()
    }

    /**
     * One DraftUploader instance is shared by every EditDataUploadTask.
     */
    private val uploader: DraftUploader = DraftUploader()

}
