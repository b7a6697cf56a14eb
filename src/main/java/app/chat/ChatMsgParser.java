/*
 * Parses raw chat JSON strings on a dedicated background thread and fans each message out to
 * NotificationCenter observers under numeric event ids. start creates the HandlerThread and
 * Handler, releasing any previous pair, postMessage queues strings onto it, and release discards
 * pending work and quits the thread. parseMessage filters a message by blocked type, platform and
 * the user's message-limit levels. It then emits popups, the raw broadcast 2240, effect events
 * 59000 and rocket notices. Last it emits a typed message looked up in IQXChatMessage's class map,
 * or a generic text message. Voice-live match results are split into per-pair effect events with
 * 500 ms sleeps between them, which hold up the parser thread.
 */
package app.chat;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.ishow.beans.chat.ChatMessageBaseOpInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageEffectInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.beans.chat.ChatMessageOrigin;
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.beans.chat.RocketNoticeItemWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.log10.Logger2;
import app.notify.NotificationCenter;
import app.util4.AppUtils;

import org.json.JSONObject;

public class ChatMsgParser {
    /**
     * Both fields are null before start and after release; the handler is bound to this thread's
     * looper, so parses run one at a time in posting order.
     */
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Types as decimal strings, matched against String.valueOf(msgType); null or empty disables
     * blocking.
     */
    public ArrayList<String> blockedTypes;

