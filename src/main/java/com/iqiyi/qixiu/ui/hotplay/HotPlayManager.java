/*
 * Runs the purchase flow for one room. queryHotPlayTimes asks the server for a times count and
 * shows the step-one dialog when it is positive, otherwise the step-two dialog with a price. Each
 * dialog's OK button dismisses it and calls startHotPlay, with consume type 0 from step one and 1
 * from step two. startHotPlay shows the server message on a failed result and opens the recharge
 * notice dialog for one specific response code. All three dialogs are created on first use and
 * reused, so the activity and roomId given to the constructor apply to every later call.
 */
package com.iqiyi.qixiu.ui.hotplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.qixiu.R;
import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.model.HotplayTimes;
import com.iqiyi.qixiu.ui.gift.GiftNobleORGuardNoticeDialog;

import app.api.network.ApiManager;
import app.widget.DensityUtils;
import app.account2.ServiceConfig;
import app.recharge2.FirstChargeManager;
import app.util4.ToastHelper;
import analytics.PingbackReporter;
import outcome.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotPlayManager {

    /**
     * Context for every dialog, and the activity the recharge screen is started from.
     */
    public Activity activity;
    /**
     * Created on first use in showNoticeDialog and reused after that; the same holds for the two
     * step dialogs below.
     */
    public GiftNobleORGuardNoticeDialog noticeDialog;
    public HotPlayStep1Dialog step1Dialog;
    public HotPlayStep2Dialog step2Dialog;
    public String roomId;

    public HotPlayManager(Activity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    public void queryHotPlayTimes() {
        ApiManager.getInstance().getApi(QXApi.class).hotplayQuery(roomId).enqueue(new Callback<ApiResponse<HotplayTimes>>() {
            @Override
            public void onResponse(Call<ApiResponse<HotplayTimes>> call, Response<ApiResponse<HotplayTimes>> response) {
                // A null response or body is dropped silently.
                if (response == null || response.body() == null) return;
                HotplayTimes data = response.body().getData();
                // A body without data is treated as an error, and its message is shown as a toast.
                if (data == null) {
                    ToastHelper.showText(response.body().getMsg());
                    return;
                }
                // For example, times = 3 shows step one with "3"; times of 0 or below goes to step
                // two.
                if (data.times > 0) {
                    // When a dialog is reused, setRuleUrl replaces the earlier click listener, so
                    // the most recent rule_url wins.
                    if (step1Dialog == null) step1Dialog = new HotPlayStep1Dialog(activity);
                    step1Dialog.setOpenTimes(data.times);
                    step1Dialog.setRuleUrl(data.rule_url);
                    step1Dialog.show();
                } else {
                    if (step2Dialog == null) step2Dialog = new HotPlayStep2Dialog(activity);
                    step2Dialog.setRuleUrl(data.rule_url);
                    step2Dialog.setPrice(data.price);
                    step2Dialog.show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<HotplayTimes>> call, Throwable t) {
                // Transport failures get a fixed network error toast instead of a server message.
                ToastHelper.showText("网络异常，请稍后重试");

            }
        });
    }

    /**
     * The first call builds the window layout and later calls only show the dialog again. Every
     * call resets the message, the button label and both click listeners.
     */
    public final void showNoticeDialog() {
        try {
            if (noticeDialog == null) {
                noticeDialog = new GiftNobleORGuardNoticeDialog(activity, R.style.Dialog_LiveRoom_GiftNum);
                Window d_window = noticeDialog.getWindow();
                d_window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                // The dialog is shown before its layout params are read and written back, so
                // setAttributes changes the window that is already on screen.
                noticeDialog.show();
                // 获取到对话框的布局参数
                WindowManager.LayoutParams lp = noticeDialog.getWindow().getAttributes();
                // 获取屏幕的宽度
                int screenWidth = DensityUtils.getScreenWidth();
                int screenHeight = DensityUtils.getScreenHeight();
                // With BOTTOM | LEFT gravity, x and y are offsets from the left and bottom edges.
                // Half the leftover space centres the 280 × 128 dp box: on a 1080 px wide screen
                // where 280 dp comes to 840 px, x = (1080 - 840) / 2 = 120.
                lp.x = (screenWidth - DensityUtils.dpToPx(activity, 280.0F)) / 2;//设置对话框的x轴方向居中
                lp.y = (screenHeight - DensityUtils.dpToPx(activity, 128.0F)) / 2;//设置对话框的y轴方向居中
                lp.width = DensityUtils.dpToPx(activity, 280.0F);//设置对话框的宽度
                lp.height = DensityUtils.dpToPx(activity, 128.0F);//设置对话框的高度
                d_window.setAttributes(lp);
            } else {
                noticeDialog.show();
            }
            noticeDialog.getDialog_notice_text().setText("您的余额不足，请充值!");
            if (FirstChargeManager.getInstance().isFirstChargeEnded()) {
                noticeDialog.getOk_button().setText(R.string.fragment_live_room_gift_btn_charge_first);
            } else {
                noticeDialog.getOk_button().setText("立即充值");
            }
            // Reports the click, opens the recharge flow from the activity, then closes the
            // notice.
            noticeDialog.getOk_button().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> item = new HashMap<>();
                    item.put("rpage", "xc_liveroom");
                    item.put("rseat", "xc_noengh_recharge");
                    item.put("block", "xc_noengh");// 充值弹窗充值
                    PingbackReporter.sendClickEvent(item);
                    ServiceConfig.getInstance().getAuxSource().startRecharge(activity, null, true, "", "","");
                    noticeDialog.dismiss();
                }
            });
            // Reports the cancel click with its own rseat value and only closes the notice.
            noticeDialog.getCancel_button().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> item = new HashMap<>();
                    item.put("rpage", "xc_liveroom");
                    item.put("rseat", "xc_noengh_cancel");
                    item.put("block", "xc_noengh");// 充值弹窗取消
                    PingbackReporter.sendClickEvent(item);
                    noticeDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * consumeType comes from the dialog that started the request: 0 from step one, 1 from step
     * two.
     */
    public final void startHotPlay(int consumeType) {
        ApiManager.getInstance().getApi(QXApi.class).hotplayStart(roomId, consumeType).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response == null || response.body() == null) return;
                // The two checks are independent, so a failed result that also carries this code
                // shows both the toast and the notice dialog.
                if (!response.body().isSuccess()) ToastHelper.showText(response.body().getMsg());
                if ("E00002".equals(response.body().getCode())) showNoticeDialog();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ToastHelper.showText("网络异常，请稍后重试");

            }
        });
    }

    /**
     * An inner class, so its OK button can call the enclosing manager's startHotPlay with that
     * manager's roomId.
     */
    public class HotPlayStep1Dialog extends Dialog {

        @BindView(R.id.dialog_open_times)
        public TextView openTimesTV;
        @BindView(R.id.more_rules_tv)
        public TextView moreRulesTV;
        @BindView(R.id.dialog_cancel)
        public TextView cancelTV;
        @BindView(R.id.dialog_ok)
        public TextView okTV;
        @BindView(R.id.more_rules_ll)
        public View moreRulesView;

        /**
         * The order is required: setContentView inflates the views, bind fills the fields from
         * them, and setClickListeners uses those fields. Any other order leaves them null.
         */
        public HotPlayStep1Dialog(Context context) {
            super(context, R.style.PopupDialogStyle);
            // 设置窗口外可取消
            setCanceledOnTouchOutside(true);
            setContentView(R.layout.hot_play_step1_dialog);
            ButterKnife.bind(this);
            setClickListeners();
        }

        public final void setClickListeners() {
            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            okTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request starts, so the outcome appears as a
                    // toast or notice dialog instead.
                    dismiss();
                    startHotPlay(0);
                }
            });
        }

        public void setOpenTimes(int times) {
            // The count is shown as a plain decimal string.
            if (openTimesTV != null) openTimesTV.setText(String.valueOf(times));
        }

        public void setRuleUrl(String ruleUrl) {
            moreRulesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QXRoute.toInnerWebActivity(getContext(), new WebIntent(ruleUrl));
                }
            });
        }
    }

    /**
     * The paid variant. Its OK button calls startHotPlay(1), and its title shows the price from
     * the query.
     */
    public class HotPlayStep2Dialog extends Dialog {

        @BindView(R.id.more_rules_tv)
        public TextView moreRulesTV;
        @BindView(R.id.dialog_cancel)
        public TextView cancelTV;
        @BindView(R.id.dialog_ok)
        public TextView okTV;
        @BindView(R.id.more_rules_ll)
        public View moreRulesView;
        @BindView(R.id.dialog_title_seg_1)
        public TextView titleSeg1TV;

        public HotPlayStep2Dialog(Context context) {
            super(context, R.style.PopupDialogStyle);
            // 设置窗口外可取消
            setCanceledOnTouchOutside(true);
            setContentView(R.layout.hot_play_step2_dialog);
            ButterKnife.bind(this);
            setClickListeners();
        }

        public final void setClickListeners() {
            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            okTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    startHotPlay(1);
                }
            });
        }

        public void setPrice(String price) {
            // For example, price "100" reads "要花费100奇豆/钻石"; a null price is concatenated as the
            // text "null".
            titleSeg1TV.setText("要花费" + price + "奇豆/钻石");
        }

        public void setRuleUrl(String ruleUrl) {
            moreRulesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ruleUrl is captured when setRuleUrl is called, so a click opens whichever
                    // URL was set most recently.
                    QXRoute.toInnerWebActivity(getContext(), new WebIntent(ruleUrl));
                }
            });
        }
    }

}
