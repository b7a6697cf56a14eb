/*
 * Turns an OkHttp GET into a cold Flow of DownloadEvent values. Bytes stream into a temporary
 * sibling file while progress events are emitted. The temporary file is then moved onto the
 * target, optionally unzipped into its directory, and a FinishedEvent follows. Any exception
 * upstream is logged and emitted as a FailedEvent, and all of this work runs on Dispatchers.IO.
 * The companion object is a shared instance with the default config.
 */
package download

import app.media.util2.deleteIfExists
import app.media.util2.moveTo
import app.media.util2.unzipOrThrow
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.log3.Logger2
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 可拓展的下载器
 */
open class Downloader(
    initConfig: DownloadConfig = DownloadConfig()
) {
    /**
     * 默认的下载器
     */
    companion object : Downloader()

    class DownloadOptions(
        val autoUnzip: Boolean = false
    )

    class DownloadConfig(
        val readTimeout: Long = 10000L
    )

    /**
     * Each Downloader instance builds one client; the timeout is in milliseconds, so the default
     * 10000 gives 10 seconds.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .apply {
            readTimeout(initConfig.readTimeout, TimeUnit.MILLISECONDS)
        }.build()

    fun download(
        url: String?,
        file: File,
        options: DownloadOptions = DownloadOptions()
    ): Flow<DownloadEvent> = flow<DownloadEvent> {
        Logger2.debug("CoroutineDownloader", "download start, file: $file")
        // Throwing inside the flow lets the catch below turn a missing url into a FailedEvent.
        url ?: throw IllegalStateException("[${file.name}] url is null")
        // Progress events from downloadFlow are passed straight on to this flow's collector.
        downloadFlow(client, url, file).collect(this)
        if (options.autoUnzip) {
            // Unzipping targets the directory that holds the downloaded file.
            val targetDir = file.parent ?: throw IllegalStateException("parent dir is null")
            unzipOrThrow(file, targetDir)
        }
        Logger2.debug("CoroutineDownloader", "download success, file: $file")
        emit(DownloadEvent.FinishedEvent(file))
    }.catch<DownloadEvent> { throwable ->
        Logger2.error("CoroutineDownloader", "download failure, file: $file", throwable)
        // The failure event comes after any progress events already emitted, and the flow then
        // completes normally.
        emit(DownloadEvent.FailedEvent(throwable))
    }.flowOn(Dispatchers.IO)

    private fun downloadFlow(
        client: OkHttpClient,
        url: String,
        file: File
    ): Flow<DownloadEvent.ProgressEvent> = flow {
        // Missing parent directories are created, and the result of mkdirs is not checked.
        file.parentFile?.run { exists() || mkdirs() }
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        val response = client.newCall(request).execute()
        // Any status other than exactly 200, including other 2xx codes, closes the response and
        // fails.
        if (response.code() != 200) {
            response.close()
            throw IllegalStateException("response code: ${response.code()}, url: $url")
        }
        val body = response.body() ?: throw IllegalStateException("response body is null")
        // Writing to a separate temporary file keeps a partial download from replacing the target,
        // and any stale temporary file is removed first.
        val tempFile = file.resolveSibling("${file.name}.muses.tmp")
        tempFile.deleteIfExists()
        var progress = 0F
        body.byteStream().use { input ->
            tempFile.outputStream().use { output ->
                val totalSize = body.contentLength()
                var downloadedBytesCount = 0L
                var lastProgress = 0F
                val buffer = ByteArray(8192)
                var bytesRead: Int
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                    downloadedBytesCount += bytesRead
                    progress = downloadedBytesCount.toFloat() / totalSize
                    // Emission is throttled: with 10,000,000 total bytes, a new event needs more
                    // than 50,000 bytes beyond the last reported point.
                    if (progress - lastProgress > 0.005F) {
                        emit(DownloadEvent.ProgressEvent(progress))
                        lastProgress = progress
                    }
                }
            }
        }
        // The move runs only after both streams are closed by use.
        tempFile.moveTo(file)
    }

    /**
     * 表示下载事件
     */
    sealed class DownloadEvent {
        /**
         * 进度改变事件，取值范围：[0F, 1F]
         */
        class ProgressEvent(val percent: Float) : DownloadEvent()

        /**
         * 下载成功事件
         */
        class FinishedEvent(val file: File) : DownloadEvent()

        /**
         * 下载失败事件
         */
        class FailedEvent(val error: Throwable) : DownloadEvent()
    }
}
