/*
 * Carries one crit-award request: amount, position (style 0 to 2), thresholds, resource directory,
 * gift id and the anchor view used for placement. GiftAwardAnimator merges the amounts of queued
 * items that share a position, and uses the low threshold to choose the view size.
 */
package gift.crit;

import android.view.View;

/**
 * 礼物暴击结束的动画消息
 */
public class GiftAwardItem {
    // 影响动画样式的阈值，用于区分颜色
    public int thresholdLow, thresholdHigh;
    // 图片资源的文件夹路径
    public String resDir;
    // 礼物暴击的倍数
    public int amount;
    // 礼物的id
    public String giftId;
    // 动画所在的位置，仅支持 0、1、2
    public int style;
    /**
     * Set only when the item is queued, so that it can later be played against the same anchor.
     */
    public View view;

    public int getThresholdLow() {
        return thresholdLow;
    }

    public int getThresholdHigh() {
        return thresholdHigh;
    }

    public String getResDir() {
        return resDir;
    }

    /**
     * The coin image names are fixed; the animator resolves them under the resource directory and
     * falls back to its built-in bitmaps.
     */
    public String getCoinImageOne() {
        return "gift_coin_1.png";
    }

    public String getCoinImageTwo() {
        return "gift_coin_2.png";
    }

    public int getAmount() {
        return amount;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getStyle() {
        return style;
    }

    public View getView() {
        return view;
    }

    public void setThresholdLow(int thresholdLow) {
        this.thresholdLow = thresholdLow;
    }

    public void setThresholdHigh(int thresholdHigh) {
        this.thresholdHigh = thresholdHigh;
    }

    public void setResDir(String resDir) {
        this.resDir = resDir;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setView(View view) {
        this.view = view;
    }
}
