package effect;

import com.iqiyi.ishow.beans.chat.ChatMessageBaseOpInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineOffline;
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene;

import java.util.List;

/**
 * One room effect waiting to be shown (a gift animation, a guard or rank banner, an entry or
 * online notice, a match effect...): what it shows and how EffectShowManager queues and plays it.
 */
public class EffectInfo {

    public String anchorName;
    public String avatarUrl;
    public ChatMessageBaseOpInfo.Config backgroundImage;
    public ChatMessageBaseOpInfo.Config bannerInfo;
    public int bottomTextCount;
    public int charmLevel;
    public String charmLevelIconUrl;
    public String clearKey;
    public int comboCount;
    public int count;
    public long duration;
    public String effectId;
    public String effectKey;
    public int effectType;
    public ChatMessageOnlineOffline enterRoomInfo;
    public String eventName;
    public String frameUrl;
    public int giftCount;
    public String giftName;
    public String guardLevel;
    public String guardMonths;
    public String guardName;
    public int loopCount;
    public ChatMessageVoiceLiveScene.MatchEffect matchEffect;
    public ChatMessageOnlineOffline onlineOfflineMessage;
    public int priority;
    public String relatedEffectId;
    public String resourcePath;
    public int retryCount;
    public String sentGiftName;
    public List<ChatMessageBaseOpInfo.StyleModel> styleModels;
    public int topTextCount;
    public int type;
    public List<ChatMessageVoiceLiveScene.UserInfo> userInfos;
    public String userName;
    public String userNickname;
    public WarningInfo warningInfo;
    public boolean fullScreen;
    public boolean webp;
    public boolean vibrate;
    public boolean shouldShiftUp;
    public String background;
    public String description;
    public int eventCode;
    public boolean flagged;
    public boolean local;
    public boolean looping;
    public String name;
    public boolean noFlip;
    public boolean removable;
    public boolean selected;
    public String queueNickName;
    public int queueNum;
    /** Whether the effect linked to this one (relatedEffectId) plays from a webp resource. */
    public boolean relatedWebp;
    /** A local text effect's payload (EffectShowManager's rocket warning) and the text built from it. */
    public Object payload;
    public String paramText;
    /** What ChatEffectPresenter sets from the chat messages and nothing here reads yet. */
    public String guardIcon;
    public int textStyle;
    public int badgeLevel;
    public String badgeHeadIcon;
    public int artilleryGiftNum = -1;
    public int expensiveGiftNum = -1;
    public String subType;
    public List<List<ChatMessageVoiceLiveScene.UserInfo>> pairUserInfo;

