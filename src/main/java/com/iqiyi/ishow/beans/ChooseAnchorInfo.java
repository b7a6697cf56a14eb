/*
 * Reports the state of choosing a singer for a song order: status, the chosen singer, the order
 * id, remaining time, whether the choice succeeded and a toast text.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.message.SingerMatchResultEntity;

import java.io.Serializable;

public class ChooseAnchorInfo implements Serializable {
    @SerializedName("status")
    public int status;               //0 未开始   1进行中  2结束
    @SerializedName("select_anchor")
    public SingerMatchResultEntity.Singer selectAnchor;
    @SerializedName("song_order_id")
    public String songOrderId;
    @SerializedName("remain_time")
    public int remainTime;
    @SerializedName("is_select_success")
    public int isSelectSuccess;      //0  未选中 2 选中
    @SerializedName("toast")
    public String statusTxt;

}
