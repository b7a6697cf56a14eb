/*
 * Defines Gson-mapped models for a recharge response, nested inside an outer class that has no
 * members of its own. RechargeInfo is the root: it carries time_left, a tab list and a list of
 * PageInfo pages. Each page holds a list of ItemInfo entries plus one RandomDesc, and both of
 * those carry a Tag and an action object.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

class RechargeData {

    data class RechargeInfo(

        @SerializedName("time_left")
        var timeLeft: Int,
        @SerializedName("tab")
        var tab: List<Int>,
        @SerializedName("page_list")
        var pageInfo: List<PageInfo>
    )

    data class PageInfo(
        var title:String,
        @SerializedName("sub_page_list")
        var itemList: List<ItemInfo>,
        @SerializedName("random_desc")
        var randomDesc: RandomDesc,
        var payAmount: Long
    )

    data class ItemInfo(
        var rtype: String,
        var num: Int,
        var name: String,
        var pic: String,
        @SerializedName("detail_pic")
        var detailPic: String,
        var tag: Tag,
        @SerializedName("btm_text")
        var btmText: String,
        @SerializedName("success_text")
        var successText: String,
        @SerializedName("bg_pic")
        var bgPic: String,
        @SerializedName("bg_pic_new")
        var bgPicNew: String,
        var action: ActionBehave

    )

    /**
     * None of these fields is annotated, so each JSON key must match its name as written, mixing
     * user_id in snake case with actionType and giftId in camel case.
     */
    data class ActionBehave(
        var actionType:Int,
        var showGiftPanel:Int,
        var url:String,
        var user_id:String ,
        var giftId:String
    )

    /**
     * ItemInfo and RandomDesc both hold this type, read from keys pos and pic.
     */
    data class Tag(
        var pos: Int,
        var pic: String
    )

    /**
     * Repeats most ItemInfo display fields but has no rtype or num, and uses separate pic_page,
     * pic_pop and pic_success images in place of a single pic.
     */
    data class RandomDesc(

        var name: String,
        @SerializedName("pic_page")
        var picPage: String,
        @SerializedName("pic_pop")
        var picPop: String,
        @SerializedName("detail_pic")
        var detailPic: String,
        var tag: Tag,
        @SerializedName("btm_text")
        var btmText: String,
        @SerializedName("success_text")
        var successText: String,
        @SerializedName("bg_pic")
        var bgPic: String,
        @SerializedName("bg_pic_new")
        var bgPicNew: String,
        @SerializedName("pic_success")
        var picSuccess: String,
        var action: Action
    )
}
