/*
 * Gson-mapped card item for a rotating recommended anchor, holding the anchor id, nickname, room
 * id, avatar and two cover images. Through StatParams it adds the seat, room and anchor ids to a
 * caller's map, names a page with a fixed fallback, and passes the inherited block through.
 */
package com.iqiyi.ishow.beans.card;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.base.BaseActionItem;

import java.util.Map;

import app.home.card2.common.StatParams;

public class RecLibItem extends BaseActionItem implements StatParams {


    @SerializedName(value = "rotate_anchor_id")
    private String rotateAnchorId;

    @SerializedName(value = "rotate_nick_name")
    private String rotateNickName;

    @SerializedName(value = "rotate_room_id")
    private String rotateRoomId;

    @SerializedName(value = "rotate_user_icon")
    private String rotateUserIcon;

    @SerializedName("rotate_rec_image_1x1")
    private String rec_img_1x1;

    @SerializedName("rotate_rec_image_3x4")
    private String rec_img_3x4;

    /**
     * Writes three keys into the caller's map, replacing any earlier values under them; the room
     * and anchor ids are written as deserialized, so they are null when the payload lacked them.
     */
    @Override
    public void appendExtraParams(Map<String, String> extraParams) {
        extraParams.put("rseat", getRseat());
        extraParams.put("roomid", rotateRoomId);
        extraParams.put("anchor_id", rotateAnchorId);
    }

    @Override
    public String getBSRpage() {
        String rpage = getRpage();
        // TextUtils.isEmpty treats null and "" alike, so either one yields the fixed default page
        // name.
        if (TextUtils.isEmpty(rpage)) {
            return "xiutvrecommend";
        }
        return rpage;
    }

    @Override
    public String getBSBlock() {
        return getBlock();
    }

    public String getRotateAnchorId() {
        return rotateAnchorId;
    }

    public String getRotateNickName() {
        return rotateNickName;
    }

    /**
     * Returns the 3x4 image; the 1x1 variant has its own getter below.
     */
    public String getRotateRecImage() {
        return rec_img_3x4;
    }

    public String getRotateRecImg_1x1() {
        return rec_img_1x1;
    }

    public String getRotateRoomId() {
        return rotateRoomId;
    }

    public String getRotateUserIcon() {
        return rotateUserIcon;
    }
}
