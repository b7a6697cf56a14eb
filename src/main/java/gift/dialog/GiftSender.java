/*
 * Sends gift, bag-gift, quick-send and starlight requests as asynchronous Retrofit calls and turns
 * their replies into app-wide notifications, toasts, dialogs and log entries. sendGiftRequest and
 * sendGiftWithBag take a payment method and a unit price from the item and choose a
 * private-message or room route. Their replies go through handleGiftResponse or handleBagResponse,
 * which only forward to handleSendGiftResponse and handleBagGiftResponse. Those two convert the
 * response data into a GiftSendResult, wrap it with the request details in a GiftEntityAndResult
 * and dispatch it, or branch on the server's error code. sendStarlight3 handles its reply inline,
 * and every send path shows the same network-error toast when the call itself fails.
 */
package gift.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.GiftSendResult;
import com.iqiyi.ishow.beans.RechargeDeliveryBean;
import com.iqiyi.ishow.beans.SendNobleGiftFailBean;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.ICommodity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.beans.solratec.Singer;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.OpenNobleIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertDialogBuilder;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.liveroom3.GiftItem2;
import app.log10.TextFormat;
import app.log2.LogBuffer;
import app.net2.ApiHolder;
import app.net2.AppConfig;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.util4.ToastUtils;

import gift.ui.GiftController;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 礼物赠送请求及响应处理
 */
public class GiftSender {

