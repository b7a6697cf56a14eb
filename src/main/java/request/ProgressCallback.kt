package request

/** Told how many bytes of a request body have been written out of how many. */
interface ProgressCallback {
    fun onProgress(currentSize: Long, totalSize: Long)
}
