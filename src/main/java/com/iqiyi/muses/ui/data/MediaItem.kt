/*
 * Holds one media entry, local or cloud, as mutable fields and classifies it by mediaType as local
 * or cloud and as video or image. Gson serialization backs both toString and clone.
 */
package com.iqiyi.muses.ui.data

import androidx.annotation.Keep
import app.media.util.GsonHolder
import java.io.Serializable

/**
 * @Description: 本地媒体 及 基类
 */
@Keep
open class MediaItem : Serializable {
    var width: Int =0
    var height: Int =0
    var duration = 0L
    var mimeType: String = ""
    var mediaType = MediaType.LOCAL_IMAGE
    var path: String = ""
    var originalPath: String = ""
    var thumbnailPath: String = ""
    var dateTaken = 0L
    var uri = ""

    val pathOrThumbnail: String
        get() {
            // Local types resolve to path and cloud types to thumbnailPath; LOCAL_ALL and
            // CAMERA_ICON yield an empty string.
            return when (mediaType) {
                MediaType.LOCAL_VIDEO, MediaType.LOCAL_IMAGE -> {
                    path
                }
                MediaType.YUN_VIDEO, MediaType.YUN_IMAGE -> {
                    thumbnailPath
                }
                else -> {
                    ""
                }
            }
        }

    fun clone(): MediaItem {
        // Copies by writing to JSON and parsing it back as MediaItem, so a YunVideoItem comes back
        // as a plain MediaItem without its extra fields.
        return GsonHolder.instance.gson.fromJson(toString(), MediaItem::class.java)
    }

    fun isLocalMedia(): Boolean {
        return mediaType == MediaType.LOCAL_VIDEO || mediaType == MediaType.LOCAL_IMAGE
    }

    fun isYunMedia(): Boolean {
        return mediaType == MediaType.YUN_VIDEO || mediaType == MediaType.YUN_IMAGE
    }

    fun isVideo(): Boolean {
        return videoType() == 0
    }

    fun isImage(): Boolean {
        return videoType() == 1
    }

    // 0 视频 1 图片
    fun videoType(): Int {
        // Only the two video types give 0; all others, including LOCAL_ALL and CAMERA_ICON, give
        // 1, so isImage is true for them.
        return if (mediaType == MediaType.LOCAL_VIDEO || mediaType == MediaType.YUN_VIDEO) 0 else 1
    }

    override fun toString(): String {
        return GsonHolder.instance.gson.toJson(this)
    }
}
