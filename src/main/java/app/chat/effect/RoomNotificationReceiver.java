/*
 * Subscribes one object to a fixed set of integer notification ids on the shared
 * NotificationCenter and turns each delivered notification into an update on a bound
 * RoomAnchorView, covering follow state, the audience count and list, rank panels, the fans level,
 * notices and the feedback button. bindView stores the view and registers every id in
 * notificationIds, and unbindView clears the view and removes the same ids, so the two are meant
 * to be called in pairs. didReceivedNotification switches on the id, checks the argument array
 * where it does, casts the payload and forwards it to the view or to LiveRoomState. A few ids
 * start a network reload through ShowRequests instead of changing the view directly.
 */
package app.chat.effect;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.Status;
import com.iqiyi.ishow.beans.chat.ChatMessageContributionInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageHotRank;
import com.iqiyi.ishow.beans.chat.ChatMessageIxnoZaList;
import com.iqiyi.ishow.beans.chat.ChatMessageJalsaRiaJoin;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineAudience;
import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.beans.chat.ChatMessageUpdateLGLevel;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.liveroom.R;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.liveroom2.RoomAnchorView;
import app.log3.Logger2;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;

import java.util.ArrayList;

public class RoomNotificationReceiver implements NotificationCenter.Observer {
    /**
     * Set by bindView and reset to null by unbindView; the null checks in the handler cover
     * notifications delivered while no view is bound.
     */
    public RoomAnchorView view;
    // 待监听消息
    public int[] notificationIds = new int[]{2167, 2100, 2078, 2162, 1936, 2154, 2054, 400001, 2319, 700050, 102001,
            700095, 2323, 2322, 700091, 700099, 700100, 700098, 2055, 1987, 2126, 10000012};

    /**
     * Stores the view first, then registers this observer once per id; an id listed in
     * notificationIds with no matching case in the switch is received but has no effect.
     */
    public void bindView(RoomAnchorView view) {
        this.view = view;
        for (int notificationId : notificationIds) {
            NotificationCenter.getInstance().addObserver(this, notificationId);
        }
    }

