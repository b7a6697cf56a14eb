/*
 * Runs the payment step of a top-up screen. checkAndPay checks the network, the chosen method and
 * the amount range, runs the Alipay password-free check, and then calls startPay. startPay builds
 * a PayRequest from the pay type, the recharge info and the amount item, updates the shared
 * paymentRecord, and sends the request through a CashierFacade or through payInfo's dispatcher.
 * Failures show as toasts, an error page, or ID-number check views whose outcome goes back to the
 * PayVerifyCallback. resumeFromCheck and onDestroy close any open check view and release payInfo.
 */
package cashier2;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.view.PayCheckIdnoView;
import com.iqiyi.commoncashier.view.PayCheckPartIdnoView;

import cashier.CashierFacade;
import cashier.PayListener;
import paychannel.PayTypeMapper;
import app.view.ActivityView;
import app.view.Item;
import payflow.PayFlowUtils;
import app.format.RangeUtils;
import account.model.PayType;
import paycore.PayInvoker;
import paycallback.PayCallback;
import dispatch.PayDispatcher;
import payresult.PayResult;
import payresult.PayVerifyCallback;
import cashier.pay.PayResultPresenter;
import app.cashier2.AmountItem;
import app.cashier2.RechargeInfo;
import pay.report.PayParams;
import paymodel.PayRequest;
import cashier3.QidouStat;
import app.util4.ToastHelper;
import util.DurationUtil;
import util.IntUtils;
import payutil.SharedPrefs;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the screen view and the pay callback; paymentRecord, payInfo, timestamp, payType,
 * cashierType and the order numbers it uses are inherited from CashierBaseFragment.
 */
public class PayMethodFragment extends CashierBaseFragment implements ActivityView, PayCallback {

    /**
     * The retry click in onShowError uses this together with redirectUri, and the retry does
     * nothing unless both are non-null.
     */
    public PayResultPresenter uriCallback;

    public Uri redirectUri;

    /* idno check */
    public PayCheckIdnoView idnoView;

    /**
     * Filled in by showIdnoCheck; resumeFromCheck checks whether it is visible to decide whether
     * back handling is still needed.
     */
    public PayCheckPartIdnoView partIdnoView;

    @Override
    public void setPresenter(Item item) {

    }

    @Override
    public void onItemSelected(int position) {

    }

