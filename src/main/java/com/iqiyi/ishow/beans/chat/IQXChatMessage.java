/*
 * Abstract base for every chat message that Gson deserializes. A static SparseArray, filled once
 * when the class loads, maps each numeric message type to the subclass that models it, and several
 * types share one class. Each subclass fixes the generic op_info payload type T, so deserializing
 * into the class looked up in the map gives opInfo that subclass's payload type. The base also
 * holds the common fields time, messageId and ignorePlatform, plus effect hooks that default to
 * none and that subclasses such as ChatMessageVoiceLiveScene override.
 */
package com.iqiyi.ishow.beans.chat;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class IQXChatMessage<T> {
    /**
     * Public, static and mutable: a later put with an existing key replaces its class, and a
     * lookup of an unregistered type returns null, which the caller must handle.
     */
    public static SparseArray<Class> chatMsgClassMap = new SparseArray<>();
    static {
        //公共消息
        //用户使用道具
        chatMsgClassMap.put(105001, ChatMessageUseObject.class);
        //禁止发言禁
        chatMsgClassMap.put(101003, ChatMessageBanSpeak.class);
        //欢迎进入房间
        chatMsgClassMap.put(300001, ChatMessagePublic.class);
        //关心主播
        chatMsgClassMap.put(102003, ChatMessageAttentionAnchor.class);
        //禁言
        chatMsgClassMap.put(101001, ChatMessageBanText.class);
        //获取星球
        chatMsgClassMap.put(500002, ChatMessageGetStar.class);
        //踢出房间
        chatMsgClassMap.put(101009, ChatMessageKickOut.class);
        //开放禁言
        chatMsgClassMap.put(101004, ChatMessageNoBanSpeak.class);
        //取消禁言
        chatMsgClassMap.put(101002, ChatMessageNoBanText.class);
        //撤销管理员
        chatMsgClassMap.put(101006, ChatMessageNoSetAdmin.class);
        //撤销临时管理员
        chatMsgClassMap.put(101008, ChatMessageNoSetTempAdmin.class);
        //踢下麦
        chatMsgClassMap.put(100006, ChatMessageOffMic.class);
        //在线观众数
        chatMsgClassMap.put(400001, ChatMessageOnlineAudience.class);
        //聊天室上下线提醒
        chatMsgClassMap.put(200001, ChatMessageOnlineOffline.class);
        // 小黄鸭展示评论
        chatMsgClassMap.put(600200, FlyScreenTriggerInfo.class);
        //拉上麦
        chatMsgClassMap.put(100005, ChatMessageOnMic.class);
        //拉进房间
        chatMsgClassMap.put(100003, ChatMessagePullIn.class);
        //拉出房间
        chatMsgClassMap.put(100004, ChatMessagePullOut.class);
        //送礼
        chatMsgClassMap.put(102001, ChatMessageSendGift.class);
        //送星球
        chatMsgClassMap.put(102002, ChatMessageSendStar.class);
        //设置管理员
        chatMsgClassMap.put(101005, ChatMessageSetAdmin.class);
        //设置临时管理员(监管)
        chatMsgClassMap.put(101007, ChatMessageSetTempAdmin.class);
        //发言
        chatMsgClassMap.put(103001, ChatMessageSpeak.class);
        // 103002 goes to the all-room speak class, while 103001 and 103003 both go to
        // ChatMessageSpeak.
        chatMsgClassMap.put(103002, ChatMsgSpeakAllRoom.class);
        chatMsgClassMap.put(103003, ChatMessageSpeak.class);
        //开始直播
        chatMsgClassMap.put(100001, ChatMessageStartLive.class);
        //停止直播
        chatMsgClassMap.put(100002, ChatMessageStopLive.class);
        //任务奖励
        chatMsgClassMap.put(500001, ChatMessageTaskReward.class);
        //中小奖推送
        chatMsgClassMap.put(102007, ChatMessageLuckyRewardLess.class);
        //巨奖推送
        chatMsgClassMap.put(600007, ChatMessageLuckyRewardMore.class);
        //个人场送礼信息
        chatMsgClassMap.put(102011, ChatMessageSendPersonalGift.class);
        //房间公告信息
        chatMsgClassMap.put(106001, ChatMessageAnchorNotify.class);
        //更新html5地址及参数
        chatMsgClassMap.put(400002, ChatMessageUpdateMultiWebview.class);
        //送豪华心感谢
        chatMsgClassMap.put(700015, ChatMessageHotstepThankUser.class);
        //新手上路引导卡片
        chatMsgClassMap.put(102012, ChatMessageBeginnerGuide.class);
        //直播间爱心动效
        chatMsgClassMap.put(102010, ChatMessageHeart.class);
        //商城实物商品
        chatMsgClassMap.put(500008, ChatMessageVirtual.class);

        //连麦
        chatMsgClassMap.put(920001, LianmaiAnchorPrivate.class);
        // Link-mic message types 920001 to 920006 map one class each, and the last two use
        // different model classes.
        chatMsgClassMap.put(920002, LianmaiPublicRequest.class);
        chatMsgClassMap.put(920003, LianmaiPrivateResponse.class);
        chatMsgClassMap.put(920004, LianmaiPublic.class);
        chatMsgClassMap.put(920005, VallaRexStart.class);
        chatMsgClassMap.put(920006, VallaRexMuteState.class);
        //飞屏小黄鸭
        chatMsgClassMap.put(600050, ChatMessageFlyScreen.class);
        // Both fly-screen types, 600050 and 600070, share one model.
        chatMsgClassMap.put(600070, ChatMessageFlyScreen.class);
        //监听违规警告
        chatMsgClassMap.put(107001, ChatMessageMonitorWarn.class);
        chatMsgClassMap.put(500009, ChatMessageExtension.class);
        //恋爱小队直播消息
        chatMsgClassMap.put(700051, ChatMessageJalsaRiaRename.class);
        chatMsgClassMap.put(700050, ChatMessageJalsaRiaJoin.class);
        //福袋爆出
        chatMsgClassMap.put(600031, ChatMessageBoxAppear.class);
        //福袋领取
        chatMsgClassMap.put(600032, ChatMessageGiftBox.class);
        //流星雨
        chatMsgClassMap.put(102013, ChatMessageStarMeteorShower.class);

        // A second type that reuses the ordinary send-gift model.
        chatMsgClassMap.put(600040, ChatMessageSendGift.class);
        //冲榜
        chatMsgClassMap.put(1000000, ChatMessageRushRankList.class);
        // Both rush-rank types decode to the same class.
        chatMsgClassMap.put(1000001, ChatMessageRushRankList.class);
        chatMsgClassMap.put(500007, ChatMessagePKAnchor.class);
        chatMsgClassMap.put(102009, ChatMessagePKInfo.class);
        // PK and feed progress types have short ids; 3016 and 3017 share ChatMessageFeedProgress.
        chatMsgClassMap.put(7607, ChatMessagePKProgress.class);
        chatMsgClassMap.put(3017, ChatMessageFeedProgress.class);
        chatMsgClassMap.put(3016, ChatMessageFeedProgress.class);

        chatMsgClassMap.put(7608, ChatMessagePKTaskState.class);
        // ChatMessagePKInfo is reached from 102009, 7609, 10000010 and 10100008.
        chatMsgClassMap.put(7609, ChatMessagePKInfo.class);
        chatMsgClassMap.put(7606, ChatMessagePKKill.class);
        chatMsgClassMap.put(700008, ChatMessagePKCountDown.class);
        chatMsgClassMap.put(700091, ChatMessageHotRank.class);
        chatMsgClassMap.put(700099, ChatMessageHotRank.class);
        chatMsgClassMap.put(700100, ChatMessageHotRank.class);
        chatMsgClassMap.put(1008, ChatMessagePickCard.class);
        chatMsgClassMap.put(110001, ChatMessageLightHeart.class);

        chatMsgClassMap.put(1100001, ChatMessageDownloadAPP.class);
        chatMsgClassMap.put(59000, ChatMessageEffectInfo.class);
        chatMsgClassMap.put(101012, ChatMessageRoomBoardInfo.class);
        chatMsgClassMap.put(700095, ChatMessageContributionInfo.class);

        chatMsgClassMap.put(400003, ChatMessagePublicActRefresh.class);
        chatMsgClassMap.put(400004, ChatMessagePublicActExtended.class);
        chatMsgClassMap.put(400005, ChatMessagePublicActWillEnd.class);
        chatMsgClassMap.put(5000010, ChatMessageRoomUserLvlUpInfo.class);

        // Several unrelated ids, 3003 to 3006, 3070, 1100002 and 1100005, all fall back to
        // ChatMessageOrigin.
        chatMsgClassMap.put(3003, ChatMessageOrigin.class);
        chatMsgClassMap.put(3004, ChatMessageOrigin.class);
        chatMsgClassMap.put(3005, ChatMessageOrigin.class);
        chatMsgClassMap.put(3006, ChatMessageOrigin.class);
        chatMsgClassMap.put(3070, ChatMessageOrigin.class);
        //获得碎片
        chatMsgClassMap.put(3014, ChatMessageGetChip.class);
        chatMsgClassMap.put(700087, ChatMessageRainEmoji.class);
        chatMsgClassMap.put(1100006, ChatMessageAnchorTaskComplete.class);

        chatMsgClassMap.put(1100002, ChatMessageOrigin.class);
        chatMsgClassMap.put(1100005, ChatMessageOrigin.class);

        chatMsgClassMap.put(3052, ChatMessageSolraTec.class);

        chatMsgClassMap.put(3007, ChatMessageMedalAlert.class);

        chatMsgClassMap.put(930001, ChatMessageUpdateMicList.class);
        chatMsgClassMap.put(930002, ChatMessageReceiveUpMicApp.class);
        chatMsgClassMap.put(930003, ChatMessageMicInvite.class);
        chatMsgClassMap.put(930004, ChatMessageMicToast.class);
        chatMsgClassMap.put(930005, ChatMessageMicAction.class);
        chatMsgClassMap.put(930006, ChatMessageMicInfo.class);
        // Insertion order does not matter: SparseArray keeps its keys sorted, so 930009 before
        // 930008 has no effect.
        chatMsgClassMap.put(930009, ChatMessageMicInfo.class);
        chatMsgClassMap.put(930008, ChatMessageMicInfo.class);

        //语音私密房间
        chatMsgClassMap.put(950001, ChatMessageInviteNotify.class);
        chatMsgClassMap.put(950002, ChatMessagepPrivateRoomClosed.class);

        // Voice-scene updates use four ids, and 940007, next to them, decodes as a mic-list update
        // instead.
        chatMsgClassMap.put(930010, ChatMessageVoiceLiveScene.class);
        chatMsgClassMap.put(940004, ChatMessageVoiceLiveScene.class);
        chatMsgClassMap.put(940005, ChatMessageVoiceLiveScene.class);
        chatMsgClassMap.put(940006, ChatMessageVoiceLiveScene.class);
        chatMsgClassMap.put(940007, ChatMessageUpdateMicList.class);
        chatMsgClassMap.put(960001, ChatMessagePelneVel.class);
        chatMsgClassMap.put(960002, ChatMessagePelneVel.class);
        chatMsgClassMap.put(960003, ChatMessagePelneVel.class);

        chatMsgClassMap.put(990001, ChatMessageMultiLinkPkInvite.class);
        chatMsgClassMap.put(990002, ChatMessageMultiLinkPkInvite.class);
        chatMsgClassMap.put(990003, ChatMessageMultiLinkPkInvite.class);

        //连麦pk信息
        chatMsgClassMap.put(990004, ChatMessageMultiLinkPkProgress.class);
        chatMsgClassMap.put(990005, ChatMessageMultiLinkPkProgress.class);
        chatMsgClassMap.put(990006, ChatMessageMultiLinkPkProgress.class);
        chatMsgClassMap.put(990010, ChatMessageMultiLinkPkProgress.class);
        // ChatMessageUpdateMicList is also registered under 930001, 940007 and 980001, and
        // ChatMessageMicInfo under 930006, 930008 and 930009.
        chatMsgClassMap.put(990007, ChatMessageUpdateMicList.class);
        chatMsgClassMap.put(990008, ChatMessageMicInfo.class);
        chatMsgClassMap.put(990009, ChatMessageMicInfo.class);
        // 连麦 pk 初始化 / 重置
        chatMsgClassMap.put(990101, ChatMessageMultiLink.class);
        chatMsgClassMap.put(990103, ChatMessageMultiLink.class);
        chatMsgClassMap.put(990104, ChatMessageMultiLink.class);

        chatMsgClassMap.put(980001, ChatMessageUpdateMicList.class);

        //连麦推流
        chatMsgClassMap.put(930007, ChatMessageMicPushStream.class);
        // 赛季荣誉更新
        chatMsgClassMap.put(700118, ChatMessageAnchorSeasonAlert.class);
        // 邀请互动连麦通知
        chatMsgClassMap.put(970001, ChatMessageReceiveUpMicApp.class);
        // 观众连麦推流通知
        chatMsgClassMap.put(970002, ChatMessageAudienceLinkPushSteam.class);
        chatMsgClassMap.put(1100004, ChatMessageMicToast.class);
        chatMsgClassMap.put(980002, ChatMessageAudioChangeBg.class);

        chatMsgClassMap.put(5000013, WatchTaskInfo.class);

        // 礼物栏上方透传消息（推任务奖）
        chatMsgClassMap.put(5000015, RankingRewardGuideInfo.class);
        chatMsgClassMap.put(100010, MuteAction.class);
        // Two mute types share one model.
        chatMsgClassMap.put(100011, MuteAction.class);
        // 生日物料
        chatMsgClassMap.put(703000, ChatMessageBirthPartyUpdate.class);
        chatMsgClassMap.put(700098, ChatMessageIxnoZaList.class);
        // 恶搞点蜂
        chatMsgClassMap.put(700117, ChatMessageDianFeng.class);
        // 付费任务奖励
        chatMsgClassMap.put(10000007, ChatMessageRewardGet.class);
        // 打赏引导
        chatMsgClassMap.put(10000008, ChatMessageGiftGuide.class);
        chatMsgClassMap.put(10000010, ChatMessagePKInfo.class);
        chatMsgClassMap.put(10100008, ChatMessagePKInfo.class);
        // 生日物料
        chatMsgClassMap.put(704000, ChatMessageBirthPartyUpdate.class);
        chatMsgClassMap.put(10000012, ChatMessageUpdateLGLevel.class);
        // The widget reward message is registered here under 705000.
        chatMsgClassMap.put(705000, ChatMessageWidgetReward.class);
    }

    /**
     * Typed by each subclass's generic argument, so Gson resolves T only when it deserializes into
     * a concrete subclass.
     */
    @SerializedName("op_info")
    public T opInfo;

    /**
     * No annotation, so it binds the JSON key "time" and is kept as a string.
     */
    public String time;

    /**
     * Binds the JSON key "messageId"; the Lianmai connect and disconnect classes preset it in
     * their constructors, and a value present in the JSON replaces that preset during parsing.
     */
    public int messageId;

    /**
     * Platforms listed by the server for this message; nothing in the base class reads it.
     */
    @SerializedName("ignore_platform")
    public List<String> ignorePlatform;

    /**
     * Shared payload type for messages that need only the public and rolling chat content, such as
     * FlyScreenTriggerInfo's bean and the Lianmai connect and disconnect classes.
     */
    public static class OpInfo {

        @SerializedName("public_chat_msg")
        public ChatMessageAllContent chatMessageContent;

        @SerializedName("roll_chat_msg")
        public ChatMessageAllContent rollChatMsg;
    }

    /**
     * Each subclass must implement this hook; every one of them in these files leaves it empty.
     */
    public abstract void notifyMessage();

    /**
     * Returns the live static map itself, so any put a caller makes changes the lookups for every
     * later message.
     */
    public static SparseArray<Class> getChatMsgClassMap() {
        return chatMsgClassMap;
    }

    /**
     * Default of no effect; subclasses override this and hasEffect together, as
     * ChatMessageVoiceLiveScene does.
     */
    public String getEffectId() {
        return null;
    }

    public boolean hasEffect() {
        return false;
    }

    /**
     * Not annotated, so Gson fills it only if the JSON has a messagePlainString key; otherwise it
     * stays null.
     */
    public String messagePlainString;
}
