/*
 * Uses a guard item from the user's gift package on a room and reports the outcome. The builder
 * fills the base dialog's fields, then this class supplies the layout, the usePackageGuard request
 * built from those fields and the handling of its result. A success closes this dialog and opens
 * the success view with the returned expiry and name. Any other outcome shows a toast and leaves
 * the dialog open.
 */
package com.iqiyi.ishow.consume.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.net3.ShowRequests;
import app.util4.ToastHelper;
import com.iqiyi.ishow.beans.UseGuradInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class GuardUseDialog extends BaseUseDialog<ApiResponse<UseGuradInfo>> {
    public String userId;
    public String hint;
    public TextView messageView;

    @Override
    public void findViews(View contentView) {
        super.findViews(contentView);
        messageView = (TextView) contentView.findViewById(R.id.tv_guard_message);
    }

    @Override
    public Call<ApiResponse<UseGuradInfo>> createRequest(QXApi service) {
        // The builder maps the product id into detail and the room id into badgeId, so this call
        // receives them in that order after the user id.
        return service.usePackageGuard(this.userId, this.detail, this.badgeId);
    }

    @Override
    public void onRequestSucceeded(Response<ApiResponse<UseGuradInfo>> response) {
        if (response.isSuccessful()) {
            ApiResponse<UseGuradInfo> result = response.body();
            // Gift bags are reloaded for every HTTP-successful reply, including one whose API
            // result reports failure, because the reload runs before the result check.
            ShowRequests.loadGiftBags(false);
            if (result.isSuccessful()) {
                UseGuradInfo useGuradInfo = result.getData();
                // This dialog is dismissed before the success view opens, so the two are never
                // shown together; the state-loss variant allows dismissal after the host has saved
                // its state.
                dismissAllowingStateLoss();
                showSuccessDialog(true, useGuradInfo.expire_time, useGuradInfo.entity_name);
            } else {
                ToastHelper.showText(result.getMsg());
            }
        } else {
            // A non-2xx HTTP status gets the same generic failure text as a network error, and the
            // dialog stays open.
            ToastHelper.showText(getString(R.string.noble_failed));
        }
    }

    /**
     * A network failure shows a failure message, while the dialog is still added, and leaves it
     * open.
     */
    @Override
    public void onRequestFailed(Throwable t) {
        if (isAdded()) {
            ToastHelper.showText(getString(R.string.noble_failed));
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_props_guard;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base onActivityCreated, so messageView must already be bound by findViews
        // at that point, and the fixed text replaces any text the layout set.
        messageView.setText("守护当前主播");
    }

    public static class GuardUseBuilder extends BaseUseDialog.BaseUseDialogBuilder {
        public String userId;
        public String hint;
        public String liveId;

        public GuardUseBuilder setProductId(String productId) {
            this.packageId = productId;
            return this;
        }

        public GuardUseBuilder setRoomId(String roomId) {
            this.targetId = roomId;
            return this;
        }

        public GuardUseBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * The name is held in subtitle, which createDialog copies into the dialog's title.
         */
        public GuardUseBuilder setName(String name) {
            this.subtitle = name;
            return this;
        }

        /**
         * The expiry text is held in title, which createDialog copies into durationText, not into
         * the dialog's title.
         */
        public GuardUseBuilder setExpireTime(String expireTime) {
            this.title = expireTime;
            return this;
        }

        public GuardUseBuilder setLevel(int level) {
            this.quantity = level;
            return this;
        }

        public GuardUseBuilder setLiveId(String liveId) {
            this.liveId = liveId;
            return this;
        }

        @Override
        public BaseUseDialog createDialog() {
            // Copies builder fields under different names: packageId becomes detail, targetId
            // becomes badgeId, title becomes durationText, subtitle becomes title and extra
            // becomes targetName.
            GuardUseDialog guardUseDialog = new GuardUseDialog();
            guardUseDialog.userId = userId;
            guardUseDialog.detail = packageId;
            guardUseDialog.badgeId = targetId;
            guardUseDialog.durationText = title;
            guardUseDialog.title = subtitle;
            guardUseDialog.targetName = extra;
            guardUseDialog.hint = hint;
            guardUseDialog.dismissListener = dismissListener;
            return guardUseDialog;
        }

        @Override
        public BaseGiftDialog build() {
            // build returns the same instance createDialog makes, with no further setup.
            return createDialog();
        }
    }
}
