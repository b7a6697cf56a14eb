/*
 * Listens for two rush-rank notification ids, drops messages meant for another room or hiding the
 * logged-in user, and shows a tip view that slides up at the bottom of the container and fades out
 * after 7 seconds. The tip and the dialogs it opens report back through the shared listener.
 * Opening the gift dialog fetches the user's current score into userScore. Confirming sends the
 * gift, and a success leads to a second rank query whose score is compared with userScore to
 * choose the toast. anchorId and roomId come from setRoomInfo, and release unregisters the
 * observers and cancels the pending hide.
 */
package com.iqiyi.ishow.rushranklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.UserRank;
import com.iqiyi.ishow.beans.chat.ChatMessageRushRankList;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import java.util.List;

import app.notify.NotificationCenter;

import app.util4.ToastHelper;

import app.account2.ServiceConfig;

import app.net2.ApiHolder;

import app.net3.ResponseCallback;

import outcome.ApiResponse;

import app.log10.TextFormat;

import app.widget.DensityUtils;

import app.config6.RuntimeUtils;

import gift.ui.GiftController;

import chat.rush.RushRankTracker;

import retrofit2.Call;
import retrofit2.Response;

public class RushRankController implements NotificationCenter.Observer {
    public Context context;
    public FragmentManager fragmentManager;
    public ViewGroup container;
    public RushRankTipView tipView;
    public String anchorId;
    public String roomId;
    public String extraInfo;
    public WeakHandler handler;

    /**
     * Baseline score read when the gift dialog opens; checkChaseResult counts a gift only if the
     * later score is higher than this and this is above zero, so a failed or unparsable baseline
     * read ends in the generic send-gift toast.
     */
    public long userScore;

