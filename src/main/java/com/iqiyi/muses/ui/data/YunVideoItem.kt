/*
 * Extends MediaItem with cloud-video name, size, id, edit and channel fields. The toString
 * override writes these fields to JSON alongside the inherited ones, using the same shared Gson
 * instance.
 */
package com.iqiyi.muses.ui.data

import androidx.annotation.Keep
import app.media.util.GsonHolder

/**
 * @Description: 云视频
 */
@Keep
class YunVideoItem : MediaItem() {
    var name: String = ""
    var videoSize: Long =0
    var modeTitle: String = ""
    var tvid: String = ""
    var vid: String = ""
    var editStart: Int =0
    var editEnd: Int =0
    var fatherId: String = ""
    var channelId: String = ""
    var channelName: String = ""

    override fun toString(): String {
        return GsonHolder.instance.gson.toJson(this)
    }

}
