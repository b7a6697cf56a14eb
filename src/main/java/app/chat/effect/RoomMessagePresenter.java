/*
 * Connects a room's chat view to app-wide notifications and to network requests for room content.
 * attach keeps the view as a RoomChatView when it is one and registers this presenter for every id
 * in notificationIds. detach clears the view and unregisters the same ids. didReceivedNotification
 * turns each registered id into one view call or one piece of shared state, and hands any other id
 * to the parent class. On entering a room, onRoomEnter picks a recommendation source from the
 * room's extra info and loads the room's web widgets, while onRoomRefresh repeats only the
 * recommendation step.
 */
package app.chat.effect;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.iqiyi.ishow.beans.AnchorRecLibInfo;
import com.iqiyi.ishow.beans.BuyGuard;
import com.iqiyi.ishow.beans.ChatJalsaRiaGuide;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.GiftSendResult;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.beans.chat.ChatMessageBoxAppear;
import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.beans.chat.ChatMessageGetStar;
import com.iqiyi.ishow.beans.chat.ChatMessageGiftBox;
import com.iqiyi.ishow.beans.chat.ChatMessageHeart;
import com.iqiyi.ishow.beans.chat.ChatMessageHotstepThankUser;
import com.iqiyi.ishow.beans.chat.ChatMessageLightHeart;
import com.iqiyi.ishow.beans.chat.ChatMessageJalsaRiaGuide;
import com.iqiyi.ishow.beans.chat.ChatMessageLuckyRewardLess;
import com.iqiyi.ishow.beans.chat.ChatMessageOffMic;
import com.iqiyi.ishow.beans.chat.ChatMessagePullIn;
import com.iqiyi.ishow.beans.chat.ChatMessagePullOut;
import com.iqiyi.ishow.beans.chat.ChatMessageSendPersonalGift;
import com.iqiyi.ishow.beans.chat.ChatMessageUpdateMultiWebview;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.beans.publicact.PublicActInfo;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

import app.account2.LiveRoomState;
import app.account2.RoomStats;
import app.account2.ServiceConfig;
import app.account2.WatchGuideController;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.chat.ChatChannel;
import app.config6.RuntimeUtils;
import app.liveeffect.HeartLayoutManager;
import app.liveroom2.RoomChatView;
import app.liveroom2.RoomMessageView;
import app.log10.Logger2;
import app.valrero.ValreRoManager;
import app.net3.NetworkCallback;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import outcome.ApiResponse;

import okhttp3.Request;

import retrofit2.Response;

/**
 * Extends ChatEffectPresenter, whose attach, detach and notification handling run before this
 * class's own work, or as the fallback for ids this class does not switch on.
 */
public class RoomMessagePresenter extends ChatEffectPresenter {

    /**
     * Set only when attach receives a RoomChatView and reset to null by detach. Request callbacks
     * test it, because a response can arrive after detach.
     */
    public RoomChatView view3;

    /**
     * Each id here has its own case in didReceivedNotification, and the same array drives
     * registration and removal. A new case needs its id added here or it never fires, and an id
     * removed here silences its case.
     */
    public int[] notificationIds = new int[]{
            2162, 102011, 2239, 2236, 2271, 2165, 2173, 2169, 2011, 2010, 1942, 400002, 2199, 700015,
            500002, 600050, 600070, 600031, 600032, 2078, 102010, 102007, 110001, 100003, 100004, 100006, 2063, 2266
    };

    /**
     * Read only by loadAnchorRecLib, as a second way to start recommendations when the
     * recommendation library returns no data; it may stay null.
     */
    public WatchGuideController owner;

    public void setOwner(WatchGuideController owner) {
        this.owner = owner;
    }

