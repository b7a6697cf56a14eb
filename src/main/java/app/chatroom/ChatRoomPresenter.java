/*
 * Drives the anchor side of a live room chat. It sends the message that opens the room chat, keeps
 * a heartbeat task running, and issues the stop-live, end-link-mic, activity-info and mute
 * requests. Requests run asynchronously, and their callbacks log the outcome and report back
 * through the ChatRoomView held in view2. The usual order is startChat, then connectChat to start
 * the heartbeat, with stopChat2 and releaseChat on teardown. releaseChat is the only call here
 * that stops the heartbeat.
 */
package app.chatroom;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.publicact.PublicActInfo;
import com.iqiyi.melmetor.api.QXApi;

import app.api.network.ApiManager;
import app.callback5.CallbackRegistry;
import app.chat.ChatMsgCenter;
import app.chat.effect.ChatEffectPresenter;
import app.account2.ServiceConfig;
import app.config2.ChatNotificationHandler;
import app.config2.ConfigLoader;
import app.config2.UserSession;
import app.env.ChatLogger;
import app.liveroom3.ChatMessageHelper;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;
import app.notice.QosLogReporter;
import app.notify.AppHelper;
import app.update.HeartBeatTask;
import app.util4.ToastHelper;
import analytics.PingbackReporter;
import outcome.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoomPresenter extends ChatEffectPresenter {
    public static final String TAG = "prn";
    public ChatRoomView view2;
    /**
     * Created in the constructor but idle until connectChat supplies stream parameters and starts
     * it.
     */
    public HeartBeatTask chatManager;//心跳维持
    /**
     * Changed only when a mute request gets a successful HTTP response. A failed request leaves
     * the previous value in place.
     */
    public boolean muted;

    public ChatRoomPresenter(ChatRoomView view2) {
        this.view2 = view2;
        chatManager = new HeartBeatTask();
    }

    /**
     * Runs on whatever thread endLinkMic's handler uses. Success and failure are only logged, and
     * a server error message is shown as a toast only when it is non-empty. The view is never
     * notified.
     */
    private void stopLinkMic(String linkId) {
        ApiManager.getInstance()
                .getApi(QXApi.class)
                .mcuStopLinkMic(linkId)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        ResultMapper.Result2<?> result2 = ResultMapper.fromResponse(response);
                        if (result2.success) {
                            CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "结束连麦成功");
                        } else {
                            CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "结束连麦失败 code:" + result2.code + " msg:" + result2.message);
                            if (!TextUtils.isEmpty(result2.message)) {
                                ToastHelper.showText(result2.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable es) {
                        // A transport failure with a null throwable is dropped without a log
                        // entry.
                        if (es != null) {
                            CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "结束连麦失败 reason:" + es.getMessage());
                        }
                    }
                });
    }

    /**
     * 请求房间信息
     */
    public void requestRoomInfo(String roomId, final int shareRoom) {
        // An empty or null room id stops here after logging, so no enter-room request is sent.
        if (TextUtils.isEmpty(roomId)) {
            CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "请求房间信息 roomId is null.");
            return;
        }
        CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "请求房间信息 roomId:" + roomId);
        // shareRoom is sent as text, for example 1 becomes "1".
        ShowRequests.enterRoomNoShield(roomId, UserSession.getUserId(), String.valueOf(shareRoom));
    }


    /**
     * 停止直播
     */
    public void stopPlay2(String roomId, String uid) {
        // The play report is sent before the stop request and does not depend on its outcome.
        QosLogReporter.reportPlay("stopplay", roomId, uid);
        ApiManager.getInstance()
                .getApi(QXApi.class)
                .stopPlay(UserSession.getAuthCookie(), "")
                .k(xj0.aux.c())
                .g(scheduler2.AndroidSchedulers.a())
                .i(ChatRoomPresenter::handleStopLiveResult, this::handleStopLiveError);
    }

    /**
     * 主播停止直播结果
     */
    public static void handleStopLiveResult(ApiResponse apiResponse) throws Exception {
        // A null response is ignored silently. A server-side failure is only logged and does not
        // notify the view, unlike a transport error.
        if (apiResponse != null) {
            if (apiResponse.isSuccess()) {
                CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "停止直播成功");
            } else {
                CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "停止直播失败 code:" + apiResponse.getCode() + " msg:" + apiResponse.getMsg());
            }
        }
    }

    /**
     * Only a transport-level error reaches the view through onStopLiveFailed.
     */
    private void handleStopLiveError(Throwable e) throws Exception {
        CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "停止直播失败 reason:" + e.getMessage());
        view2.onStopLiveFailed();
    }


    /**
     * 开启连接
     */
    public void startChat(Context context, LiveRoomInfoItem liveRoomInfo, boolean fromPush) {
        ChatLogger.getInstance().log(TAG, "主播端聊天室--->startChart(开启聊天室)");
        // Without room info no message is built, and nothing tells the caller that the chat did
        // not start.
        if (null == liveRoomInfo || null == liveRoomInfo.getRoomInfo()) {
            return;
        }
        final String body = "";
        ChatMessageHelper.sendChatMessage(context, ChatMessageHelper.buildChatParams(context, liveRoomInfo, fromPush, body));
    }

    public void connectChat(String channelId, String roomId, String cookie, String push) {
        chatManager.setStreamParams(channelId, roomId, cookie, UserSession.getUserIp(), push);
        // The configured heartbeat value is multiplied by 1000 before start, so a setting of 30
        // becomes 30000.
        chatManager.start(ConfigLoader.getAnchorHeartbeat() * 1000);//心跳维持

    }

    public void stopChat2() {
        ChatLogger.getInstance().log(TAG, "主播端聊天室--->stopChat(断开聊天)--->");
        // Disconnects first, then empties the pending notification list and releases the handler.
        // The heartbeat keeps running until releaseChat is called.
        ChatMsgCenter.getInstance().disconnect();
        ChatNotificationHandler.getInstance().messageList.clear();
        ChatNotificationHandler.getInstance().release();
    }

    /**
     * 释放聊天室的定时心跳更新
     */
    public void releaseChat() {
        // Null check lets releaseChat be called more than once or during teardown without failing.
        if (null != chatManager) {
            chatManager.stop();
        }
    }

    /**
     * 手动重连
     */
    public void reconnectManually(Context context, LiveRoomInfoItem liveRoomInfo, boolean fromPush) {
        ChatLogger.getInstance().log(TAG, "主播端聊天室--->点击手动连接--->");
        // Manual reconnect resends the same chat message as the first connect, with the same guard
        // on missing room info.
        startChat(context, liveRoomInfo, fromPush);
    }

    /**
     * 1.聊天室超过3次自动重连结束（显示手动重连）
     * 2.投递Pingback
     */
    public void reportAutoReconnectFailure() {
        ChatLogger.getInstance().log(TAG, "主播端聊天室--->3次自动重连结束（显示手动重连,投递观众端聊天室日志）");
        // These three fixed values identify the click event as a chat disconnect in the live room
        // chat block.
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "xc_liveroom");
        params.put("rseat", "xc_chat_disconnect");
        params.put("block", "xc_chat");
        PingbackReporter.sendClickEvent(params);
    }

    /**
     * 结束连麦
     */
    public void endLinkMic(String linkId) {
        CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "呼叫结束连麦接口");
        // Posting defers the request, so endLinkMic returns before the network call is even
        // enqueued.
        AppHelper.handler.post(() -> stopLinkMic(linkId));
    }

    @Override
    public boolean isEnabled() {
        // Always false, whatever the state of this presenter.
        return false;
    }

    /**
     * 获取活动信息
     */
    public void fetchPublicActInfo(String roomId) {
        ApiHolder.getInstance()
                .getService(com.iqiyi.ishow.mobileapi.QXApi.class)
                .getPublicActInfo(roomId)
                .enqueue(new ResponseCallback<ApiResponse<PublicActInfo>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<PublicActInfo>> response) {
                        // A null view skips result handling entirely, so a response that arrives
                        // after the view is gone is dropped.
                        if (view2 != null) {
                            ResultMapper.Result2<PublicActInfo> result2 = ResultMapper.fromResponse(response);
                            // An unsuccessful result is ignored without logging. Network errors
                            // are also ignored in onError below.
                            if (!result2.success) {
                                return;
                            }
                            view2.onPublicActInfo(response.body().getData());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * 禁麦
     */
    public void setMute(String actId, String roomId, int mute) {
        if (TextUtils.isEmpty(actId)) {
            CallbackRegistry.getPrimaryCallback().log("qxlivelog-api", TAG, "请求房间信息 roomId is null.");
            return;
        }
        ApiHolder.getInstance()
                .getService(com.iqiyi.ishow.mobileapi.QXApi.class)
                .setMuteState(ServiceConfig.getInstance().getConSource().getAuthCookie(), roomId, actId, mute)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Only the HTTP status is checked, not the response body. For example mute
                        // 1 sets muted to true, and 0 or any other value sets it to false.
                        if (response != null && response.isSuccessful()) {
                            muted = mute == 1 ? true : false;
                            Logger2.logOff("jdoe", "request mute api ok,mute value :" + muted);
                            if(view2!=null) {
                                // Always passes -1 rather than the requested mute value; the
                                // current state is in muted.
                                view2.onMuteResult(-1);
                            }
                        }

                    }

                    // A failed call leaves muted unchanged and does not notify the view.
                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {

                    }
                });
    }
}
