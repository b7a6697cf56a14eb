/*
 * Sends gifts chosen in a live room to the server and drives the combo area that shows the
 * results. onSendGift picks a request path from the gift type and the split-send rules, then
 * sendPaidGift, sendGift2 or sendStarlight2 enqueues the call. Successful replies go through
 * postGiftResult and NotificationCenter events, and showGift later places the view chosen by
 * createComboView into the container. The static comboKey is shared by every instance and tags
 * each request of a combo run; onClose and release clear it so the next send starts a new key.
 * comboState and giftView record which combo view is currently shown.
 */
package gift.ui;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.GiftSendResult;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.ICommodity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.beans.solratec.Singer;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.component.quickgift.view.RocketBtnView;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.liveroom3.GiftItem2;
import app.log10.DrawableUtils;
import app.log10.TextFormat;
import app.net2.ApiHolder;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import analytics.PingbackReporter;
import gift.dialog.ChatFunctionState;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The rocket button made in createComboView is given this controller as its GiftSendListener, so
 * the three listener methods below receive its callbacks.
 */
public class GiftController implements GiftSendListener {

    /**
     * Supplies the room params for each send. While it is null, onSendGift does nothing, so after
     * release a new consumer must be set through setGiftConsumer.
     */
    public GiftPanelDialog giftConsumer;
    public ViewProvider viewProvider;
    /**
     * It is set to 1 only when createComboView picks the rocket view, and to 0 for the other known
     * styles. onComboEnd notifies observers only in state 1.
     */
    public int comboState = 0;
    /**
     * The combo view currently attached to container. showGift compares its tag with the new
     * view's tag to decide whether to swap views.
     */
    public View giftView;
    public FrameLayout container;

    /**
     * Created on the first style-2 result and reused afterwards. It therefore keeps tag 2, and
     * showGift does not re-add it for later combos.
     */
    public RocketBtnView rocketButton;

    /**
     * Supplies the default receiver id, the room ids and toWho. onSendGift returns early when it
     * is null or its user id is empty.
     */
    public GiftItem2 roomInfo;

    /**
     * 非空时礼物送给该用户
     */
    public Singer singer;

    /**
     * Passing null sends later gifts back to the room's user id again.
     */
    public void setSinger(Singer singer) {
        this.singer = singer;
    }

    /**
     * Gives getProviderLocation a view whose window position callers can read.
     */
    public interface ViewProvider {
        View getView();
    }

    public GiftController(FrameLayout container, GiftItem2 roomInfo, GiftPanelDialog giftPanelDialog, ViewProvider viewProvider) {
        this.container = container;
        this.roomInfo = roomInfo;
        this.viewProvider = viewProvider;
        this.giftConsumer = giftPanelDialog;
    }

    /**
     * Shared by all controllers and sent with every request as the combo identifier. An empty
     * value means no combo run is active. Its format is productId, an underscore, then the send
     * time in milliseconds.
     */
    public static String comboKey = "";

    /**
     * Keeps the current key while its part before the first underscore equals productId; otherwise
     * it starts a new one. Example: with comboKey "12_1000", productId "12" returns "12_1000"
     * unchanged, while "15" replaces it with "15_" followed by the current time. An empty key, or
     * one without an underscore, is always replaced.
     */
    public static String generateComboKey(String productId) {
        if (StringUtils.isEmpty(comboKey) || !comboKey.contains("_")) {
            comboKey = productId + "_" + System.currentTimeMillis();
        } else {
            String pid = comboKey.split("_")[0];
            if (!StringUtils.isEqual(productId, pid)) {
                comboKey = productId + "_" + System.currentTimeMillis();
            }
        }
        return comboKey;
    }

    /**
     * Observers hear 2104 only when the rocket view was the last combo view chosen. For other
     * styles the end of a combo is ignored here.
     */
    @Override
    public void onComboEnd() {
        if (comboState == 1) {
            NotificationCenter.getInstance().notifyObservers(2104);
        }
    }

