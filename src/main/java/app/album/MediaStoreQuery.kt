/*
 * Reads the device media store to build album lists and pages of media items for a picker.
 * listBuckets groups images, videos or both by bucket and appends a combined entry, taking one of
 * two paths by platform level. queryMediaPage loads one page of rows, filtered by type and
 * optionally by bucket, and turns each usable row into a MediaItem. Both methods share the
 * companion's files URI, column projections and selection strings, and getMediaUri2 turns a cursor
 * row into a per-item content URI. The combined "recent" entry uses bucket id -1, and
 * queryMediaPage treats -1 as "no bucket filter".
 */
package app.album

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
import android.util.LongSparseArray
import app.editor.EditController
import app.media.util.MediaUtils
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.MediaType

/**
 * Media 相关查询
 */
class MediaStoreQuery(private val contentResolver: ContentResolver) {

    /**
     * Media Query
     */
    fun listBuckets(type: MediaType): List<Album> {
        // The selection and its arguments are chosen by type; below Q the selection gets a GROUP
        // BY suffix, so the provider returns one row per bucket with a count column, while on Q
        // and later the rows are grouped in code.
        val selection: String
        val selectionArgs: Array<String>
        when (type) {
            MediaType.LOCAL_IMAGE -> {
                selection = if (isQOrLater()) {
                    SQL_SELECTION_IMAGES
                } else {
                    SQL_SELECTION_IMAGES + SQL_SELECTION_GROUP_BUCKET_ID
                }
                // The single placeholder in the image or video selection is filled with the media
                // type number, so the same SQL text serves both types.
                selectionArgs = arrayOf(MEDIA_TYPE_IMAGE.toString())
            }
            MediaType.LOCAL_VIDEO -> {
                selection = if (isQOrLater()) {
                    SQL_SELECTION_VIDEOS
                } else {
                    SQL_SELECTION_VIDEOS + SQL_SELECTION_GROUP_BUCKET_ID
                }
                selectionArgs = arrayOf(MEDIA_TYPE_VIDEO.toString())
            }
            else -> {
                selection = if (isQOrLater()) {
                    SQL_SELECTION_IMAGES_AND_VIDEOS
                } else {
                    SQL_SELECTION_IMAGES_AND_VIDEOS + SQL_SELECTION_GROUP_BUCKET_ID
                }
                // Two arguments fill the two MEDIA_TYPE placeholders of the OR clause.
                selectionArgs = typeArgs
            }
        }

        // Rows come newest first, so the first row seen for each bucket is its most recently
        // modified item, and the very first row is the newest overall.
        val cursor = contentResolver.query(
            filesUri,
            if (isQOrLater()) projectionBucket else projectionBucketCount,
            selection,
            selectionArgs,
            MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
        )

        val buckets = mutableListOf<Album>()
        if (isQOrLater()) {
            // 保存 bucket id 和图片数量
            val idCount = LongSparseArray<Int>()
            cursor?.apply {
                while (moveToNext()) {
                    val bucketId = getLong(getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID))
                    // First pass over all rows: counts items per bucket, e.g. three rows with
                    // bucket 7 leave idCount[7] = 3.
                    idCount.put(bucketId, idCount[bucketId]?.plus(1) ?: 1)
                }
            }
            // 查询每个bucket的封面
            // 查询Bucket 内的图片总数

            var uri: Uri? = null
            var count = 0
            cursor?.apply {
                // moveToFirst rewinds after the counting pass; the newest row's URI becomes the
                // cover of the combined entry.
                if (moveToFirst()) {
                    uri = getMediaUri2(this)
                    val idSet = hashSetOf<Long>()
                    do {
                        val bucketId =
                            getLong(getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID))
                        if (idSet.contains(bucketId)) {
                            // In a do-while, continue jumps to the moveToNext check, so later rows
                            // of a bucket already added are skipped.
                            continue
                        }
                        val coverId =
                            getLong(getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
                        val bucketName =
                            getString(getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                                ?: ""
                        val coverUri = getMediaUri2(this)
                        // 根据 id 获取图片的数量， id 作为 key 去重， 不需要遍历 cursor
                        val imageCount = idCount[bucketId]!!
                        buckets.add(
                            Album(
                                coverId,
                                bucketId,
                                coverUri,
                                bucketName,
                                imageCount,
                                type
                            )
                        )
                        // 记录去重 bucket_id
                        idSet.add(bucketId)
                        // Summing per-bucket counts gives the combined total, e.g. buckets of 3
                        // and 5 give 8.
                        count += imageCount
                    } while (moveToNext())
                }
            }
            // The combined entry goes last, after all real buckets, with bucket id -1 and the
            // cover of the newest item; with no rows it has a null URI and count 0.
            buckets.add(Album(-1L, -1, uri, "最近项目", count, type))
        } else {
            var count = 0
            var uri: Uri? = null
            cursor?.apply {
                while (moveToNext()) {
                    if (uri == null) {
                        // Only the first grouped row supplies the combined entry's cover.
                        uri = getMediaUri2(this)
                    }
                    // "count" is the alias defined in projectionBucketCount for COUNT(*).
                    count += getInt(getColumnIndexOrThrow("count"))
                    buckets.add(Album.factory.create(this, type))
                }
            }
            buckets.add(Album(-1L, -1, uri, "最近项目", count, type))
        }

        // Close.
        cursor?.close()
        // Returned even when the query gave a null cursor, in which case it holds only the
        // combined entry.
        return buckets
    }