    @Override
    public void attach(RoomMessageView view) {
        // The parent's attach runs before this class narrows the view type.
        super.attach(view);
        // A view of any other RoomMessageView type leaves view3 unchanged.
        if (view != null && view instanceof RoomChatView) {
            this.view3 = (RoomChatView) view;
        }
        // Registration does not depend on the view type, so notifications can arrive while view3
        // is still null; that is why many cases test it.
        int size = notificationIds.length;
        for (int i = 0; i < size; i++) {
            NotificationCenter.getInstance().addObserver(this, notificationIds[i]);
        }
    }

    @Override
    public void detach() {
        // Clearing view3 makes pending request callbacks drop their results instead of updating a
        // detached view.
        super.detach();
        this.view3 = null;
        int size = notificationIds.length;
        for (int i = 0; i < size; i++) {
            NotificationCenter.getInstance().removeObserver(this, notificationIds[i]);
        }
    }

    /**
     * Forwards straight to the view, so attach must already have stored a RoomChatView.
     */
    public void onResume() {
        view3.onRoomClosed();
    }

    public void onPause() {
    }

    /**
     * Returns without a request when the item lacks room info, anchor info or extra info, when the
     * view has no context, or when the anchor id is blank. Otherwise recommendAnchorFlag picks the
     * source: 1 loads the anchor recommendation library with type "0", 3 dispatches notification
     * 2228 with TRUE and sends no request, and 2 loads the public act; any other value does
     * nothing.
     */
    public void loadRecommendations(LiveRoomInfoItem data) {
        if (data == null || data.getRoomInfo() == null || data.getAnchorInfo() == null || data.roomExtraInfo == null||view3.getContext() == null)
            return;
        // The anchor's user id serves as the key for the rotate-id lookup and as the id sent by
        // both requests.
        String episodeId = data.getAnchorInfo().getUserId();
        if(StringUtils.isBlank(episodeId))
            return;
        int recommendAnchorFlag = data.roomExtraInfo.recommendAnchorFlag;
        if(recommendAnchorFlag == 1) {
            // RoomStats supplies the rotate id for this anchor, and it is passed along with the
            // anchor id.
            String rotateId = RoomStats.getInstance().getRotateId(episodeId);
            loadAnchorRecLib(rotateId, episodeId, "0");
            Logger2.logOff("devtag", "presenter 请求推荐库 " + recommendAnchorFlag);
        } else if(recommendAnchorFlag == 3){
            Logger2.logOff("devtag", "presenter 请求更多直播库 " + recommendAnchorFlag);
            NotificationCenter.getInstance().dispatch(2228, Boolean.TRUE);
        } else if (recommendAnchorFlag == 2){
            loadPublicAct(episodeId);
            Logger2.logOff("devtag", "presenter 请求公演库 " + recommendAnchorFlag);
        }

    }

