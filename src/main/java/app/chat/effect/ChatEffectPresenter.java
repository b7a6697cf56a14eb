/*
 * Receives room chat notifications from the NotificationCenter singleton and turns them into
 * on-screen effects and notices on a RoomMessageView. attach stores the view and registers for
 * twelve notification ids. didReceivedNotification switches on the id, takes the chat message from
 * args[0], and sends it either to showEffect or straight to a specific view method. showEffect
 * builds an EffectInfo from the message's effect id and hands it to view.showRankPopup. The view
 * field is shared state: it is null before attach and after detach, and then nothing is shown.
 */
package app.chat.effect;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.RocketNoticeItem;
import com.iqiyi.ishow.beans.RoomPopBean;
import com.iqiyi.ishow.beans.chat.ChatMessageBaseOpInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageDianFeng;
import com.iqiyi.ishow.beans.chat.ChatMessageEffectInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineOffline;
import com.iqiyi.ishow.beans.chat.ChatMessageRainEmoji;
import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.beans.chat.ChatMessageSendStar;
import com.iqiyi.ishow.beans.chat.ChatMessageStarMeteorShower;
import com.iqiyi.ishow.beans.chat.ChatMessageUseObject;
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene;
import com.iqiyi.ishow.beans.chat.ChatMsgSpeakAllRoom;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

import app.account2.ServiceConfig;
import app.lanvino.LanviNoManager;
import app.liveroom2.RoomMessageView;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import effect.EffectInfo;

/**
 * Abstract, so only a subclass is ever registered. The helpers showEffect, buildGiftEffect,
 * extractMessage and getEffectMessage are final, while hooks such as isFilterEnabled,
 * isCurrentUser and buildPopupConfig can be overridden.
 */
public abstract class ChatEffectPresenter implements NotificationCenter.Observer {
    /**
     * Set by attach and cleared by detach; every path that draws something checks it for null
     * first.
     */
    public RoomMessageView view;

    /**
     * Each id registered here has a matching removeObserver in detach. An id added here but not
     * there would keep the presenter registered after detach.
     */
    public void attach(RoomMessageView view){
        this.view = view;
        NotificationCenter.getInstance().addObserver(this, 59000);
        NotificationCenter.getInstance().addObserver(this, 102013);
        NotificationCenter.getInstance().addObserver(this, 102001);
        NotificationCenter.getInstance().addObserver(this, 600040);
        NotificationCenter.getInstance().addObserver(this, 200001);
        NotificationCenter.getInstance().addObserver(this, 102002);
        NotificationCenter.getInstance().addObserver(this, 102014);
        NotificationCenter.getInstance().addObserver(this, -10001);
        NotificationCenter.getInstance().addObserver(this, 105001);
        NotificationCenter.getInstance().addObserver(this, 700087);
        NotificationCenter.getInstance().addObserver(this, 103002);
        NotificationCenter.getInstance().addObserver(this, 700117);
    }