    /**
     * Pending parses are removed before quitting, so queued messages are discarded rather than
     * processed; calling release again finds null fields and does nothing.
     */
    public void release() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (handlerThread != null) {
                handlerThread.quit();
            }
            handler=null;
            handlerThread=null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The message is dropped silently when handler is null, that is before start or after release.
     */
    public void postMessage(final String message) {
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    parseOnThread(ChatMsgParser.this, message);
                }
            });
    }

    public static void parseOnThread(ChatMsgParser parser, String message) {
        parser.parseMessage(message);
    }

    /**
     * Returns true for either voice-live scene id whether or not anything was emitted, so
     * parseMessage skips its generic effect handling; returns false for every other id.
     */
    public final boolean handleVoiceLiveScene(int messageId, String dataStr) {
        if (messageId == 940005 || messageId == 940006) {
            final ChatMessageVoiceLiveScene chatMessage = fromJson(dataStr, ChatMessageVoiceLiveScene.class);
            if (chatMessage != null && chatMessage.opInfo != null && chatMessage.opInfo.commonEffect != null && chatMessage.opInfo.commonEffect.android != null && !TextUtils.isEmpty(chatMessage.opInfo.commonEffect.android.effectId)) {
                // Re-tagged as an effect so 59000 observers receive it like other effects; the
                // original id still goes out as the fourth notify argument.
                chatMessage.messageId = 59000;
                chatMessage.messagePlainString = dataStr;
                if ("matchSuccess".equals(chatMessage.opInfo.subType)) {
                    //匹配成功
                    //自己在匹配失败列表中时，先播放失败特效
                    String uid = "";
                    // uid stays empty when the config, its source or the user id is missing.
                    if (ServiceConfig.getInstance() != null) {
                        if (ServiceConfig.getInstance() != null && ServiceConfig.getInstance().getConSource() != null && !TextUtils.isEmpty(ServiceConfig.getInstance().getConSource().getUserId())) {
                            uid = ServiceConfig.getInstance().getConSource().getUserId();
                        }
                    }

                    try {
                        // If the current user is on the fail list, a failure effect is emitted
                        // first and followed by a 500 ms pause so it plays before the group
                        // effects; the loop stops at the first match.
                        if (chatMessage.opInfo.matchFailUserList != null && chatMessage.opInfo.matchFailUserList.size() > 0) {
                            for (ChatMessageVoiceLiveScene.UserInfo userInfo : chatMessage.opInfo.matchFailUserList) {
                                if (TextUtils.equals(userInfo.userId, uid)) {
                                    //查找到自己是失败列表，取出失败特效，弹出
                                    if (chatMessage.opInfo.matchFailEffect != null && chatMessage.opInfo.matchFailEffect.android != null && !TextUtils.isEmpty(chatMessage.opInfo.matchFailEffect.android.effectId)) {
                                        ChatMessageEffectInfo failEffectInfo = new ChatMessageEffectInfo();
                                        failEffectInfo.opInfo = ChatMessageBaseOpInfo.buildChatMessageBaseOpInfo(chatMessage.opInfo.matchFailEffect.android.effectId);
                                        failEffectInfo.messageId = 59000;
                                        NotificationCenter.getInstance().notifyObservers(59000, failEffectInfo, "",messageId);
                                        // The sleep runs on the parser thread, so every queued
                                        // message waits behind it.
                                        Thread.sleep(500);
                                    }
                                    break;
                                }
                            }
                        }
                    }catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("abc", "e = " + ex.getMessage());
                    }

                    //如果队伍列表为空，直接退出
                    if (chatMessage.opInfo.userInfo == null || chatMessage.opInfo.userInfo.size() <= 0) {
                        // Still reports the message as handled even though no group effect is
                        // sent.
                        return true;
                    }

                    //最多4组，每组2人；先播放自己所在的组，再播放其余各组
                    if (chatMessage.opInfo.userInfo != null && chatMessage.opInfo.userInfo.size() > 0) {
                        List<ChatMessageVoiceLiveScene.UserInfo> userInfoList = chatMessage.opInfo.userInfo;
                        // Users come in pairs: an odd trailing user is dropped by integer
                        // division, and at most 4 groups play, e.g. 9 users give 4 groups and 11
                        // users give 5, capped to 4.
                        int groupNum = userInfoList.size() / 2;
                        int maxGroupNum = groupNum > 4 ? 4 : groupNum;
                        int userIndex = -1;
                        for (int i = 0; i < chatMessage.opInfo.userInfo.size(); i++) {
                            if (TextUtils.equals(chatMessage.opInfo.userInfo.get(i).userId, uid)) {
                                userIndex = i;
                                break;
                            }
                        }

                        // An odd index is rounded down to its pair's first slot, e.g. index 5
                        // becomes 4, which is group 2; a user not found falls back to group 0.
                        if (userIndex >= 0) {
                            if (userIndex % 2 != 0) {
                               userIndex -= 1;
                            }
                        } else {
                            userIndex = 0;
                        }

                        try {
                            int userGroupIndex = userIndex / 2;
                            // The user's own group goes first only when it is within the cap and
                            // complete; e.g. index 9 of 10 users gives group 4, which is not below
                            // maxGroupNum 4, and the loop below also stops before 4, so that group
                            // never plays.
                            if (userGroupIndex < maxGroupNum && userGroupIndex * 2 < userInfoList.size() && (userGroupIndex + 1) * 2 <= userInfoList.size()) {
                                // The same message object is mutated and passed to observers for
                                // every group, so an observer that keeps the reference sees later
                                // userInfo values.
                                chatMessage.opInfo.userInfo = userInfoList.subList(userGroupIndex * 2, (userGroupIndex + 1) * 2);
                                // Cleared before each serialization; the per-group JSON is passed
                                // to observers in place of dataStr.
                                chatMessage.messagePlainString = "";
                                String jsonMsg = toJson(chatMessage, ChatMessageVoiceLiveScene.class);
                                NotificationCenter.getInstance().notifyObservers(59000, chatMessage, jsonMsg,messageId);
                                Thread.sleep(500);
                            }

                            // Plays the remaining groups in order, skipping the user's own, and
                            // stops at the first incomplete pair.
                            for (int i = 0; i < maxGroupNum; i++) {
                                if (i * 2 < userInfoList.size() && (i + 1) * 2 <= userInfoList.size()) {
                                    if (i != userGroupIndex) {
                                        chatMessage.opInfo.userInfo = userInfoList.subList(i * 2, (i + 1) * 2);
                                        chatMessage.messagePlainString = "";
                                        String jsonMsg = toJson(chatMessage, ChatMessageVoiceLiveScene.class);
                                        NotificationCenter.getInstance().notifyObservers(59000, chatMessage, jsonMsg,messageId);
                                        Thread.sleep(500);
                                    }
                                } else {
                                    break;
                                }
                            }

                            return true;
                        } catch (Exception ex) {
                            // Any exception here, including an interrupted sleep, still reports
                            // the message as handled.
                            return true;
                        }
                    }

                } else {
                    // Non-match subtypes forward the raw string unchanged.
                    NotificationCenter.getInstance().notifyObservers(59000, chatMessage, dataStr,messageId);
                }
            }
            return true;
        }
        return false;
    }

    public void start() {
        try {
            release();
            // Priority 0 is the default Android process thread priority.
            handlerThread = new HandlerThread("ChatMsgParser", 0);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在解析线程执行的方法
     *
     * @param msg 包含聊天消息
     */
    public final void parseMessage(String msg) {
        try {
            // Malformed JSON throws here and lands in the outer catch, which logs the error; the
            // finally block still logs the raw message.
            JSONObject rootJO = new JSONObject(msg);
            // optInt yields 0 when msgType is absent or not numeric.
            int msgType = rootJO.optInt("msgType");
            // Blocked types return before any observer is notified, including the 2240 broadcast.
            if(blockedTypes!=null&&blockedTypes.size()>=1&&blockedTypes.contains(String.valueOf(msgType)))return;


            // The generic shape is parsed first so that platform, popup and level checks apply to
            // every type.
            final ChatMessageOrigin chatMessage = fromJson(msg, ChatMessageOrigin.class);
            if (chatMessage != null && chatMessage.ignorePlatform != null && chatMessage.ignorePlatform.size() > 0) {
                for (String s : chatMessage.ignorePlatform) {
                    // A message listing the current platform in ignorePlatform is dropped
                    // entirely.
                    if (!TextUtils.isEmpty(s) && s.equals(ServiceConfig.getInstance().getConSource().getPlatform())) {
                        return;
                    }
                }
            }

            // The popup is emitted before the visibility and level checks below, so a message
            // later dropped by them still shows its popup; popupInfoV2 is only preferred when
            // popupInfo is also present.
            if (chatMessage != null && chatMessage.opInfo != null && chatMessage.opInfo.popupInfo != null) {
                //有弹窗直接弹出
                NotificationCenter.getInstance().notifyObservers(-10001, chatMessage.opInfo.popupInfoV2 != null ? chatMessage.opInfo.popupInfoV2 : chatMessage.opInfo.popupInfo);
            }

            if (chatMessage != null && chatMessage.opInfo != null && chatMessage.opInfo.chatMessageContent != null) {
                if (chatMessage.opInfo.chatMessageContent.invisiblePlatforms != null) {
                    for (String platform : chatMessage.opInfo.chatMessageContent.invisiblePlatforms) {
                        if (!TextUtils.isEmpty(platform) && platform.equals(ServiceConfig.getInstance().getConSource().getPlatform())) {
                            return;
                        }
                    }
                }

                // Skipped when roles or limit levels are not loaded; otherwise content whose level
                // exceeds the publicChat threshold is dropped, e.g. level 3 against threshold 2
                // returns.
                if (LiveRoomState.getInstance().getUserRoles() != null && LiveRoomState.getInstance().getUserRoles().msgLimitLevel != null) {
                    if (chatMessage.opInfo.chatMessageContent.msgLimitLevel > LiveRoomState.getInstance().getUserRoles().msgLimitLevel.publicChat) {
                        return;
                    }
                }
            }

            // Fly-screen messages are checked against the separate flyScreen threshold.
            if (msgType == 600050) {
                final ChatMessageFlyScreen flyScreen = fromJson(msg, ChatMessageFlyScreen.class);
                if (flyScreen != null && flyScreen.opInfo != null) {
                    if (LiveRoomState.getInstance().getUserRoles() != null && LiveRoomState.getInstance().getUserRoles().msgLimitLevel != null) {
                        if (flyScreen.opInfo.msgLimitLevel > LiveRoomState.getInstance().getUserRoles().msgLimitLevel.flyScreen) {
                            return;
                        }
                    }
                }
            }

            // 1100005 also emits its popMsg as event 2219, then continues through normal dispatch.
            if (msgType == 1100005) {
                if (chatMessage != null && chatMessage.opInfo != null && chatMessage.opInfo.popMsg != null) {
                    NotificationCenter.getInstance().notifyObservers(2219, chatMessage.opInfo.popMsg);
                }
            }

            // Every message that passes the filters is broadcast raw as 2240 before type-specific
            // handling, including type 3001.
            NotificationCenter.getInstance().notifyObservers(2240, msg);
            // 3001 skips all further parsing and gets a bare 3001 notification with no payload.
            if (3001 != msgType) {
                try {
                    //特殊特效类处理
                    if (msgType != 600040
                            && msgType != 102002
                            && msgType != 102013
                            && msgType != 102001
                            && msgType != 200001
                            && msgType != 102011
                            && msgType != 105001
                            && !handleVoiceLiveScene(msgType, msg)) {
                        // Reached for types outside the listed ones once handleVoiceLiveScene has
                        // returned false; an effect is emitted only with a non-empty Android
                        // effectId, and the message still goes on to typed dispatch, so it can
                        // produce both 59000 and its own type event.
                        final ChatMessageEffectInfo effectInfo = fromJson(msg, ChatMessageEffectInfo.class);
                        if (effectInfo != null && effectInfo.opInfo != null && effectInfo.opInfo.commonEffect != null && effectInfo.opInfo.commonEffect.android != null && !TextUtils.isEmpty(effectInfo.opInfo.commonEffect.android.effectId)) {
                            effectInfo.messageId = 59000;
                            effectInfo.messagePlainString = msg;
                            NotificationCenter.getInstance().notifyObservers(59000, effectInfo, msg,msgType);

                        }
                    }
                    // Rocket notices are emitted as 102014 with their opInfo and the raw string.
                    if (msgType == 102014) {
                        final RocketNoticeItemWrapper rocketNoticeItemWrapper = fromJson(msg, RocketNoticeItemWrapper.class);
                        if (rocketNoticeItemWrapper != null && rocketNoticeItemWrapper.opInfo != null) {
                            NotificationCenter.getInstance().notifyObservers(102014, rocketNoticeItemWrapper.opInfo, msg);
                        }

                    }
                } catch (Exception e) {
                    // Errors in effect handling are contained so that op_info and typed dispatch
                    // still run.
                    e.printStackTrace();
                }
                // rotate_anchor is read from the raw JSON under op_info.room_views_status and
                // emitted as 2007; optString also turns a number into text.
                if (rootJO.has("op_info")) {
                    try {
                        JSONObject opInfo = rootJO.optJSONObject("op_info");
                        if (opInfo != null && opInfo.has("room_views_status")) {
                            JSONObject statusJO = opInfo.optJSONObject("room_views_status");
                            if (statusJO != null && statusJO.has("rotate_anchor")) {
                                String rotateAnchor = statusJO.optString("rotate_anchor");
                                Logger2.logVerbose("ChatMsgParser", "op_info --> rotate_anchor: " + rotateAnchor);
                                NotificationCenter.getInstance().notifyObservers(2007, rotateAnchor);
                            }
                        }
                        // For 930010 the sub_type string sets the multi-link mode in
                        // LiveRoomState.
                        if (msgType == 930010 && opInfo != null && opInfo.has("sub_type")) {
                            String subType = opInfo.optString("sub_type");
                            LiveRoomState.getInstance().setMultiLinkModeByName(subType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // A type registered in the class map is deserialized into its own class and
                // emitted under its type id.
                Class<? extends IQXChatMessage> msgClass = IQXChatMessage.getChatMsgClassMap().get(msgType);
                if (msgClass != null) {
                    final IQXChatMessage cm = fromJson(msg, msgClass);
                    if (cm != null) {
                        cm.messageId = msgType;
                        cm.messagePlainString = msg;
                        NotificationCenter.getInstance().notifyObservers(msgType, cm, msg);
                        // notifyMessage runs only after observers have been notified.
                        cm.notifyMessage();
                        Logger2.logOff("lihua post ~~ ",msgType+" @@  "+msg);
                    }
                } else {
                    //没有对应消息类时按通用聊天消息处理
                    final ChatMessageOrigin textMessage = fromJson(msg, ChatMessageOrigin.class);
                    // Unregistered types fall back to event -1 only when they carry
                    // chatMessageContent; others end after the 2240 broadcast.
                    if (textMessage != null && textMessage.opInfo != null && textMessage.opInfo.chatMessageContent != null) {
                        textMessage.messageId = -1;
                        textMessage.messagePlainString = msg;
                        NotificationCenter.getInstance().notifyObservers(-1, textMessage, msg);
                    }
                }
            } else {
                NotificationCenter.getInstance().notifyObservers(3001);
            }
        } catch (Exception err) {
            // Any exception ends processing of this message only; the thread keeps serving the
            // queue.
            Logger2.logError("ChatMsgParser", err.getMessage());
        } finally {
            // Runs after every outcome, including the early returns from filtering.
            Logger2.logInfo("ChatMsgParser", msg);
        }
    }

    /**
     * T is inferred from the assignment target, and Gson parse errors propagate to the caller's
     * try block.
     */
    public static <T> T fromJson(String json, Type classOfT) {
        return AppUtils.gson.fromJson(json, classOfT);
    }

    public static String toJson(Object object, Type classOfT) {
        return AppUtils.gson.toJson(object, classOfT);
    }

    /**
     * Keeps the caller's list itself, so later changes to it affect filtering.
     */
    public void setBlockedTypes(ArrayList<String> blockedTypes) {
        this.blockedTypes = blockedTypes;
    }
}