    /**
     * Returns at most pageSize items starting at row pageIndex * pageSize; rows dropped by the
     * checks below are not replaced, so a page can be shorter than pageSize without being the
     * last.
     */
    fun queryMediaPage(
        bucketId: Long,
        mediaType: MediaType,
        pageIndex: Int,
        pageSize: Int
    ): List<MediaItem> {

        val selection: String
        val selectionArgs: Array<String>

        // -1 is the combined entry's bucket id and means every bucket.
        if (bucketId == -1L) {
            when (mediaType) {
                MediaType.LOCAL_IMAGE -> {
                    selection = SQL_SELECTION_IMAGES
                    selectionArgs = arrayOf(MEDIA_TYPE_IMAGE.toString())
                }
                MediaType.LOCAL_VIDEO -> {
                    selection = SQL_SELECTION_VIDEOS
                    selectionArgs = arrayOf(MEDIA_TYPE_VIDEO.toString())
                }
                else -> {
                    selection = SQL_SELECTION_IMAGES_AND_VIDEOS
                    selectionArgs = typeArgsAll
                }
            }
        } else {
            when (mediaType) {
                MediaType.LOCAL_IMAGE -> {
                    selection = SQL_SELECTION_IMAGES_WITH_BUCKET_ID
                    selectionArgs =
                        arrayOf(MEDIA_TYPE_IMAGE.toString(), bucketId.toString())
                }
                MediaType.LOCAL_VIDEO -> {
                    selection = SQL_SELECTION_VIDEOS_WITH_BUCKET_ID
                    selectionArgs =
                        arrayOf(MEDIA_TYPE_VIDEO.toString(), bucketId.toString())
                }
                else -> {
                    selection = SQL_SELECTION_ALL_WITH_BUCKET_ID
                    selectionArgs = arrayOf(
                        MEDIA_TYPE_IMAGE.toString(),
                        MEDIA_TYPE_VIDEO.toString(),
                        bucketId.toString()
                    )
                }
            }
        }

        val cursor: Cursor?
        if (Build.VERSION.SDK_INT >= 30) {
            val queryArgs = Bundle().apply {
                // Offset is page times size, e.g. pageIndex 2 and pageSize 30 skip 60 rows and
                // return up to 30.
                putInt(ContentResolver.QUERY_ARG_OFFSET, pageIndex * pageSize)
                putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                putString(
                    ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
                )
            }
            cursor = contentResolver.query(
                filesUri, projectionDetail, queryArgs, null
            )
        } else {
            // Below API 30 the limit rides in the sort order string; SQLite reads "LIMIT 60, 30"
            // as offset 60, count 30.
            val order =
                "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC LIMIT ${pageIndex * pageSize}, $pageSize"
            cursor = contentResolver.query(
                filesUri,
                projectionDetail,
                selection,
                selectionArgs,
                order
            )
        }

        val media = mutableListOf<MediaItem>()
        // use closes the cursor when the block ends, whether or not an exception is thrown.
        cursor?.use { c ->
            with(c) {
                // Column indexes are looked up once, not per row; all of them come from
                // projectionDetail.
                val dataTakenIndex = getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)
                val dataIndex = getColumnIndex(MediaStore.Files.FileColumns.DATA)
                val durationIndex = getColumnIndex(MediaStore.MediaColumns.DURATION)
                val mimeIndex = getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)
                val widthIndex = getColumnIndex(MediaStore.Images.Media.WIDTH)
                val heightIndex = getColumnIndex(MediaStore.Images.Media.HEIGHT)
                while (moveToNext()) {
                    var duration = getLong(durationIndex)
                    val mimeType = getString(mimeIndex)
                    // Rows without a MIME type cannot be classified, so they are skipped.
                    if (mimeType == null) {
                        continue
                    }

                    val path = getString(dataIndex) ?: ""
                    // Any MIME type not starting with "video" is treated as an image.
                    val itemType =
                        if (mimeType.startsWith("video")) MediaType.LOCAL_VIDEO else MediaType.LOCAL_IMAGE
                    // Rows are dropped when the extension is not in the supported list or
                    // MediaUtils.isReadableFile rejects the path.
                    if (!isSupportedMedia(mimeType, path) || !MediaUtils.isReadableFile(path)) continue

                    // Videos without a stored duration get one from
                    // EditController.loadProjectConfig and are dropped if that is still zero or
                    // less.
                    if (itemType == MediaType.LOCAL_VIDEO && duration <= 0) {
                        duration = EditController.loadProjectConfig(path).duration.toLong()
                        if (duration <= 0) {
                            continue
                        }
                    } else if (itemType == MediaType.LOCAL_IMAGE) {
                        // Images get a fixed display duration of 3000 ms, overwriting whatever the
                        // column held.
                        duration = 3000L
                    }


                    val item = MediaItem()
                    item.mediaType = itemType
                    item.mimeType = mimeType
                    item.path = path
                    item.originalPath = path
                    item.duration = duration
                    // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, e.g.
                    // 1600000000 becomes 1600000000000.
                    item.dateTaken = getLong(dataTakenIndex) * 1000
                    item.uri = (getMediaUri2(this)).toString()
                    item.width = getInt(widthIndex)
                    item.height = getInt(heightIndex)
                    media.add(item)
                }
            }
        }
        return media
    }


    /**
     * With a path, support is decided by its ending, ignoring case: a "video" MIME needs mov or
     * mp4, any other needs jpeg, jpg, png or heic, so "/a/b.MP4" with "video/mp4" passes and an
     * empty path fails. Without a path, the MIME type must match one of five exact strings.
     */
    fun isSupportedMedia(mimeType: String, filePath: String?): Boolean {
        return if (filePath != null) {
            if (mimeType.startsWith("video")) {
                filePath.endsWith(
                    "mov",
                    true
                ) || filePath.endsWith("mp4", true)
            } else {
                filePath.endsWith("jpeg", true)
                        || filePath.endsWith("jpg", true)
                        || filePath.endsWith("png", true)
                        || filePath.endsWith("heic", true)
            }
        } else {
            arrayOf(
                "video/quicktime",
                "video/mp4",
                "image/jpeg",
                "image/png",
                "image/heic"
            ).contains(mimeType)
        }
    }


    /**
     * The companion holds the shared URI, projections and SQL fragments used by both queries.
     */
    @SuppressLint("AnnotateVersionCheck")
    companion object {

        /**
         * Both queries run against the external files table, so images and videos come back from
         * one query.
         */
        @JvmStatic
        val filesUri: Uri = MediaStore.Files.getContentUri("external")

        /**
         * Builds the item's content URI from its _ID and MIME type, e.g. an image row with id 42
         * gives the images external content URI ending in /42; rows with a null or other MIME type
         * use filesUri.
         */
        @JvmStatic
        fun getMediaUri2(cursor: Cursor): Uri {
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
            val mimeType =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))
            val contentUri = when {
                mimeType == null -> filesUri
                mimeType.startsWith("image") -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                mimeType.startsWith("video") -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> filesUri
            }
            return ContentUris.withAppendedId(contentUri, id)
        }

        @JvmStatic
        fun isQOrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }


        /**
         * Columns read for each item in queryMediaPage; _ID and MIME_TYPE are also needed by
         * getMediaUri2.
         */
        @JvmField
        val projectionDetail = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.MediaColumns.DURATION,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )

        /**
         * Used below Q, where the GROUP BY suffix makes COUNT(*) return the number of items in
         * each bucket.
         */
        @JvmField
        val projectionBucketCount = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            "COUNT(*) AS count"
        )

        /**
         * Used on Q and later, where counting is done in code; it keeps _ID and MIME_TYPE for
         * cover URIs.
         */
        @JvmField
        val projectionBucket = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE
        )

        @JvmField
        val typeArgs = arrayOf(
            MEDIA_TYPE_IMAGE.toString(),
            MEDIA_TYPE_VIDEO.toString()
        )

        /**
         * Same two values as typeArgs; queryMediaPage uses this one for its combined-type
         * selection.
         */
        @JvmField
        val typeArgsAll = arrayOf(
            MEDIA_TYPE_IMAGE.toString(),
            MEDIA_TYPE_VIDEO.toString()
        )

        /**
         * The type is chosen by the argument bound to the placeholder, so this text matches
         * SQL_SELECTION_VIDEOS; SIZE > 0 leaves out empty files.
         */
        private const val SQL_SELECTION_IMAGES =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0"

        private const val SQL_SELECTION_IMAGES_WITH_BUCKET_ID =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.MediaColumns.SIZE + ">0"

        private const val SQL_SELECTION_VIDEOS =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0"

        private const val SQL_SELECTION_VIDEOS_WITH_BUCKET_ID =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.MediaColumns.SIZE + ">0"

        private const val SQL_SELECTION_IMAGES_AND_VIDEOS =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" + " AND " + MediaStore.MediaColumns.SIZE + ">0"

        /**
         * Arguments bind in order: image type, video type, then bucket id, as queryMediaPage
         * passes them.
         */
        private const val SQL_SELECTION_ALL_WITH_BUCKET_ID =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" + " AND " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.MediaColumns.SIZE + ">0"

        // Closes the selection's parenthesis early so the query groups rows by bucket
        private const val SQL_SELECTION_GROUP_BUCKET_ID = ") GROUP BY (" + MediaStore.Files.FileColumns.BUCKET_ID
    }
}
