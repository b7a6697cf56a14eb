package cashier2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.paytype.view.PayTypesView;

import account.model.PayType;
import app.cashier.amount.PayTypeViewFactory;
import app.cashier2.CashierResponse;
import cashier.CashierFacade;
import cashier.PayListener;
import cashier.pay.PayStatusPresenter;
import cashier3.CashierStat;
import config.CashierConfig;
import app.view.VoidCallback;
import contract.CashierView;
import paymodel.PayRequest;
import pay.report.PayParams;
import paychannel.PayTypeMapper;
import paycallback.PayCallback;
import dispatch.PayDispatcher;
import paycore.PayInvoker;
import payresult.PayResult;
import payresult.PayVerifyCallback;
import payflow.PayFlowUtils;
import theme.CashierThemeStore;
import app.util4.ToastHelper;
import ui.dialog.CancelDialogs;
import ui.dialog.RetainDialog;
import app.util.AmountFormatter;
import payutils.AnimationFactory;
import util.ArgumentReader;
import util.DurationUtil;
import payutil.SharedPrefs;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;

import java.util.ArrayList;
import java.util.List;

public class CashierFragment extends CashierBaseFragment implements CashierView, PayCallback {
    public CashierResponse cashierInfo;
    public View mainContainer;
    public View titleLayout;
    public TextView floatTitle;
    public TextView bottomBanner;
    public boolean orderExpired;
    public CountDownTimer countDownTimer;
    public LinearLayout pageContainer;
    public VoidCallback presenter;
    public Uri uri;
    public PayType selectedPayType = null;
    public TextView submitButton = null;
    public PayTypesView payTypesView = null;
    public String partnerOrderNoParam = "";

