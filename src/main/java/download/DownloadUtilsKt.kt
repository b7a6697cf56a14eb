/*
 * Runs the default Downloader's event flow to completion on the calling thread through
 * runBlocking, reducing it to a Boolean or to a thrown error.
 */
package download

import download.Downloader.DownloadEvent
import download.Downloader.DownloadOptions
import java.io.File
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

/**
 * 使用默认的下载器，同步下载
 */
fun File.syncDownload(
    url: String,
    options: DownloadOptions = DownloadOptions(),
): Boolean = runBlocking {
    var result = false
    // Download failures arrive as FailedEvent rather than as exceptions, so they are matched here
    // instead of caught.
    Downloader.download(url, this@syncDownload, options).collect {
        when (it) {
            is DownloadEvent.FinishedEvent -> result = true
            is DownloadEvent.FailedEvent -> result = false
            else -> {}
        }
    }
    // Progress events leave this unchanged, so the result comes from the last finish or failure
    // event seen.
    result
}

/**
 * 使用默认的下载器，同步下载
 */
fun File.trySyncDownload(
    url: String,
    options: DownloadOptions = DownloadOptions(),
): Nothing? = runBlocking {
    // Collection stops at the first failure and rethrows its error; if no failure occurs, the call
    // returns null.
    Downloader.download(url, this@trySyncDownload, options)
        .filterIsInstance<DownloadEvent.FailedEvent>()
        .firstOrNull()?.run { throw error }
}