    /**
     * Does nothing when the fragment is detached, because getActivity() is then null.
     */
    public void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Callers are expected to validate first, as checkAndPay does: amountItem is read without a
     * null check.
     */
    public void startPay(final RechargeInfo rechargeInfo,
                         final PayType payType,
                         final AmountItem amountItem) {
        // A null request ends the call before the verifying state is shown, so no loading stays on
        // screen.
        final PayRequest payRequest = buildOrderInfo(amountItem.amount);
        if (payRequest == null) {
            return;
        }
        // Entering the verifying state here is what later lets onStop3 show the loading text and
        // lets the facade failure toast appear.
        showVerifying(payType);
        payRequest.payType = payType.code;
        payRequest.cardId = payType.cardNo;
        payRequest.marketDisplay = rechargeInfo != null && rechargeInfo.marketDisplay;
        payRequest.walletFlag = payType.walletFlag;
        // The activity code is sent only when the amount item carries a promotion and the recharge
        // info has a code; otherwise it is an empty string.
        payRequest.actCode = !StringUtils2.isEmpty(amountItem.salePromotion) && !StringUtils2.isEmpty(rechargeInfo.actCode) ? rechargeInfo.actCode : "";
        // pwdFree is the string "true" or "false"; only ALIPAYEASY reads the stored preference,
        // which defaults to false.
        if ("ALIPAYEASY".equals(payRequest.payType)) {
            payRequest.pwdFree = SharedPrefs.getBoolean(getContext(), "isAliPwdFreePay", false, false) ? "true" : "false";
        } else {
            payRequest.pwdFree = "false";
        }

        // The wallet fields are copied only when the recharge info carries a wallet flag.
        if (rechargeInfo != null && rechargeInfo.walletFlag != null) {
            payRequest.fpOpen = rechargeInfo.walletFlag.isFpOpen;
            payRequest.walletJson = rechargeInfo.walletJson;
        }

        if (paymentRecord != null) {
            paymentRecord.status = "0";
            // The assignment inside the argument stores the pay code first, and then the channel
            // name mapped from that same code.
            paymentRecord.channelName = PayTypeMapper.getChannelName(paymentRecord.payCode = payType.code);
            paymentRecord.bankCode = "";
            // Elapsed time since timestamp, which onShowError resets.
            paymentRecord.duration = DurationUtil.format(timestamp);
            paymentRecord.promotion = "0";
            paymentRecord.couponId = "0";
            paymentRecord.remark = "";
            paymentRecord.extra = "";
        }
        // MONEY_PLUS_PAY without a signing step goes through the cashier facade; every other case
        // goes through the dispatcher.
        if ("MONEY_PLUS_PAY".equals(payType.code) && !payType.needSign) {
            resultInfo = new CashierFacade();
            resultInfo.startPay(getActivity(), payRequest, new PayListener() {
                @Override
                public void onFailed(PayResult result) {
                    hideLoading();
                    // A failure toast appears only while still verifying and only when the result
                    // asks for one; the fallback message is the generic pay-fail string.
                    if (isVerifying() && result.shouldToast()) {
                        String msg = getString(R.string.p_pay_fail);
                        if (!StringUtils2.isEmpty(result.getMessage())) {
                            msg = result.getMessage();
                        }
                        ToastHelper.show(getActivity(), msg);
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    hideLoading();
                    onPayResult(result);
                }

                @Override
                public void onError(String result, String subResult, PayVerifyCallback verifyCallback) {
                    // Identity-check errors open the matching ID-number view, which later confirms
                    // or cancels through verifyCallback.
                    showIdnoCheck(result, subResult, verifyCallback);
                }
            });
        } else {
            // payInfo is attached to the dispatcher before pay is called on it.
            PayDispatcher.attach(payInfo);
            payInfo.pay(payType.code, payRequest, paymentRecord, true, new PayInvoker.DispatchCallback() {
                @Override
                public void onSuccess(Object standardReq, Object realReq, String response, String resultType, PayParams params) {
                    hideLoading();
                    // The record returned by the dispatcher replaces the one prepared above.
                    paymentRecord = params;
                    onPayResult(realReq);
                }

                @Override
                public void onFailed(Object standardReq, PayResult result) {
                    hideLoading();
                    Activity activity = getActivity();
                    // Once the activity is gone or finishing, no failure handling runs.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (result != null) {
                        String code = result.getCode();
                        // When PayFlowUtils consumes the code, no toast is shown.
                        if (PayFlowUtils.handle(getActivity(), code)) {
                            return;
                        }
                        if (result.shouldToast()) {
                            if (StringUtils2.isEmpty(result.getMessage())) {
                                ToastHelper.show(getActivity(), getString(R.string.p_pay_fail));
                            } else {
                                ToastHelper.show(getActivity(), result.getMessage());
                            }
                        }
                    }
                }
            });
        }
        // buildActivityParams takes a list, so the single chosen method is wrapped in one.
        List<PayType> payMethods = new ArrayList<>();
        payMethods.add(payType);
        String activitiesParams = buildActivityParams(payMethods, true);
        // The go-pay event is reported right after the request is sent, without waiting for its
        // result; the second argument is the field this.payType, not the parameter.
        QidouStat.reportGoPay(
                getPayMethodKey(payType, rechargeInfo),
                this.payType,
                cashierType,
                orderNo,
                partnerOrderNo,
                activitiesParams);
    }

