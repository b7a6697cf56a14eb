/*
 * Gson-mapped recommendation record for one anchor, with JSON keys bound through @SerializedName.
 * Its companion turns a record into an AnchorRecLibInfo.RotateAnchorInfo by copying fields across
 * one setter at a time.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

data class KiwiRecAnchorInfo(
    @SerializedName("popularity")
     var popularity: String,
    @SerializedName("format_popularity")
    var format_popularity: String,
    @SerializedName("user_id")
    var user_id: String,
    @SerializedName("room_id")
    var room_id: String,
    @SerializedName("nick_name")
    var nick_name: String,
    @SerializedName("user_icon")
    var user_icon: String,
    @SerializedName("city")
    var city: String,
    @SerializedName("corner_info")
    var cornerInfo: CornerInfo,
    @SerializedName("rec_image_1x1")
    var rec_image_1x1: String,
    @SerializedName("rec_image_3x4")
    var rec_image_3x4: String,
    @SerializedName("room_name")
    var room_name: String,
    @SerializedName("bottom_right_text")
    var bottom_right_text: String
) {
    companion object {
        /**
         * Returns null for null input. Otherwise it fills a new RotateAnchorInfo with ids,
         * nickname, icon, 3x4 image, room name and city, and uses format_popularity, not the raw
         * popularity, as the total.
         */
        fun convertToRotateAnchorInfo(kiwiRecAnchorInfo: KiwiRecAnchorInfo?): AnchorRecLibInfo.RotateAnchorInfo? {
            if (kiwiRecAnchorInfo == null) return null
            val kiwiRecLibInfo = AnchorRecLibInfo.RotateAnchorInfo()
            kiwiRecLibInfo.setRotateAnchorId(kiwiRecAnchorInfo.user_id)
            kiwiRecLibInfo.setRotateRoomId(kiwiRecAnchorInfo.room_id)
            kiwiRecLibInfo.setRotateNickname(kiwiRecAnchorInfo.nick_name)
            kiwiRecLibInfo.setRotateUserIcon(kiwiRecAnchorInfo.user_icon)
            kiwiRecLibInfo.setRecImage3x4(kiwiRecAnchorInfo.rec_image_3x4)
            kiwiRecLibInfo.setRoomName(kiwiRecAnchorInfo.room_name)
            // Location is cleared, not copied, because this record has no location field.
            kiwiRecLibInfo.setLocation(null)
            kiwiRecLibInfo.setCity(kiwiRecAnchorInfo.city)
            kiwiRecLibInfo.setTotalNum(kiwiRecAnchorInfo.format_popularity)
            // Popularity display is switched on for every converted entry.
            kiwiRecLibInfo.setShouldDisplayPopularity(true)
            // Only the url of the first left_above entry is used. An empty list passes null
            // through getOrNull, and a missing list skips setCornerUrl.
            if (kiwiRecAnchorInfo.cornerInfo != null && kiwiRecAnchorInfo.cornerInfo?.left_above != null) {
                kiwiRecLibInfo.setCornerUrl(kiwiRecAnchorInfo.cornerInfo?.left_above?.getOrNull(0)?.url)
            }
            kiwiRecLibInfo.bottomRightText = kiwiRecAnchorInfo.bottom_right_text
            return kiwiRecLibInfo
        }
    }
}