    /**
     * One listener instance is handed to the tip view, the gift dialog and the recharge dialog, so
     * all three route their actions back into this controller; product selection does nothing
     * here.
     */
    public RushRankListener listener = new RushRankListener() {
        @Override
        public void onOpenPage() {
            ServiceConfig.getInstance().getPageRouter().openPage(context, null, true, "", "", "");
        }

        @Override
        public void onSendGift(final ChatMessageRushRankList rankData) {
            sendGift(rankData);
        }

        @Override
        public void onProductSelected(String productId) {

        }

        @Override
        public void onShowSendDialog(ChatMessageRushRankList rankData) {
            RushRankGiftDialog dialog = new RushRankGiftDialog();
            dialog.setRankData(rankData, listener);
            dialog.showAllowingStateLoss(fragmentManager, "RushRankSendgiftDialog");
            requestUserRank(rankData);
        }
    };
    public RushRankController(Context context, FragmentManager fragmentManager, ViewGroup container) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.container = container;
        this.handler = new WeakHandler();
        init();
    }

    public void init() {
        registerNotifications();
    }

    @Override
    public void didReceivedNotification(int id, Object... obj) {
        // 1000000 and 1000001 are the two rush-rank tip notifications
        if (id == 1000000 || id == 1000001) {
            // The payload must be a ChatMessageRushRankList in the first slot; any other type
            // throws ClassCastException.
            ChatMessageRushRankList rankData = (ChatMessageRushRankList) obj[0];
            if (isFiltered(rankData)) {
                return;
            }
            // Only one tip is shown at a time: the old tip's pending hide is cancelled and the
            // view is removed before the new one is added.
            if (tipView != null && tipView.getParent() != null) {
                tipView.removeCallbacks(hideTipRunnable);
                container.removeView(tipView);
            }
            tipView = new RushRankTipView(context);
            // These layout rules assume the container is a RelativeLayout; the tip sits 45dp above
            // its bottom edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DensityUtils.dip2px(context, 45.0f);
            tipView.setLayoutParams(params);
            container.addView(tipView);
            tipView.bind(rankData, listener);
            // Slides the top view from 55dp below into place over 300 ms, and fillAfter keeps it
            // at the final position.
            TranslateAnimation animation = new TranslateAnimation(0, 0, DensityUtils.dip2px(tipView.getContext(), 55), 0);
            animation.setDuration(300);
            animation.setFillAfter(true);
            tipView.getTopView().startAnimation(animation);
            // The hide is posted on the tip view itself, so removeCallbacks on the same view
            // cancels it.
            tipView.postDelayed(hideTipRunnable, 7000);
            RushRankTracker.sendTipsStat(rankData);
        }
    }

    /**
     * Removes the tip at once, with no fade.
     */
    public void hideTip() {
        handler.e(null);
        if (tipView != null && tipView.getParent() != null) {
            tipView.removeCallbacks(hideTipRunnable);
            container.removeView(tipView);
        }
    }

    /**
     * Returns true when the message must not be shown. The hidden-user check applies only when
     * logged in, for example user "42" is suppressed when "42" is in invisibleUserIds, while a
     * logged-out viewer passes that check.
     */
    public final boolean isFiltered(ChatMessageRushRankList rankData) {
        // 1000001 messages are only shown in the room they target
        if (rankData.messageId == 1000001) {
            if (!TextUtils.equals(roomId, rankData.opInfo.roomId)) {
                return true;
            }
        }
        if (ServiceConfig.getInstance().getUserAccount().isLogin()) {
            if (rankData.opInfo.invisibleUserIds != null && rankData.opInfo.invisibleUserIds.size() > 0) {
                List<String> invisibleUserIds = rankData.opInfo.invisibleUserIds;
                for (String id : invisibleUserIds) {
                    if (TextUtils.equals(id, ServiceConfig.getInstance().getUserAccount().getUserId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setRoomInfo(String anchorId, String roomId, String extraInfo) {
        this.anchorId = anchorId;
        this.roomId = roomId;
        this.extraInfo = extraInfo;
    }

    /**
     * Does nothing without apiParams. A successful reply with an unparsable score sets userScore
     * to 0, and a rejected body leaves it unchanged.
     */
    public final void requestUserRank(final ChatMessageRushRankList responseData) {
        if (responseData != null && responseData.opInfo != null && responseData.opInfo.chaseInfo != null
                && responseData.opInfo.chaseInfo.apiParams != null) {
            ChatMessageRushRankList.OpInfoBean.ChaseInfoBean.ApiParamsBean apiParamsBean = responseData.opInfo.chaseInfo.apiParams;
            ApiHolder.getInstance().getService(QXApi.class).getUserRank(anchorId, apiParamsBean.model, apiParamsBean.live_id, apiParamsBean.day).enqueue(new ResponseCallback<ApiResponse<UserRank>>() {
                @Override
                public void onSuccess(Response<ApiResponse<UserRank>> response) {
                    if (response != null && response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().isSuccessful()) {
                        UserRank userRank = response.body().getData();
                        userScore = TextFormat.parseLongOrZero(userRank.score);
                    }
                }
                @Override
                public void onError(Throwable throwable) {
                    ToastHelper.showText(responseData.opInfo.chaseInfo.chaseFailTip);
                }
            });
        }
    }

    /**
     * Unlike hideTip, this leaves any visible tip in the container and only cancels its pending
     * hide.
     */
    public void release() {
        handler.e(null);
        if (tipView != null) {
            tipView.removeCallbacks(hideTipRunnable);
        }
        unregisterNotifications();
    }

    public final void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 1000000);
        NotificationCenter.getInstance().addObserver(this, 1000001);
    }

    public final void unregisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 1000000);
        NotificationCenter.getInstance().removeObserver(this, 1000001);
    }

    /**
     * Skipped when anchorId is empty. A missing count parses to 0 and a missing price defaults to
     * 1, so productNum "10" with an empty productPrice records 10 for the tracker, and extraInfo
     * is sent only in debug builds.
     */
    public final void sendGift(ChatMessageRushRankList responseData) {
        if (responseData != null && responseData.opInfo != null
                && responseData.opInfo.chaseInfo != null
                && !TextUtils.isEmpty(anchorId)) {
            String id = responseData.opInfo.chaseInfo.productId;
            int count = TextFormat.parseIntOrZero(responseData.opInfo.chaseInfo.productNum);
            int price = TextFormat.parseIntOr(responseData.opInfo.chaseInfo.productPrice, 1);
            String comboKey = GiftController.generateComboKey(id);
            Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class).buyAndSendGift(anchorId, id,
                    count, "3", roomId, "liveroom", "", "", "", RuntimeUtils.getDebugBuild() ? extraInfo : null,
                    comboKey, "", "", "", "0", "");
            // A null call ends the send silently, with no toast or stat.
            if (call == null) {
                return;
            }
            call.enqueue(new GiftSendCallback(this, responseData, count, price));
        }
    }

    /**
     * Example: with userScore 500, a new score of 800 and chaseRank 3, rank 2 shows
     * chaseSuccessTip and rank 4 shows chaseFailTip. An unchanged score or a zero baseline shows
     * the send-gift string, and an unparsable rank of 0 counts as a failure.
     */
    public final void checkChaseResult(final ChatMessageRushRankList responseData) {
        if (responseData != null && responseData.opInfo != null && responseData.opInfo.chaseInfo != null
                && responseData.opInfo.chaseInfo.apiParams != null) {
            ChatMessageRushRankList.OpInfoBean.ChaseInfoBean.ApiParamsBean apiParamsBean = responseData.opInfo.chaseInfo.apiParams;
            ApiHolder.getInstance().getService(QXApi.class).getUserRank(anchorId, apiParamsBean.model, apiParamsBean.live_id, apiParamsBean.day).enqueue(new ResponseCallback<ApiResponse<UserRank>>() {
                @Override
                public void onSuccess(Response<ApiResponse<UserRank>> response) {
                    if (response != null && response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().isSuccessful()) {
                        UserRank userRank = response.body().getData();
                        int userRankNum = TextFormat.parseIntOrZero(userRank.rank);
                        long score = TextFormat.parseLongOrZero(userRank.score);
                        int targetProductNum = responseData.opInfo.chaseInfo.chaseRank;
                        if (score > userScore && userScore > 0) {
                            if (userRankNum <= targetProductNum && userRankNum > 0) {
                                ToastHelper.showText(responseData.opInfo.chaseInfo.chaseSuccessTip);
                            } else {
                                ToastHelper.showText(responseData.opInfo.chaseInfo.chaseFailTip);
                            }
                        } else {
                            ToastHelper.showShortRes(R.string.rush_ranklist_send_gift);
                        }
                    } else {
                        // A failed reply shows the server message when it has one and otherwise
                        // falls back to chaseFailTip.
                        String msg = response != null && response.body() != null ? response.body().getMsg() : null;
                        if (!TextUtils.isEmpty(msg)) {
                            ToastHelper.showText(msg);
                        } else {
                            ToastHelper.showText(responseData.opInfo.chaseInfo.chaseFailTip);
                        }
                    }
                }
                @Override
                public void onError(Throwable throwable) {
                    ToastHelper.showText(responseData.opInfo.chaseInfo.chaseFailTip);
                }
            });
        }
    }

    /**
     * Fades the top view to transparent, then removes the captured view. tipView is cleared only
     * if it still points at that view, so a newer tip added during the fade stays in place.
     */
    public Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipView != null) {
                final RushRankTipView fadingView = tipView;
                fadingView.getTopView().animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        container.removeView(fadingView);
                        if (tipView == fadingView) {
                            tipView = null;
                        }
                    }
                });
            }
        }
    };

    public interface RushRankListener {
        void onOpenPage();

        void onSendGift(ChatMessageRushRankList rankData);

        void onProductSelected(String productId);

        void onShowSendDialog(ChatMessageRushRankList rankData);
    }


    /**
     * Work done after a successful send: checks the chase result and records count times price as
     * the spent amount.
     */
    static class GiftSendDoneTask implements Runnable {
        private GiftSendCallback callback;

        public GiftSendDoneTask(GiftSendCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.controller.checkChaseResult(callback.responseData);
            RushRankTracker.sendSuccessStat(callback.responseData, callback.count * callback.price);
        }
    }

    /**
     * Static class holding the controller explicitly, along with the count and price the stats
     * need.
     */
    static class GiftSendCallback extends ResponseCallback<ApiResponse> {
        private final RushRankController controller;
        private final ChatMessageRushRankList responseData;
        private final int count;
        private final int price;
        public GiftSendCallback(RushRankController controller, ChatMessageRushRankList responseData, int count, int price) {
            this.controller = controller;
            this.responseData = responseData;
            this.count = count;
            this.price = price;
        }

        @Override
        public void onSuccess(Response<ApiResponse> response) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                if (response.body().isSuccessful()) {
                    controller.handler.c(new GiftSendDoneTask(this), 3000);
                } else {
                    // Codes E00011, E00012 and E00013 open the recharge dialog and record -1.
                    // EP0000, compared ignoring case, opens the consume-limit dialog only when the
                    // context is a FragmentActivity. Any other code shows the server message.
                    String code = response.body().getCode();
                    if (TextUtils.equals(code, "E00012") || TextUtils.equals(code, "E00013") || TextUtils.equals(code, "E00011")) {
                        RushRankRechargeDialog dialog = new RushRankRechargeDialog();
                        dialog.setCallback(controller.listener);
                        dialog.show(controller.fragmentManager, "RushRankLackDialog");
                        RushRankTracker.sendSuccessStat(responseData, -1);
                    } else if ("EP0000".equalsIgnoreCase(code)) {
                        if(controller.context != null && controller.context instanceof FragmentActivity) {
                            QXRoute.toShowConsumeLimitTipDlg((FragmentActivity) controller.context);
                        }
                    } else{
                        ToastHelper.showText(response.body().getMsg());
                    }
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            // A network failure shows chaseFailTip and records -1, the same value used for the
            // recharge case.
            ToastHelper.showText(responseData.opInfo.chaseInfo.chaseFailTip);
            RushRankTracker.sendSuccessStat(responseData, -1);
        }
    }
}