    /**
     * The checks run in order: network, then selection, then amount range; only then is the
     * password-free check awaited before payment starts.
     */
    public void checkAndPay(final PayType payType, final AmountItem amountItem, final RechargeInfo rechargeInfo) {
        if (!StringUtils2.isNetworkAvailable(getContext())) {
            ToastHelper.show(getContext(), getString(R.string.p_net_error2));
            return;
        }
        // checkPayInput returns true when input is missing, and it has already shown a toast.
        if (checkPayInput(payType, amountItem)) {
            return;
        }
        if (amountItem == null || rechargeInfo == null) {
            return;
        }
        // The amount is -1 when it is missing or cannot be parsed, and it is then compared against
        // the recharge limits.
        int priceAmount = parseAmount(amountItem);
        if (priceAmount < RangeUtils.getLimitMin(rechargeInfo) || priceAmount > RangeUtils.getLimitMax(rechargeInfo) || payType == null) {
            // The range message is built from three string resources with the min and max unit
            // values placed between them.
            ToastHelper.show(getActivity(), getString(R.string.p_qd_inputerror1) + RangeUtils.getLimitUnitsMin(rechargeInfo) + getString(R.string.p_qd_inputerror2) + RangeUtils.getLimitUnitsMax(rechargeInfo) + getString(R.string.p_qd_inputerror3));
            return;
        }
        // startPay runs only once the password-free check calls onComplete.
        checkAliPwdFreePay(payType, new FinishCallback() {
            @Override
            public void onComplete() {
                startPay(rechargeInfo, payType, amountItem);
            }
        });
    }

    /**
     * Returns a key for the first channel whose code matches payType, or "" when none match or
     * there are no channels. For CARDPAY the key depends on the passed payType's card number: an
     * empty cardNo gives "new_cardpay" and a set one gives "binded_cardpay".
     */
    public String getPayMethodKey(PayType payType, RechargeInfo rechargeInfo) {
        String payMethodKey = "";
        if (rechargeInfo != null && rechargeInfo.channels != null && rechargeInfo.channels.size() > 0) {
            for (PayType paytypeItem : rechargeInfo.channels) {
                if (paytypeItem.code.equals(payType.code)) {
                    if ("CARDPAY".equals(paytypeItem.code)) {
                        // 是否之前绑定过银行卡
                        boolean cardBinded = !StringUtils2.isEmpty(payType.cardNo);
                        payMethodKey = cardBinded ? "binded_cardpay" : "new_cardpay";
                    } else {
                        payMethodKey = paytypeItem.code;
                    }
                    break;
                }
            }
        }
        return payMethodKey;
    }

    /**
     * Works like getPayMethodKey, but picks the first channel marked selected "1" and reads the
     * card number from that channel.
     */
    public String getDefaultPayMethod(RechargeInfo rechargeInfo) {
        String payMethodKey = "";
        if (rechargeInfo != null && rechargeInfo.channels != null && rechargeInfo.channels.size() > 0) {
            for (PayType paytypeItem : rechargeInfo.channels) {
                if ("1".equals(paytypeItem.selected)) {
                    // 默认支付方式
                    if ("CARDPAY".equals(paytypeItem.code)) {
                        // 是否之前绑定过银行卡
                        boolean cardBinded = !StringUtils2.isEmpty(paytypeItem.cardNo);
                        payMethodKey = cardBinded ? "binded_cardpay" : "new_cardpay";
                    } else {
                        payMethodKey = paytypeItem.code;
                    }
                    break;
                }
            }
        }
        return payMethodKey;
    }

    /**
     * Returns true when input is invalid, after showing a toast that names what is missing; a null
     * payType is checked first.
     */
    public final boolean checkPayInput(PayType payType, AmountItem amountItem) {
        if (payType == null) {
            ToastHelper.show(getActivity(), getString(R.string.p_select_paymethod));
            return true;
        }
        if (amountItem == null) {
            ToastHelper.show(getActivity(), getString(R.string.pay_vip_input_amount));
            return true;
        }
        return false;
    }

    /**
     * For example, amount "50" gives 50, while a null item or a non-numeric amount gives -1.
     */
    public final int parseAmount(AmountItem amountItem) {
        if (amountItem != null) {
            return IntUtils.parseOrDefault(
                    amountItem.amount, -1);
        }
        return -1;
    }

