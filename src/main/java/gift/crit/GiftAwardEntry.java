/*
 * Holds one crit-award display entry: display fields, plus an optional CritGiftInfo that is built
 * from a chat gift message or merged in from another info. Entries sort by rank ascending and,
 * within a rank, by sendTime descending, so lower ranks come first and the newest sends lead each
 * rank.
 */
package gift.crit;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.utils.StringUtils;

/**
 * 礼物暴击结束的动画消息
 */
public class GiftAwardEntry implements Comparable<GiftAwardEntry>{
    public String imagePath;
    public int multiple;
    public int displayTime;
    public String effectId;
    public String labelText;
    public String boxName;
    public String message;
    public CritGiftInfo info;
    public String senderName;
    public int sequence;
    public int rank;
    public long sendTime;
    public String extraInfo;
    public int level;
    public int maxLevel;
    public String giftName;
    public int slot;
    public boolean active;
    public int maxValue;

    /**
     * Acts only when the message carries a crit_product with a positive winMultiple; msg.opInfo
     * must be non-null, because the try block covers only the multiple parsing.
     */
    public void updateFromMessage(ChatMessageSendGift msg) {
        if (msg != null) {
            if (msg.opInfo.crit_product != null && msg.opInfo.crit_product.winMultiple > 0) {
                // An existing info is updated field by field rather than replaced, so an effect
                // bound missing from the message keeps its earlier value.
                if (info == null) {
                    info = new CritGiftInfo();
                }
                info.setWinMultiple(msg.opInfo.crit_product.winMultiple);
                // A null res_id is stored as null, so getResId falls back to its default.
                info.setResId(msg.opInfo.crit_product.res_id);
                try {
                    // effect_multiples reads as "min,max": "300,800" splits into "300" for the
                    // minimum and "800" for the maximum, and a lone "300" sets only the minimum;
                    // the defaults 500 and 1000 are passed to StringUtils.toIntOrDefault.
                    if (!TextUtils.isEmpty(msg.opInfo.crit_product.effect_multiples)) {
                        String[] strs = msg.opInfo.crit_product.effect_multiples.split(",");
                        if (strs != null) {
                            if (strs.length > 0) {
                                info.setMinEffectMultiple(StringUtils.toIntOrDefault(strs[0], 500));
                            }
                            if (strs.length > 1) {
                                info.setMaxEffectMultiple(StringUtils.toIntOrDefault(strs[1], 1000));
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    public void mergeInfo(CritGiftInfo info) {
        if (info == null) {
            return;
        }
        // The first merge adopts the given object itself, so later merges also change the caller's
        // instance. Later merges add win multiples (5 then 3 gives 8) and take the newer effect
        // bounds.
        if (this.info == null) {
            this.info = info;
        } else {
            this.info.setWinMultiple(this.info.getWinMultiple() + info.getWinMultiple());
            this.info.setMinEffectMultiple(info.getMinEffectMultiple());
            this.info.setMaxEffectMultiple(info.getMaxEffectMultiple());
        }
    }

    @Override
    public int compareTo(GiftAwardEntry item) {
        // Example: ranks 1 and 2 put rank 1 first; equal ranks with send times 100 and 200 put 200
        // first. A null argument sorts after this entry.
        if (item == null) {
            return -1;
        }
        if (item.rank == rank) {
            if (item.sendTime > sendTime) {
                return 1;
            } else if (item.sendTime < sendTime) {
                return -1;
            }
            return 0;
        } else if (item.rank > rank) {
            return -1;
        } else {
            return 1;
        }
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void updateMaxValue(int value) {
        // Keeps a running maximum, so smaller values are ignored, including negative ones against
        // the initial 0.
        maxValue = Math.max(maxValue, value);
    }

    public void updateMaxLevel(int value) {
        // Same running maximum as updateMaxValue, applied to levels.
        maxLevel = Math.max(maxLevel, value);
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getMultiple() {
        return multiple;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getBoxName() {
        return boxName;
    }

    public String getMessage() {
        // Never returns null; an unset message reads as an empty string.
        return message == null ? "" : message;
    }

    public CritGiftInfo getInfo() {
        return info;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getSequence() {
        return sequence;
    }

    public int getRank() {
        return rank;
    }

    public int getLevel() {
        return level;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public String getGiftName() {
        return giftName;
    }

    public boolean isActive() {
        return active;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