    public static CashierFragment newInstance(Uri uri) {
        CashierFragment fragment = new CashierFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CashierFragment newInstanceWithInfo(Uri uri, CashierResponse cashierResponse) {
        CashierFragment fragment = new CashierFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        bundle.putSerializable("arg_cashier_info", cashierResponse);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void prepareEnvironment() {
        if (!isFragmentAlive()) return;
        StringUtils2.hideSoftKeyboard(getActivity()); // 隐藏软键盘
    }

    public void bindSubmitButton() {
        this.submitButton = (TextView) getActivity().findViewById(R.id.submitButton);
        if (this.submitButton == null) {
            return;
        }
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils2.isNetworkAvailable(CashierFragment.this.getContext())) {
                    ToastHelper.show(CashierFragment.this.getContext(), CashierFragment.this.getString(R.string.p_net_error2));
                } else {
                    CashierFragment cashierFragment = CashierFragment.this;
                    cashierFragment.checkAliPwdFreePay(cashierFragment.selectedPayType, new FinishCallback() {
                        @Override
                        public void onComplete() {
                            CashierFragment.this.startPay();
                        }
                    });
                }
            }
        });
    }

    public final void startPay() {
        if (this.selectedPayType == null) {
            ToastHelper.show(this.activity, this.activity.getString(R.string.p_select_paymethod));
            return;
        }
        showVerifying(this.selectedPayType); // 显示验证中提示
        PayRequest payRequest = buildOrderInfo(""); // 构建支付订单信息
        if (payRequest != null) {
            payRequest.payType = this.selectedPayType.code;
            payRequest.cardId = this.selectedPayType.cardId;
            CashierResponse cashierResponse = this.cashierInfo;
            payRequest.marketDisplay = cashierResponse != null && cashierResponse.marketDisplay;
            payRequest.channelType = this.selectedPayType.channelType;
            if ("ALIPAYEASY".equals(payRequest.payType)) {
                payRequest.pwdFree = SharedPrefs.getBoolean(getContext(), "isAliPwdFreePay", false, false) ? "true" : "false";
            } else {
                payRequest.pwdFree = "false";
            }
            CashierResponse cashierResponse2 = this.cashierInfo;
            if (cashierResponse2 != null && cashierResponse2.walletInfo != null) {
                payRequest.fpOpen = this.cashierInfo.walletInfo.isFpOpen;
                payRequest.walletJson = this.cashierInfo.walletJson;
            }
            PayParams payParams = this.paymentRecord;
            if (payParams != null) {
                payParams.status = "0";
                payParams.payType = this.selectedPayType.code;
                PayParams payParams2 = this.paymentRecord;
                payParams2.channelName = PayTypeMapper.getChannelName(payParams2.payType);
                this.paymentRecord.bizType = "";
                this.paymentRecord.elapsed = DurationUtil.elapsedMillis(this.timestamp);
                this.paymentRecord.rpage = "";
                this.paymentRecord.block = "";
                this.paymentRecord.rseat = "";
                this.paymentRecord.partnerOrderNo = "";
            }
            if ("MONEY_PLUS_PAY".equals(this.selectedPayType.code) && !this.selectedPayType.needVerify) {
                this.resultInfo = new CashierFacade();
                this.resultInfo.startPay(getActivity(), payRequest, new PayListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        CashierFragment.this.dismissLoading();
                        CashierFragment.this.onPayResult(obj);
                    }

                    @Override
                    public void onFailed(PayResult payResult) {
                        CashierFragment.this.dismissLoading(); // 取消Loading
                        if (CashierFragment.this.isFragmentAlive()) {
                            String string = CashierFragment.this.getString(R.string.p_pay_fail);
                            if (payResult != null && !StringUtils2.isEmpty(payResult.getMsg())) {
                                string = payResult.getMsg();
                                if (payResult.cause == null && payResult.getStatus() == 4) {
                                    CashierFragment.this.resultSubState = 1;
                                }
                            }
                            ToastHelper.show(CashierFragment.this.getActivity(), string);
                        }
                    }

                    @Override
                    public void onError(String str, String str2, PayVerifyCallback callback) {
                    }
                });
            } else {
                PayDispatcher.prepare(this.payInfo);
                this.payInfo.dispatchPay(this.selectedPayType.code, payRequest, this.paymentRecord, true, new PayInvoker.DispatchCallback() {
                    @Override
                    public void onSuccess(Object obj, Object obj2, String str, String str2, PayParams payParams3) {
                        CashierFragment.this.dismissLoading();
                        CashierFragment.this.paymentRecord = payParams3;
                        CashierFragment.this.onPayResult(obj2);
                    }

                    @Override
                    public void onFailed(Object obj, PayResult payResult) {
                        CashierFragment.this.dismissLoading();
                        if (CashierFragment.this.getActivity() == null || payResult == null) {
                            return;
                        }
                        String code = payResult.getCode();
                        if ("-198".equals(code)) {
                            CashierFragment.this.onVerifyTimeout();
                        }
                        // 处理可能的异常错误码
                        if (!PayFlowUtils.handleSpecialError(CashierFragment.this.getActivity(), code)) {
                            if (StringUtils2.isEmpty(payResult.getMsg())) {
                                ToastHelper.show(CashierFragment.this.getActivity(), CashierFragment.this.getString(R.string.p_pay_fail));
                            } else {
                                ToastHelper.show(CashierFragment.this.getActivity(), payResult.getMsg());
                            }
                        }
                        if (payResult.getStatus() == 4) {
                            PayResult payResult2 = payResult.cause;
                            if (payResult2 == null) {
                                CashierFragment.this.resultSubState = 1;
                            } else if ("WXFinishNull".equals(payResult2.getName())) {
                                CashierFragment.this.resultSubState = 1;
                            } else if ("WXFinishWrong".equals(payResult.cause.getName())) {
                                CashierFragment.this.resultSubState = 1;
                            }
                        }
                    }
                });
            }
        }
        ArrayList<PayType> arrayList = new ArrayList<>();
        arrayList.add(this.selectedPayType);
        String buildActivityParams = buildActivityParams(arrayList, true);
        CashierStat.reportGoPay(getPayTypeCode(), this.payType, this.cashierType, this.orderNo, this.partnerOrderNo, buildActivityParams);
    }

    public void handleClose() {
        CashierResponse cashierResponse = this.cashierInfo;
        if (cashierResponse == null || cashierResponse.payTypes == null || this.cashierInfo.payTypes.size() <= 0) {
            finishWithResult(null, 630003, this.resultSubState);
        } else if (!this.orderExpired) {
            checkOrderStatus();
            CashierStat.reportBack(this.payType);
        } else {
            this.submitButton.setClickable(false);
            showTimeoutDialog();
        }
    }

    public final String getPayTypeCode() {
        PayType payType = this.selectedPayType;
        if (payType != null) {
            if ("CARDPAY".equals(payType.code)) {
                return StringUtils2.isEmpty(this.selectedPayType.cardId) ? "new_cardpay" : "binded_cardpay";
            }
            return this.selectedPayType.code;
        }
        return "";
    }

    public final void initViews() {
        this.mainContainer = findViewById(R.id.main_container);
        this.titleLayout = findViewById(R.id.title_layout);
        this.floatTitle = (TextView) findViewById(R.id.float_page_title);
        this.bottomBanner = (TextView) findViewById(R.id.bottom_banner);
        this.payTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);
        this.payTypesView.setFocusable(false);
        PayTypeViewFactory payTypeViewFactory = new PayTypeViewFactory();
        payTypeViewFactory.setColors(ThemeManager.getInstance().getColor(""), ThemeManager.getInstance().getColor(""));
        this.payTypesView.setPayTypeItemAdapter(payTypeViewFactory);
        bindSubmitButton();
        View closeButton = getActivity().findViewById(R.id.float_title_close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    CashierFragment.this.handleClose();
                }
            });
        }
        this.payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectedCallback() {
            @Override
            public boolean canSelect(PayType payType, int position) {
                if (CashierFragment.this.cashierInfo != null && (CashierFragment.this.cashierInfo.cashierType == 1 || CashierFragment.this.cashierInfo.cashierType == 2)) {
                    CashierFragment cashierFragment = CashierFragment.this;
                    cashierFragment.showHint(cashierFragment.submitButton, payType, R.string.p_vip_paysubmit2);
                } else {
                    CashierFragment cashierFragment2 = CashierFragment.this;
                    cashierFragment2.showHint(cashierFragment2.submitButton, payType, R.string.p_vip_paysubmit);
                }
                CashierFragment.this.selectedPayType = payType;
                CashierFragment.this.updatePrice(payType);
                CashierFragment.this.updateGiftTitle(payType);
                ArrayList<PayType> arrayList = new ArrayList<>();
                arrayList.add(CashierFragment.this.selectedPayType);
                int i = position + 1;
                // A default pay type is reported after all non-default ones
                if (CashierFragment.this.selectedPayType.isDefault.equals("1")) {
                    int i2 = 0;
                    if (CashierFragment.this.cashierInfo.payTypes != null) {
                        for (int i3 = 0; i3 < CashierFragment.this.cashierInfo.payTypes.size(); i3++) {
                            if (!CashierFragment.this.cashierInfo.payTypes.get(i3).isDefault.equals("1")) {
                                i2++;
                            }
                        }
                    }
                    i += i2;
                }
                String buildPayTypeJson = CashierFragment.this.buildPayTypeJson(arrayList, i);
                CashierStat.reportPayType(CashierFragment.this.getPayTypeCode(), String.valueOf(i), CashierFragment.this.payType, buildPayTypeJson);
                return true;
            }
        });
        this.payTypesView.setOnFoldViewClickCallback(new PayTypesView.FoldViewClickCallback() {
            @Override
            public void onFoldStateChanged(boolean isFolded) {
                CashierStat.reportMoreType(CashierFragment.this.payType);
            }
        });
        applyTheme();
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        this.cashierInfo = (CashierResponse) arguments.getSerializable("arg_cashier_info");
        this.uri = ArgumentReader.getUri(arguments);
        if (this.uri != null) {
            this.payType = this.uri.getQueryParameter("partner");
            this.cashierType = this.uri.getQueryParameter("rpage");
            this.orderNo = this.uri.getQueryParameter("block");
            this.partnerOrderNo = this.uri.getQueryParameter("rseat");
            this.partnerOrderNoParam = this.uri.getQueryParameter("partner_order_no");
            this.productId = this.uri.getQueryParameter("");
        }
    }

    @Override
    public void showVerifyingTip() {
        if (isFragmentAlive()) {
            showLoadingMessage(getString(R.string.pay_verifying_other));
        }
    }

    public final void onOrderTimeout() {
        this.orderExpired = true;
        updateTimeTitle(this.activity.getString(R.string.p_pc_ordertimeout));
        this.submitButton.setText(this.activity.getString(R.string.p_pc_ordertimeout));
        this.submitButton.setClickable(false);
        stopCountdown();
        showTimeoutDialog();
    }

    public final void onVerifyTimeout() {
        if (!isFragmentAlive()) {
            return;
        }
        if (this.selectedPayType != null) {
            CashierResponse cashierResponse = this.cashierInfo;
            if (cashierResponse != null && cashierResponse.payTypes != null) {
                int failedIndex = -1;
                int maxSort = 0;
                for (int index = 0; index < this.cashierInfo.payTypes.size(); index++) {
                    this.cashierInfo.payTypes.get(index).isDefault = "0";
                    if (this.selectedPayType.cardId.equals(this.cashierInfo.payTypes.get(index).cardId)) {
                        this.cashierInfo.payTypes.get(index).needVerify = true;
                        failedIndex = index;
                    }
                    if (this.cashierInfo.payTypes.get(index).sort > maxSort) {
                        maxSort = this.cashierInfo.payTypes.get(index).sort;
                    }
                }
                // Move the failed pay type to the end of the list
                if (failedIndex >= 0 && failedIndex < this.cashierInfo.payTypes.size() - 1) {
                    PayType failedPayType = this.cashierInfo.payTypes.get(failedIndex);
                    maxSort += 2;
                    failedPayType.sort = maxSort;
                    failedPayType.label = "";
                    this.cashierInfo.payTypes.add(failedPayType);
                    this.cashierInfo.payTypes.remove(failedIndex);
                }
            }
        }
        PayTypesView view = this.payTypesView;
        List<PayType> payTypes = this.cashierInfo.payTypes;
        view.setPayTypesAndSelect(payTypes, payTypes.get(0).code);
        this.selectedPayType = this.payTypesView.getSelectedPayType();
        updatePrice(this.selectedPayType);
        updateGiftTitle(this.selectedPayType);
    }

    public final void startCountdown() {
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        long totalMillis = 1000L * this.cashierInfo.expireTime;
        this.countDownTimer = new CountDownTimer(totalMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                String formatCountdown = DurationUtil.formatCountdown(CashierFragment.this.activity, millisUntilFinished);
                CashierFragment.this.updateTimeTitle(formatCountdown);
            }

            @Override
            public void onFinish() {
                CashierFragment.this.onOrderTimeout();
            }
        };
        this.countDownTimer.start();
    }

    public final void stopCountdown() {
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
            this.countDownTimer = null;
        }
    }

    public void updateCountdown() {
        CashierResponse cashierResponse = this.cashierInfo;
        if (cashierResponse == null || "1".equals(cashierResponse.noExpireTime)) {
            updateTimeTitle("");
        } else if (this.cashierInfo.expireTime > 0L) {
            startCountdown();
        } else {
            onOrderTimeout();
        }
    }

    public final void updateBanner() {
        TextView textView = this.bottomBanner;
        if (textView != null) {
            CashierResponse cashierResponse = this.cashierInfo;
            if (cashierResponse != null && !StringUtils2.isEmpty(cashierResponse.productDescription)) {
                this.bottomBanner.setText(this.cashierInfo.productDescription);
                this.bottomBanner.setVisibility(View.VISIBLE);
            } else {
                CashierResponse cashierResponse2 = this.cashierInfo;
                if (cashierResponse2 == null || cashierResponse2.activity == null || StringUtils2.isEmpty(this.cashierInfo.activity.cashierCopy)) {
                    this.bottomBanner.setVisibility(View.GONE);
                } else {
                    this.bottomBanner.setText(this.cashierInfo.activity.cashierCopy);
                    this.bottomBanner.setVisibility(View.VISIBLE);
                }
            }
            ViewStyleUtils.setGradient(this.bottomBanner, -33280, -1343725);
            ViewStyleUtils.setShadow(this.bottomBanner, -2073, -725797, 0.0f);
        }
    }

    @Override
    public void showCashierData(boolean isFoldCashier, CashierResponse cashierResponse, String msg) {
        this.cashierInfo = cashierResponse;
        if (!isFragmentAlive()) {
            CashierStat.reportLoadFail();
            return;
        }
        long nanoTime = System.nanoTime();
        if (cashierResponse == null || cashierResponse.payTypes == null || cashierResponse.payTypes.isEmpty()) {
            ToastHelper.show(getActivity(), getString(R.string.p_getdata_error));
            getActivity().finish();
            CashierStat.reportLoadFail();
            return;
        }
        updateFloatTitle();
        updateBanner();
        updateSubjectTitle(cashierResponse.subject);
        PayTypesView view = this.payTypesView;
        List<PayType> list = cashierResponse.payTypes;
        PayType payType = this.selectedPayType;
        view.setPayTypesAndSelect(list, payType == null ? null : payType.code);
        this.selectedPayType = this.payTypesView.getSelectedPayType();
        updatePrice(this.selectedPayType);
        updateGiftTitle(this.selectedPayType);
        updateCountdown();
        this.submitButton.setClickable(!this.orderExpired);
        String buildActivityParams = buildActivityParams(cashierResponse.payTypes, false);
        String buildPayTypeJson = buildPayTypeJson(cashierResponse.payTypes, 1);
        CashierStat.reportGoPayWithParams(getPayTypeCode(), this.payType, this.cashierType, this.orderNo, this.partnerOrderNo, buildActivityParams, buildPayTypeJson);
        applyTheme();
        if (!isFoldCashier) {
            reportPayRecord("common", msg, "", "", DurationUtil.elapsedMillis(nanoTime));
        }
        this.timestamp = System.nanoTime();
    }

    public void updateGiftTitle(PayType payType) {
        TextView textView = (TextView) getActivity().findViewById(R.id.giftTitle);
        if (payType != null && textView != null) {
            if (payType.hasDiscount && payType.discountAmount.longValue() > 0L) {
                textView.setVisibility(View.VISIBLE);
                String formatAmount = AmountFormatter.formatAmount(payType.discountAmount);
                textView.setText(getString(R.string.p_off_price) + "" + formatAmount);
                return;
            }
            textView.setVisibility(View.GONE);
            if (payType.hasTip && !StringUtils2.isEmpty(payType.tip)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(payType.tip);
                return;
            }
            textView.setVisibility(View.GONE);
            if (!StringUtils2.isEmpty(this.cashierInfo.productDiscountDescription)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(this.cashierInfo.productDiscountDescription);
                return;
            }
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDataError(String str, String str2, String str3, String str4) {
        if (getContext() != null) {
            if (StringUtils2.isEmpty(str)) {
                ToastHelper.show(getContext(), getContext().getString(R.string.p_getdata_error));
            } else {
                ToastHelper.show(getContext(), str);
            }
        }
        CashierStat.reportLoadFail();
        this.timestamp = System.nanoTime();
        reportPayRecord("common", str2, str3, str4, "");
        finishWithResult(null, 650005, this.resultSubState);
    }

    public void updateFloatTitle() {
        if (this.floatTitle != null) {
            String string;
            CashierResponse cashierResponse = this.cashierInfo;
            if (cashierResponse != null) {
                if (cashierResponse.cashierType == 1 || this.cashierInfo.cashierType == 2) {
                    string = getString(R.string.p_float_title2);
                } else {
                    string = getString(R.string.p_float_title);
                }
            } else {
                string = getString(R.string.p_float_title);
            }
            this.floatTitle.setText(string);
            this.floatTitle.setVisibility(View.VISIBLE);
        }
    }

    public void updatePrice(PayType payType) {
        updatePriceTitle(payType.hasDiscount ? this.cashierInfo.fee.longValue() - payType.discountAmount.longValue() : this.cashierInfo.fee.longValue());
        CashierResponse cashierResponse = this.cashierInfo;
        if (cashierResponse != null) {
            int type = cashierResponse.cashierType;
            if (type == 1 || type == 2) {
                showHint(this.submitButton, payType, R.string.p_vip_paysubmit2);
                return;
            }
        }
        showHint(this.submitButton, payType, R.string.p_vip_paysubmit);
    }

    public final void updatePriceTitle(long amount) {
        TextView textView = (TextView) getActivity().findViewById(R.id.priceTitle);
        if (textView != null) {
            CashierResponse cashierResponse = this.cashierInfo;
            if (cashierResponse != null && cashierResponse.cashierType == 1) {
                textView.setText(getString(R.string.p_float_title3));
                return;
            }
            String formatAmount = "" + AmountFormatter.formatAmount(amount);
            Spannable spannableString = new SpannableString(formatAmount);
            spannableString.setSpan(new AbsoluteSizeSpan(StringUtils2.dpToPx(getContext(), 16.0f)), 0, 1, 33);
            textView.setText(spannableString);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationFactory.enterAnimation();
        }
        if (this.pageContainer == null) {
            this.pageContainer = (LinearLayout) getActivity().findViewById(R.id.page_container);
        }
        this.pageContainer.setBackgroundColor(0);
        return AnimationFactory.exitAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.payInfo != null) {
            this.payInfo.release();
            this.payInfo = null;
        }
        stopCountdown();
        CashierStat.reportPayTime(String.valueOf(this.stopDurationMs), this.payType);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isSecure != CashierConfig.getConfigValue(getContext())) {
            this.isSecure = CashierConfig.getConfigValue(getContext());
            CashierThemeStore.apply(getContext(), this.isSecure);
            applyTheme();
        }
        if (this.payInfo != null) {
            dismissLoading();
            this.payInfo.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        prepareEnvironment();
        readArguments();
        initViews();
        this.presenter = new PayStatusPresenter(this, this.uri);
        this.payInfo = PayDispatcher.create(2, this.activity, this);
        if (this.cashierInfo != null) {
            showCashierData(true, this.cashierInfo, "");
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CashierFragment.this.isFragmentAlive()) {
                        CashierFragment.this.presenter.run();
                    }
                }
            }, 200L);
        }
    }

    public void updateSubjectTitle(String str) {
        TextView textView = (TextView) getActivity().findViewById(R.id.subjectTitle);
        if (textView != null && !StringUtils2.isEmpty(str)) {
            textView.setText(str);
        }
        View divLine = getActivity().findViewById(R.id.divLine);
        if (divLine != null) {
            divLine.setVisibility(View.VISIBLE);
        }
    }

    public final void applyTheme() {
        ViewStyleUtils.setBackgroundByName(this.mainContainer, "");
        ViewStyleUtils.setBackgroundByName(this.titleLayout, "");
        ViewStyleUtils.setTextColorByName(this.floatTitle, "");
        ViewStyleUtils.setFontByName(this.floatTitle, "");
        ViewStyleUtils.setImageByName((ImageView) findViewById(R.id.float_title_close_btn), "pic_common_close");
        ViewStyleUtils.setTextColorByName(findViewById(R.id.float_title_line), "");
        TextView textView = (TextView) findViewById(R.id.timeTitle);
        ViewStyleUtils.setFontByName(textView, "");
        Drawable drawable = getResources().getDrawable(ThemeManager.getInstance().getResourceId("pic_common_timer"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(StringUtils2.dpToPx(getContext(), 6.0f));
        ViewStyleUtils.setFontByName((TextView) findViewById(R.id.priceTitle), "");
        ViewStyleUtils.setFontByName((TextView) findViewById(R.id.giftTitle), "");
        ViewStyleUtils.setBackgroundByName(findViewById(R.id.giftTitle), "pic_common_gift_icon");
        ViewStyleUtils.setFontByName((TextView) findViewById(R.id.subjectTitle), "");
        ViewStyleUtils.setTextColorByName(findViewById(R.id.divLine), "");
        ViewStyleUtils.setTextColorByName(this.payTypesView, "");
        ViewStyleUtils.setTextColorByName(this.submitButton, "");
        ViewStyleUtils.setBackgroundByName(findViewById(R.id.submitLoading), "pic_common_submit_loading");
    }

    public void updateTimeTitle(String str) {
        TextView textView = (TextView) getActivity().findViewById(R.id.timeTitle);
        if (textView != null) {
            if (!StringUtils2.isEmpty(str)) {
                textView.setText(str);
                textView.setVisibility(View.VISIBLE);
                return;
            }
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onRetry(int i) {
        showVerifying(this.selectedPayType);
    }

    @Override
    public void onBindPresenter(VoidCallback presenter) {
    }

    public final void checkOrderStatus() {
        CancelDialogs.showRetainDialog(getHostActivity(), this.cashierInfo, this.payType, this.partnerOrderNoParam, new RetainDialog.RetainListener() {
            @Override
            public void onGiveUp() {
                CashierStat.reportGiveUp(CashierFragment.this.payType, CashierFragment.this.partnerOrderNoParam);
                CashierFragment.this.finishWithResult(null, 630003, CashierFragment.this.resultSubState);
            }

            @Override
            public void onContinue() {
                CashierStat.reportContinue(CashierFragment.this.payType, CashierFragment.this.partnerOrderNoParam);
            }
        });
    }

    @Override
    public void onNeedVerify(String str, String str2, PayVerifyCallback callback) {
    }

    @Override
    public void onBackPressed() {
        handleClose();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.p_common_fragment, viewGroup, false);
    }
}
