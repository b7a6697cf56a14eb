/*
 * Slices are registered through addSlice, or through addUploadedSlices when already complete;
 * updateProgress then replaces a slice's byte count and shifts the running total by the
 * difference. Progress is a percentage of the file size, or 0 when that size is not positive.
 * sliceLock guards the record map and the total, while progressLock serializes the throttled
 * callbacks.
 */
package upload.progress2

import android.util.SparseArray
import app.syvario.CommonUtils2
import slicer.FileSliceMarker

// Tracks uploaded bytes per slice; non-dump progress callbacks are throttled by the time since the last callback.
class ProgressTracker(fileSize: Long) {
    interface ProgressListener {
        fun onProgressUpdate(progress: Float)
    }

    private data class ProgressRecord(
        var sliceInfo: FileSliceMarker,
        var uploadedSizeInSlice: Long,
        var isUploaded: Boolean
    ) {
        /**
         * End is inclusive, so start 0 and end 99 give 100 bytes.
         */
        val sliceSize: Long
            get() = sliceInfo.end - sliceInfo.start + 1
    }

    private val totalSize: Long = fileSize

    private val sliceLock: ByteArray = ByteArray(0)
    private val progressLock: ByteArray = ByteArray(0)

    /**
     * Initial capacity is the whole number of CommonUtils2.megabytesToBytes(1) units in the file
     * plus one, so a smaller file still gets capacity 1.
     */
    private var records = SparseArray<ProgressRecord>(
        ((fileSize / CommonUtils2.megabytesToBytes(1)).toInt()) + 1
    )

    @Volatile
    private var uploadedBytes: Long = 0

    private var lastUpdateTime: Long = 0

    private var listener: ProgressListener? = null

    fun addSlice(sliceInfo: FileSliceMarker) {
        synchronized(sliceLock) {
            // SparseArray.append falls back to put when the index is not above the last key, so a
            // repeated index replaces the earlier record.
            records.append(
                sliceInfo.index,
                ProgressRecord(sliceInfo, 0, false)
            )
        }
    }

    fun updateProgress(sliceIndex: Int, uploadedSizeInSlice: Long, isDumpQueue: Boolean) {
        synchronized(sliceLock) {
            val record: ProgressRecord? = records.get(sliceIndex)
            // Updates for an unregistered index are dropped without any callback.
            if (record == null) return
            // Applies only the change: a slice that goes from 300 to 500 bytes adds 200, and a
            // lower report subtracts.
            uploadedBytes += uploadedSizeInSlice - record.uploadedSizeInSlice
            record.uploadedSizeInSlice = uploadedSizeInSlice
            // Marked uploaded only when the reported count equals the slice size exactly.
            if (uploadedSizeInSlice == record.sliceSize) {
                record.isUploaded = true
            }
            records.put(sliceIndex, record)
        }

        // Dump-queue updates report on every call, with no throttling.
        if (isDumpQueue) {
            val progress = if (totalSize > 0)
                (uploadedBytes.toDouble() / totalSize).toFloat() * 100
            else 0f
            listener?.onProgressUpdate(progress)
        } else {
            // The callback fires only when more than 5 units of CommonUtils2.elapsedRealtime have
            // passed since the last one; lastUpdateTime starts at 0, so the first update reports
            // once that clock exceeds 5.
            val diff = CommonUtils2.elapsedRealtime() - this.lastUpdateTime
            synchronized(progressLock) {
                if (diff > 5) {
                    this.lastUpdateTime = CommonUtils2.elapsedRealtime()
                    // For example, 50 of 200 bytes gives 25.0.
                    val progress = if (totalSize > 0)
                        (uploadedBytes.toDouble() / totalSize).toFloat() * 100
                    else 0f
                    listener?.onProgressUpdate(progress)
                }
            }
        }
    }

    /**
     * Registers slices at full size and always reports once, even for an empty list.
     */
    fun addUploadedSlices(uploadedSlicesInfo: List<FileSliceMarker>) {
        synchronized(sliceLock) {
            for (sliceInfo in uploadedSlicesInfo) {
                val sliceSize = sliceInfo.end - sliceInfo.start + 1
                records.append(sliceInfo.index, ProgressRecord(sliceInfo, sliceSize, true))
                uploadedBytes += sliceSize
            }
        }

        synchronized(progressLock) {
            listener?.onProgressUpdate(
                if (totalSize > 0)
                    (uploadedBytes.toDouble() / totalSize).toFloat() * 100
                else 0f
            )
        }
    }

    fun setListener(listener: ProgressListener) {
        this.listener = listener
    }

    companion object
}
