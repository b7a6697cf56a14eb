/*
 * Contract for a combo view: it takes room target ids, resets its state, and displays each gift
 * send result.
 */
package gift.ui;

import com.iqiyi.ishow.beans.GiftEntityAndResult;

public interface GiftComboView {
    /**
     * 更新房间信息
     */
    void updateRoomInfo(String ownerId, String hostId, String guestId);


    void reset();

    /**
     * 展示礼物接口
     */
    void showGift(GiftEntityAndResult entityAndResult);

}
