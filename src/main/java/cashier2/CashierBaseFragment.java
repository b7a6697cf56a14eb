/*
 * Base for cashier fragments that turns payment outcomes into an activity result. Results arrive
 * at onPayResult and go to handlePayResult, which ends either in a result fragment or in
 * finishWithResult; that method fills the result bundle and finishes the host activity. Shared
 * fields hold the pay type, order ids, the open dialog and timers. startCountdown drives a
 * three-second countdown through CountdownTask, which decrements the countdown field off the UI
 * thread and posts CountdownTick or CloseRunnable back. onStart and onStop measure how long the
 * page stays visible, and helpers build pay-type JSON and activity strings and report a pay record
 * through DiyReporter.
 */
package cashier2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;
import com.iqiyi.payment.model.CashierPayResultInternal;

import account.model.PayType;
import base.PayBaseFragment;
import cashier.CashierFacade;
import cashier3.CashierStat;
import theme.CashierThemeStore;
import dialog.PayDialog;
import dispatch.PayDispatcher;
import log2.LogUtils2;
import paymodel.PayRequest;
import pay.report.DiyReporter;
import pay.report.PayParams;
import pay.report.StepCode;
import payutil.AppUtils;
import util.ArgumentReader;
import payutil.SharedPrefs;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;
import pwdfree.PwdFreeDialog;
import theme.CashierThemeStore;
import app.util4.ToastHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CashierBaseFragment extends PayBaseFragment {
    /**
     * Set in onCreate from CashierThemeStore and passed on to applyTheme, so it is false until
     * onCreate has run.
     */
    public boolean isSecure;
    /**
     * 页面加载出的时间戳
     */
    public long startTimeMs = 0;
    /**
     * 页面停留时长
     */
    public long stopDurationMs = 0;


    /**
     * Copied into the pay record by reportPayRecord. buildOrderInfo ignores this field and uses
     * its own parameter of the same name.
     */
    public String payType = "";

    /**
     * An empty value leaves the record's cashierTypeTag empty; any other value is prefixed with
     * r_, so abc gives r_abc.
     */
    public String cashierType = "";


    public CashierFacade resultInfo;

    public PayDispatcher payInfo;

    public PayParams paymentRecord;

    public String orderNo = "", partnerOrderNo = "", productId = "";


    /**
     * Cleared by cancelTimers together with countdownTask, pollTimer and pollTask; the countdown
     * begun by startCountdown uses timer and timerTask instead.
     */
    public Timer countdownTimer = null;

    public TimerTask countdownTask = null;

    /**
     * Holds the last dialog built by showTimeoutDialog so that dismissDialog can close it; a new
     * timeout dialog dismisses the old one before replacing this reference.
     */
    public PayDialog dialog;
    public Timer pollTimer = null;

    public TimerTask pollTask = null;

    /**
     * Created by startCountdown, then cancelled and set to null by CountdownTask when the count
     * ends.
     */
    public Timer timer = null;

    public TimerTask timerTask = null;

    /**
     * Decremented on the Timer thread by CountdownTask and read later on the UI thread by
     * CountdownTick; startCountdown resets it to 3.
     */
    public int countdown = 3;//弹窗倒计时

    /**
     * 超时结束页面时回传的子状态
     */
    public int resultSubState = 0;

    public long timestamp = 0;


    /**
     * Called once by checkAliPwdFreePay when the caller may continue.
     */
    public interface FinishCallback {
        void onComplete();
    }


    /**
     * 检查支付宝免密
     */
    public void checkAliPwdFreePay(final PayType payType, final FinishCallback callback) {
        // A null payType or callback returns without ever calling the callback, so whatever the
        // caller deferred to onComplete does not run.
        if (payType == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        // The dialog is shown only when the pay type allows password-free pay, the
        // isShowAliPwdFreeAlert flag is not yet set and AppUtils permits it. In every other case
        // the callback runs at once.
        if (payType.aliPwdFree
                && !SharedPrefs.getBoolean(getContext(), "isShowAliPwdFreeAlert", false, false)
                && AppUtils.canShowPwdFreeAlert(getContext())) {
            PwdFreeDialog confirmDialog = new PwdFreeDialog(getContext(), 1);
            confirmDialog.setOnChoiceListener(new PwdFreeDialog.OnChoiceListener() {
                @Override
                public void onChoice(int  type) {
                    // Choice 0 turns password-free pay off and records that the alert was shown.
                    // Choice 1 turns it on without recording that. Any other value changes
                    // nothing, and the callback runs after every choice.
                    if (type == 0) {
                        SharedPrefs.putString(getContext(), "isShowAliPwdFreeAlert", "true", false);
                        SharedPrefs.putString(getContext(), "isAliPwdFreePay",
                                "false", false);
                        CashierStat.reportAlipayFree("no");
                    } else if (type == 1) {
                        SharedPrefs.putString(getContext(), "isAliPwdFreePay",
                                "true", false);
                        CashierStat.reportAlipayFree("yes");
                    }
                    callback.onComplete();
                }
            });
            confirmDialog.showContent("", payType.pwdFreeTitle, payType.pwdFreeContent, payType.pwdFreeButton);

            // The show event is reported right after showContent, before any choice is made.
            CashierStat.reportAlipayFreeShow();
        } else {
            callback.onComplete();
        }
    }

    /**
     * Does nothing until contentView exists. A backButtomRes above 0 sets that drawable on the
     * back button, while 0 or less falls back to the themed pic_top_back background.
     */
    public void updateTitleBar(String title, int textColor, int backgroundColor, int backButtomRes)
    {
        if (contentView != null) {
            TextView titleView = (TextView) findViewById(R.id.phoneTitle);
            if (titleView != null) {
                titleView.setText(title);
                titleView.setTextColor(textColor);
            }
            RelativeLayout headerView = (RelativeLayout) findViewById(com.iqiyi.commoncashier.R.id.phone_pay_title);
            headerView.setBackgroundColor(backgroundColor);
            ImageView tvBack = (ImageView) findViewById(R.id.phoneTopBack);
            if (tvBack != null) {
                if (backButtomRes > 0) {
                    tvBack.setBackgroundResource(backButtomRes);
                } else {
                    ViewStyleUtils.setBackgroundByKey(tvBack, "pic_top_back");
                }
            }
        }
    }


    /**
     * 显示处理中弹窗动画
     */
    public void showVerifying(PayType payType) {
        // Nothing is shown when the UI is not safe to touch. Card payments get the security
        // loading animation; every other type, or a null payType, gets the general one.
        if (isUISafe()) {
            if (payType != null && "CARDPAY".equals(payType.payType)) {
                showLoading(getString(com.iqiyi.commoncashier.R.string.pay_verifying_other),
                        0, "p_security_loading.json",
                        0);
            } else {
                showLoading(getString(com.iqiyi.commoncashier.R.string.pay_verifying_other),
                        0, "pay_loading.json",
                        0);
            }
        }
    }

    public void showTimeoutDialog() {
        // Any earlier dialog is dismissed before the UI check, so it closes even when no new
        // dialog can be shown.
        dismissDialog();
        if (!isUISafe()) {
            return;
        }
        dialog = PayDialog.createWithView(getActivity(), null);

        dialog.setBackgroundRes(ThemeManager.getInstance().getDrawableRes("dialog_bg_8dp_corner"));
        dialog.setDividerColor(ThemeManager.getInstance().getColor("color_ffeeeeee_26ffffff"));
        dialog.setPositiveBackground(new ColorDrawable(Color.TRANSPARENT));
        dialog.setPositiveTextColor(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"));

        // The OK button and the back key below both close the dialog and finish with state 640004
        // plus the current resultSubState.
        dialog.setMessage(getString(com.iqiyi.commoncashier.R.string.p_pc_dialog_timeout_content))
                .setPositiveButton(getString(com.iqiyi.commoncashier.R.string.p_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();

                                finishWithResult(
                                        null,
                                        640004, resultSubState);
                            }
                        });
        dialog.setMessageColor(ThemeManager.getInstance().getColor("color_ff333333_dbffffff"));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null) {

                    dialog.dismiss();
                    finishWithResult(null, 640004, resultSubState);
                    return true;
                }
                // Other keys return false so the dialog handles them as usual.
                return false;
            }
        });
        dialog.show();
    }


    /**
     * 开始倒计时
     */
    public void startCountdown(final CountdownCallback callback) {
        // Resetting to 3 and calling updateTime directly shows the first value at once, on the
        // caller's thread, so callback must not be null. The task then fires after 1 s and every 1
        // s after that. The first two ticks show 2 and 1, and the third reaches 0 and posts close,
        // about 3 s after the start.
        countdown = 3;
        callback.updateTime(countdown);
        timer = new Timer();
        timerTask = new CountdownTask(this, callback);
        timer.schedule(timerTask, 1000, 1000);

    }

    public interface CountdownCallback {
        /**
         * 更新倒计时
         *
         * @param time 时间
         */
        void updateTime(int time);

        /**
         * 倒计时结束，关闭弹窗
         */
        void close();
    }


    /**
     * Shorthand for finishWithResult with sub-state 0.
     */
    public void finishPayment(CashierPayResultInternal resultInfo, int state) {
        finishWithResult(resultInfo, state, 0);
    }


    public void finishWithResult(
            CashierPayResultInternal result, int uiResultStateFromRequest,
            int uiResultSubStateFromRequest) {
        // Skipping when the activity is gone or already finishing stops a second result from being
        // delivered, for example one from the timeout dialog after a pay result.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Callers tell outcomes apart by PAY_RESULT_STATE, because the result code here is always
        // RESULT_OK: 610001 after a payment is handled, 640004 on timeout. A null result stores
        // null under PAY_RESULT_DATA.
        bundle.putInt("PAY_RESULT_STATE",
                uiResultStateFromRequest);
        bundle.putInt("PAY_RESULT_SUB_STATE",
                uiResultSubStateFromRequest);

        bundle.putSerializable("PAY_RESULT_DATA",
                result != null ? result.toPayResult() : null);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    public void showHint(TextView tv, PayType payInfo, int str) {

        // Needs a non-null payInfo, a non-null tv and a safe UI; the same string is also stored as
        // the view's tag.
        if (payInfo != null && isUISafe()) {
            tv.setText(getString(str));
            tv.setTag(getString(str));
            tv.setVisibility(View.VISIBLE);
        }
    }

    public void onPayResult(Object result) {
        // A null or unknown result object still finishes with state 610001 and shows the
        // pay-success toast; only a CashierPayResultInternal goes on to handlePayResult.
        if (result == null || !(result instanceof CashierPayResultInternal)) {

            finishPayment(null, 610001);
            ToastHelper.show(getActivity(),
                    getActivity().getString(com.iqiyi.commoncashier.R.string.p_pay_success));

        } else {
            handlePayResult((CashierPayResultInternal) result);
        }
    }

    public final void handlePayResult(CashierPayResultInternal result) {
        // A result page is used only when the result asks for one and the UI is safe; otherwise
        // the code takes the toast-and-finish branch. The host must be a QYCommonPayActivity,
        // because its cashier uri is passed to the result fragment.
        if (result.showResultPage && isUISafe()) {
            String uri = String.valueOf(((QYCommonPayActivity) getActivity())
                    .getCashierUri());
            // The result fragment is chosen by this fragment's runtime type. RechargeFragment is
            // checked before HalfRechargeFragment, and every other subclass gets
            // CashierResultFragment.
            if (this instanceof RechargeFragment) {
                replaceContainerFragment(
                        QidouResultFragment.newInstance(result,
                                uri), true);
            } else if (this instanceof HalfRechargeFragment) {
                replaceContainerFragment(
                        RechargeResultHalfFragment.newInstance(result, uri), true);
            } else {
                replaceContainerFragment(
                        CashierResultFragment.newInstance(
                                result, uri), true);
            }

        } else {
            // The result's own toast text wins; an empty one falls back to the pay-success string.
            if (!StringUtils2.isEmpty(result.getToastMessage())) {
                ToastHelper.show(getActivity(), result.getToastMessage());
            } else {
                ToastHelper.show(getActivity(),
                        getActivity().getString(com.iqiyi.commoncashier.R.string.p_pay_success));
            }
            finishPayment(result, 610001);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first; then secure mode is read and the matching theme applied,
        // ahead of the view creation that follows onCreate.
        super.onCreate(savedInstanceState);
        isSecure = CashierThemeStore.isSecureMode(getContext());
        CashierThemeStore.applyTheme(getContext(), isSecure);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTimeMs = System.currentTimeMillis();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Only the span since the latest onStart is kept; earlier visible spans are overwritten,
        // not added.
        stopDurationMs = System.currentTimeMillis() - startTimeMs;
    }


    /**
     * Each timer and task is cancelled and set to null, so a second call finds nothing left to
     * cancel. The timer and timerTask used by startCountdown are not touched here; CountdownTask
     * stops them itself.
     */
    public void cancelTimers() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }


    public void dismissDialog() {
        // Only dismisses; the dialog reference stays set.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * 记录用户付款行为
     */
    public void reportPayRecord(String payBroker, String payApi,
                                String userInfo, String from, String eventExtra) {

        // Each call replaces paymentRecord with a new PayParams. The step is PAY, durations and
        // error codes are fixed to 0, and product, pay type and cashier tag come from this
        // fragment's fields.
        paymentRecord = new PayParams();
        paymentRecord.stepCode = StepCode.PAY;
        paymentRecord.productId = productId;
        paymentRecord.payApi = payApi;
        paymentRecord.extraInfo = "";
        paymentRecord.userInfo = userInfo;
        paymentRecord.from = from;
        paymentRecord.cashierTypeTag = !StringUtils2.isEmpty(cashierType) ? "r_" + cashierType : "";
        paymentRecord.eventExtra = eventExtra;

        paymentRecord.payBroker = payBroker;
        paymentRecord.payType = payType;
        paymentRecord.stepDuration = "0";
        paymentRecord.totalDuration = "0";

        paymentRecord.errorCode = "0";
        paymentRecord.errorSubCode = "0";
        DiyReporter.report(paymentRecord);
    }

    public PayRequest buildOrderInfo(String payType) {
        // The partner order number, partner and cashier type come from the uri in the fragment
        // arguments, and the pay type is the argument given here. Without a uri the result is
        // null, so callers must check it.
        Uri ua = ArgumentReader.getUri(getArguments());
        if (ua != null) {
            PayRequest payRequest = new PayRequest();
            payRequest.partnerOrderNo = ua.getQueryParameter("partner_order_no");
            payRequest.partner = ua.getQueryParameter("partner");
            payRequest.payType = payType;
            payRequest.cashierType = ua.getQueryParameter("cashierType");
            return payRequest;
        }
        return null;
    }

    /**
     * 构建支付方式
     *
     * @param payTypes   支付方式列表
     * @param groupIndex 排序起始值
     */
    public String buildPayTypeJson(List<PayType> payTypes, int groupIndex) {
        // A null or empty list gives an empty string. For example, groupIndex 3 and two entries
        // give type list and sort values 3 and 4.
        if (payTypes != null && payTypes.size() > 0) {
            JSONObject root = new JSONObject();

            try {
                if (payTypes.size() == 1) {
                    root.put("type", "single");
                } else {
                    root.put("type", "list");
                }
                int index = 0;
                JSONArray array = new JSONArray();
                for (int i = 0; i < payTypes.size(); i++) {
                    JSONObject value = new JSONObject();
                    value.put("sort", String.valueOf(groupIndex + index));
                    // Card payments map to new_cardpay without a cardId and binded_cardpay with
                    // one. A name containing the credit-card word marks the card as credit;
                    // otherwise a bound card is debit and a new card gets an empty card type. name
                    // must not be null.
                    if ("CARDPAY".equals(payTypes.get(i).payType)) {
                        value.put("pay_type", StringUtils2.isEmpty(payTypes
                                .get(i).cardId) ? "new_cardpay"
                                : "binded_cardpay");
                        if (payTypes.get(i).name.contains("信用卡")) {
                            value.put("card_type ", "credit");
                        } else {
                            value.put(
                                    "card_type ",
                                    StringUtils2.isEmpty(payTypes
                                            .get(i).cardId) ? ""
                                            : "debit");
                        }
                    } else {
                        value.put("pay_type", payTypes.get(i).payType);
                        value.put("card_type ", "");
                    }

                    // The bank code is the text between the last slash and the last underscore of
                    // iconUrl, so .../abc_2x.png gives abc. When the underscore comes before the
                    // slash, or either one is missing, bank is empty.
                    if (!StringUtils2.isEmpty(payTypes.get(i).iconUrl) && payTypes.get(i).iconUrl.contains("/") &&
                            payTypes.get(i).iconUrl.contains("_")) {
                        int start = payTypes.get(i).iconUrl.lastIndexOf("/");
                        int end = payTypes.get(i).iconUrl.lastIndexOf("_");
                        if (end > start) {
                            value.put(
                                    "bank",
                                    payTypes.get(i).iconUrl.substring(start + 1, end));
                        } else {
                            value.put("bank", "");
                        }
                    } else {
                        value.put("bank", "");
                    }

                    if (!StringUtils2.isEmpty(payTypes.get(i).activityId)) {
                        value.put("activity", "Y");
                    } else {
                        value.put("activity", "N");
                    }

                    // fold must not be null: equals is called on it, and a NullPointerException is
                    // not caught by the JSONException handler.
                    if (payTypes.get(i).fold.equals("1")) {
                        value.put("fold", "Y");
                    } else {
                        value.put("fold", "N");
                    }

                    array.put(value);
                    index++;
                }
                root.put("value", array);
            } catch (JSONException e) {
                LogUtils2.logError("CommonBaseFragment", e);
            }

            return root.toString();
        }
        return "";
    }

    public String buildActivityParams(List<PayType> payTypes,
                                      boolean didPutSortValue) {
        // Scans all entries. Any activityId gives activity=Y, any fold of 1 gives fold=Y, and with
        // didPutSortValue the sort of the last entry is appended. For example, two entries, the
        // first with an activityId and the second with fold 1 and sort 5, give
        // activity=Y;fold=Y;sort=5. A null or empty list gives activity=N;fold=N, without sort
        // even when the flag is set.
        int sort = 0;
        if (payTypes != null && payTypes.size() > 0) {
            boolean isActivity = false;
            boolean isFold = false;
            for (int index = 0; index < payTypes.size(); index++) {
                if (!StringUtils2.isEmpty(payTypes.get(index).activityId)) {
                    isActivity = true;
                }
                if (payTypes.get(index).fold.equals("1")) {
                    isFold = true;
                }
                if (didPutSortValue) {
                    sort = payTypes.get(index).sort;
                }
            }
            String temp = "";
            if (isActivity) {
                temp += "activity=Y";
            } else {
                temp += "activity=N";
            }
            if (isFold) {
                temp += ";fold=Y";
            } else {
                temp += ";fold=N";
            }

            if (didPutSortValue) {
                temp += ";sort=" + String.valueOf(sort);
            }
            return temp;
        }
        return "activity=N;fold=N";
    }


}
