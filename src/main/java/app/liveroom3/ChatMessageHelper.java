/*
 * Turns a live room's info plus the global account and network config into a ChatParam, then opens
 * or closes the chat connection through ChatMsgCenter. buildChatParams only assembles values and
 * may return null; sendChatMessage connects with its result, and reset disconnects. Two static
 * flags are shared by every caller: pending stays true until a connect is issued, and enabled
 * changes only through setEnabled, with reset putting both back to true.
 */
package app.liveroom3;

import android.content.Context;
import android.text.TextUtils;

import app.account2.ServiceConfig;
import app.chat.ChatMsgCenter;
import app.chat.PaddedIdHelper;
import app.chat2.ChatParam;
import app.config6.RuntimeUtils;
import app.net2.ApiHolder;
import app.net2.AppConfig;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.chat.livechat.api.AgentType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatMessageHelper {
    /**
     * Starts true; only setEnabled changes it, and reset restores it to true.
     */
    public static boolean enabled = true;
    /**
     * True until sendChatMessage issues a connect; reset sets it back to true.
     */
    public static boolean pending = true;

    /**
     * Joins the words with "|" into one alternation pattern, e.g. ["a.com", "b.com"] gives
     * "a.com|b.com". A null or empty collection yields a single space rather than an empty string.
     */
    public static String joinWords(Collection<String> words) {
        if (words == null || words.isEmpty()) {
            return " ";
        }
        StringBuilder regex = new StringBuilder();
        String sp = "";
        for (String word: words) {
            regex.append(sp).append(word);
            sp = "|";
        }
        return regex.toString();
    }

    /**
     * Returns null when the item or its room info is missing; sendChatMessage ignores a null
     * param. roomId is passed through only as the extra field, while the chat room id comes from
     * the room info.
     */
    public static ChatParam buildChatParams(Context context, LiveRoomInfoItem liveRoomInfoItem, boolean isReconnect, String roomId) {
        if (liveRoomInfoItem == null || liveRoomInfoItem.getRoomInfo() == null) {
            return null;
        }
        //参数准备
        String userId;
        // Logged-out users get an id derived from the context instead of the account id, and an
        // empty auth cookie below.
        if(ServiceConfig.getInstance().getConSource().isLogin()) {
            userId = ServiceConfig.getInstance().getConSource().getUserId();
        } else {
            userId = PaddedIdHelper.paddedId(context);
        }
        String authCookie ;
        if (ServiceConfig.getInstance().getConSource().isLogin()) {
            authCookie = ServiceConfig.getInstance().getConSource().getAuthCookie();
        } else {
            authCookie = "";
        }
        boolean httpsOn = ServiceConfig.getInstance().getConSource().isHttpsOn();
        String rulesRegex = "";
        // rulesRegex stays empty unless the global config has a non-empty https whitelist.
        if (ServiceConfig.getInstance().getConSource().getGlobalConfig() != null && ServiceConfig.getInstance().getConSource().getGlobalConfig().httpsWhiteList != null && ServiceConfig.getInstance().getConSource().getGlobalConfig().httpsWhiteList.size() > 0) {
            rulesRegex = joinWords(ServiceConfig.getInstance().getConSource().getGlobalConfig().httpsWhiteList);
        }

        List<String> dropWordList = new ArrayList<>();
        // The room's own drop list wins; the global list is used only when the room list is null
        // or empty, and the two are never merged.
        if (liveRoomInfoItem.getDropMsgList() != null && liveRoomInfoItem.getDropMsgList().size() > 0) {
            dropWordList.addAll(liveRoomInfoItem.getDropMsgList());
        } else if (ServiceConfig.getInstance().getConSource().getDropMsgList() != null && ServiceConfig.getInstance().getConSource().getDropMsgList().size() > 0) {
            dropWordList.addAll(ServiceConfig.getInstance().getConSource().getDropMsgList());
        }

        String paopaoDispatch = ServiceConfig.getInstance().getConSource().getPaopaoDispatch();

        // 语聊房使用joinId
        String chatRoomId = liveRoomInfoItem.getRoomInfo().getRoomId();
        // When the room is flagged private and carries a non-empty joinChatId, that id replaces
        // the room id for the chat connection.
        if (liveRoomInfoItem.isPrivateLantaRen() && !TextUtils.isEmpty(liveRoomInfoItem.joinChatId)) {
            chatRoomId = liveRoomInfoItem.joinChatId;
        }

        // Debug builds override pid to "1", agent type to "0" and app id to PLUGIN. The shut-down
        // stat and dispatch flags are true only for the exact string "1". A null ignore list
        // becomes an empty list.
        ChatParam.Builder builder = ChatParam.builder()
                .setUserId(userId)
                .setPid((RuntimeUtils.getDebugBuild() ? "1" : liveRoomInfoItem.getRoomInfo().getPId()))
                .setUserAuthcookie(authCookie)
                .setRoomId(chatRoomId)
                .setLogin(ServiceConfig.getInstance().getConSource().isLogin())
                .setDebug(ServiceConfig.getInstance().getConSource().isDebug())
                .setAppVer(ServiceConfig.getInstance().getConSource().getAppVersion())
                .setDeviceId(ApiHolder.getInstance().getBaseParam().getDeviceId())
                .setShutDownStat("1".equals(ServiceConfig.getInstance().getConSource().getShutDownStat()))
                .setHttpsOn(httpsOn)
                .setTime(ServiceConfig.getInstance().getConSource().getTime())
                .setReconnect(isReconnect)
                .setAppId(RuntimeUtils.getDebugBuild() ? AgentType.PLUGIN : AgentType.APP)
                .setRulesRegex(rulesRegex)
                .setPaopaoDispatch("1".equals(paopaoDispatch))
                .setAgentType((RuntimeUtils.getDebugBuild() ? "0" : liveRoomInfoItem.getRoomInfo().getIsUgc()))
                .setMqttIp(AppConfig.getInstance().currentConfig().mqttIp)
                .setIpDispatchHost(AppConfig.getInstance().currentConfig().ipDispatchHost)
                .setMessageFilter(dropWordList)
                .setThrottle(15)
                .setCacheSize(Integer.MAX_VALUE)
                .setPolicy(1)
                .setMaxRate(20)
                .setIngoreList(liveRoomInfoItem.ignoreMsgList != null ? liveRoomInfoItem.ignoreMsgList : new ArrayList<>())
                .setExtra(roomId);
        return builder.build();
    }

    public static void sendChatMessage(Context context, ChatParam chatParam) {
        if (context == null || chatParam == null) {
            return;
        }

        // Cleared before connecting, so isPending already reports false if the connect call
        // throws.
        pending = false;
        ChatMsgCenter.getInstance().connect(context, chatParam);
    }

    public static void reset() {
        // Disconnects first, then restores both flags to their starting values.
        ChatMsgCenter.getInstance().disconnect();
        enabled = true;
        pending = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isPending() {
        return pending;
    }

    public static void setEnabled(boolean enabled) {
        ChatMessageHelper.enabled = enabled;
    }

}
