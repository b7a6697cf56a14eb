/*
 * Turns local image paths into upload-ready metadata and sends images to the server, each as a
 * suspending call that wraps blocking or callback work in suspendCancellableCoroutine.
 * compressImages produces CompressResult entries. uploadImage takes one entry, fetches an access
 * token, uploads the file while reporting progress, and hands the response body to
 * parseUploadResult, which merges server fields with the entry's local metadata. readImageAsBase64
 * stands apart and returns a file's bytes as Base64. The failures these methods check for resume
 * with null or a partial list rather than throwing.
 */
package app.moment.upload

import android.content.Context
import android.text.TextUtils
import app.account.StringPairListener
import app.account.TokenListener2
import app.common.util.FileUtils2
import app.config2.UserSession
import app.device4.Base64Encoder
import app.filesize.FileSizeUtil
import app.log10.Logger2
import app.update.EnvChecks
import app.util4.BitmapUtils
import app.util4.JsonHelper
import com.iqiyi.ishow.beans.calritec.CompressResult
import com.iqiyi.ishow.beans.calritec.UploadResult
import com.iqiyi.ishow.beans.video.AccessToken
import com.iqiyi.ishow.upload.ProgressRequestBody
import com.iqiyi.ishow.upload.UploadRequest
import com.iqiyi.ishow.utils.StringUtils
import compress.ImageCompressor
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.io.FileInputStream
import java.util.regex.Pattern
import kotlin.coroutines.resume

object MomentImageUploader {

    /**
     * Paths whose ending matches this pattern go to the compressor. Any other existing path passes
     * through uncompressed.
     */
    private val imagePattern = Pattern.compile(".+(.JPEG|.jpeg|.JPG|.jpg|.PNG|.png)\$") //正则表达式比较

    /**
     * 图片地址列表compress,压缩成CompressResult列表
     */
    suspend fun compressImages(context: Context?, images: List<String>): ArrayList<CompressResult> {
        // The block runs straight away on the caller's thread, so compression and file reads here
        // block that thread until resume is called.
        return suspendCancellableCoroutine { cont ->
            val out = ArrayList<CompressResult>()
            // A null context or empty input resumes at once with an empty list.
            if (context == null || images.isEmpty()) {
                if (!cont.isCancelled)
                    cont.resume(out)
                return@suspendCancellableCoroutine
            }
            val needCompress = ArrayList<File>()
            images.forEach {
                if (imagePattern.matcher(it).matches()) {
                    val file = FileUtils2.toFileOrNull(it)
                    if (file != null) {
                        needCompress.add(file)
                    }
                } else {
                    // A non-matching path is kept only if it exists, with width and height 0 and
                    // its own extension.
                    if (FileUtils2.pathExists(it)) {
                        val size = FileSizeUtil.getFileSize(it, 1)
                        val suffix = FileUtils2.getFileExtension(it)
                        out.add(CompressResult(0, 0, size, it, suffix, "image"))
                    }
                }
            }
            if (needCompress.isNotEmpty()) {
                try {
                    // Compression runs only if the target directory under the files dir can be
                    // ensured. Otherwise matching images are left out of the result without any
                    // error.
                    if (EnvChecks.ensureDirectory(FileUtils2.getFilesDir(context, true).toString() + "/奇秀")) {
                        val compressResults = ArrayList<CompressResult>()
                        val resultFiles = ImageCompressor.with(context)
                            .setTargetDir(FileUtils2.getFilesDir(context, true).toString() + "/奇秀")
                            .load(needCompress) // 传入要压缩的图片列表
                            .get()
                        // Null entries and files that no longer exist are skipped, so the output
                        // may hold fewer compressed entries than there were inputs.
                        resultFiles?.filterNotNull()?.forEach {
                            if (FileUtils2.fileExists(it)) {
                                val size = FileSizeUtil.getFileSize(it.absolutePath, 1)
                                val imageSize = BitmapUtils.getImageSize(it.absolutePath)
                                val width = imageSize[0]
                                val height = imageSize[1]
                                // Every compressed entry is labelled jpg whatever the source
                                // format was.
                                compressResults.add(CompressResult(width, height, size, it.absolutePath, "jpg", "image"))
                            }
                        }
                        if (compressResults.isNotEmpty()) {
                            // Compressed entries are placed first. For input a.png, b.gif, c.jpg,
                            // the two compressed entries come before b's pass-through entry.
                            out.addAll(0, compressResults)
                        }
                    }
                } catch (throwable: Throwable) {
                    // A compression error is only printed. The pass-through entries already
                    // collected are still returned.
                    throwable.printStackTrace()
                }
            }
            if (!cont.isCancelled)
                cont.resume(out)
        }
    }