    public String getAnchorName() {
        return anchorName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public ChatMessageBaseOpInfo.Config getBackgroundImage() {
        return backgroundImage;
    }

    public ChatMessageBaseOpInfo.Config getBannerInfo() {
        return bannerInfo;
    }

    public int getBottomTextCount() {
        return bottomTextCount;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public String getCharmLevelIconUrl() {
        return charmLevelIconUrl;
    }

    public String getClearKey() {
        return clearKey;
    }

    public int getComboCount() {
        return comboCount;
    }

    public int getCount() {
        return count;
    }

    public long getDuration() {
        return duration;
    }

    public long getDurationMs() {
        return duration;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getEffectKey() {
        return effectKey;
    }

    public int getEffectType() {
        return type;
    }

    public ChatMessageOnlineOffline getEnterRoomInfo() {
        return enterRoomInfo;
    }

    public String getEventName() {
        return eventName;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGuardLevel() {
        return guardLevel;
    }

    public String getGuardMonths() {
        return guardMonths;
    }

    public String getGuardName() {
        return guardName;
    }

    public String getKey() {
        return effectKey;
    }

    public String getLogKey() {
        return effectKey;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public ChatMessageVoiceLiveScene.MatchEffect getMatchEffect() {
        return matchEffect;
    }

    public ChatMessageOnlineOffline getOnlineOfflineMessage() {
        return onlineOfflineMessage;
    }

    public int getPriority() {
        return priority;
    }

    public String getRelatedEffectId() {
        return relatedEffectId;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getSentGiftName() {
        return sentGiftName;
    }

    public List<ChatMessageBaseOpInfo.StyleModel> getStyleModels() {
        return styleModels;
    }

    public int getTopTextCount() {
        return topTextCount;
    }

    public int getType() {
        return type;
    }

    public List<ChatMessageVoiceLiveScene.UserInfo> getUserInfos() {
        return userInfos;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public WarningInfo getWarningInfo() {
        return warningInfo;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isWebp() {
        return webp;
    }

    public boolean isWebpEffect() {
        return webp;
    }

    public boolean needVibrate() {
        return vibrate;
    }

    public boolean shouldShiftUp() {
        return shouldShiftUp;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDesc(String description) {
        this.description = description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setNoFlip(boolean noFlip) {
        this.noFlip = noFlip;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setResId(String effectId) {
        this.effectId = effectId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShake(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setShock(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebp(boolean webp) {
        this.webp = webp;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setOnlineMessage(ChatMessageOnlineOffline onlineOfflineMessage) {
        this.onlineOfflineMessage = onlineOfflineMessage;
    }

    public void setQueueNickName(String queueNickName) {
        this.queueNickName = queueNickName;
    }

    public void setQueueNum(int queueNum) {
        this.queueNum = queueNum;
    }

    /** The three names a rocket warning banner shows. */
    public static class WarningInfo {
        public String firstName;
        public String secondName;
        public String thirdName;

        public String getFirstName() {
            return firstName;
        }

        public String getSecondName() {
            return secondName;
        }

        public String getThirdName() {
            return thirdName;
        }
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    /** The sender's head image. */
    public void setHeadImg(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCombo(int comboCount) {
        this.comboCount = comboCount;
    }

    public void setRelatedWebp(boolean relatedWebp) {
        this.relatedWebp = relatedWebp;
    }

    /** How many times the resource plays: the loop count. */
    public void setPlayNum(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setParamText(String paramText) {
        this.paramText = paramText;
    }

    /** The names ChatEffectPresenter sets; each one is the field that the effect views read. */
    public void setUserIcon(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setTargetNickName(String anchorName) {
        this.anchorName = anchorName;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = String.valueOf(guardLevel);
    }

    /** The guard level as the newer messages send it; it replaces the older one. */
    public void setNewGuardLevel(String guardLevel) {
        this.guardLevel = guardLevel;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    /** How long the guard was bought for, shown in months. */
    public void setGuardTime(String guardMonths) {
        this.guardMonths = guardMonths;
    }

    public void setGuardIcon(String guardIcon) {
        this.guardIcon = guardIcon;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setCharmIcon(String charmLevelIconUrl) {
        this.charmLevelIconUrl = charmLevelIconUrl;
    }

    /** The number of gifts sent; text that is no number counts as 0. */
    public void setNum(String num) {
        try {
            this.giftCount = Integer.parseInt(num == null ? "" : num.trim());
        } catch (NumberFormatException e) {
            this.giftCount = 0;
        }
    }

    public void setTotalComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    public void setEffectKey(String effectKey) {
        this.effectKey = effectKey;
    }

    public void setClearKey(String clearKey) {
        this.clearKey = clearKey;
    }

    /** The effect played beside this one. */
    public void setExtraEffectId(String relatedEffectId) {
        this.relatedEffectId = relatedEffectId;
    }

    public void setEffectItems(List<ChatMessageBaseOpInfo.StyleModel> styleModels) {
        this.styleModels = styleModels;
    }

    /** A custom message effect's look: its background image and size. */
    public void setConfig(ChatMessageBaseOpInfo.Config backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setUserInfoList(List<ChatMessageVoiceLiveScene.UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public void setMatchEffect(ChatMessageVoiceLiveScene.MatchEffect matchEffect) {
        this.matchEffect = matchEffect;
    }

    public void setPairUserInfo(List<List<ChatMessageVoiceLiveScene.UserInfo>> pairUserInfo) {
        this.pairUserInfo = pairUserInfo;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setBadgeLevel(int badgeLevel) {
        this.badgeLevel = badgeLevel;
    }

    public void setBadgeHeadIcon(String badgeHeadIcon) {
        this.badgeHeadIcon = badgeHeadIcon;
    }

    public void setArtilleryGiftNum(int artilleryGiftNum) {
        this.artilleryGiftNum = artilleryGiftNum;
    }

    public void setExpensiveGiftNum(int expensiveGiftNum) {
        this.expensiveGiftNum = expensiveGiftNum;
    }
}