    /**
     * Wraps the guide in a ChatChannel of type 1000010003 with the message as payload. Returns
     * null when the view has no context, and the 2169 case passes that null on to showPlayerState
     * unchanged.
     */
    public final ChatChannel buildJalsaRiaGuide(ChatJalsaRiaGuide chatJalsaRiaGuide) {
        if (view3.getContext() == null) {
            return null;
        }
        ChatMessageJalsaRiaGuide content = new ChatMessageJalsaRiaGuide();
        content.chatJalsaRiaGuide = chatJalsaRiaGuide;
        ChatChannel channel = new ChatChannel();
        channel.type = 1000010003;
        channel.payload = content;
        return channel;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 2010:
                if (view3 == null) return;
                view3.refreshChatList();
                break;
            case 2011:
                if (view3 == null) return;
                view3.hideChatInput();
                break;
            case 1942:
                if (view3 == null) return;
                // The first argument becomes the banner text, or null when it is absent. Loading
                // is switched off after the banner is shown.
                view3.showBanner((args != null && args.length > 0 && args[0] != null) ? (String) args[0] : null);
                view3.setLoading(false);
                break;
            case 2165:
                // Reacts only to a BuyGuard and passes its user guard's level to setOnlineCount.
                if (null != args && args[0] != null && args[0] instanceof BuyGuard) {
                    BuyGuard guard = (BuyGuard) args[0];
                    view3.setOnlineCount(guard.getUserGuard().getGuardLevel());
                }
                break;
            case 2173:
                if (view3 == null) return;
                // The raw List in args[0] is appended to the chat as it is.
                view3.appendChatMessages((List) args[0]);
                break;
            case 2199:
                // Requires args[0] to be exactly a String. The message is shown only when that id
                // and the view's room id are both non-empty, and both are passed with "dialog" and
                // an empty string.
                if (null == args || args.length < 1 || args[0] == null || args[0].getClass() != String.class)
                    break;
                String roomId = (String) args[0];
                if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(view3.getRoomId())) {
                    view3.showSystemMessage(roomId, view3.getRoomId(), "dialog", "");
                }
                break;
            case 2078:
                if(args != null && args[0] != null && args[0] instanceof String){
                    String type = (String) args[0];
                    // Any non-empty type other than "0" clears the chat list. For example, "1"
                    // clears it, while "0" or "" keeps it.
                    if(!TextUtils.isEmpty(type) && !type.equals("0")){
                        if(view3 != null){
                            view3.clearChatMessages();
                        }
                    }
                }
                break;
            case 2162:
                if (view3 != null && args != null && args[0] != null && args[0] instanceof String) {
                    // Private mode is always switched off here, with the string argument passed
                    // along.
                    view3.setPrivateMode(false, (String) args[0]);
                }
                break;
            case 102011:
                // The exact-class check means a subclass of ChatMessageSendPersonalGift is
                // ignored.
                if (args.length == 0 || args[0] == null || args[0].getClass() != ChatMessageSendPersonalGift.class)
                    break;
                final ChatMessageSendPersonalGift giftMessage = (ChatMessageSendPersonalGift) args[0];
                view3.showPersonalGift(giftMessage);
                break;
            case 700015:
                final ChatMessageHotstepThankUser hotstepThankMessage = (ChatMessageHotstepThankUser) args[0];
                // The toast shows only when the message's opInfo text is non-empty.
                if (!TextUtils
                        .isEmpty(hotstepThankMessage.opInfo.msg)) {
                    view3.showToast(hotstepThankMessage.opInfo.msg);
                }
                break;
            case 110001:
                if (null != args && 0 != args.length && null != args[0]) {
                    final ChatMessageLightHeart chatMessageLightHeart = (ChatMessageLightHeart) args[0];
                    // A missing view maps to "", so a detached view and a blank room id both end
                    // the method without showing anything.
                    if (StringUtils.isBlank(view3 != null ? view3.getRoomId() : "")) return;
                    if (view3 != null)
                        view3.showLightHeart(chatMessageLightHeart);
                }
                break;
            case 100003:
                if (args == null || args.length < 1) return;
                final ChatMessagePullIn chatMessagePullIn = (ChatMessagePullIn) args[0];
                // The pull-in message is cast and passed to the view without a null check on the
                // element.
                view3.showPullIn(chatMessagePullIn);
                break;
            case 2236:
                if (view3 != null) {
                    Logger2.logOff("devtag", "恢复飞屏显示");
                    view3.showEndLive();
                }
                break;
            case 2239:
                if (view3 != null) {
                    Logger2.logOff("devtag", "停止飞屏显示");
                    view3.showNetworkError();
                }
                break;
            case 100004:
                if (args == null || args.length < 1) return;
                final ChatMessagePullOut chatMessagePullOut = (ChatMessagePullOut) args[0];
                view3.showPullOut(chatMessagePullOut);
                break;
            case 100006:
                if (args == null || args.length < 1) return;
                final ChatMessageOffMic chatMessageOffMic = (ChatMessageOffMic) args[0];
                view3.showOffMic(chatMessageOffMic);
                break;
            case 102010:
                // Hearts are skipped in debug builds. The count is 5 when bonus is 1, and
                // otherwise opInfo.love. For example, bonus 0 and love 3 call showHearts three
                // times, while love 0 or a negative value shows none.
                if (!RuntimeUtils.getDebugBuild() && view3.getContext() != null && args != null && args.length > 0 && null != args[0]) {
                    int love = ((ChatMessageHeart)(args[0])).opInfo.bonus == 1 ? 5 : ((ChatMessageHeart)(args[0])).opInfo.love;
                    for (int i = 0; i < love; i++) {
                        HeartLayoutManager.getInstance().showHearts(false);
                    }
                }
                break;
            case 102007: {
                // The cast runs before the null check, so a null args[0] reaches the check below
                // as null and is skipped there.
                ChatMessageLuckyRewardLess rewardLess = (ChatMessageLuckyRewardLess) args[0];
                if (view3 != null && rewardLess != null) {
                    ChatMessageLuckyRewardLess.OpInfo rewardInfo = rewardLess.opInfo;
                    // only tip the logged-in user who won
                    if (rewardInfo != null
                            && !TextUtils.isEmpty(rewardInfo.winMoneyDesc)
                            && ServiceConfig.getInstance().getUserInfo().isLogin()
                            && TextUtils.equals(ServiceConfig.getInstance().getUserInfo().getUserId(), rewardInfo.userId)
                            && rewardInfo.showTips != 0) {
                        view3.showLuckyRewardTip(rewardLess);
                    }
                }
                break;
            }
            case 400002:
                if (args != null && args.length > 0) {
                    // When icIncrement is "1", the wvEntities string is applied as an update
                    // through updateFollowState with true; if wvEntities is null, nothing happens.
                    // With any other value, or with a missing opInfo, the whole widget list is
                    // requested again using the view's room id and user id.
                    IQXChatMessage chatMessage = (ChatMessageUpdateMultiWebview) args[0];
                    if (chatMessage != null
                            && chatMessage.opInfo != null
                            && "1".equals(((ChatMessageUpdateMultiWebview.OpInfo) (chatMessage.opInfo)).icIncrement)) {
                        if (((ChatMessageUpdateMultiWebview.OpInfo) (chatMessage.opInfo)).wvEntities != null) {
                            String result = ((ChatMessageUpdateMultiWebview.OpInfo) (chatMessage.opInfo)).wvEntities;
                            view3.updateFollowState(result, true);
                        }
                    } else
                        loadActivities(view3.getRoomId(), view3.getUserId());
                }
                break;
            case 600032:
                if (args == null || args.length < 1 || args[0] == null)
                    return;
                if (args[0] instanceof ChatMessageGiftBox) {
                    ChatMessageGiftBox messageGiftBox = (ChatMessageGiftBox) args[0];
                    // The gift box is shown only when the view is attached and has a room id,
                    // which is passed along with the box.
                    if (view3 != null && !TextUtils.isEmpty(view3.getRoomId())) {
                        view3.showGiftBox(messageGiftBox, view3.getRoomId());
                    }
                }
                break;
            case 600031:
                if (args == null || args.length < 1 || args[0] == null)
                    return;
                if (args[0] instanceof ChatMessageBoxAppear) {
                    ChatMessageBoxAppear boxAppear = (ChatMessageBoxAppear) args[0];
                    // The dialog needs both boxPic and boxUuid; boxPic is passed as the builder's
                    // room id and boxUuid as its uid. The view's context must be a
                    // FragmentActivity for the cast to succeed.
                    if (boxAppear.opInfo != null && !TextUtils.isEmpty(boxAppear.opInfo.boxPic) && !TextUtils.isEmpty(boxAppear.opInfo.boxUuid)) {
                        ValreRoManager.Builder builder = new ValreRoManager.Builder().withRoomId(boxAppear.opInfo.boxPic)
                                .withUid(boxAppear.opInfo.boxUuid);
                        builder.build((FragmentActivity) view3.getContext()).showDialog();
                    }

                }
                break;
            case 500002:
                IQXChatMessage chatMessage = (ChatMessageGetStar) args[0];
                if (chatMessage != null && chatMessage.opInfo != null) {
                    // The star count is stored on the shared ShowRequests.starlight object rather
                    // than in the view.
                    ShowRequests.starlight.setStarlightNum(((ChatMessageGetStar.OpInfo) chatMessage.opInfo).starNum);
                }
                break;
            case 600050:
                if (null == args[0])
                    return;
                ChatMessageFlyScreen messageFlyScreen = (ChatMessageFlyScreen) args[0];