    /**
     * Payloads arrive as Object and are cast per id, so each case relies on the sender passing the
     * type that case casts to; an id that matches no case leaves the switch with no effect.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 2154:
                // args[0] is cast to String without a type check, so a non-String payload throws
                // ClassCastException here.
                if (view != null && args != null && args.length > 0) {
                    view.setAttentionStatus((String) args[0]);
                }
                break;
            case 2078:

                // Returning here has the same effect as break, because the switch is the last
                // statement of the method.
                if (args == null || args.length <= 0 || args[0] == null || !(args[0] instanceof Status)) {
                    return;
                }
                Status status = (Status) args[0];
                if (view != null) {
                    // A fansLevel below zero counts as absent and leaves the stored level
                    // unchanged, while the attention status is still applied; for example 0 is
                    // stored and -1 is skipped.
                    if (status.fansLevel > -1) {
                        LiveRoomState.getInstance().setFansLevel(status.fansLevel);
                    }
                    view.setAttentionStatus(status.status);
                }

                break;
            case 1987:
                view.refreshAttention();
                break;

            case 2126:
                view.onExtraDataChanged();
                break;

            case 400001:
                if (args != null && args.length > 0 && args[0] != null && args[0] instanceof ChatMessageOnlineAudience) {
                    IQXChatMessage message = (ChatMessageOnlineAudience) args[0];
                    if (message.opInfo == null) {
                        return;
                    }
                    if (view != null) {
                        // onlineNum is appended to an empty string to turn it into text, so an
                        // onlineNum of 128 becomes "128".
                        view.setAudienceNum(((ChatMessageOnlineAudience.OpInfo) message.opInfo).onlineNum + "");
                    }

                }
                break;
            case 1936:
                if (view != null) {
                    view.setAttentionStatus("0");
                    // The attention status is reset to "0" whether or not a toast is shown; the
                    // toast text is args[0].toString().
                    if (args != null && args.length > 0 && !TextUtils.isEmpty(args[0].toString())) {
                        ToastHelper.showText(args[0].toString());
                    }
                }

                break;

            case 2100:
                if (view != null) {
                    view.setAttentionStatus("3");
                }

                break;

            case 2054:
                if (view == null) {
                    return;
                }
                if (args != null && args.length > 0) {
                    // The list is cast as a raw ArrayList, so its element type is not checked
                    // here.
                    view.setAudienceAdapter((ArrayList) args[0]);
                }

                break;
            case 2162:
                if (args != null && args.length > 0 && args[0] != null && args[0] instanceof String) {
                    String anchorId = (String) args[0];

                    // Accepts the notification when the id matches the bound anchor or equals the
                    // literal "extension".
                    if (view != null && (anchorId.equals(view.getAnchorId()) || "extension".equals(anchorId))) {
                        // A missing, null, empty or "1" second argument means a plain follow and
                        // shows the success toast; any other value, for example "2", goes to
                        // setJalsaRiaStatus and the attention flag is not changed.
                        if (args.length <= 1 || args[1] == null || TextUtils.isEmpty(((String) args[1])) || ((String) args[1]).equals("1")) {
                            view.setAttentionStatus(true);
                            String string = view.getContext().getString(R.string.add_attention_success);
                            ToastHelper.showText(string);
                        } else {
                            view.setJalsaRiaStatus((String) args[1]);
                        }


                    }
                }

                break;
            case 2167:
                if (args != null && args.length > 0 && args[0] != null && args[0] instanceof String) {
                    String anchorId = (String) args[0];
                    // Only an unfollow of the bound anchor is applied; unlike case 2162, there is
                    // no "extension" match here.
                    if (view != null && anchorId.equals(view.getAnchorId())) {
                        view.setAttentionStatus("0");
                        String string = view.getContext().getString(R.string.cancel_attention_success);
                        ToastHelper.showText(string);
                    }
                }
                break;
            case 2319:
                // Only a logged-in user triggers the fans-status reload, which uses the bound
                // view's anchor id.
                if (ServiceConfig.getInstance().getConSource().isLogin()) {
                    ShowRequests.loadFansStatus(view.getAnchorId());
                }
                break;

            case 700050: {
                // the current user joined the love group: reload the fans status
                if (ServiceConfig.getInstance().getConSource().isLogin()) {
                    // The class must match exactly, so a subclass of ChatMessageJalsaRiaJoin
                    // returns here. The status is reloaded only when the joining user id equals
                    // the logged-in user's id.
                    if (args.length > 0 && args[0].getClass() != ChatMessageJalsaRiaJoin.class) {
                        return;
                    }
                    IQXChatMessage joinMessage = (ChatMessageJalsaRiaJoin) args[0];
                    // TextUtils.equals treats two nulls as equal, so a null id on both sides also
                    // triggers the reload.
                    if (joinMessage.opInfo != null && TextUtils.equals(ServiceConfig.getInstance().getConSource().getUserId(),
                            ((ChatMessageJalsaRiaJoin.OpInfo) joinMessage.opInfo).userId)) {
                        ShowRequests.loadFansStatus(view.getAnchorId());
                    }
                }
                break;
            }

            // Both ids share this handler; case 700100 differs only in passing true to
            // showHotRank.
            case 700091:
            case 700099:
                if (view != null && args != null && args.length > 0) {
                    ChatMessageHotRank hotRank = (ChatMessageHotRank) args[0];
                    if (hotRank.opInfo == null) {
                        return;
                    }
                    view.showHotRank(hotRank, false);
                }
                break;
            case 700100:
                if (view != null && args != null && args.length > 0) {
                    ChatMessageHotRank hotRank = (ChatMessageHotRank) args[0];
                    if (hotRank.opInfo == null) {
                        return;
                    }
                    view.showHotRank(hotRank, true);
                }
                break;
            case 700098:
                if (view != null && args != null && args.length > 0) {
                    // A null opInfo returns early, so showIxnoZa only receives payloads that carry
                    // data.
                    ChatMessageIxnoZaList hotRank = (ChatMessageIxnoZaList) args[0];
                    if (hotRank.opInfo == null) {
                        return;
                    }
                    view.showIxnoZa(hotRank);
                }
                break;
            case 700095:
                // Uses an exact class match, as case 700050 does, but a different payload class
                // just skips the tip instead of returning.
                if (args.length > 0 && args[0].getClass() == ChatMessageContributionInfo.class) {
                    ChatMessageContributionInfo contributionInfo = (ChatMessageContributionInfo) args[0];
                    if (((ChatMessageContributionInfo) args[0]).opInfo == null) {
                        return;
                    }
                    view.showFollowTip(contributionInfo.opInfo.live_score);
                }
                break;
            case 102001:
                if (args.length > 0 && args[0].getClass() != ChatMessageSendGift.class) {
                    return;
                }
                ChatMessageSendGift message = (ChatMessageSendGift) args[0];
                // A gift with isAllPlatformGift equal to "1" refreshes the tip only when it is
                // sent to the bound anchor; every other gift updates the score whoever receives
                // it.
                if (TextUtils.equals(message.opInfo.isAllPlatformGift, "1")
                        && !TextUtils.equals(view.getAnchorId(), message.toUserInfo.userId)) {
                    return;
                }
                view.showFollowTip(message.opInfo.liveScore);
                Logger2.e("LogUtils", "根据送礼消息，刷新贡献榜值,value: " + message.opInfo.liveScore);
                break;
            case 2055:
                // Requires exactly one argument; a call with two or more arguments is ignored.
                if (view != null && args != null && args.length == 1) {
                    view.showNotice(args[0]);
                }
                break;
            case 10000012:
                //守护团状态变更
                if (args != null && args.length > 0 && args[0] != null && args[0] instanceof ChatMessageUpdateLGLevel) {
                    IQXChatMessage message1 = (ChatMessageUpdateLGLevel) args[0];
                    if (view != null && message1.opInfo != null) {
                        // The same fans_level is stored in LiveRoomState and shown as text; a
                        // negative fans_status leaves the group status untouched, so -1 skips
                        // setJalsaRiaStatus while 0 sets "0".
                        LiveRoomState.getInstance().setFansLevel(((ChatMessageUpdateLGLevel.OpInfoBean) message1.opInfo).fans_level);
                        view.setAnchorName2(String.valueOf(((ChatMessageUpdateLGLevel.OpInfoBean) message1.opInfo).fans_level));
                        if (((ChatMessageUpdateLGLevel.OpInfoBean) message1.opInfo).fans_status >= 0) {
                            view.setJalsaRiaStatus(String.valueOf(((ChatMessageUpdateLGLevel.OpInfoBean) message1.opInfo).fans_status));
                        }

                    }
                }
                break;
            case 2323:
                // Case 2323 shows the feedback button and case 2322 hides it.
                view.setFeedBackBtn(true);
                break;
            case 2322:
                view.setFeedBackBtn(false);
                break;
        }
    }

    /**
     * Removes exactly the ids bindView added; the view is dropped first, so cases that check for
     * null do nothing afterwards.
     */
    public void unbindView() {
        view = null;
        for (int notificationidd : notificationIds) {
            NotificationCenter.getInstance().removeObserver(this, notificationidd);
        }
    }

    /**
     * Only passes the room ids and paging values on to ShowRequests; this method returns nothing
     * and does not touch the view.
     */
    public void navigate(String room_id, String imRoomId, int startIndex, int size) {
        ShowRequests.loadAudienceList(room_id, imRoomId, startIndex, size);
    }


}
