/*
 * Withdrawal screen: it loads the balance, the amount options and the bound payout account, lets
 * the user pick an amount from a three-column grid, bind or switch the account, and submit a
 * withdrawal. onCreate sets the layout and starts loadWithDrawInfo, whose callback writes into the
 * views and configAdapter that findViews assigns, so findViews must have run before the response
 * arrives. Binding takes two steps: the bind button starts an authorization, and the code it
 * yields arrives as a GET_WX_CODE notification that calls bindWithDraw. The fields bound, amount
 * and actionType carry state between these network callbacks and the click handler.
 */
package com.iqiyi.melmetor.withdraw;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.update.EnvChecks;
import app.util4.ToastHelper;
import app.withdraw.WithdrawPromptDialog;

import analytics.PingbackReporter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.WithDrawTradeNo;
import com.iqiyi.ishow.beans.myincome.WithDrawBindInfo;
import com.iqiyi.ishow.beans.myincome.WithDrawInfo;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.view.QXTitleBar;
import com.iqiyi.melmetor.R;

import imageloader.ImageLoader2;

import org.velreren.android.video.ui.account.util.PassportHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base2.BaseTitleBarActivity;

public class WithDrawActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private TextView balanceTv;
    private TextView wxTitleTv;
    private ImageView wxIcon;
    private TextView wxNameTv;
    private TextView precautionsTv;
    private TextView withdrawBtn;
    private TextView bindOrChangeBtn;
    private RecyclerView withdrawRv;
    private CheckBox withdrawMannerCheck;
    private TextView recordTv;
    private QXTitleBar titleBar;

    /**
     * Last successfully loaded info; stays null until the first successful response.
     */
    private WithDrawInfo withDrawInfo;
    private WithDrawAmountAdapter configAdapter;

    /**
     * Channel key sent with both the bind request and the create request.
     */
    private final String channel = "wechat";
    /**
     * Code from the last GET_WX_CODE notification; if a later notification carries no code, the
     * earlier value is kept and sent again.
     */
    private String wxCode = "";
    /**
     * Whether a payout account is bound; onClick uses it to choose between submitting the
     * withdrawal and prompting to bind.
     */
    private boolean bound = false;
    /**
     * Amount string of the selected tile as the adapter reports it; empty until the first
     * selection.
     */
    private String amount = "";
    /**
     * Analytics value sent on every bind/switch click; set from the account state in the loaded
     * info.
     */
    private String actionType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        loadWithDrawInfo();
    }

    /**
     * Fetches withdrawal info with the account's auth cookie; Retrofit's enqueue runs the request
     * off the main thread and on Android delivers callbacks on the main thread, which is why views
     * are updated directly.
     */
    private void loadWithDrawInfo() {
        ApiHolder.getInstance().getService(QXApi.class).
                getUserWithDrawInfo(ServiceConfig.getInstance().getConSource().getAuthCookie()).
                enqueue(new Callback<ApiResponse<WithDrawInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<WithDrawInfo>> call, Response<ApiResponse<WithDrawInfo>> response) {
                        // A missing layer or an unsuccessful flag leaves the screen unchanged with
                        // no message; only a transport failure reaches onFailure's toast.
                        if (response == null || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                            return;
                        } else {
                            withDrawInfo = response.body().getData();
                            balanceTv.setText(withDrawInfo.rmbBalance);
                            precautionsTv.setText(withDrawInfo.query.subTitle);
                            // Only the first channel entry is used, and an empty uid there means
                            // no account is bound yet.
                            WithDrawInfo.ChannerInfo channerInfo = withDrawInfo.channerInfoList.get(0);
                            if (TextUtils.isEmpty(channerInfo.channerUid)) {
                                bindOrChangeBtn.setText("绑定");
                                bound = false;
                                actionType = "getcash_type_bd";
                            } else {
                                bindOrChangeBtn.setText("切换");
                                bound = true;
                                actionType = "getcash_type_qh";
                            }
                            wxNameTv.setText("微信名 " + channerInfo.nickName);
                            ImageLoader2.with(WithDrawActivity.this).load(channerInfo.icon).into(wxIcon);
                            // Passes the options together with the balance string, which the
                            // adapter compares against each picked amount.
                            configAdapter.setConfig(withDrawInfo.withdrawConfig, withDrawInfo.rmbBalance);
                            configAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<WithDrawInfo>> call, Throwable t) {
                        ToastHelper.showText("加载失败，请稍后重试");
                    }
                });

    }

    private void bindWithDraw(String channel, String wxCode) {
        ApiHolder.getInstance().getService(QXApi.class).
                bindWithDrawChannel(ServiceConfig.getInstance().getConSource().getAuthCookie(), channel, wxCode).
                enqueue(new Callback<ApiResponse<WithDrawBindInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<WithDrawBindInfo>> call, Response<ApiResponse<WithDrawBindInfo>> response) {
                        // On success, the button label and the bound flag switch to the bound
                        // state even when the response carries no data; the name is updated only
                        // when data is present.
                        if (response == null || response.body() == null || !response.body().isSuccessful()) {
                            ToastHelper.showText("绑定失败");
                        } else {
                            bindOrChangeBtn.setText("切换");
                            bound = true;
                            ToastHelper.showText("绑定成功");
                            if (response.body().getData() != null) {
                                wxNameTv.setText("微信名 " + response.body().getData().nickName);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<WithDrawBindInfo>> call, Throwable t) {
                        ToastHelper.showText("绑定失败");
                    }
                });
    }

    /**
     * Submits a withdrawal for the given fee; on success this screen closes and the detail screen
     * opens with the returned trade number.
     */
    private void createWithDraw2(String channel, String fee) {
        ApiHolder.getInstance().getService(QXApi.class).
                createWithDraw(ServiceConfig.getInstance().getConSource().getAuthCookie(), channel, fee).
                enqueue(new Callback<ApiResponse<WithDrawTradeNo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<WithDrawTradeNo>> call, Response<ApiResponse<WithDrawTradeNo>> response) {

                        if (response != null) {
                            if (response.body() != null) {
                                if (response.body().isSuccessful() && response.body().getData() != null) {
                                    WithDrawActivity.this.finish();
                                    QXRoute.toWithDrawDetailActivity(WithDrawActivity.this, response.body().getData().mTradeNo);
                                } else {
                                    // Inside this branch the body is non-null, so the message
                                    // dialog appears when data or its block actions are missing;
                                    // when block actions are present, nothing is shown here.
                                    if (response.body() == null || response.body().getData() == null || response.body().getData().getBlockActions() == null) {
                                        WithdrawPromptDialog.newInstance(response.body().getMsg(), "error_msg", "").show(getSupportFragmentManager(), "");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<WithDrawTradeNo>> call, Throwable t) {
                        // No retry is made; a transport failure only shows a toast.
                        ToastHelper.showText("网络异常，请稍后在记录中查看提现结果");
                    }
                });
    }


    @Override
    public String getPageTitle() {
        // Returns the same "getcash" key that the click reports in this class use as their page.
        return "getcash";
    }

    /**
     * Looks up views, wires click listeners, and builds the amount grid and the records entry in
     * the title bar.
     */
    @Override
    public void findViews() {
        balanceTv = findViewById(R.id.withdraw_num);
        wxTitleTv = findViewById(R.id.wx_title);
        wxIcon = findViewById(R.id.wx_icon);
        wxNameTv = findViewById(R.id.wx_name);
        precautionsTv = findViewById(R.id.precautions);
        withdrawBtn = findViewById(R.id.withdraw_btn);
        withdrawRv = findViewById(R.id.withdraw_rv);
        bindOrChangeBtn = findViewById(R.id.bind_or_change);
        withdrawMannerCheck = findViewById(R.id.withdraw_manner);
        titleBar = findViewById(R.id.title_bar);
        bindOrChangeBtn.setOnClickListener(this);
        withdrawBtn.setOnClickListener(this);
        // Submission stays disabled until the adapter reports a selected amount; nothing disables
        // it again afterwards.
        withdrawBtn.setEnabled(false);
        configAdapter = new WithDrawAmountAdapter(this, withdrawRv);
        configAdapter.setAmountSelectListener(new WithDrawAmountAdapter.AmountSelectListener() {
            @Override
            public void onAmountSelected(String amount) {
                WithDrawActivity.this.amount = amount;
                withdrawBtn.setEnabled(true);
                PingbackReporter.sendClick("getcash", "getcash_money", "getcash_money_" + amount);
            }
        });
        withdrawRv.setAdapter(configAdapter);
        // Three columns, matching the item width the adapter computes as a third of the usable
        // screen width.
        withdrawRv.setLayoutManager(new GridLayoutManager(this, 3));
        withdrawRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 7dp below every item, the same spacing the adapter subtracts when it sizes
                // items.
                outRect.bottom = DimenUtils.dip2px(WithDrawActivity.this, 7);
            }
        });
        recordTv = new TextView(this);
        recordTv.setText("记录");
        recordTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        recordTv.setTextColor(Color.parseColor("#333333"));
        titleBar.getRightBtnContainer().setVisibility(View.VISIBLE);
        titleBar.getRightBtnContainer().addView(recordTv);
        // The listener sits on the container, so onClick matches R.id.right_btn_container rather
        // than the text view.
        titleBar.getRightBtnContainer().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_or_change) {
            // Authorization starts only when the app is installed, but the analytics click is sent
            // either way.
            if (EnvChecks.isWeChatInstalled(this)) {
                PassportHelper.authFromWechat();
            }
            PingbackReporter.sendClick("getcash", "getcash_type", actionType);
        } else if (id == R.id.withdraw_btn) {
            if (bound) {
                // Appends two zeros to the selected amount string, so "50" is sent as "5000", a
                // hundredfold value for whole amounts.
                createWithDraw2(channel, amount + "00");
            } else {
                // When unbound, a bind prompt dialog is shown instead, and only if the app is
                // installed.
                if (EnvChecks.isWeChatInstalled(this)) {
                    WithdrawPromptDialog.newInstance("", "bind_wx", "").show(getSupportFragmentManager(), "");
                }
            }
            PingbackReporter.sendClick("getcash", "getcash_bottom", "getcash_bottomj_ljtx");
        } else if (id == R.id.right_btn_container) {
            startActivity(new Intent(this, WithDrawHistoryActivity.class));
        }
    }

    //登陆返回
    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Result of the authorization started in onClick; it triggers the bind request at once.
        if (id == R.id.GET_WX_CODE) {
            if (args != null && args[0] != null) {
                wxCode = (String) args[0];
            }
            bindWithDraw(channel, wxCode);
        }
    }

    @Override
    public void registerNotifications() {
        // Paired with unRegisterNotifications, which removes the same id for this observer.
        NotificationCenter.getInstance().addObserver(this, R.id.GET_WX_CODE);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, R.id.GET_WX_CODE);
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        // Every global dialog request is passed straight on with its args; the id is not used.
        LantaRenDialogs.showDialog(WithDrawActivity.this, args);
    }
}