    /**
     * Hides the combo area and clears comboKey so the next send opens a new combo run. It then
     * passes updatePresentLuckyNum on with event 2191.
     */
    @Override
    public void onClose(Boolean updatePresentLuckyNum) {
        DrawableUtils.setVisibilityCompat(container, false);
        comboKey = "";
        NotificationCenter.getInstance().notifyObservers(2191, updatePresentLuckyNum);
    }

    @Override
    public void onSendGift(GiftEntityAndResult giftEntity) {
        Singer f2fSinger;
        IBagEntity gift;
        // A missing gift, room user id or consumer drops the send silently, before any key is made
        // or any request is sent.
        if (giftEntity == null || giftEntity.entity == null) return;

        if (roomInfo == null || TextUtils.isEmpty(roomInfo.getUserId())) return;

        if (giftConsumer == null) return;

        gift = giftEntity.entity;
        // A key is generated here only when none is active. A non-empty key left from earlier
        // sends is kept for this request.
        if (StringUtils.isEmpty(comboKey)) {
            comboKey = generateComboKey(gift.productId());
        }

        // Holds the owner, host and guest ids and the extra value from the panel. These decide how
        // many requests go out below.
        ChatFunctionState chatFunction = giftConsumer.buildRoomParams();

        // Bag gifts go through sendGift2. The receiver is the selected singer when one is set,
        // otherwise the room's user.
        if (gift instanceof BagEntity) {
            f2fSinger = singer;
            String uid = f2fSinger == null ? roomInfo.getUserId() : f2fSinger.userId;
            int supportSplitSend = ((BagEntity) gift).getSupportSplitSend();
            boolean isSplit = supportSplitSend == 1;
            // When split sending is allowed in this room mode, each chosen target gets its own
            // request. Example: owner "a", empty host and guests "b,c" give three calls, for a, b
            // and c, each with num items. With no target at all, a single call with empty ids goes
            // out.
            if (LiveRoomState.getInstance().isLantaRen3() && isSplit) {//礼物拆送
                if (TextUtils.isEmpty(chatFunction.getOwnerId()) && TextUtils.isEmpty(chatFunction.getHostId()) && TextUtils.isEmpty(chatFunction.getGuestIds())) {
                    // The extra value from the room params goes in the last argument, which
                    // sendGift2 names toWho and forwards to sendGift.
                    sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, "", "", "",
                            chatFunction.getExtra());
                } else {
                    if (!TextUtils.isEmpty(chatFunction.getOwnerId())) {
                        sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, chatFunction.getOwnerId(),
                                "", "", chatFunction.getExtra());
                    }
                    if (!TextUtils.isEmpty(chatFunction.getHostId())) {
                        sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, "", chatFunction.getHostId(),
                                "", chatFunction.getExtra());
                    }
                    if (!TextUtils.isEmpty(chatFunction.getGuestIds())) {
                        // Guest ids arrive comma-joined; each piece becomes one request, including
                        // an empty piece if the list has an empty entry between commas.
                        String[] uidArray = chatFunction.getGuestIds().split(",");
                        for (String anUidArray : uidArray) {
                            sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, "", "",
                                    anUidArray, chatFunction.getExtra());
                        }
                    }
                }
            } else {
                // Without splitting, one request carries all the target ids together, with guest
                // ids still comma-joined.
                sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, chatFunction.getOwnerId(),
                        chatFunction.getHostId(), chatFunction.getGuestIds(), chatFunction.getExtra());
            }
        } else if (gift instanceof PresentEntity) {
            PresentEntity presentEntity = (PresentEntity) gift;
            // Product id "-1" marks the starlight gift. It is sent through sendStarlight2 to the
            // room's user only, ignoring singer, message and targets.
            if (presentEntity.productId().equals("-1")) {
                sendStarlight2(gift, roomInfo.getUserId(), roomInfo.getRoomId(), giftEntity.num);
            } else {
                f2fSinger = singer;
                String uid = f2fSinger == null ? roomInfo.getUserId() : f2fSinger.userId;
                // Paid presents carry their own payment method into buyAndSendGift. Unlike
                // sendGift2, this path also passes the room's toWho, and the target fan-out below
                // mirrors the bag branch.
                String paymentMethod = presentEntity.paymentMethod();
                int supportSplitSend = presentEntity.getSupportSplitSend();
                boolean isSplit = supportSplitSend == 1;
                if (LiveRoomState.getInstance().isLantaRen3() && isSplit) {//礼物拆送
                    if (TextUtils.isEmpty(chatFunction.getOwnerId()) && TextUtils.isEmpty(chatFunction.getHostId()) && TextUtils.isEmpty(chatFunction.getGuestIds())) {
                        sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message,
                                roomInfo.getToWho(), "", "", "", chatFunction.getExtra());
                    } else {
                        if (!TextUtils.isEmpty(chatFunction.getOwnerId())) {
                            sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message,
                                    roomInfo.getToWho(), chatFunction.getOwnerId(), "", "", chatFunction.getExtra());
                        }
                        if (!TextUtils.isEmpty(chatFunction.getHostId())) {
                            sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message,
                                    roomInfo.getToWho(), "", chatFunction.getHostId(), "", chatFunction.getExtra());
                        }
                        if (!TextUtils.isEmpty(chatFunction.getGuestIds())) {
                            String[] uidArray = chatFunction.getGuestIds().split(",");
                            for (String anUidArray : uidArray) {
                                sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message,
                                        roomInfo.getToWho(), "", "", anUidArray, chatFunction.getExtra());
                            }
                        }
                    }
                } else {
                    sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message,
                            roomInfo.getToWho(), chatFunction.getOwnerId(), chatFunction.getHostId(), chatFunction.getGuestIds(), chatFunction.getExtra());
                }
            }

        } else if (gift instanceof SkinGiftInfo.SkinProductInfo) {
            SkinGiftInfo.SkinProductInfo skinProductInfo = (SkinGiftInfo.SkinProductInfo) gift;
            f2fSinger = singer;
            String uid = f2fSinger == null ? roomInfo.getUserId() : f2fSinger.userId;
            // Skin products taken from the bag use sendGift2 like BagEntity. The others are bought
            // through sendPaidGift, with money_type as the payment method.
            if (skinProductInfo.fromBag) {
                boolean isSplit = skinProductInfo.getSupportSplitSend() == 1;//是否允许拆分送
                if (LiveRoomState.getInstance().isLantaRen3() && isSplit) {//礼物拆送
                    if (TextUtils.isEmpty(chatFunction.getOwnerId()) && TextUtils.isEmpty(chatFunction.getHostId()) && TextUtils.isEmpty(chatFunction.getGuestIds())) {
                        sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, "", "", "",
                                chatFunction.getExtra());
                    } else {
                        if (!TextUtils.isEmpty(chatFunction.getOwnerId())) {
                            sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, chatFunction.getOwnerId(),
                                    "", "", chatFunction.getExtra());
                        }
                        if (!TextUtils.isEmpty(chatFunction.getHostId())) {
                            sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, "", chatFunction.getHostId(),
                                    "", chatFunction.getExtra());
                        }
                        if (!TextUtils.isEmpty(chatFunction.getGuestIds())) {
                            String[] uidArray = chatFunction.getGuestIds().split(",");
                            for (String anUidArray : uidArray) {
                                sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, "", "",
                                        anUidArray, chatFunction.getExtra());
                            }
                        }
                    }

                } else {
                    sendGift2(gift, uid, gift.productId(), giftEntity.num, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(), TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, chatFunction.getOwnerId(),
                            chatFunction.getHostId(), chatFunction.getGuestIds(), chatFunction.getExtra());
                }

            } else {
                // money_type plays the part that paymentMethod() plays for presents.
                String paymentMethod = skinProductInfo.money_type;
                boolean isSplit = skinProductInfo.getSupportSplitSend() == 1;//是否允许拆分送
                if (LiveRoomState.getInstance().isLantaRen3() && isSplit) {//礼物拆送
                    if (TextUtils.isEmpty(chatFunction.getOwnerId()) && TextUtils.isEmpty(chatFunction.getHostId()) && TextUtils.isEmpty(chatFunction.getGuestIds())) {
                        sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(),
                                TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, roomInfo.getToWho(), "", "", "", chatFunction.getExtra());
                    } else {
                        if (!TextUtils.isEmpty(chatFunction.getOwnerId())) {
                            sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(),
                                    TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, roomInfo.getToWho(), chatFunction.getOwnerId(), "", "", chatFunction.getExtra());
                        }
                        if (!TextUtils.isEmpty(chatFunction.getHostId())) {
                            sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(),
                                    TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, roomInfo.getToWho(), "", chatFunction.getHostId(), "", chatFunction.getExtra());
                        }
                        if (!TextUtils.isEmpty(chatFunction.getGuestIds())) {
                            String[] uidArray = chatFunction.getGuestIds().split(",");
                            for (String anUidArray : uidArray) {
                                sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(),
                                        TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, roomInfo.getToWho(), "", "", anUidArray, chatFunction.getExtra());
                            }
                        }
                    }
                } else {
                    sendPaidGift(gift, uid, gift.productId(), giftEntity.num, paymentMethod, roomInfo.getRoomId(), roomInfo.getEncryptedRoomId(),
                            TextUtils.isEmpty(giftEntity.message) ? "" : giftEntity.message, roomInfo.getToWho(), chatFunction.getOwnerId(), chatFunction.getHostId(), chatFunction.getGuestIds(), chatFunction.getExtra());
                }
            }
        }

        // The click pingback is reported once per call, whichever branch ran and however many
        // requests it made. The block and seat names depend on the room mode.
        boolean isLantaRen = LiveRoomState.getInstance().isLantaRen3();
        String block = isLantaRen ? "aroom_gift" : "room_lwlj";
        String rseat = isLantaRen ? "give_clk" : "room_lwlj_sl";
        PingbackReporter.sendClickWithRoom("room",
                block, rseat, LiveRoomState.getCurrentRoomId());
    }

    /**
     * Buys and sends num items to user_id in one request and reacts to the reply. An empty user_id
     * sends nothing and reports nothing.
     */
    public final void sendPaidGift(final IBagEntity gift, String user_id, String productId, final int num, String paymentMethod, String roomId, String encryptedRoomId, String message, String toWho, String ownerId, String hostId, String guestId, String extra) {
        if (TextUtils.isEmpty(user_id)) return;
        // The unit price is used only for the 2277 spend amount and the 1989 recharge event. It
        // stays 1 for gift types that are neither ICommodity nor BagEntity, and an ICommodity
        // price must be a whole-number string for parseInt.
        int giftPrice = 1;
        if (gift instanceof ICommodity) {
            giftPrice = Integer.parseInt(((ICommodity) gift).price());
        } else if (gift instanceof BagEntity) {
            giftPrice = ((BagEntity) gift).getProductPrice();
        }
        /**
         * 向服务器发送打赏
         */
        Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class).buyAndSendGift(
                user_id,
                productId,
                num,
                paymentMethod,
                roomId,
                encryptedRoomId,
                null,
                null,
                message,
                RuntimeUtils.getDebugBuild() ? StringUtils.toRequestParam(toWho) : null,
                comboKey,
                ownerId,
                hostId,
                guestId,
                extra,""
        );
        // The request above passes toWho only on debug builds and null otherwise, and always tags
        // it with the shared comboKey. If no call is built, nothing is sent and no callback runs.
        if (call == null)
            return;

        // A final copy, so the callback can read the price.
        final int finalGiftPrice = giftPrice;
        call.enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                // A reply that is not HTTP-successful is dropped here without any toast.
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccessful()) {
                        if (response.body().getData() != null) {
                            GiftSendResult sendResult;
                            // The data object is written back to JSON and read again as
                            // GiftSendResult, turning the generic body into the typed result.
                            sendResult = AppUtils.gson.fromJson(AppUtils.gson.toJson(response.body().getData()), GiftSendResult.class);
                            if (sendResult != null && sendResult.upgradeInfo != null) {
                                // The upgrade product id is normalised with TextFormat.trimZeros
                                // before listeners read the result.
                                sendResult.upgradeInfo.currentProductId = TextFormat.trimZeros(sendResult.upgradeInfo.currentProductId);
                            }
                            // Listeners receive, in this order: 2063 with the full entity and
                            // result, 2266 with the bare result, then 2277 with the singer, which
                            // may be null, and the total spend. For example, 5 items at price 100
                            // give 500.
                            postGiftResult(sendResult, gift, num, message, ownerId, hostId, guestId);
                            NotificationCenter.getInstance().dispatch(2266, sendResult);
                            NotificationCenter.getInstance().dispatch(2277, singer, num * finalGiftPrice);
                        }
                    } else {
                        if (response.body() == null) return;
                        String erroCode = response.body().getCode();
                        if (erroCode == null) erroCode = "";
                        // These three codes open recharge, log the pingback and pass the unit
                        // price with event 1989. All three steps need the container's context.
                        if (erroCode.equalsIgnoreCase("E00013") || erroCode.equalsIgnoreCase("E00011") || erroCode.equalsIgnoreCase("E00012")) {
                            if (container != null && container.getContext() != null) {
                                ServiceConfig.getInstance().getAuxSource().openRecharge(container.getContext(),
                                        null, true, "room", "xc_noengh", "xc_noengh_recharge");
                                ServiceConfig.getInstance().getAuxSource().reportPingback("room", "xc_noengh_recharge", "xc_noengh");
                                NotificationCenter.getInstance().dispatch(1989, finalGiftPrice);
                            }
                        } else if (erroCode.equalsIgnoreCase("EP0000")) {
                            if (container != null && container.getContext() != null && container.getContext() instanceof FragmentActivity)
                                QXRoute.toShowConsumeLimitTipDlg((FragmentActivity) container.getContext());
                        } else {
                            // Any other code shows the server message as a toast.
                            ToastHelper.showText(response.body().getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastHelper.showShortRes(R.string.gift_send_network_error);
            }
        });
    }

    /**
     * Tears the controller down: it resets the shown combo view, clears the shared comboKey, hides
     * the container and drops giftConsumer. After this, onSendGift does nothing until
     * setGiftConsumer supplies a new consumer. giftView and rocketButton stay referenced.
     */
    public void release() {
        if (giftView != null && giftView instanceof GiftComboView) {
            ((GiftComboView) giftView).reset();
        }
        comboKey = "";
        DrawableUtils.setVisibilityCompat(container, false);
        giftConsumer = null;
    }

    /**
     * Picks the combo view for a send result from comboInfo.combo_style and returns null when no
     * view should be shown. Style 2 yields the cached rocket button with tag 2 and comboState 1.
     * Styles 0, 1, 3 and 4, and results without combo info, set comboState 0 and hand the entity
     * to event 2160 instead. Any other style, or style 2 without an entity, returns null and
     * leaves comboState unchanged.
     */
    public final View createComboView(GiftEntityAndResult giftEntity) {
        View comboView = null;
        int tag = 0;
        if (giftEntity.sendResult != null && giftEntity.sendResult.comboInfo != null) {
            int type = giftEntity.sendResult.comboInfo.combo_style;
            switch (type) {
                case 0:
                case 1:
                    comboState = 0;
                    NotificationCenter.getInstance().dispatch(2160, giftEntity);
                    break;
                case 2:
                    if (giftEntity.entity == null) break;
                    tag = 2;
                    if (rocketButton == null) {
                        // The button needs the container's context, so container must be set
                        // before the first style-2 result.
                        rocketButton = new RocketBtnView(container.getContext());
                        rocketButton.setOnSendGiftListener(this);
                    }
                    comboView = rocketButton;
                    comboState = 1;
                    break;
                case 3:
                case 4:
                    comboState = 0;
                    NotificationCenter.getInstance().dispatch(2160, giftEntity);
                    break;
            }
        } else {
            comboState = 0;
            NotificationCenter.getInstance().dispatch(2160, giftEntity);
        }
        if (comboView != null) {
            // showGift compares this tag to tell whether the view changed.
            comboView.setTag(Integer.valueOf(tag));
        }
        return comboView;
    }

    /**
     * Returns the top-left corner of the current combo view in window coordinates, or null when no
     * view has been shown.
     */
    public Point getViewLocation() {
        int[] location = new int[2];
        if (giftView != null) {
            giftView.getLocationInWindow(location);
            return new Point(location[0], location[1]);
        }
        return null;

    }

    /**
     * Works like getViewLocation but for the provider's view. It returns null when there is no
     * provider or the provider returns no view.
     */
    public Point getProviderLocation() {
        int[] location = new int[2];
        if (viewProvider != null) {
            View view = viewProvider.getView();
            if (view != null) {
                view.getLocationInWindow(location);
                return new Point(location[0], location[1]);
            }
        }
        return null;
    }


    /**
     * Sends gifts through the sendGift request, the path used for BagEntity and bag skin gifts,
     * and handles the reply. Unlike sendPaidGift, it sends even with an empty uid, tolerates a
     * null response, and reports the 2277 spend only for singer-ticket results.
     */
    public final void sendGift2(final IBagEntity gift, String uid, String productId, final int num, String livePrid, String encryptedRoomId, String message, String ownerId, String hostId, String guestId, String toWho) {
        // The price defaults to 1, as in sendPaidGift, and feeds only the 2277 amount.
        int giftPrice = 1;
        if (gift instanceof ICommodity) {
            giftPrice = Integer.parseInt(((ICommodity) gift).price());
        } else if (gift instanceof BagEntity) {
            giftPrice = ((BagEntity) gift).getProductPrice();
        }
        // The payment method stays null for BagEntity; presents and skin products supply their
        // own.
        String paymentMethod = null;
        if (gift instanceof PresentEntity) {
            paymentMethod = ((PresentEntity) gift).paymentMethod();
        }
        if (gift instanceof SkinGiftInfo.SkinProductInfo) {
            paymentMethod = ((SkinGiftInfo.SkinProductInfo) gift).money_type;
        }

        final int finalGiftPrice = giftPrice;
        ApiHolder.getInstance().getService(QXApi.class).sendGift(uid, productId, num, paymentMethod, livePrid, encryptedRoomId, message, comboKey, ownerId, hostId, guestId, toWho).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                // A successful body that has data counts as sent. Anything else falls to the
                // branch below.
                if (response != null && (response.body() != null && response.body().isSuccessful()) && response.body().getData() != null) {
                    GiftSendResult sendResult = AppUtils.gson.fromJson(AppUtils.gson.toJson(response.body().getData()), GiftSendResult.class);
                    if (sendResult != null && sendResult.upgradeInfo != null) {
                        sendResult.upgradeInfo.currentProductId = TextFormat.trimZeros(sendResult.upgradeInfo.currentProductId);
                    }
                    postGiftResult(sendResult, gift, num, message, ownerId, hostId, guestId);
                    NotificationCenter.getInstance().dispatch(2266, sendResult);
                    // Example: 3 items at price 20 report 60 together with the current singer, but
                    // only when isSingerTicket is 1.
                    if (sendResult != null && sendResult.isSingerTicket == 1) {
                        NotificationCenter.getInstance().dispatch(2277, singer, num * finalGiftPrice);
                    }

                } else {
                    // EP0000 opens the consume limit dialog. Other failures toast the server
                    // message only when it is non-empty, so an empty message shows nothing.
                    if (response != null && response.body() != null && response.body().getCode() != null && "EP0000".equals(response.body().getCode())) {
                        if (container != null && container.getContext() != null && container.getContext() instanceof FragmentActivity)
                            QXRoute.toShowConsumeLimitTipDlg((FragmentActivity) container.getContext());
                    } else if (response != null && response.body() != null && !StringUtils.isEmpty(response.body().getMsg())) {
                        ToastHelper.showText(response.body().getMsg());
                    }
                }
            }

            // Network failures show a toast, as on the paid path.
            @Override
            public void onError(Throwable e) {
                ToastHelper.showShortRes(R.string.gift_send_network_error);
            }
        });
    }

    /**
     * Packs the sent gift, its server result and its targets into one GiftEntityAndResult and
     * dispatches it as event 2063. roomId falls back to an empty string when roomInfo is null. The
     * starlight path passes a null result and empty targets.
     */
    public final void postGiftResult(GiftSendResult giftSendResult, IBagEntity gift, int num, String message, String ownerId, String hostId, String guestId) {
        GiftEntityAndResult entityAndResult = new GiftEntityAndResult();
        entityAndResult.entity = gift;
        entityAndResult.sendResult = giftSendResult;
        entityAndResult.num = num;
        entityAndResult.message = message;
        entityAndResult.ownerId = ownerId;
        entityAndResult.hostId = hostId;
        entityAndResult.guestId = guestId;
        entityAndResult.roomId = roomInfo != null ? roomInfo.getRoomId() : "";
        NotificationCenter.getInstance().dispatch(2063, entityAndResult);
    }

    /**
     * Sends count starlight to userId in roomId through sendStarlight. On success, a numeric data
     * value becomes the new starlight count in ShowRequests.starlight. The send is then posted
     * like any other gift, but with no result and with empty message and targets.
     */
    public final void sendStarlight2(final IBagEntity gift, String userId, String roomId, final int count) {

        ApiHolder.getInstance().getService(QXApi.class).sendStarlight(userId, roomId, count)
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {

                        // HTTP failures are dropped without a toast; only onError reports a
                        // problem to the user.
                        if (!response.isSuccessful()) return;

                        ApiResponse apiResponse;

                        if (response.body() != null && response.body().isSuccessful()) {
                            Object data = response.body().getData();
                            // Data that is not a Number leaves the stored count unchanged, and a
                            // fractional value is truncated by intValue.
                            if (data instanceof Number) {
                                ShowRequests.starlight.setStarlightNum(((Number) data).intValue());
                            }
                            postGiftResult(null, gift, count, "", "", "", "");
                        } else {
                            apiResponse = response.body();
                            if (apiResponse == null) return;//星星币处理异常
                            String msg = apiResponse.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastHelper.showText(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        ToastHelper.showShortRes(R.string.gift_send_network_error);
                    }
                });
    }

    /**
     * Shows the combo area and routes a send result into it. The container is made visible before
     * the style is checked, so it stays visible even when createComboView returns null. The view
     * is replaced only when its tag differs from the shown one; for example, a second rocket
     * result keeps the same button and only passes the new result on.
     */
    public void showGift(GiftEntityAndResult entityAndResult) {
        if (container == null || entityAndResult == null) return;
        DrawableUtils.setVisibilityCompat(container, true);
        final View selectedView = createComboView(entityAndResult);
        if (selectedView == null) return;
        if (giftView == null || !StringUtils.objectEquals(selectedView.getTag(), giftView.getTag())) {
            // The swap runs in this order: clear the container, attach the new view at
            // wrap-content size, reset the old view, then record the new one and notify 2104.
            container.removeAllViews();
            container.addView(selectedView, new FrameLayout.LayoutParams(-2, -2));
            if (giftView != null && giftView instanceof GiftComboView) {
                ((GiftComboView) giftView).reset();
            }
            giftView = selectedView;
            NotificationCenter.getInstance().notifyObservers(2104);
        }
        DrawableUtils.setVisibilityCompat(giftView, true);
        if (giftView instanceof GiftComboView)
            ((GiftComboView) giftView).showGift(entityAndResult);
    }

    /**
     * 更新房间信息
     */
    public void updateRoomInfo(String ownerId, String hostId, String guestId) {
        // A shown GiftComboView takes the new ids itself. Otherwise the ids go out as event 2260
        // for whoever handles the combo.
        if (giftView != null && giftView instanceof GiftComboView) {
            ((GiftComboView) giftView).updateRoomInfo(ownerId, hostId, guestId);
        } else {
            //更新连击
            NotificationCenter.getInstance().dispatch(2260, ownerId, hostId, guestId);
        }
    }

    /**
     * Null is ignored, so this call can only replace a consumer; release is the one place that
     * clears it.
     */
    public void setGiftConsumer(GiftPanelDialog giftConsumer) {
        if (giftConsumer != null) {
            this.giftConsumer = giftConsumer;
        }
    }

}
