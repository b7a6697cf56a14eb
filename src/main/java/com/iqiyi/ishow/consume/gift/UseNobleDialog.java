/*
 * Uses a noble badge item. The request sends the product id, the badge id and a use count; a
 * successful response updates the stored noble info, closes the dialog and shows the success
 * popup. One server code instead asks for confirmation and resends the same request with useCount
 * set to 0. Both callbacks return early once the fragment is removed, detached, not added or
 * without a context.
 */
package com.iqiyi.ishow.consume.gift;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.ishow.beans.UseNobleInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.AlertDialogBuilder;

import app.account2.ServiceConfig;
import app.net3.ShowRequests;
import app.util4.ToastHelper;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 使用贵族道具的对话框
 */
public class UseNobleDialog extends BaseUseDialog<ApiResponse<UseNobleInfo>> {

    /**
     * Sent with every request: 1 until the confirmation dialog sets it to 0.
     */
    public int useCount = 1;

    @Override
    public void onRequestFailed(Throwable t) {
        if (isRemoving() || isDetached() || getContext() == null || !isAdded()) {
            return;
        }
        ToastHelper.showText(getString(R.string.noble_failed));
    }

    @Override
    public void onRequestSucceeded(Response<ApiResponse<UseNobleInfo>> response) {
        if (isRemoving() || isDetached() || getContext() == null || !isAdded()) {
            return;
        }

        if (response.isSuccessful()) {
            ApiResponse<UseNobleInfo> apiResponse = response.body();
            // The gift bags reload for any body the server returns, before its result is checked.
            ShowRequests.loadGiftBags(false);
            if (apiResponse.isSuccessful()) {
                UseNobleInfo useNobleInfo = apiResponse.getData();
                ServiceConfig.getInstance().getConSource().updateNobleInfo(useNobleInfo);
                dismissAllowingStateLoss();
                // isNoble is false, so the success text highlights the entity name and targetName
                // is not used.
                showSuccessDialog(false, useNobleInfo.expire_time, useNobleInfo.entity_name);
            } else {
                if (TextUtils.equals(apiResponse.getCode(), "E40101")) {
                    new AlertDialogBuilder.DialogBuilderImpl(getContext())
                            .setMessage(apiResponse.getMsg()).setNegativeButton(R.string.action_cancel, null).setPositiveButton(R.string.melmetor_open, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 确认开通后以 useCount = 0 重新请求
                            useCount = 0;
                            // Calls BaseGiftDialog.submit directly, which shows the HUD again and
                            // builds a fresh call that reads the updated useCount.
                            UseNobleDialog.super.submit();
                        }
                    }).build().show(getChildFragmentManager(), "QXTipsDialog");
                } else {
                    ToastHelper.showText(apiResponse.getMsg());
                }
            }
        } else {
            ToastHelper.showText(getString(R.string.noble_failed));
        }
    }

    @Override
    public void submit() {
        super.submit();

    }

    @Override
    public Call<ApiResponse<UseNobleInfo>> createRequest(QXApi api) {
        return api.usePackageBadge(productId, badgeId, useCount);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_props_noble;
    }

    public static class UseNobleDialogBuilder extends BaseUseDialogBuilder {

        @Override
        public BaseUseDialog createDialog() {
            UseNobleDialog dialog = new UseNobleDialog();
            dialog.productId = id;
            dialog.badgeId = targetId;
            dialog.durationText = title;
            dialog.title = subtitle;
            dialog.dismissListener = dismissListener;
            return dialog;
        }
        @Override
        public BaseGiftDialog build() {
            return createDialog();
        }
    }
}