    @Override
    public void onLoginResult(boolean isSuccess, RechargeInfo rechargeInfo, String errorMsg) {

    }

    /**
     * When the screen stops during verification, the loading text is replaced with the
     * other-verifying message.
     */
    @Override
    public void onStop3() {
        if (isVerifying()) {
            showLoading(getString(R.string.pay_verifying_other));
        }
    }

    /**
     * Resetting timestamp makes the next startPay measure its duration from this error.
     */
    @Override
    public void onShowError(String code, String subCode, String message) {
        timestamp = System.nanoTime();
        // The retry click works only with network available and both redirectUri and uriCallback
        // set; it handles the URI and then reloads the data.
        showEmptyLayout(R.ViewIds.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils2.isNetworkAvailable(getActivity())) {
                    if (redirectUri != null && uriCallback != null) {
                        uriCallback.handleResultUri(redirectUri);
                        reloadData();
                    }
                }
            }
        });
        // The report source tag depends on the concrete subclass, and other subclasses report
        // nothing.
        if (this instanceof RechargeFragment) {
            reportPayRecord("qidou", code, subCode, message, "");
        } else if (this instanceof HalfRechargeFragment) {
            reportPayRecord("qidoufloat", code, subCode, message, "");
        }
    }

    /**
     * Only the two MINOR_CHECK_IDNO result codes open a view; for any other code verifyCallback is
     * never called.
     */
    @Override
    public void showIdnoCheck(String result, String subResult, final PayVerifyCallback verifyCallback) {
        if ("MINOR_CHECK_IDNO".equals(result)) {
            idnoView = (PayCheckIdnoView) findViewById(
                    R.ViewIds.idnoview);
            idnoView.setVisibility(View.VISIBLE);
            idnoView.initViews();
            idnoView.setActivity(getActivity());
            idnoView.setPartner(payType);
            idnoView.setupListeners();
            idnoView.setOnResultCallback(new PayCheckIdnoView.ResultCallback() {
                @Override
                public void onResult(String result) {
                    // "SUCC" hides the view and confirms; any other result cancels and leaves the
                    // view as it is.
                    if ("SUCC".equals(result)) {
                        idnoView.hide();
                        verifyCallback.onConfirm();
                    } else {
                        verifyCallback.onCancel();
                    }
                }
            });
        } else if ("MINOR_CHECK_IDNO_LAST".equals(result)) {
            partIdnoView = (PayCheckPartIdnoView) findViewById(
                    R.ViewIds.part_idnoview);
            partIdnoView.setVisibility(View.VISIBLE);
            partIdnoView.bindViews();
            partIdnoView.setActivity(getActivity());
            partIdnoView.setPartner(payType);
            // The part-ID view receives subResult for display, which the full-ID branch does not
            // use.
            partIdnoView.show(subResult);
            partIdnoView.setOnResultCallback(new PayCheckPartIdnoView.ResultCallback() {
                @Override
                public void onResult(String result) {
                    if ("SUCC".equals(result)) {
                        partIdnoView.hide();
                        verifyCallback.onConfirm();
                    } else {
                        verifyCallback.onCancel();
                    }
                }
            });
        }
    }

    /**
     * Both check views can be closed in one call, each with its own cancel signal; back handling
     * runs only when neither was visible.
     */
    @Override
    public void resumeFromCheck() {
        super.resumeFromCheck();
        boolean handled = false;
        if (partIdnoView != null && partIdnoView.getVisibility() == View.VISIBLE) {
            partIdnoView.hide();
            partIdnoView.notifyEmptyResult();
            handled = true;
        }
        if (idnoView != null && idnoView.getVisibility() == View.VISIBLE) {
            idnoView.hide();
            idnoView.cancel();
            handled = true;
        }
        if (!handled) {
            handleBack();
        }
    }

    /**
     * payInfo is released after the base class has finished its own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payInfo != null) {
            payInfo.release();
        }
    }

    /**
     * Passes the fragment's host activity on to ActivityView callers.
     */
    @Override
    public Activity getActivity2() {
        return getActivity();
    }
}