                // The fly-screen tip is dropped unless the message passes the tail-number room
                // check for LiveRoomState's current room id.
                if(!ChatMessageFlyScreen.checkChatMessageFlyScreenInSpecifyTailNumberRoom(messageFlyScreen, LiveRoomState.getCurrentRoomId()))
                    return;

                if (view3 != null)
                    view3.showFlyScreenTip(messageFlyScreen);
                break;
            case 600070:
                if (null == args[0])
                    return;
                // Unlike 600050, this message is shown without the room filter.
                ChatMessageFlyScreen messageAtUser = (ChatMessageFlyScreen) args[0];
                if (view3 != null)
                    view3.showFlyScreen(messageAtUser);
                break;
            case 2266:
                if (args != null && args.length >= 1) {
                    GiftSendResult giftSendResult = (GiftSendResult) args[0];
                    // The gift send result is passed to the view as it arrived.
                    view3.onGiftSent(giftSendResult);
                }
                break;
            case 2063:
                if (null != args && args[0] != null) {
                    GiftEntityAndResult giftEntityAndResult = (GiftEntityAndResult) args[0];
                    // The order is to show the result, then dismiss dialogs, then enable chat
                    // input again.
                    view3.showGiftResult(giftEntityAndResult);
                    view3.dismissDialogs();
                    view3.setChatEnabled(true);
                }
                break;
            case 2169:
                if (view3 == null) return;
                view3.showPlayerState(buildJalsaRiaGuide((ChatJalsaRiaGuide) args[0]));
                break;
            case 2271:
                // args[0] must be a Boolean, because unboxing a null throws. args[1] is read only
                // when that flag is true.
                boolean needRefreshUserRoles = (boolean) args[0];
                if (needRefreshUserRoles) {
                    UsersRoles roles = (UsersRoles) args[1];
                    view3.showUserRoles(roles);
                    // The roles are stored in the user info even when null, but the retry limit is
                    // updated from msgShowType only for non-null roles.
                    ServiceConfig.getInstance().getUserInfo().setUserRoles(roles);
                    if (roles!=null)
                        ServiceConfig.getInstance().setRetryLimit(roles.msgShowType);
                }
                break;
            default:
                // Ids without a case here are handled by the parent class.
                super.didReceivedNotification(id, args);
        }
    }

    /**
     * Does nothing for a null item or one without room info. Otherwise it loads the
     * recommendations and then the room's widgets.
     */
    public void onRoomEnter(LiveRoomInfoItem currentRoomInfo) {
        if (null != currentRoomInfo) {
            if (null == currentRoomInfo.getRoomInfo())
                return;
            this.loadRecommendations(currentRoomInfo);
            loadRoomData(currentRoomInfo.getRoomInfo().getRoomId());
        }
    }

    /**
     * Unlike onRoomEnter, only the recommendation step runs and the room's widgets are not
     * reloaded.
     */
    public void onRoomRefresh(LiveRoomInfoItem currentRoomInfo) {
        if (null != currentRoomInfo) {
            if (null == currentRoomInfo.getRoomInfo())
                return;
            this.loadRecommendations(currentRoomInfo);
        }
    }

    /**
     * Runs only for a logged-in user with a non-empty room id and user id. The LiveRoomState
     * active flag is set before the request and is not reset here, so later calls send nothing
     * until other code clears it. Both outcomes of the request are ignored.
     */
    public void sendHeartBubble(String roomId) {
        if (ServiceConfig.getInstance().getUserInfo().isLogin()){
            String userId = ServiceConfig.getInstance().getUserInfo().getUserId();
            if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userId)) {
                if (!LiveRoomState.getInstance().isActive()) {
                    LiveRoomState.getInstance().setActive(true);
                    ApiHolder.getInstance().create(QXApi.class).clickHeartBubble(ServiceConfig.getInstance().getUserInfo().getAuthCookie(), roomId).enqueue(new NetworkCallback() {
                        @Override
                        public void onBusinessError(ApiResponse response) {

                        }

                        @Override
                        public void onBusinessSuccess(Request request, ApiResponse apiResponse) {

                        }
                    });
                }
            }
        }
    }

    /** The room's data on entering: its web widgets (loadActivities), as a 400002 push without the list reloads them. */
    public void loadRoomData(String roomId) {
        // A detached view sends a null user id.
        loadActivities(roomId, view3 == null ? null : view3.getUserId());
    }

    /**
     * An empty tvId returns before any request. The widgets are applied only when the HTTP call,
     * the body's own status, the data and the view are all present; the JSON data is sent as a
     * string with false, while the 400002 increment path uses true. Errors are ignored.
     */
    public void loadActivities(String tvId, String lastBubbleId) {
        if (TextUtils.isEmpty(tvId))
            return;
        ApiHolder.getInstance().create(QXApi.class).getAllActivitis("room", tvId, lastBubbleId, 0)
                .enqueue(new ResponseCallback<ApiResponse<JsonElement>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<JsonElement>> response) {
                        if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful() && response.body().getData() != null && view3 != null) {
                            view3.updateFollowState(response.body().getData().toString(), false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    /**
     * Only anchorId and newType are sent. Non-null data is shown as the recommended anchor with
     * FALSE. Null data falls back to owner.startRecommend with "room_recommend", when an owner is
     * set. A failed mapping or a detached view does nothing, and a network error prints its stack
     * trace.
     */
    public void loadAnchorRecLib(String rotateId, final String anchorId, String newType) {
        ApiHolder.getInstance().create(QXApi.class).getAnchorRecLibInfo(anchorId, newType).enqueue(new ResponseCallback<ApiResponse<AnchorRecLibInfo>>() {

            @Override
            public void onSuccess(final Response<ApiResponse<AnchorRecLibInfo>> response) {

                if (view3 == null) {
                    return;
                }
                if (!ResultMapper.fromResponse(response).success) {
                    return;
                }
                final AnchorRecLibInfo result = response.body().getData();
                if (result != null) {
                    view3.showRecommendedAnchor(anchorId, result, Boolean.FALSE);
                } else {
                    if (owner != null) {
                        owner.startRecommend("room_recommend", false);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Results that pass the mapping check are marked isFromAPI before being shown. Null data is
     * still passed to showPublicAct, so the view must accept a null act, while a detached view or
     * a failed mapping shows nothing.
     */
    public void loadPublicAct(final String anchorId) {
        ApiHolder.getInstance().create(QXApi.class).getPublicActInfo(anchorId).enqueue(new ResponseCallback<ApiResponse<PublicActInfo>>() {
            @Override
            public void onSuccess(final Response<ApiResponse<PublicActInfo>> response) {
                if (view3 == null) {
                    return;
                }
                if (!ResultMapper.fromResponse(response).success) {
                    return;
                }
                PublicActInfo result = response.body().getData();
                if(result != null)
                    result.isFromAPI = true;
                view3.showPublicAct(anchorId, result);
            }

            @Override
            public void onError(Throwable t) { }
        });
    }
}