    /**
     * 使用base64编码展示图片
     */
    suspend fun readImageAsBase64(imgFile: String?): String? {
        // Resumes with null for an empty path, a missing file, a stream that reports zero
        // available bytes, or any exception. Otherwise it resumes with the Base64 text of the
        // bytes read.
        return suspendCancellableCoroutine { cont ->
            if (TextUtils.isEmpty(imgFile) || !FileUtils2.pathExists(imgFile)) {
                if (!cont.isCancelled)
                    cont.resume(null)
                return@suspendCancellableCoroutine
            }
            try {
                FileInputStream(imgFile).use {
                    val size = it.available()
                    val data = ByteArray(size)
                    it.read(data)
                    if (size != 0) {
                        val encoded = Base64Encoder.encode(data)
                        if (!cont.isCancelled)
                            cont.resume(encoded)
                        return@suspendCancellableCoroutine
                    }
                }
                if (!cont.isCancelled)
                    cont.resume(null)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                if (!cont.isCancelled)
                    cont.resume(null)
            }
        }
    }

    /**
     * Runs two callback steps: fetch an access token, then upload with it. Resumes with null when
     * the file is missing, when the token call reports a message or no token, or when the upload
     * reports a message or no body. If neither callback fires, the caller stays suspended until it
     * is cancelled.
     */
    suspend fun uploadImage(result: CompressResult, listener: UploadProgressListener? = null): UploadResult? {
        return suspendCancellableCoroutine { cont ->
            val path = result.path
            val fileSize = result.size
            if (FileUtils2.pathExists(path)) {
                // The size is widened to Long for the request. The auth cookie is read from the
                // current session at call time.
                val uploadRequest = UploadRequest(path, result.file_type, fileSize.toLong(), UserSession.getAuthCookie(), result.business_type)
                uploadRequest.fetchAccessToken(object : TokenListener2{
                    override fun onToken(msg: String?, result2: AccessToken?) {
                        if (!TextUtils.isEmpty(msg) || result2 == null) {
                            if(!cont.isCancelled)
                                cont.resume(null)
                        } else {
                            uploadRequest.upload(object : ProgressRequestBody.ProgressListener {
                                // Only the percentage is forwarded; bytesWritten and done are
                                // dropped.
                                override fun onProgress(progress: Int, bytesWritten: Long, done: Boolean) {
                                    listener?.onProgress(progress)
                                }
                            }, object : StringPairListener{
                                override fun onResult(msg2: String?, body: String?) {
                                    Logger2.logOff("PublishUploader", "msg = $msg2, body = $body")
                                    // A blank message with a body counts as success, although the
                                    // body may still parse to null.
                                    if (StringUtils.isBlank(msg2) && body != null) {
                                        val uploadResult = parseUploadResult(body, result)
                                        if(!cont.isCancelled)
                                            cont.resume(uploadResult)
                                    } else {
                                        if(!cont.isCancelled)
                                            cont.resume(null)
                                    }
                                }
                            },result2.access_token)
                        }
                    }
                })
            } else {
                if(!cont.isCancelled)
                    cont.resume(null)
            }
        }
    }

    fun parseUploadResult(body: String?, result: CompressResult): UploadResult? {
        return try {
            // Returns null unless the body contains all three of file_id, httpInnerUrl and
            // share_url as text. A parse exception is caught and also gives null.
            if (TextUtils.isEmpty(body) || !body!!.contains("file_id") || !body.contains("httpInnerUrl") || !body.contains("share_url")) {
                null
            } else {
                val uploadResult: UploadResult? = JsonHelper.gson.fromJson(body, UploadResult::class.java)
                // Local fields from the compressed entry overwrite the same-named server fields,
                // so width, height and path describe the local image.
                uploadResult?.apply {
                    this.path = result.path
                    this.size = result.size
                    this.width = result.width
                    this.height = result.height
                    this.thumbBase64 = result.thumbBase64
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

}
