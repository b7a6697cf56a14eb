/*
 * Shows the details of one withdrawal: account, channel, amount, trade number and a two-step
 * progress view. onCreate takes the trade id from the parsed intent and calls loadDetail.
 * loadDetail sends an asynchronous request with the account token. On success it fills the views
 * and keeps the result in detailInfo, which the invite button later reads to route its first
 * action. The status view is put into loading in findViews, and the request callback either hides
 * it or switches it to the empty message. The copy button puts the displayed trade number on the
 * clipboard.
 */
package com.iqiyi.ishow.usercenter.withdraw;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.beans.myincome.WithDrawDetailInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import app.action.ActionRouter;
import app.base2.BaseTitleBarActivity;
import app.net2.ApiHolder;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithDrawDetailActivity extends BaseTitleBarActivity {

    public TextView accountView;
    public TextView tradeNoView;
    public TextView wayView;
    public TextView amountView;
    public TextView firstStepTime;
    public TextView firstStepDesc;

    public TextView secondStepTime;
    public TextView secondStepDesc;
    public ImageView secondStepIcon;
    public TextView inviteButton;
    public TextView copyButton;
    public String tradeId;
    public CommonPageStatusView statusView;
    /**
     * Stays null until a successful response arrives. The invite-button listener checks for that
     * before using it.
     */
    public WithDrawDetailInfo detailInfo;
    @Override
    public void findViews() {
        firstStepDesc = (TextView) findViewById(R.id.first_step_desc);
        firstStepTime = (TextView) findViewById(R.id.first_step_time);
        secondStepIcon = (ImageView) findViewById(R.id.second_step);
        secondStepDesc = (TextView) findViewById(R.id.second_step_desc);
        secondStepTime = (TextView) findViewById(R.id.second_step_time);
        accountView = (TextView) findViewById(R.id.withdraw_account);
        amountView = (TextView) findViewById(R.id.withdraw_amount);
        copyButton = (TextView) findViewById(R.id.withdraw_copy);
        wayView = (TextView) findViewById(R.id.withdraw_way);
        tradeNoView = (TextView) findViewById(R.id.withdraw_no);
        inviteButton = (TextView) findViewById(R.id.goto_invite_friend);
        statusView = (CommonPageStatusView) findViewById(R.id.withdraw_detail_status_tip);
        // The loading state stays until loadDetail's callback either hides the view or shows the
        // empty state.
        statusView.showLoading();

        // This text is shown by showEmpty on both the bad-response path and the network-failure
        // path.
        statusView.setEmptyText("暂时没有提现详情，请稍后");
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the trade-number view currently shows, so a tap before loading
                // copies its initial text. "trade_no" is only the clip label.
                ClipData mClipData = ClipData.newPlainText("trade_no", tradeNoView.getText());
                cm.setPrimaryClip(mClipData);
                ToastHelper.showText("复制成功");
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link of the chain is checked, so a tap before the detail has loaded, or
                // with no usable first action, does nothing. Only the first button action is ever
                // used.
                if (detailInfo != null && detailInfo.buttonActions != null && !detailInfo.buttonActions.isEmpty() && detailInfo.buttonActions.get(0) != null && detailInfo.buttonActions.get(0).action != null) {
                    // The action object is turned back into JSON with the shared Gson instance and
                    // handed to the router with this activity as context.
                    ActionRouter.getInstance().handleAction(WithDrawDetailActivity.this, AppUtils.gson.toJson(detailInfo.buttonActions.get(0).getAction()), null);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_detail);
        // When the intent carries no BaseIntent, tradeId stays null. It is passed through
        // nullToEmpty before the request is sent.
        BaseIntent baseIntent = parseIntent(getIntent(), BaseIntent.class);
        if (baseIntent != null) {
            tradeId = baseIntent.getData();
        }
        loadDetail(StringUtils.nullToEmpty(tradeId));
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void didReceivedNotification(int type, Object... args) {
        super.didReceivedNotification(type, args);

    }

    public final void loadDetail(String tradeId) {
        // The token comes from the current account configuration. Retrofit on Android delivers
        // enqueue callbacks on the main thread, which is why the views below are set directly.
        ApiHolder.getInstance().getService(QXApi.class).getWithDrawDetail(ServiceConfig.getInstance().getConSource().getToken(), tradeId).enqueue(new Callback<ApiResponse<WithDrawDetailInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<WithDrawDetailInfo>> call, Response<ApiResponse<WithDrawDetailInfo>> response) {
                // Any missing layer, whether response, body, success flag or data, ends in the
                // empty state rather than showing partial details.
                if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    detailInfo = response.body().getData();
                    WithDrawDetailActivity.this.statusView.hide();
                    // progress entry 0 fills the first step and entry 1 fills the second. Extra
                    // entries are ignored.
                    if (detailInfo.progress.size() > 0) {
                        WithDrawDetailInfo.Detail detail = detailInfo.progress.get(0);
                        firstStepDesc.setText(detail.desc);
                        firstStepTime.setText(detail.addTime);
                    }
                    if (detailInfo.progress.size() > 1) {
                        WithDrawDetailInfo.Detail detail = detailInfo.progress.get(1);
                        secondStepDesc.setText(detail.desc);
                        secondStepTime.setText(detail.addTime);
                        // Status "3" shows the success icon and "2" the failure icon. Any other
                        // status keeps the icon already in place.
                        if (TextUtils.equals(detail.status, "3")) {
                            secondStepIcon.setBackgroundResource(R.drawable.ic_income_success_3x);
                        } else if (TextUtils.equals(detail.status, "2")) {
                            secondStepIcon.setBackgroundResource(R.drawable.ic_income_failure_3x);
                        }
                    } else {
                        // With fewer than two progress entries, the second step shows the audit
                        // icon and the text "审核中" (under review).
                        secondStepIcon.setBackgroundResource(R.drawable.ic_income_audit_3x);
                        secondStepDesc.setText("审核中");
                    }
                    // The amount is shown after a yuan sign. For example, an amount of 10.00
                    // displays as "￥10.00".
                    amountView.setText("￥" + detailInfo.amount);
                    WithDrawDetailActivity.this.wayView.setText(detailInfo.channel);
                    WithDrawDetailActivity.this.accountView.setText(detailInfo.channelNickName);
                    WithDrawDetailActivity.this.tradeNoView.setText(detailInfo.tradeNo);
                    // The button text changes only when a first action exists. Otherwise it keeps
                    // its layout text.
                    if (detailInfo.buttonActions != null && !detailInfo.buttonActions.isEmpty() && detailInfo.buttonActions.get(0) != null) {
                        inviteButton.setText(detailInfo.buttonActions.get(0).title);
                    }
                }else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<WithDrawDetailInfo>> call, Throwable t) {
                // A network failure shows the same empty state as a bad response, and no retry is
                // made.
                statusView.showEmpty();
            }
        });
    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void showGlobalDialog(int action, Object... param) {
        // The action code is ignored, and only the parameters are passed on.
        LantaRenDialogs.showDialog(this, param);
    }

}