    /** Whether this presenter's room effects are on; the anchor's chat room (ChatRoomPresenter) turns them off. */
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Ids not listed here fall through the switch and are ignored.
        switch (id){
            // generic message carrying an effect; args[2] holds the event code
            case 59000:
                // The code stays 0 when args has fewer than three entries. The cast unboxes
                // args[2], so that entry must be a non-null Integer.
                int effectCode = 0;
                if(args != null && args.length > 2 && id == 59000){
                    effectCode = (int) args[2];
                }
                IQXChatMessage message = extractMessage(args);
                // extractMessage gives null when args[0] is not an IQXChatMessage, so such
                // notifications show nothing.
                if(message != null && message.hasEffect()){
                    showEffect(message, effectCode, "");
                    // The effect has already been shown at this point, whatever the outcome below.
                    // For code 3002 with filtering on, an effect aimed at the logged-in user
                    // re-dispatches id 2281 with the room id, sender id and sender nickname. The
                    // early return only skips the rest of this case, because break follows.
                    if(effectCode == 3002 && isFilterEnabled()) {
                        if(!(message instanceof ChatMessageEffectInfo)) {
                            return;
                        }
                        ChatMessageEffectInfo messageEffectInfo = (ChatMessageEffectInfo) message;
                        if(messageEffectInfo.toUserInfo != null && isCurrentUser(messageEffectInfo.toUserInfo.userId)) {
                            if(null != messageEffectInfo.opInfo && messageEffectInfo.opUserInfo != null) {
                                NotificationCenter.getInstance().dispatch(2281,
                                        messageEffectInfo.opInfo.roomId, messageEffectInfo.opUserInfo.userId, messageEffectInfo.opUserInfo.nickName);
                            }
                        }
                    }
                }
                break;
            case 102002:
            case 102013:
            case 600040:
                // getEffectMessage returns null for a message without an effect, and showEffect
                // returns on null. So these three ids show an effect only when the message carries
                // one.
                showEffect(getEffectMessage(args), 0, "");
                break;
            // gift message
            case 102001:
                // Four independent steps follow for a gift: the effect, the chat line, an extra
                // animation when opInfo.mysteriousProduct is set, and a notifyObservers call with
                // id 2077.
                IQXChatMessage giftMessage = extractMessage(args);
                if(giftMessage != null) {
                    if(giftMessage.hasEffect()){
                        showEffect(getEffectMessage(args), 0, "");
                    }
                    if(view != null && giftMessage instanceof ChatMessageSendGift){
                        view.showGiftMessage((ChatMessageSendGift) giftMessage);
                    }
                    if(view != null && (giftMessage instanceof ChatMessageSendGift)){
                        ChatMessageSendGift messageSendGift = (ChatMessageSendGift) giftMessage;
                        if(messageSendGift.opInfo != null && messageSendGift.opInfo.mysteriousProduct != null){
                           view.showGiftAnimation(messageSendGift);
                        }
                    }
                    //发送大炸弹
                    if(giftMessage instanceof ChatMessageSendGift) {
                        // TextUtils.equals treats a null flag as unequal to "1", so a missing
                        // isDemolitionGift sends nothing.
                        if(((ChatMessageSendGift) giftMessage).opInfo != null && TextUtils.equals(((ChatMessageSendGift) giftMessage).opInfo.isDemolitionGift, "1")) {
                            NotificationCenter.getInstance().notifyObservers(2077,
                                    giftMessage);
                        }
                    }
                }

                break;
            // the notification id itself is passed on as the event code
            case 105001:
                // The notification id itself becomes the event code. Only the effect-info,
                // use-object and voice-scene branches of showEffect store it; the other message
                // types ignore it.
                showEffect(getEffectMessage(args), id, "");
                break;
            // room pop-up
            case -10001:
                // args[0] must be a RoomPopBean when present.
                if(view != null && args[0] != null){
                    view.showRoomPop((RoomPopBean)args[0]);
                }
                break;
            // rocket notice
            case 102014:
                // Casting a null args[0] succeeds, and the null check on the next line then
                // filters it out.
                RocketNoticeItem rocketNoticeItem = (RocketNoticeItem) args[0];
                if(rocketNoticeItem != null && view != null){
                    view.showRocketNotice(rocketNoticeItem);
                }
                break;
            // emoji rain
            case 700087:
                if(view != null && args[0] != null){
                    view.showRainEmoji((ChatMessageRainEmoji) args[0]);
                }
                break;
            case 700117:
                // Only a ChatMessageDianFeng with a non-null opInfo reaches the view; anything
                // else is dropped without notice.
                if(view != null && args != null && args.length > 0 && args[0] != null && args[0] instanceof ChatMessageDianFeng){
                    ChatMessageDianFeng messageDianFeng = (ChatMessageDianFeng) args[0];
                    if(messageDianFeng != null && messageDianFeng.opInfo != null){
                        view.showDianFengOp(messageDianFeng.opInfo);
                    }
                }
                break;
            // message spoken to all rooms
            case 103002:
                // Any payload that is not a ChatMsgSpeakAllRoom is dropped without notice.
                if(view != null && args != null && args.length > 0 && args[0] != null && args[0] instanceof ChatMsgSpeakAllRoom) {
                    ChatMsgSpeakAllRoom msgSpeakAllRoom = (ChatMsgSpeakAllRoom) args[0];
                    view.showSpeakAllNotice(msgSpeakAllRoom);
                }
                break;
            // user online / offline
            case 200001:
                // With filtering off, the logged-in user's own entries are dropped, as are those
                // whose rollChatMsg.showType is neither 0 nor 1. With filtering on, a positive
                // showType is kept only if it shares a bit with getRetryLimit(). For example, a
                // limit of 5 (binary 101) keeps showType 4 and drops showType 2. A showType of 0
                // or less, or a missing rollChatMsg, always passes.
                IQXChatMessage onlineMessage = extractMessage(args);
                if(onlineMessage instanceof ChatMessageOnlineOffline){
                    ChatMessageOnlineOffline onlineOffline = (ChatMessageOnlineOffline) onlineMessage;
                    if(!isFilterEnabled()) {
                        if (onlineOffline.opUserInfo != null && isCurrentUser(onlineOffline.opUserInfo.userId)) {
                            return;
                        }
                        if(null != onlineOffline.opInfo && onlineOffline.opInfo.rollChatMsg != null &&
                                onlineOffline.opInfo.rollChatMsg.showType != 0 && onlineOffline.opInfo.rollChatMsg.showType != 1) {
                            return;
                        }
                    } else {
                        if(null != onlineOffline.opInfo && onlineOffline.opInfo.rollChatMsg != null && onlineOffline.opInfo.rollChatMsg.showType > 0) {
                            if((ServiceConfig.getInstance().getRetryLimit() & onlineOffline.opInfo.rollChatMsg.showType) <= 0) {
                                return;
                            }
                        }
                    }
                    // A message that survives the filters gets its effect first and its status
                    // line after that.
                    if(onlineMessage.hasEffect()) {
                        showEffect(onlineMessage, 0, "");
                    }
                    if(view != null) {
                        view.showOnlineStatus(onlineOffline);
                    }
                }
                break;
        }
    }

    /**
     * Defaults to true. It selects the target check for code 3002 and the bitmask branch for
     * online messages.
     */
    public boolean isFilterEnabled() {
        return true;
    }

    /**
     * A null or empty id never matches. Otherwise it is compared with the id of the user held by
     * ServiceConfig.
     */
    public boolean isCurrentUser(String userId) {
        return !TextUtils.isEmpty(userId) && TextUtils.equals(userId, ServiceConfig.getInstance().getUserInfo().getUserId());
    }

    /**
     * Creates a new EffectInfo for the id and copies the sender and gift fields into it, the same
     * fields the non-queue gift branch of showEffect sets. The result of createGiftItem is used
     * directly, so callers pass an id already known to produce one, as showEffect does.
     * opUserInfo, opInfo and opInfo.commonEffect must be non-null.
     */
    public final EffectInfo buildGiftEffect(String effectId, ChatMessageSendGift message) {
        EffectInfo giftEffect = LanviNoManager.createGiftItem(effectId);
        giftEffect.setNickName(message.opUserInfo.nickName);
        giftEffect.setUserIcon(message.opUserInfo.userIcon);
        giftEffect.setGuardLevel(StringUtils.toInt(message.opUserInfo.guardLevel));
        giftEffect.setCharmLevel(StringUtils.toInt(message.opUserInfo.charmLevel));
        giftEffect.setCharmIcon(message.opUserInfo.charmIcon);
        giftEffect.setNum(message.opInfo.num);
        giftEffect.setTotalComboCount(message.opInfo.totalComboCount);
        giftEffect.setName(message.opInfo.name);
        giftEffect.setNewGuardLevel(message.opUserInfo.newGuardLevel);
        giftEffect.setGuardIcon(message.opUserInfo.guardIcon);
        // Only all-platform gifts get type 3 and the receiver's nickname; others keep the type
        // that createGiftItem gave them. toUserInfo must be present in that case.
        if("1".equals(message.opInfo.isAllPlatformGift)){
            giftEffect.setTargetNickName(message.toUserInfo.nickName);
            giftEffect.setType(3);
        }
        giftEffect.setEffectKey(message.opInfo.commonEffect.key);
        giftEffect.setClearKey(message.opInfo.commonEffect.clear_key);
        giftEffect.setTextStyle(message.opInfo.textStyle);
        giftEffect.setBadgeHeadIcon(message.opUserInfo.badgeHeadIcon);
        // An empty extra id leaves whatever createGiftItem set.
        if(!TextUtils.isEmpty(message.getExtraEffectId())){
            giftEffect.setExtraEffectId(message.getExtraEffectId());
        }
        giftEffect.setArtilleryGiftNum(message.opInfo.artilleryGiftNum);
        giftEffect.setExpensiveGiftNum(message.opInfo.expensiveGiftNum);
        return giftEffect;
    }


    /**
     * Creates an EffectInfo from the message's effect id and fills it according to the concrete
     * message type. It then shows an optional top effect followed by the main one through
     * view.showRankPopup.
     */
    public final void showEffect(IQXChatMessage msg, int eventCode, String jsonConfig){
        if(null == msg || null == view) return;
        String effectId = msg.getEffectId();
        // An empty id and "0" both mean the message has no effect to play.
        if(TextUtils.isEmpty(effectId) || "0".equals(effectId)) return;
        EffectInfo effectInfo = LanviNoManager.createGiftItem(effectId);
        // createGiftItem can return null for an id it does not know, and then nothing is shown.
        if(null == effectInfo) return;
        EffectInfo topEffectInfo = null;
        // Each message type sets its own type code (4, 2, 3, 7 or 8), or keeps the created
        // default. Message types not listed reach the final else and return without showing
        // anything.
        if( msg instanceof ChatMessageEffectInfo){
            ChatMessageEffectInfo effect = (ChatMessageEffectInfo) msg;
            effectInfo.setEventCode(eventCode);
            effectInfo.setType(4);
            effectInfo.setEffectItems(effect.opInfo.commonEffect.items);
            effectInfo.setConfig(effect.opInfo.commonEffect.mConfig);
        }else if(msg instanceof ChatMessageSendStar){
            ChatMessageSendStar showStar = (ChatMessageSendStar) msg;
            effectInfo.setTargetNickName(showStar.toUserInfo.nickName);
            // Star messages show only the receiver's name; the sender nickname is cleared.
            effectInfo.setNickName(null);
        }else if ( msg instanceof ChatMessageOnlineOffline ){
            ChatMessageOnlineOffline onlineOffline = (ChatMessageOnlineOffline) msg;
            effectInfo.setNickName(onlineOffline.opUserInfo.nickName);
            effectInfo.setBadgeLevel(StringUtils.toInt(onlineOffline.opUserInfo.badgeLevel));
            effectInfo.setGuardLevel(StringUtils.toInt(onlineOffline.opUserInfo.guardLevel));
            effectInfo.setName(onlineOffline.opInfo.commonEffect.android.name);
            // For a full-screen effect, the message takes the effect's duration and is then
            // attached to the EffectInfo.
            if(onlineOffline.isFullScreenEffect()) {
                onlineOffline.setEffectDuration(effectInfo.getDuration());
                effectInfo.setOnlineMessage(onlineOffline);
            }
            effectInfo.setType(2);
        }else if( msg instanceof ChatMessageSendGift ){
            ChatMessageSendGift chatMessageSendGift = (ChatMessageSendGift) msg;
            // A random effect id yields a second EffectInfo that is shown before the main effect.
            if (chatMessageSendGift.getRandomEffectId() != null){
                topEffectInfo = LanviNoManager.createGiftItem(chatMessageSendGift.getRandomEffectId());
            }
            List<ChatMessageBaseOpInfo.EffectPlayQueue> effectPlayQueueList = chatMessageSendGift.getEffectPlayQueue();
            // With a play queue, one popup is shown per entry, each a fresh EffectInfo from
            // buildGiftEffect carrying that entry's nickname and count. The top effect precedes
            // every entry. Two entries plus a random effect give four calls in this order: top,
            // entry 1, top, entry 2. The return skips the effectInfo created above.
            if (effectPlayQueueList != null && effectPlayQueueList.size() > 0){
                for (ChatMessageBaseOpInfo.EffectPlayQueue effectPlay:effectPlayQueueList) {
                    EffectInfo queueEffect = buildGiftEffect(effectId, chatMessageSendGift);
                    queueEffect.setQueueNickName(effectPlay.toNickName);
                    queueEffect.setQueueNum(effectPlay.num);

                    if (topEffectInfo != null){
                        view.showRankPopup(topEffectInfo);
                    }
                    view.showRankPopup(queueEffect);
                }
                return;
            }
            // Without a queue, the same sender and gift fields as in buildGiftEffect are copied
            // into the EffectInfo already created.
            effectInfo.setNickName(chatMessageSendGift.opUserInfo.nickName);
            effectInfo.setUserIcon(chatMessageSendGift.opUserInfo.userIcon);
            effectInfo.setGuardLevel(StringUtils.toInt(chatMessageSendGift.opUserInfo.guardLevel));
            effectInfo.setCharmLevel(StringUtils.toInt(chatMessageSendGift.opUserInfo.charmLevel));
            effectInfo.setCharmIcon(chatMessageSendGift.opUserInfo.charmIcon);
            effectInfo.setNum(chatMessageSendGift.opInfo.num);
            effectInfo.setTotalComboCount(chatMessageSendGift.opInfo.totalComboCount);
            effectInfo.setName(chatMessageSendGift.opInfo.name);

            effectInfo.setNewGuardLevel(chatMessageSendGift.opUserInfo.newGuardLevel);
            effectInfo.setGuardIcon(chatMessageSendGift.opUserInfo.guardIcon);
            if("1".equals(chatMessageSendGift.opInfo.isAllPlatformGift)){
                effectInfo.setTargetNickName(chatMessageSendGift.toUserInfo.nickName);
                effectInfo.setType(3);
            }
            effectInfo.setEffectKey(chatMessageSendGift.opInfo.commonEffect.key);
            effectInfo.setClearKey(chatMessageSendGift.opInfo.commonEffect.clear_key);
            effectInfo.setTextStyle(chatMessageSendGift.opInfo.textStyle);
            effectInfo.setBadgeHeadIcon(chatMessageSendGift.opUserInfo.badgeHeadIcon);
            if(!TextUtils.isEmpty(chatMessageSendGift.getExtraEffectId())){
                effectInfo.setExtraEffectId(chatMessageSendGift.getExtraEffectId());
            }
            effectInfo.setArtilleryGiftNum(chatMessageSendGift.opInfo.artilleryGiftNum);
            effectInfo.setExpensiveGiftNum(chatMessageSendGift.opInfo.expensiveGiftNum);

        }else if(msg instanceof ChatMessageStarMeteorShower){
            // shown as created, without extra fields
        } else if(msg instanceof ChatMessageUseObject){
            // opUserInfo, commonEffect and guardUser are optional here, but opInfo itself must be
            // non-null.
            ChatMessageUseObject chatMessageUseObject = (ChatMessageUseObject) msg;
            effectInfo.setEventCode(eventCode);
            effectInfo.setType(7);

            if (chatMessageUseObject.opUserInfo != null) {
                effectInfo.setNickName(chatMessageUseObject.opUserInfo.nickName);
                effectInfo.setUserIcon(chatMessageUseObject.opUserInfo.userIcon);
            }
            if (chatMessageUseObject.opInfo.commonEffect != null){
                effectInfo.setEffectItems(chatMessageUseObject.opInfo.commonEffect.items);
                effectInfo.setConfig(chatMessageUseObject.opInfo.commonEffect.mConfig);
            }
            if (chatMessageUseObject.opInfo.guardUser != null){
                effectInfo.setGuardIcon(chatMessageUseObject.opInfo.guardUser.guard_icon);
                effectInfo.setGuardName(chatMessageUseObject.opInfo.guardUser.guard_name);
                effectInfo.setGuardTime(chatMessageUseObject.opInfo.guardUser.guard_time);
                effectInfo.setNewGuardLevel(chatMessageUseObject.opInfo.guardUser.new_guard_level);
            }
        } else if(msg instanceof ChatMessageVoiceLiveScene){
            ChatMessageVoiceLiveScene chatMessageVoiceLiveScene = (ChatMessageVoiceLiveScene) msg;
            effectInfo.setEventCode(eventCode);
            effectInfo.setType(8);
            // For code 940005 with subType "matchSuccess", the effect gets a transparent
            // background unless the logged-in user is in opInfo.userInfo. A null list counts as
            // not containing the user.
            if(eventCode == 940005 && TextUtils.equals(chatMessageVoiceLiveScene.opInfo.subType, "matchSuccess")){
                boolean isMyEffect=false;
                if(chatMessageVoiceLiveScene.opInfo.userInfo != null) {
                    String userId = ServiceConfig.getInstance().getUserInfo().getUserId();
                    for (ChatMessageVoiceLiveScene.UserInfo tempInfo : chatMessageVoiceLiveScene.opInfo.userInfo) {
                        if(TextUtils.equals(tempInfo.userId, userId)){
                            isMyEffect=true;
                            break;
                        }
                    }
                }
                if(!isMyEffect){
                    effectInfo.setBackground("transparent");
                }
            }
            effectInfo.setSubType(chatMessageVoiceLiveScene.opInfo.subType);
            effectInfo.setUserInfoList(chatMessageVoiceLiveScene.opInfo.userInfo);
            effectInfo.setConfig(chatMessageVoiceLiveScene.opInfo.commonEffect.mConfig);
            effectInfo.setMatchEffect(chatMessageVoiceLiveScene.opInfo.matchEffect);
            effectInfo.setPairUserInfo(chatMessageVoiceLiveScene.opInfo.pairUserInfo);
        }else {
            return;
        }
        // The top effect always goes before the main one, so it is queued first.
        if (topEffectInfo != null){
            view.showRankPopup(topEffectInfo);
        }
        view.showRankPopup(effectInfo);


    }

    /**
     * Returns null for null or empty args, or when the first element is not an IQXChatMessage;
     * later elements are never checked.
     */
    public final IQXChatMessage extractMessage(Object... args){
        if(args == null || args.length < 1|| args[0] == null || !(args[0] instanceof IQXChatMessage)){
            return null;
        }
        return (IQXChatMessage) args[0];
    }


    /**
     * Same as extractMessage, but it also returns null when the message reports no effect.
     */
    public final IQXChatMessage getEffectMessage(Object... args){
        IQXChatMessage msg = extractMessage(args);
        if(null == msg){
            return null;
        }
        if(!msg.hasEffect()){
            return null;
        }
        return msg;
    }

    /**
     * Builds a one-element JSON array for a popup view and merges it into originalConfig. An empty
     * url returns originalConfig unchanged. The bottom offset is defaultValue when needLift is
     * false or originValue is -1; otherwise it is originValue.
     */
    public String buildPopupConfig(String viewId, int canDrag, String originalConfig, String url, boolean needLift, int originValue, int defaultValue){
        String config;
        if (TextUtils.isEmpty(url)){
            return originalConfig;
        }
        config = "[{\"view_id\":\"" + viewId + "\"," + "\"msg_type\":[],\"weight\":\"10\",\"can_drag\":\"" + canDrag + "\",\"mtime\":\"1\",\"is_native\":\"0\",\"url\":\""
                + url + "\",\"position\":{\"default\":{\"bottom\":\"" + (!needLift || originValue == -1 ?defaultValue : originValue) + "\",\"right\":\"8\"}}}]";
        // Merging drops the last character of the original, expected to be ']', then appends a
        // comma and the new entry without its leading '['. For example, "[{a}]" becomes
        // "[{a},{new}]".
        if(!TextUtils.isEmpty(originalConfig) && originalConfig.length() >= 2){
            originalConfig = originalConfig.substring(0, originalConfig.length() - 1) + "," + config.substring(1, config.length());
        }else if (TextUtils.isEmpty(originalConfig)){
            originalConfig = config;
        }
        return originalConfig;
    }

    /**
     * Sends to the url with the current user's auth token from ServiceConfig.
     */
    public void sendMessage(String url){
        ShowRequests.send(url, ServiceConfig.getInstance().getUserInfo().getAuthToken());
    }

    /**
     * Removes exactly the ids that attach added, then clears view so later calls to showEffect
     * return early.
     */
    public void detach(){
        NotificationCenter.getInstance().removeObserver(this, 59000);
        NotificationCenter.getInstance().removeObserver(this, 102013);
        NotificationCenter.getInstance().removeObserver(this, 102001);
        NotificationCenter.getInstance().removeObserver(this, 600040);
        NotificationCenter.getInstance().removeObserver(this, 200001);
        NotificationCenter.getInstance().removeObserver(this, 102002);
        NotificationCenter.getInstance().removeObserver(this, 102014);
        NotificationCenter.getInstance().removeObserver(this, -10001);
        NotificationCenter.getInstance().removeObserver(this, 105001);
        NotificationCenter.getInstance().removeObserver(this, 700087);
        NotificationCenter.getInstance().removeObserver(this, 103002);
        NotificationCenter.getInstance().removeObserver(this, 700117);
        view = null;

    }
}
