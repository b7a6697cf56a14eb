package gift.ui;

import com.iqiyi.ishow.beans.GiftEntityAndResult;

/**
 * 礼物赠送监听器
 */

public interface GiftSendListener {
    /**
     * 发送礼物
     *
     * @param giftEntity 礼物信息
     */
    void onSendGift(GiftEntityAndResult giftEntity);

    /**
     * 连击结束
     */
    void onComboEnd();

    /**
     * 关闭连击区域
     */
    void onClose(Boolean updatePresentLuckyNum);
}
