/*
 * Turns a failed gift-send response into feedback for the user. handleSendResponse first looks for
 * a server-described dialog in the response data and shows it through GiftFailDialog. Failing
 * that, it branches on the error code to a toast, the noble permission dialog or
 * JoinJalsaRiaDialog. The other methods are static helpers that open those dialogs or the recharge
 * flow, and the class keeps no state between calls.
 */
package gift.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.iqiyi.ishow.beans.SendGiftFailAlertAction;
import com.iqiyi.ishow.core.aroute.intent.OpenNobleIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.AlertDialogBuilder;

import app.util4.AppUtils;
import app.util4.ToastHelper;

import app.liveroom3.GiftItem2;

import outcome.ApiResponse;

import retrofit2.Response;

import app.account2.ServiceConfig;

import dialogs2.JoinJalsaRiaDialog;

/**
 * 礼物发送错误处理工具类
 */
public class GiftErrorHandler {

    /**
     * 处理礼物发送响应
     */
    public static void handleSendResponse(Response<ApiResponse> response,
                                          Context context,
                                          FragmentManager fragmentManager,
                                          GiftItem2 targetUser) {
        // A server dialog takes priority over every error code: when dialogMsg parses, it is shown
        // and the method returns before the code is read.
        if (response.body() != null && response.body().getData() != null) {
            try {
                Gson gson = AppUtils.gson;
                // The data is serialized back to JSON and parsed as SendGiftFailAlertAction,
                // because getData() holds a generic Gson structure rather than the typed bean.
                SendGiftFailAlertAction.DialogMessage message = gson.fromJson(gson.toJson(response
                                .body()
                                .getData()),
                        SendGiftFailAlertAction.class).dialogMsg;
                if (message!=null){
                    GiftFailDialog.create(context
                            ,message
                    ).show();
                    return;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (response.body() == null) {
            return;
        }
        String errorCode = response.body().getCode();
        // A null code is treated as empty so equalsIgnoreCase cannot throw. An empty code then
        // reaches the final else and toasts the server message.
        if (errorCode == null) {
            errorCode = "";
        }
        if (errorCode.equalsIgnoreCase("E00014")) {
            ToastHelper.showText(response.body().getMsg());
        } else if (errorCode.equalsIgnoreCase("E00015")) {
            ToastHelper.showText(response.body().getMsg());
        } else if (errorCode.equalsIgnoreCase("E00018")) {
            if (context != null) {
                // E00018 opens the noble permission dialog, but only when a Context is available.
                // Without one, nothing is shown.
                showNoblePermissionDialog(context, targetUser, fragmentManager, true);
            }
        } else if (errorCode.equalsIgnoreCase("E00019")) {
            if (context != null) {
                ToastHelper.showText(response.body().getMsg());
            }
        } else if (errorCode.equalsIgnoreCase("E10304")) {
            // E10304 shows the server message inside JoinJalsaRiaDialog instead of a toast. That
            // dialog is skipped when the FragmentManager is null.
            showJoinJalsaRiaDialog(fragmentManager, response.body().getMsg());
        } else {
            ToastHelper.showText(response.body().getMsg());
        }
    }

    /**
     * 余额不足时的充值处理
     */
    public static void showInsufficientBalanceDialog(Context context, FragmentManager fragmentManager) {
        // Opens the recharge page, then logs a click pingback that uses the same page and block
        // identifiers.
        ServiceConfig.getInstance().getAuxSource().showRecharge(context, null, true, "room", "xc_noengh", "xc_noengh_recharge");
        ServiceConfig.getInstance().getAuxSource().sendClickPingback("room","xc_noengh_recharge","xc_noengh");
    }

    /**
     * 显示贵族权限对话框
     */
    public static void showNoblePermissionDialog(Context context,
                                                 GiftItem2 targetUser,
                                                 FragmentManager fragmentManager,
                                                 boolean isWithNoble) {
        // A null context shows nothing. When the positive button is tapped, targetUser is
        // dereferenced, so it must be non-null.
        if (context != null) {
            new AlertDialogBuilder.DialogBuilderImpl(context)
                    .setMessage(R.string.prompt_gift_permission_with_noble)
                    .setNegativeButton(R.string.action_cancel, null)
                    .setPositiveButton(R.string.action_apply_immediately, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the noble page for the room and user of the gift target.
                            ServiceConfig.getInstance().getAuxSource().startIntent(context, new OpenNobleIntent(targetUser.getRoomId(), targetUser.getUserId()));
                        }
                    })
                    .create()
                    .show(fragmentManager, "QXTipsDialog");
        }
    }

    /**
     * 显示加入爱豆团对话框
     */
    public static void showJoinJalsaRiaDialog(FragmentManager fragmentManager, String message) {
        // JoinJalsaRiaDialog is a fragment dialog and needs a manager to attach to, so a null
        // manager skips it.
        if (fragmentManager == null) {
            return;
        }
        JoinJalsaRiaDialog.newInstance(message).show(fragmentManager, "JoinJalsaRiaDialog");
    }
}
