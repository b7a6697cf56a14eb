/*
 * Writes log text to local files and posts it, gzip-compressed, to a remote endpoint, with a
 * device and session header from buildHeader in front of every payload. enqueueWrite and
 * enqueueUpload hand the work to a shared lazy thread pool, while writeLog and uploadNow do the
 * same work on the caller's thread. File writes hold the instance monitor and then the class lock.
 * Every upload goes through uploadLog, which compresses with GzipUtil and returns a Boolean.
 */
package app.muses2

import android.os.Build
import android.text.TextUtils
import app.info2.SessionFacade
import app.media.Bitness
import app.log3.Logger2
import app.media.NamedThreadFactory
import app.media.SafeRunner
import app.media.util2.child
import app.media.util2.deleteIfExists
import app.media.util2.makeExist
import java.io.DataOutputStream
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * LogUploader
 * 日志上传模块
 */
class LogUploader private constructor() {

    companion object {
        @get:JvmName("instance")
        val instance: LogUploader by lazy {
            LogUploader()
        }

        fun getInstance(): LogUploader = instance
    }

    private val executor by lazy {
        // Five core threads; allowCoreThreadTimeOut lets even core threads exit after three idle
        // minutes, so an idle uploader holds no threads.
        val executor = Executors.newScheduledThreadPool(5, NamedThreadFactory("log-uploader")) as ThreadPoolExecutor
        executor.setKeepAliveTime(3L, TimeUnit.MINUTES)
        executor.allowCoreThreadTimeOut(true)
        executor
    }


    @Synchronized
    fun enqueueWrite(content: String?, rootDir: String, logFileName: String) {
        if (TextUtils.isEmpty(logFileName) || TextUtils.isEmpty(content)) return

        // Only the empty checks run under the lock here. The header is built later on the worker
        // thread inside writeLog, so it reflects the session values at write time, not at enqueue
        // time.
        executor.execute {
            writeLog(content, rootDir, logFileName)
        }
    }

    @Synchronized
    fun writeLog(content: String?, rootDir: String, logFileName: String) {
        if (TextUtils.isEmpty(logFileName) || TextUtils.isEmpty(content)) return

        val headerContent = buildHeader()

        val contentWithHeader = headerContent + content

        // Inside runSafely, a blank rootDir or logFileName makes check throw, so no file is
        // touched. Otherwise any existing file is deleted before the new text is written.
        synchronized(LogUploader::class.java) {
            SafeRunner.runSafely {
                check(!rootDir.isBlank())
                check(!logFileName.isBlank())
                val file = File(rootDir)
                    .makeExist()
                    .child(logFileName)
                file.deleteIfExists()
                file.writeText(contentWithHeader)
            }
        }
    }

    /**
     * 将日志加入队列上传
     */
    @Synchronized
    fun enqueueUpload(
        content: String?,
        fileName: String?,
    ) {

        if (content.isNullOrBlank() || TextUtils.isEmpty(fileName)) return

        // Unlike enqueueWrite, the header is captured now on the calling thread. Whitespace-only
        // content is also rejected here, because the check is isNullOrBlank rather than isEmpty.
        val headerContent = buildHeader()

        val contentWithHeader = headerContent + content

        executor.execute {
            uploadLog(contentWithHeader, fileName)
        }
    }

    /**
     * Runs the whole upload on the caller's thread without the instance lock. Android rejects
     * network I/O on the main thread, so call this from a background thread.
     */
    fun uploadNow(content: String?, fileName: String?) {

        if (content.isNullOrBlank() || TextUtils.isEmpty(fileName)) return

        val headerContent = buildHeader()

        val contentWithHeader = headerContent + content

        uploadLog(contentWithHeader, fileName)
    }

    private fun uploadLog(
        content: String,
        fileName: String?,
    ): Boolean {

        return SafeRunner.runSafely {
            // checkNotNull makes a null compression result throw inside runSafely, so it takes the
            // same path as a network failure.
            val bytes = checkNotNull(GzipUtil.compress(content.toByteArray(Charsets.UTF_8)))

            val url = URL("https://upload.example/crashlog?source=muses")
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            try {
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("Charset", "UTF-8")
            connection.setRequestProperty("Content-Encoding", "gzip")
            connection.setRequestProperty("File-Name", fileName)
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.setRequestProperty("Content-Length", "${bytes.size}")

            val dos = DataOutputStream(connection.outputStream)
            dos.use {
                it.write(bytes)
                it.flush()
            }

            // Any status other than 200, including other 2xx codes, is thrown here; the finally
            // block still disconnects.
            if (connection.responseCode != 200) {
                "HTTP Request is not success, Response code is: ${connection.responseCode}".also {
                    throw IllegalStateException(it)
                }
            }

            // The response text becomes the block's value, with newlines replaced by " | " so it
            // logs on one line.
            connection.inputStream
                .use { stream ->
                    InputStreamReader(stream, Charsets.UTF_8)
                        .readText()
                        .replace("\n", " | ")
                        .also {
                            Logger2.info("LogUploader", "response: $it")
                        }
                }
            } finally {
                connection.disconnect()
            }
        } != null
    }

    private fun buildHeader(): String {
        val deviceId = SessionFacade.getQiyiId()
        val userId = SessionFacade.getUserId()
        val versionName = SessionFacade.softwareVersion
        val sdkVer = "v2.12.5.4"
        val arch64 = Bitness.is64Bit()

        // trimMargin drops the blank first and last lines and strips each margin up to "|". The
        // lone "|" line therefore becomes empty, the header ends with "---" plus a newline, and
        // the content starts on the next line.
        return """
                |Source: $deviceId
                |UID: $userId
                |SDK: $sdkVer
                |App: v$versionName
                |Brand: ${Build.BRAND}
                |Model: ${Build.MODEL}
                |OS Version: ${Build.VERSION.RELEASE}
                |ARM 64: $arch64
                |---
                |
            """.trimMargin()
    }
}
