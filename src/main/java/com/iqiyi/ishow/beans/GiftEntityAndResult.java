/*
 * Carries one gift send: the gift, how many, which anchors receive it, where the send came from,
 * and the result that comes back. getSelectedAnchorNum counts the recipient ids present.
 */
package com.iqiyi.ishow.beans;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.present.IBagEntity;

public class GiftEntityAndResult {
    public IBagEntity entity;
    public String ownerId;
    public String hostId;
    public String guestId;
    public int num;
    /**
     * Defaults to the gift-dialog source unless a caller sets one of the quick-send constants.
     */
    public int from = FROM_GIFT_DIALOG;
    public static final int FROM_GIFT_DIALOG = 0;
    // 快速赠送
    public static final int FROM_BOTTOM_NAVI_QUICK_SEND = 1;
    // 做任务快速礼物
    public static final int FROM_TASK_QUICK_SEND = 2;
    public GiftSendResult sendResult;
    public String message;
    public String roomId;
    public String productId;
    public boolean isPrivateMsg;

    /**
     * Adds one for a non-empty ownerId, one for a non-empty hostId, and one per comma-separated
     * guest id; e.g. owner "a", host "", guests "1,2,3" gives 1+0+3 = 4, while "1,2," counts 2
     * because split drops trailing empty pieces.
     */
    public int getSelectedAnchorNum(){
        int num = 0;
        if(!TextUtils.isEmpty(ownerId)){
            num+=1;
        }
        if( !TextUtils.isEmpty(hostId)){
            num+=1;
        }
        if(! TextUtils.isEmpty(guestId)){
            if(guestId.contains(",")){
                String[] ids = guestId.split(",");
                if(ids != null && ids.length > 0){
                    num += ids.length;
                }
            }else{
                num+=1;
            }
        }
        return num;
    }

}
