/*
 * Models one media bucket as an album: create builds it from a MediaStore cursor row, compareTo
 * orders album lists, and diffCallback compares albums for list updates.
 */
package app.album

import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.recyclerview.widget.DiffUtil
import com.iqiyi.muses.ui.data.MediaType
import java.io.Serializable

data class Album(
    val fileId: Long,
    val bucketId: Long,
    val coverUri: Uri?,
    val displayName: String,
    var count: Int,
    val mediaType: MediaType
) : Serializable, Comparable<Album> {

    override fun compareTo(other: Album): Int {

        // Equal names skip the priority list and sort by count, largest first.
        if (displayName == other.displayName) {
            return other.count - count
        }

        // Albums named here come first, in this order; all others follow by count, largest first
        val albumPriorityList = arrayOf("最近项目", "Camera", "DCIM")
        val thisAlbumIndex = albumPriorityList.indexOf(displayName)
        val otherAlbumIndex = albumPriorityList.indexOf(other.displayName)

        if (thisAlbumIndex != -1 && otherAlbumIndex != -1) {
            // Both names listed: Camera (1) against DCIM (2) gives -1, so Camera sorts first.
            return thisAlbumIndex - otherAlbumIndex
        }

        if (thisAlbumIndex == -1 && otherAlbumIndex == -1) {
            return other.count - count
        } else {
            // One name is listed and the other's index is -1: Camera (1) against an unlisted album
            // gives -1 - 1 = -2, so the listed album comes first.
            return otherAlbumIndex - thisAlbumIndex
        }
    }

    companion object factory {
        /**
         * The cursor must carry a count column or getColumnIndexOrThrow throws; a null bucket name
         * becomes an empty string.
         */
        @JvmStatic
        fun create(cursor: Cursor, mediaType: MediaType) = Album(
            fileId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)),
            bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)),
            coverUri = MediaStoreQuery.getMediaUri2(cursor),
            displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)) ?: "",
            count = cursor.getInt(cursor.getColumnIndexOrThrow("count")),
            mediaType
        )

        fun diffCallback() = object : DiffUtil.ItemCallback<Album>() {
            override fun areItemsTheSame(oldItem: Album, newItem: Album): Boolean {
                // Data-class hashCode covers all six constructor fields, count included.
                return oldItem.hashCode() == newItem.hashCode()
            }

            override fun areContentsTheSame(oldItem: Album, newItem: Album): Boolean {
                return oldItem.bucketId == newItem.bucketId
            }
        }
    }
}