    /**
     * 发送礼物
     * @param context        上下文
     * @param manager        用于显示提示框的FragmentManager
     * @param bag            礼物
     * @param targetRoomItem 目标直播间
     * @param productId      礼物ProductId
     * @param num            礼物数
     * @param receiverId     私信送礼时的接收者id
     * @param isPrivateMsg   是否为私信送礼
     */
    public static void sendGiftRequest(final Context context, final FragmentManager manager,
                                       final IBagEntity bag, final GiftItem2 targetRoomItem,
                                       final String productId, final int num,
                                       final String pingbackBean, final String receiverId,
                                       final String ownerId, final String hostId, final String guestId, String extraInfo,boolean isPrivateMsg) {
        // Returns silently when the context, manager or bag is null: no request is made and no
        // notification or toast follows.
        if (context == null || manager == null || bag == null) {
            return;
        }

        Call<ApiResponse> call;

        // The default unit price is 1 for items that are neither a priced ICommodity nor a
        // BagEntity. The price is only used later as notifyPrice, which the gift handler
        // multiplies by num for event 2277.
        int price = 1;
        String paymentMethod = null;
        if (bag instanceof PresentEntity) {
            paymentMethod = ((PresentEntity) bag).paymentMethod();
        }
        // This check runs after the PresentEntity check, so an item of both types would end up
        // with its money_type.
        if (bag instanceof SkinGiftInfo.SkinProductInfo) {
            paymentMethod = ((SkinGiftInfo.SkinProductInfo) bag).money_type;
        }

        // price() is a decimal string parsed with Integer.parseInt. A null price falls through to
        // the BagEntity branch, and a non-numeric string throws NumberFormatException before any
        // request is built.
        if (bag instanceof ICommodity && ((ICommodity) bag).price() != null) {
            price = Integer.parseInt(((ICommodity) bag).price());
        } else if (bag instanceof BagEntity) {
            price = ((BagEntity) bag).getProductPrice();
        }

        // On the private-message route targetRoomItem is not read: the room id and type go out as
        // empty strings, no debug type or combo key is sent, and the trailing argument is "msg"
        // instead of "".
        if (isPrivateMsg){
            call = ApiHolder.getInstance().getService(QXApi.class).buyAndSendGift(receiverId,
                    productId, num, paymentMethod, "", "", null, null, pingbackBean, null,
                    null, ownerId, hostId, guestId,extraInfo,"msg");
        }else {
            // On the room route targetRoomItem must be non-null, because it is dereferenced here.
            // This route also sends the room's debug type, only on debug builds with null turned
            // into "", and a combo key generated from the product id.
            String liveRoomId = targetRoomItem.getRoomId();
            String liveRoomType = targetRoomItem.getRoomType();
            String debug = targetRoomItem.getDebugXcType();
            String comboKey = GiftController.generateComboKey(productId);

            // Without a recipient user id on the target item, the request is dropped without any
            // feedback to the user.
            if (TextUtils.isEmpty(targetRoomItem.getUserId())) {
                return;
            }
            call = ApiHolder.getInstance().getService(QXApi.class).buyAndSendGift(targetRoomItem.getUserId(),
                    productId, num, paymentMethod, liveRoomId, liveRoomType, null, null, pingbackBean,
                    RuntimeUtils.getDebugBuild() ? StringUtils.nullToEmpty(debug) : null, comboKey, ownerId, hostId, guestId,extraInfo,"");
        }

        if (call == null) return;


        // price is reassigned above, so it is not effectively final. It is copied into a final
        // local so the anonymous callback can capture it.
        final int notifyPrice = price;
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // When the call fails, the method dispatches 2064, shows the network-error toast,
                // counts the event and queues a level-1 log entry tagged with the gift-bar label
                // and the API it tried to call.
                NotificationCenter.getInstance().dispatch(2064);
                ToastUtils.showRes(R.string.gift_send_network_error);
                LogBuffer.INSTANCE.countEvent();
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(
                        System.currentTimeMillis(),
                        "礼物栏",
                        1,
                        "赠送失败，网络异常",
                        "请求赠送礼物API",
                        "未能成功发起请求,网络异常"));
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The reply goes to the gift handler with a null singer and from 0, while
                // sendGiftWithBag passes from 1. So the 2277 event dispatched on success carries a
                // null singer.
                handleGiftResponse(receiverId, response, context, manager, bag, targetRoomItem, productId, num, notifyPrice, pingbackBean, null, ownerId, hostId, guestId, 0,isPrivateMsg);
            }
        });
    }


    /**
     * Sends one quick-send request, then routes a successful reply by tagId: 1 goes to the gift
     * handler, 2 goes to the bag handler, and any other value ignores the reply. The server
     * receives num, but both handlers are told num 1; price goes through as the unit price and
     * mode as from.
     */
    public static void quickSendGift2(final FragmentActivity activity, final GiftItem2 giftItem, final String mProductId, final String mReceiveUserId, final String mFrom,
                                      final String mCombine, final int price, final int num, final int tagId, final int mode) {
        // giftItem and activity are used without null checks, so callers must pass both non-null.
        Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class).quickSendGift(giftItem.getRoomId(),giftItem.getUserId(),
                mReceiveUserId, mFrom, mCombine,mProductId,1,num,tagId);
        call.enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showRes(R.string.gift_send_network_error);
            }

            @Override
            public void onSuccess(Response<ApiResponse> response) {
                if (1 == tagId) {
                    // Bag, pingback, singer, owner, host and guest are all null here, so listeners
                    // of 2063 get only the product id, num 1, the room id, from and the send
                    // result.
                    handleGiftResponse(giftItem.getUserId(), response, activity, activity.getSupportFragmentManager(), null, giftItem, mProductId, 1, price, null, null, null, null, null, mode,false);
                } else if (2 == tagId) {
                    handleBagResponse(response, activity, activity.getSupportFragmentManager(), null, giftItem, mProductId, 1, price, null, null, null, null, null, mode,false);
                }
            }
        });
    }

    /**
     * Only the manager and bag are checked. A null context is passed on, and the handler's EP0000
     * branch then returns without showing anything.
     */
    public static void sendGiftWithBag(final Context context, final FragmentManager manager,
                                       final IBagEntity bag, final GiftItem2 targetRoomItem,
                                       final String productId, final int num,
                                       final String pingbackBean, final String receiverId,
                                       final String ownerId, final String hostId, final String guestId, String extraInfo,boolean isPrivateMsg) {
        if (manager == null || bag == null) {
            return;
        }

        String paymentMethod = null;
        if (bag instanceof PresentEntity) {
            paymentMethod = ((PresentEntity) bag).paymentMethod();
        }
        if (bag instanceof SkinGiftInfo.SkinProductInfo) {
            paymentMethod = ((SkinGiftInfo.SkinProductInfo) bag).money_type;
        }

        Call<ApiResponse> call;
        String comboKey = GiftController.generateComboKey(productId);
        // Any ICommodity takes its price from its parsed price() string, other BagEntity items use
        // getProductPrice, and anything else counts as 1. The bag handler receives this value as
        // price but dispatches no 2277 event, so it does not affect the outcome there.
        final int notifyPrice = bag instanceof ICommodity ?
                Integer.parseInt(((ICommodity) bag).price())
                : (bag instanceof BagEntity ? ((BagEntity) bag).getProductPrice() : 1);
        if (isPrivateMsg){
            // Unlike the private-message route of sendGiftRequest, this route still sends a combo
            // key. Room id and type are empty strings, and the trailing argument is "msg".
            call = ApiHolder.getInstance().getService(QXApi.class).sendGift(
                    receiverId,
                    productId, num, paymentMethod, "", "", pingbackBean, comboKey, ownerId, hostId, guestId,extraInfo,"msg");
        }else {
            // On the room route a missing target item or recipient id ends the method before any
            // call is created.
            if (targetRoomItem == null || TextUtils.isEmpty(targetRoomItem.getUserId())) {
                return;
            }
            String liveRoomId = targetRoomItem.getRoomId();
            String liveRoomType = targetRoomItem.getRoomType();

            // In this branch isPrivateMsg is false, so the recipient is always the target item's
            // user id.
            call = ApiHolder.getInstance().getService(QXApi.class).sendGift(isPrivateMsg ? receiverId : targetRoomItem.getUserId(),
                    productId, num, paymentMethod, liveRoomId, liveRoomType, pingbackBean, comboKey, ownerId, hostId, guestId,extraInfo,"");
        }

        call.enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onError(Throwable throwable) {
                // Failure handling matches sendGiftRequest, except that the log entry names the
                // bag-gift API.
                LogBuffer.INSTANCE.countEvent();
                NotificationCenter.getInstance().dispatch(2064);
                ToastUtils.showRes(R.string.gift_send_network_error);
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(
                        System.currentTimeMillis(),
                        "礼物栏",
                        1,
                        "赠送失败，网络异常",
                        "请求赠送背包礼物API",
                        "未能成功发起请求,网络异常"));
            }


            @Override
            public void onSuccess(Response<ApiResponse> response) {
                // from is 1 here and 0 in sendGiftRequest. Listeners receive it in result.from and
                // can use it to tell the two paths apart.
                handleBagResponse(response, context, manager, bag, targetRoomItem, productId, num, notifyPrice, pingbackBean, null, ownerId, hostId, guestId, 1, isPrivateMsg);
            }
        });
    }

    /**
     * Sends num units of starlight to the target room's user and handles the reply inline rather
     * than through the shared handlers. All four references and a non-empty user id are required;
     * otherwise the method returns silently.
     */
    public static void sendStarlight3(final Context context, final FragmentManager manager,
                                      final IBagEntity bag, final GiftItem2 targetRoomItem, int num) {
        if (context == null || manager == null || bag == null || targetRoomItem == null) {
            return;
        }

        if (TextUtils.isEmpty(targetRoomItem.getUserId())) {
            return;
        }

        final String uid = targetRoomItem.getUserId();
        final String roomId = targetRoomItem.getRoomId();

        ApiHolder.getInstance().getService(QXApi.class)
                .sendStarlight(uid, roomId, num)
                .enqueue(new ResponseCallback<ApiResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        NotificationCenter.getInstance().dispatch(2064);
                        ToastUtils.showRes(R.string.gift_send_network_error);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        // A non-2xx HTTP status is ignored entirely, with no 2064 event and no
                        // toast.
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().isSuccessful()) {
                                Object data = response.body().getData();

                                // Numeric response data becomes the new starlight count. Any
                                // Number is truncated by intValue, so 12.0 becomes 12, and
                                // non-numeric data leaves the count unchanged.
                                if (data instanceof Number) {
                                    ShowRequests.starlight.setStarlightNum(((Number) data).intValue());
                                }
                                // The result sets only entity, num and roomId. productId and
                                // sendResult are not set here, so listeners of 2063 get less than
                                // they do from the gift handlers.
                                GiftEntityAndResult result = new GiftEntityAndResult();
                                result.entity = bag;
                                result.num = num;
                                result.roomId = roomId;
                                NotificationCenter.getInstance().dispatch(2063, result);
                            } else {
                                // 2064 is dispatched before the body is inspected, so it fires
                                // even when the body is null.
                                NotificationCenter.getInstance().dispatch(2064);

                                ApiResponse error = response.body();
                                if (error == null) return;

                                // The code is compared case-insensitively. It shows a confirm
                                // dialog with the server message; the positive button shows a
                                // toast when the config reports production and otherwise navigates
                                // to OpenNobleIntent for the current room and anchor. The return
                                // then skips the generic message toast.
                                if ("E00002".equalsIgnoreCase(error.getCode())) {
                                    if (context != null) {
                                        new AlertDialogBuilder.Builder(context)
                                                .setMessage(error.getMsg())
                                                .setNegativeButton(R.string.cancel_text, null)
                                                .setPositiveButton(R.string.action_purchase_vip, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (AppConfig.getInstance().isProduction()) {
                                                            ToastUtils.showText("执行开通VIP");
                                                        } else {
                                                            ServiceConfig.getInstance().getAuxSource().navigate(context,
                                                                    new OpenNobleIntent(LiveRoomState.getInstance().getRoomId4(), LiveRoomState.getInstance().getAnchorUserId()));
                                                        }
                                                    }
                                                }).build().show(manager, "QXTipsDialog");
                                    }
                                    return;
                                }

                                // For any other code the server message is shown as a toast,
                                // unless it is empty.
                                String errorMsg = error.getMsg();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    ToastUtils.showText(errorMsg);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 处理赠送礼物的响应
     */
    public static void handleSendGiftResponse(String userId, Response<ApiResponse> response, Context context,
                                              FragmentManager manager, IBagEntity bag,
                                              GiftItem2 targetRoomItem, String productId, int num, int price,
                                              String pingbackBean, final Singer targetSinger, String ownerId,
                                              String hostId, String guestId, final int from,boolean isPrivateMsg) {
        // The logging guard tolerates a null response, but isSuccessful below does not, so callers
        // must pass a non-null response.
        if (response != null && response.body() != null) {
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-",
                    "赠送礼物接口响应", response.body().toString()));
        }
        // A non-2xx HTTP status only counts the event, with no toast or notification.
        if (response.isSuccessful()) {
            if (response.body() != null && response.body().isSuccessful()) {
                // A successful body without data does nothing at all: no event is dispatched and
                // nothing is shown.
                if (response.body().getData() != null) {
                    // The untyped data object is serialized back to JSON and parsed again, which
                    // is how it is converted into a GiftSendResult.
                    String json = AppUtils.gson.toJson(response.body().getData());
                    GiftSendResult sendResult = AppUtils.gson.fromJson(json, GiftSendResult.class);

                    if (sendResult != null && sendResult.upgradeInfo != null) {
                        // The upgrade product id is passed through TextFormat.trimZeros before any
                        // listener sees the result.
                        sendResult.upgradeInfo.currentProductId = TextFormat.trimZeros(sendResult.upgradeInfo.currentProductId);
                    }
                    GiftEntityAndResult result = new GiftEntityAndResult();
                    result.productId = productId;
                    result.entity = bag;
                    result.sendResult = sendResult;
                    result.num = num;
                    result.roomId = targetRoomItem != null ? targetRoomItem.getRoomId() : null;
                    result.message = pingbackBean;
                    result.ownerId = ownerId;
                    result.hostId = hostId;
                    result.guestId = guestId;
                    result.from = from;
                    result.isPrivateMsg = isPrivateMsg;
                    // Dispatch order is fixed: 2063 with the wrapped result, then 2266 with the
                    // raw send result, then 2277.
                    NotificationCenter.getInstance().dispatch(2063, result);
                    // 2277 carries the singer and the total num * price, computed in int
                    // arithmetic. For example, 3 gifts at unit price 50 give 150.
                    NotificationCenter.getInstance().dispatch(2266, sendResult);

                    // 发送投榜事件
                    NotificationCenter.getInstance().dispatch(2277,
                            targetSinger, num * price);
                }
            } else if (response.body() != null && response.body().getCode() != null && "E00013".equals(response.body().getCode())) {
                try {
                    // For E00013, data that FirstRechargeChecker accepts dispatches 2043.
                    // Otherwise the recharge page opens and 1989 is dispatched with the unit
                    // price.
                    if (FirstRechargeChecker.isFirstRecharge(response.body().getData())) {
                        NotificationCenter.getInstance().dispatch(2043);
                    } else {
                        // For private-message sends, a RechargeDeliveryBean built from the
                        // recipient's userId is serialized and handed to openRecharge. Room sends
                        // pass an empty string.
                        String rechargeBean = isPrivateMsg ? new RechargeDeliveryBean(userId).toJson() : "";
                        ServiceConfig.getInstance().getAuxSource().openRecharge(context,null,true, "room", "xc_noengh", "xc_noengh_recharge",false,rechargeBean);
                        NotificationCenter.getInstance().dispatch(1989, price);
                    }
                } catch (Exception pE) {
                    // Any exception from the check or from opening the recharge page is only
                    // printed, so the user sees nothing. The E00013, E00018 and EP0000 branches
                    // never dispatch 2064.
                    pE.printStackTrace();
                }
            } else if (response.body() != null && response.body().getCode() != null && response.body().getCode().equals("E00018")) {
                if (response.body().getData() != null) {
                    String json = AppUtils.gson.toJson(response.body().getData());
                    // For E00018 with data, the data is converted into a SendNobleGiftFailBean and
                    // dispatched as 2209. Without data, the server message is shown as a toast.
                    SendNobleGiftFailBean sendGiftFailBean = AppUtils.gson.fromJson(json, SendNobleGiftFailBean.class);
                    NotificationCenter.getInstance().dispatch(2209, sendGiftFailBean);
                } else {
                    LogBuffer.INSTANCE.countEvent();
                    ToastUtils.showText(response.body().getMsg());
                }
            } else if (response.body() != null && response.body().getCode() != null && response.body().getCode().equals("EP0000")) {
                // The consume-limit dialog needs a FragmentActivity context. Any other context,
                // including null, ends the method silently.
                if (context == null || !(context instanceof FragmentActivity)) {
                    return;
                }
                QXRoute.toShowConsumeLimitTipDlg((FragmentActivity) context);

            } else {
                LogBuffer.INSTANCE.countEvent();

                // If the data converts into a CommonAlertAction with non-null actions, the method
                // returns early, skipping both the error handler and 2064.
                if (response.body() != null && response.body().getData() != null) {
                    String json = AppUtils.gson.toJson(response.body().getData());
                    CommonAlertAction commonAlertAction = AppUtils.gson.fromJson(json, CommonAlertAction.class);
                    if (commonAlertAction.actions != null) {
                        return;
                    }
                }

                // GiftErrorHandler is called before 2064 is dispatched, so listeners of 2064 run
                // after its handling.
                GiftErrorHandler.handleSendResponse(
                        response,
                        context,
                        manager,
                        targetRoomItem);
                NotificationCenter.getInstance().dispatch(2064);
            }
        } else {
            LogBuffer.INSTANCE.countEvent();
        }
    }

    /**
     * 处理赠送背包礼物的响应
     */
    public static void handleBagGiftResponse(Response<ApiResponse> response, Context context,
                                             FragmentManager manager, IBagEntity bag,
                                             GiftItem2 targetRoomItem, String productId,
                                             int num, int price, String pingbackBean, final Singer targetSinger,
                                             String ownerId, String hostId, String guestId, final int from,boolean isPrivateMsg) {
        // Success handling follows handleSendGiftResponse, but it adds the debug-only event 2091
        // and event 2160 for private messages. It dispatches no 2277 event.
        if (response != null && response.body() != null) {
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-",
                    "赠送背包礼物接口响应", response.body().toString()));
        }
        if (response.isSuccessful()) {
            if (response.body() != null && response.body().isSuccessful()) {
                if (response.body().getData() != null) {
                    String json = AppUtils.gson.toJson(response.body().getData());
                    GiftSendResult sendResult = AppUtils.gson.fromJson(json, GiftSendResult.class);
                    // The guide event 2091 fires only on debug builds, and only when isShowGuide
                    // equals 1.
                    if (RuntimeUtils.getDebugBuild() && sendResult.isShowGuide == 1) {
                        NotificationCenter.getInstance().dispatch(2091);
                    }
                    if (sendResult != null && sendResult.upgradeInfo != null) {
                        sendResult.upgradeInfo.currentProductId = TextFormat.trimZeros(sendResult.upgradeInfo.currentProductId);
                    }
                    GiftEntityAndResult result = new GiftEntityAndResult();
                    result.productId = productId;
                    result.entity = bag;
                    result.sendResult = sendResult;
                    result.num = num;
                    result.roomId = targetRoomItem != null ? targetRoomItem.getRoomId() : null;
                    result.message = pingbackBean;
                    result.ownerId = ownerId;
                    result.hostId = hostId;
                    result.guestId = guestId;
                    result.from = from;
                    result.isPrivateMsg = isPrivateMsg;
                    NotificationCenter.getInstance().dispatch(2063, result);
                    if (isPrivateMsg) {
                        // Private-message sends get 2160 with the same result object, between 2063
                        // and 2266.
                        NotificationCenter.getInstance().dispatch(2160, result);
                    }
                    NotificationCenter.getInstance().dispatch(2266, sendResult);
                }
            } else {
                // Every business failure counts the event and dispatches 2064 first, even when the
                // body is missing. Only then does it choose between a dialog, a route or a toast.
                LogBuffer.INSTANCE.countEvent();
                NotificationCenter.getInstance().dispatch(2064);
                if (response.body() == null) return;
                // E10304 is compared case-insensitively and needs a manager. Without one, the code
                // falls through to the EP0000 check and then to the generic toast.
                if ("E10304".equalsIgnoreCase(response.body().getCode()) && manager != null) {
                    GiftErrorHandler.showJoinJalsaRiaDialog(manager, response.body().getMsg());
                } else if (response.body().getCode() != null && response.body().getCode().equals("EP0000")) {
                    if (context == null || !(context instanceof FragmentActivity)) {
                        return;
                    }
                    QXRoute.toShowConsumeLimitTipDlg((FragmentActivity) context);
                } else {
                    ToastUtils.showText(response.body().getMsg());
                }
            }
        } else {
            LogBuffer.INSTANCE.countEvent();
        }

    }


    /**
     * Thin forwarder with a raw Response parameter, used by quickSendGift2 and sendGiftWithBag.
     * Passing it on to Response<ApiResponse> is an unchecked conversion.
     */
    public static void handleBagResponse(Response response, final Context context, final FragmentManager manager,
                                         IBagEntity bag, final GiftItem2 targetRoomItem,
                                         String productId, int num, int price, String pingbackBean,
                                         final Singer targetSinger, String ownerId, String hostId, String guestId, final int from,boolean isPrivateMsg) {
        handleBagGiftResponse(response, context, manager, bag, targetRoomItem, productId,
                num, price, pingbackBean, targetSinger, ownerId, hostId, guestId, from,isPrivateMsg);
    }

    /**
     * Thin forwarder to handleSendGiftResponse with the same raw Response conversion, used by
     * sendGiftRequest and quickSendGift2.
     */
    public static void handleGiftResponse(String userId, Response response, Context context,
                                          FragmentManager supportFragmentManager, IBagEntity
                                                  bag, GiftItem2 giftItem, String mProductId,
                                          int num, int price, String mMessage, Singer singer, String
                                                  ownerId,
                                          String hostId, String guestId, int
                                                  from,boolean isPrivateMsg) {
        handleSendGiftResponse(userId,response, context, supportFragmentManager, bag, giftItem, mProductId, num,
                price, mMessage, singer, ownerId, hostId, guestId, from,isPrivateMsg);
    }
}
