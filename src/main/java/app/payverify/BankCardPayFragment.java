/*
 * Runs the bank-card payment page, which shows either a payment-password or fingerprint path or a
 * card re-verification form with an SMS code and optional CVV2 and validity inputs. onCreateView
 * inflates the layout, onViewCreated reads the arguments into the fields and builds the loading
 * state, and initViews finds the layout blocks and schedules refreshCardInputView. That refresh
 * chooses the visible block, then updateBankCardHeader fills the card header and
 * setupPayAndCodeViews wires the pay and SMS inputs, whose length watchers keep shared empty flags
 * that enable or disable the buttons. Clicks go to the presenter, which answers through the
 * PayCardView methods such as onPayResult and onPayError. A card chosen in the card list comes
 * back through onActivityResult and runs the same refresh again.
 */
package app.payverify;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.velreren.financesdk.forpay.R;

import paymentui.BaseFragment;
import contract.PayCardCallback;
import contract.PayCardPresenter;
import contract.PayCardView;
import dialog.LoadingDialog2;
import app.image.ImageManager;
import app.valdavel.KeyboardPopup;
import app.listener.ViewCallback;
import ui.loading.LoadingState;
import log3.LogHelper;
import model.BankCardItem;
import model.CardListData;
import model.OfferAndGiftModel;
import entry.PayActivityNames;
import paycallback.PayCallback;
import pingback.PingbackBuilder;
import pay.bindcard.PayCardPresenterImpl;
import riskmodel.BankRiskSmsRequest;
import tracker.PayEventTracker;
import page.state.PageState;
import page.state.PageStateHelper;
import ui.theme2.ThemeResolver;
import payutil.PriceUtil;
import app.util.InputLengthListener;
import app.util.InputWatcherUtil;
import util.ResourceUtil;
import util.StringUtils2;
import app.util.ToastUtil;

import java.util.Map;

/**
 * Fragment providing the bank card payment UI.
 *
 * This class manages the view flow for paying with a bank card:
 * - layout inflation
 * - displaying card info
 * - validation of payment inputs
 * - updating UI state
 * - forwarding actions to the presenter
 */
public class BankCardPayFragment extends BaseFragment implements PayCardView {

    /**
     * Log tag used by every LogHelper call in this fragment.
     */
    public static final String TAG = BankCardPayFragment.class.getSimpleName();

    /**
     * True while the error dialog should be on screen; onResume shows the dialog again if this is
     * set but the dialog is no longer showing.
     */
    public boolean dialogShown;

    /**
     * Root container set in onCreateView; initViews posts the delayed card refresh on it, so it
     * must be non-null before initViews runs.
     */
    public StateWrapperLayout stateLayout;
    /**
     * Built in onViewCreated around stateLayout; it switches between the loading/result state and
     * the normal page content.
     */
    public PageStateHelper loadingManager;
    public LoadingState loadingView;

    /**
     * These two are looked up only in the password branch of updatePwdInputVisibility and stay
     * null on the fingerprint, set-password and verification paths.
     */
    public LinearLayout keyboardLayout;
    public EditText pwdEdit;
    public View rootView;

    public RelativeLayout setPwdTipLayout;
    public TextView setPwdButton;
    public RelativeLayout pwdInputLayout;

    public ScrollView scrollView;

    //支付页传入的参数
    public String cardId = "";
    /**
     * "0" means no payment password is set yet, which shows the set-password tip instead of the
     * password input.
     */
    public String isSetPwd = "0";
    public String partner = "";
    public String orderCode = "";
    public String bankCode = "";
    public String bankName = "";
    public String cardType = "";
    public String cardNumLast = "";
    /**
     * Value 1 selects the fingerprint path; resetFpOpen puts it back to 0.
     */
    public int fpOpen = 0;
    /**
     * "cashier" selects the back-arrow icon in initViews; any other value, including null from the
     * arguments, selects the close icon.
     */
    public String fromPage = "noneCashier";
    public ImageView bankIconView;
    public RelativeLayout cardInfoLayout;
    public TextView cardNameView;
    public TextView giftsText;
    public RelativeLayout giftsLayout;

    public EditText securityCodeEdit;
    public EditText validityEdit;
    public EditText verifyCodeEdit;

    public PayCardPresenter presenter;
    public PayCardCallback callback;

    /**
     * Shown and hidden together with pwdInputLayout.
     */
    public View paddingView = null;

    /**
     * Allows the header to open the card picker and allows offer and gift lines to show;
     * readArguments defaults it to true.
     */
    public boolean canCardSwitch;
    //二次验卡
    public boolean secondCheckIdentity;
    public boolean validityDisplay;
    public boolean cvv2Display;

    /**
     * Kept so that a back press while the result screen is showing can still forward the result to
     * page 9.
     */
    public String payResultJson = "";

    /**
     * Each empty flag starts true, so the buttons that depend on them start disabled until their
     * input gets text.
     */
    public boolean securityCodeEmpty = true;
    public boolean validityEmpty = true;
    public boolean verifyCodeEmpty = true;

    public boolean fromPlus = false;

    /**
     * Recorded before each validity edit and true when the text had no slash yet; the validity
     * watcher adds "/" only when it is true.
     */
    public boolean autoSlash = true;

    /**
     * Enables and disables the pay button depending on whether SMS code is present.
     */
    public final void setPayButtonEnabled(TextView payButton) {

        // Only the SMS code decides the pay button; the CVV2 and validity inputs control the SMS
        // button through updateCodeButtonState instead.
        if (verifyCodeEmpty) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
    }

    /**
     * Presenter setter used by MVP pattern.
     */
    @Override
    public void setPresenter(PayCardPresenter presenter) {

        // A null presenter is replaced by a PayCardPresenterImpl built from the host activity and
        // this view, so presenter is non-null after this call.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new PayCardPresenterImpl(getActivity(), this);
        }
    }


    /**
     * Dialog displayed when payment fails.
     * Handles both locked-card case and general error case.
     */
    public final void showPayErrorDialog(String payMessage, String code, String details) {

        // Nothing is shown when the fragment is detached, and dialogShown stays unchanged in that
        // case.
        if (!isAttached()) {
            return;
        }

        // A new dialog is created on each call and stored in payDialog, which applyTheme and
        // onResume use later.
        payDialog = LoadingDialog2.create(getActivity(), null);
        payDialog.setTitleVisible(false);
        payDialog.setCancelable(false);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.setHeaderText("");
        payDialog.setHeaderTextSize(18);
        payDialog.setButtonTextSize(16.0f);
        payDialog.setMessageTextSize(18.0f);

        // Special handling for locked card
        if ("ERR00011".equals(code)) {

            LogHelper.logInfo(TAG, "is lock");

            payDialog.setPositiveTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));
            payDialog.setPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
            payDialog.setNegativeTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_666666));
            payDialog.setNegativeBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));

            // The reset button goes through handleErrorCode, which for this code calls
            // presenter.onPwdLocked.
            payDialog.setPositiveButton(getResources().getString(R.string.reset), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    handleErrorCode(code, details);
                    // Clearing the flag after the dialog is dismissed keeps onResume from showing
                    // the dialog again.
                    dialogShown = false;

                    PayEventTracker.sendClick(
                            "pay_input_paycode_card2nd",
                            "paycode_frozen",
                            "find_paycode");
                }
            });

            payDialog.setNegativeButton(getResources().getString(R.string.f_w_i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    handleCardError(code);
                    dialogShown = false;

                    PayEventTracker.sendClick(
                            "pay_input_paycode_card2nd",
                            "paycode_frozen",
                            "close");
                }
            });

            // Reports that the frozen-password block was displayed, separate from the click events
            // of its two buttons.
            PayEventTracker.sendBlockShow(
                    "pay_input_paycode_card2nd",
                    "paycode_frozen");

        } else {

            LogHelper.logInfo(TAG, "not is lock");

            // An empty negative text leaves a single button, which applyTheme detects through
            // isSingleButton.
            payDialog.setNegativeText("");

            payDialog.setPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_white));

            // For CAR00006 the confirm button leads through handleErrorCode to the global pay
            // callback and closes the page; other non-empty codes fall through the switch and only
            // dismiss the dialog.
            payDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    handleErrorCode(code, details);
                    dialogShown = false;
                }
            });

            // This call sets the same text and handler again, this time with the orange text
            // color.
            payDialog.setPositiveButtonWithColor(getResources().getString(R.string.f_w_i_know),
                    ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            handleErrorCode(code, details);
                            dialogShown = false;
                        }
                    });
        }

        payDialog.setMessageText(payMessage);

        if (payDialog.isShowing()) {
            payDialog.dismiss();
        }

        payDialog.show();

        // Set after show so that a pause and resume can bring the dialog back.
        dialogShown = true;
    }

    public final void updatePwdInputVisibility() {
        // The fingerprint path hides the password input and hands control to the callback, so
        // setCallback must have been called before this runs.
        if (fpOpen == 1) {
            pwdInputLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);

            callback.switchToFingerprintPay(1, cardId);
        } else {
            // The tip is shown only for the exact value "0"; a null or any other value shows the
            // password input.
            if (!TextUtils.isEmpty(isSetPwd) && "0".equals(isSetPwd)) {
                pwdInputLayout.setVisibility(View.GONE);
                paddingView.setVisibility(View.GONE);
                setPwdTipLayout.setVisibility(View.VISIBLE);
            } else {
                pwdInputLayout.setVisibility(View.VISIBLE);
                paddingView.setVisibility(View.VISIBLE);
                setPwdTipLayout.setVisibility(View.GONE);
                // The keyboard container and password field are looked up on each refresh and then
                // passed to the presenter, which binds its keyboard to them.
                keyboardLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
                pwdEdit = (EditText) findViewById(R.id.edt_pwdinput);
                if (pwdEdit != null) {
                    pwdEdit.requestFocus();
                }
                presenter.initKeyboard(keyboardLayout, pwdEdit);
            }
        }

        // The verification scroll view is hidden in every branch here because only the
        // secondCheckIdentity path in refreshCardInputView uses it.
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void startRiskSmsVerify(BankRiskSmsRequest bankRiskSmsRequest) {
        // The risk request is passed serialized under this key to the page that openPage opens
        // with id 1.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bank_pay_risk_sms_request", bankRiskSmsRequest);

        openPage(1, bundle);

    }

    @Override
    public void initViews() {
        super.initViews();

        // The re-verification form gets a plain title; the password path passes the presenter to
        // setTopTitle with the password title.
        if (secondCheckIdentity) {
            setTitleText(getString(R.string.p_w_verify_card_info));

        } else {
            setTopTitle(presenter, getString(R.string.p_w_input_pwd));

        }

        // These four views must be found before refreshCardInputView runs, because that method and
        // updatePwdInputVisibility use them without null checks.
        setPwdTipLayout = (RelativeLayout) findViewById(R.id.set_pay_pwd_tip);
        pwdInputLayout = (RelativeLayout) findViewById(R.id.input_pwd_layout);
        scrollView = (ScrollView) findViewById(R.id.p_w_verify_card_info);
        paddingView = findViewById(R.id.padding_view);

        scrollView.setVerticalScrollBarEnabled(false);

        // The card refresh is delayed by 500 ms on the root container, so it runs after the rest
        // of initViews, including the icon and listener setup below.
        stateLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCardInputView();

            }
        }, 500);

        setPwdButton = (TextView) findViewById(R.id.set_pwd_btn);

        TextView tipsText = (TextView) findViewById(R.id.tip_text);

        // The plus entry changes both the tip text and the button text, and tells the presenter
        // about this mode when one is present.
        if (fromPlus) {
            tipsText.setText(getString(R.string.p_w_set_pwd_tip2));
            setPwdButton.setText(getString(R.string.p_w_set_pwd));
            if (presenter != null) {
                presenter.setFromPlus(fromPlus);
            }
        }


        TextView forgetText = (TextView) findViewById(R.id.p_w_pay_by_bank_card_forget);
        // The forget-password text and the set-password button share the presenter's click
        // listener and are wired only when a presenter exists.
        if (presenter != null) {
            if (forgetText != null) {
                forgetText.setOnClickListener(presenter.getClickListener());

            }
            if (setPwdButton != null) {
                setPwdButton.setOnClickListener(presenter.getClickListener());

            }
        }

        ImageView phoneTopBack = (ImageView) findViewById(R.id.phoneTopBack);
        // A null fromPage, which readArguments can set when "from" is missing, selects the close
        // icon.
        if ("cashier".equals(fromPage)) {
            phoneTopBack.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return));
        } else {
            phoneTopBack.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.p_close_3));
        }


    }

    /**
     * cardId takes the selected id even when no card in the list matches; in that case the other
     * card fields keep the previous card's values and no refresh happens.
     */
    public void applyCardList(CardListData cardListData) {
        this.cardId = cardListData.selectedId;
        for (BankCardItem item : cardListData.cards) {
            if (item.cardId.equals(cardListData.selectedId)) {
                // Only the first matching card is applied; break stops the loop after its fields
                // are copied and the views are refreshed.
                bankCode = item.bankCode;
                bankName = item.bankName;
                cardType = item.cardType;
                cardNumLast = item.cardNumLast;//尾数
                secondCheckIdentity = item.secondCheckIdentity;//二次验卡
                validityDisplay = item.cardValidityDisplay;//有效期
                cvv2Display = item.cardCvv2Display;//cvv2
                refreshCardInputView();
                break;
            }
        }
    }

    public final void updateBankCardHeader() {
        // A detached fragment has no activity, so header work is skipped.
        if (getActivity() == null) {
            return;
        }

        View bottomLine = findViewById(R.id.bottom_line);
        cardInfoLayout = (RelativeLayout) findViewById(R.id.p_w_pay_by_bank_card_p2);
        if (cardInfoLayout == null) {
            return;
        }

        ImageView arrow = (ImageView) cardInfoLayout.findViewById(R.id.p_w_pay_by_bank_card_arrow);

        // A switchable card makes the header clickable, removes the bottom line and uses the
        // smaller 16 top margin; otherwise the header is hidden and the margin grows to 28.
        if (canCardSwitch) {
            if (presenter != null) {
                cardInfoLayout.setOnClickListener(presenter.getClickListener());
            }
            // The bottom line visibility changes only when the password layout exists, in this
            // branch and in the other one.
            if (pwdInputLayout != null) {
                ((LinearLayout.LayoutParams) pwdInputLayout.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_16);
                bottomLine.setVisibility(View.GONE);
            }
        } else {

            if (pwdInputLayout != null) {
                ((LinearLayout.LayoutParams) pwdInputLayout.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_28);
                bottomLine.setVisibility(View.VISIBLE);
            }

            cardInfoLayout.setVisibility(View.GONE);
            arrow.setVisibility(View.INVISIBLE);//隐藏箭头
        }

        bankIconView = (ImageView) findViewById(R.id.p_w_pay_by_bank_card_icon);
        // The icon address is built from bankCode and stored as the view's tag before
        // ImageManager.reset is called on the view.
        String bankIconUrl = "https://pay.example/image/bank_icon/" + bankCode;
        bankIconView.setTag(bankIconUrl);
        ImageManager.reset(bankIconView);
        giftsText = (TextView) findViewById(R.id.p_w_gifts_tv_for_pay);
        cardNameView = (TextView) findViewById(R.id.p_w_pay_by_bank_card_name);
        // Parts are joined with no separator: bank name "A", card type "Debit" and last digits
        // "1234" give "ADebit(1234)", and a null part shows as "null".
        String cardDesc = bankName + cardType + "(" + cardNumLast + ")";
        cardNameView.setText(cardDesc);

        // The pay and SMS inputs are wired again on every header refresh, including after a card
        // is picked from the list.
        setupPayAndCodeViews();

        // A card with no name, type and last digits hides the header even when card switching is
        // allowed.
        if (StringUtils2.isEmpty(bankName) && StringUtils2.isEmpty(cardType) && StringUtils2.isEmpty(cardNumLast)) {
            cardInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOfferAndGift(OfferAndGiftModel wBankCardOfferAndGiftModel) {

        // The offer line is handled only when hasOff is true; the gift block below is handled in
        // every case.
        LogHelper.logInfo(TAG, "wBankCardOfferAndGiftModel.has_off: " + wBankCardOfferAndGiftModel.hasOff);
        //优惠方式逻辑
        if (wBankCardOfferAndGiftModel.hasOff) {
            // The offer text view is found through rootView, which onCreateView assigns.
            TextView offInfoTv = (TextView) rootView.findViewById(R.id.p_w_pay_by_bank_card_pro_info);

            // Only a positive offer price is formatted into the offer string, which is rendered as
            // HTML.
            if (wBankCardOfferAndGiftModel.offPrice > 0) {
                String offDesc = getString(R.string.p_w_pay_off_price, PriceUtil.formatPrice(wBankCardOfferAndGiftModel.offPrice, 1));
                offInfoTv.setText(Html.fromHtml(offDesc));
            }

            // The header may not be assigned yet if the offer arrives before updateBankCardHeader
            // has run, so it is looked up from the root view.
            if (cardInfoLayout == null) {
                if (rootView != null) {
                    cardInfoLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_pay_by_bank_card_p2);
                }
            }

            // The offer line shows only for a switchable card with a positive offer price, and the
            // header height grows from 47 to 57 to hold it.
            if (canCardSwitch && wBankCardOfferAndGiftModel.offPrice > 0) {
                offInfoTv.setVisibility(View.VISIBLE);
                cardInfoLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.p_dimen_57);
            } else {
                offInfoTv.setVisibility(View.GONE);
                cardInfoLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.p_dimen_47);
            }
        }
        //礼包信息逻辑
        LogHelper.logInfo(TAG, "wBankCardOfferAndGiftModel.has_gift: " + wBankCardOfferAndGiftModel.hasGift + "wBankCardOfferAndGiftModel.gift_msg: " + wBankCardOfferAndGiftModel.giftMsg);
        // Gifts show only when card switching is allowed; otherwise the gift layout is hidden even
        // when a gift message exists.
        if (wBankCardOfferAndGiftModel.hasGift && canCardSwitch) {
            if (giftsLayout == null) {
                giftsLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_gifts_layout_forpay);
            }

            giftsLayout.setVisibility(View.VISIBLE);
            String giftText = wBankCardOfferAndGiftModel.giftMsg;
            giftsText.setText(giftText);
            LogHelper.logInfo(TAG, "GET Text: " + giftsText.getText().toString());
        } else {
            if (giftsLayout == null) {
                giftsLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_gifts_layout_forpay);
            }

            giftsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getSecurityCode() {
        // Returns "" when the CVV2 input was never set up, which happens when cvv2Display is
        // false.
        if (securityCodeEdit != null) {
            return securityCodeEdit.getText().toString().trim();
        }
        return "";

    }

    @Override
    public String getVerifyCode() {
        if (verifyCodeEdit != null) {
            return verifyCodeEdit.getText().toString().trim();

        }
        return "";
    }

    @Override
    public String getValidityPeriod() {
        // The validity text is not trimmed here; formatValidityPeriod gets it as typed.
        String validityPeriod = "";

        if (validityEdit != null) {
            validityPeriod = validityEdit.getText().toString();
        }

        return formatValidityPeriod(validityPeriod);
    }

    /**
     * Turns a "MM/YY" input into "YYMM"; shows an error toast on a malformed value.
     */
    public final String formatValidityPeriod(String validityPeriod) {
        // An empty value returns "" with no toast.
        if (!TextUtils.isEmpty(validityPeriod)) {
            // Too long a value or "00/00" shows the format toast and returns the raw text
            // unchanged.
            if (validityPeriod.length() > 5 || validityPeriod.length() < 0 || validityPeriod.equals("00/00")) {
                ToastUtil.show(getActivity(), getString(R.string.p_w_data_format_error));

                return validityPeriod;
            }
            // "08/27" splits into "08" and "27" and returns "2708"; a value with no slash, such as
            // "0827", gives one part, so the toast is shown and "0827" is returned as it is.
            String[] validityArray = validityPeriod.split("/");
            if (validityArray.length == 2) {
                return validityArray[1] + validityArray[0];
            }

            ToastUtil.show(getActivity(), getString(R.string.p_w_data_format_error));
        }
        return validityPeriod;
    }

    public void resetFpOpen() {
        // Clearing the fingerprint flag makes the next refresh show the password input or the
        // set-password tip.
        fpOpen = 0;
        refreshCardInputView();
    }

    @Override
    public void onPayResult(String str) {
        // The result is stored before the attach check so handleBackPressed can forward it later.
        payResultJson = str;
        if (!isAttached()) {
            return;
        }
        // With the global result-page flag set, the result is shown in the loading state and its
        // button opens page 4 with the JSON; otherwise page 9 is opened with the result right
        // away.
        if (PayActivityNames.showResultPage) {
            loadingView.showResult(getString(R.string.f_string_pay_result), getString(R.string.p_complete),
                    getString(R.string.p_pay_success), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("pay_result_json_data", str);
                            bundle.putInt("to_recommand_from_page", 1);
                            openPageWithResult(4, bundle, str);
                        }
                    });
        } else {
            openPageWithResult(9, null, str);
        }

    }

    @Override
    public void showToast(String msg) {
        if (isAttached()) {
            ToastUtil.show(getActivity(), msg);
        }
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        super.applyTheme(isNightMode);
        // The page is recolored with fixed colors and the icons are set to the close and arrow
        // drawables each time the theme is applied.
        stateLayout.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        ((ImageView) findViewById(R.id.phoneTopBack)).setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.p_close_3));

        ((TextView) findViewById(R.id.phoneTitle)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));

        findViewById(R.id.bottom_line).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_e6e6e6));

        findViewById(R.id.p_w_pay_by_bank_card_p2).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_f9f9f9));

        ((TextView) findViewById(R.id.p_w_pay_by_bank_card_name)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));

        ((TextView) findViewById(R.id.p_w_pay_by_bank_card_pro_info)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));

        ((ImageView) findViewById(R.id.p_w_pay_by_bank_card_arrow)).setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.p_arrow_1));

        ((TextView) findViewById(R.id.p_w_gifts_tv_for_pay)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));

        ((TextView) findViewById(R.id.tip_text)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));

        findViewById(R.id.set_pwd_btn).setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_w_draw_set_pay_pwd_btn_bg));

        ResourceUtil.refreshBackground(getContext(), findViewById(R.id.root_view));

        ((TextView) findViewById(R.id.p_w_pay_by_bank_card_forget)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_666666));

        applyInputColors(getContext());

        // An open error dialog is restyled to match its one-button or two-button layout, and any
        // exception thrown by the dialog is ignored.
        if (payDialog != null) {
            try {
                if (payDialog.isSingleButton()) {
                    payDialog.setPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
                    payDialog.setPositiveTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));
                } else {
                    payDialog.setPositiveTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));
                    payDialog.setPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                    payDialog.setNegativeTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_666666));
                    payDialog.setNegativeBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                }
            } catch (Exception e) {
            }
        }
        // The keyboard is closed and the loading view's theme is applied again after every theme
        // change.
        KeyboardPopup.closeKeyboard();
        showLoading(loadingView);
    }

    public final void applyInputColors(Context context) {
        ((TextView) findViewById(R.id.security_tip_tv)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_999999));

        // Both card rows share the same child ids, so one styling method serves the CVV2 and
        // validity rows.
        View securityLayout = findViewById(R.id.p_w_security_code_layout);
        styleCardRow(context, securityLayout);

        View validityLayout = findViewById(R.id.p_w_validity_period_layout);
        styleCardRow(context, validityLayout);

        ((TextView) findViewById(R.id.p_w_verification_code)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
        ((EditText) findViewById(R.id.p_w_verification_code_et)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
        ((EditText) findViewById(R.id.p_w_verification_code_et)).setHintTextColor(ResourceUtil.getColor(context, R.color.p_color_999999));

        ((TextView) findViewById(R.id.p_w_verification_code_tv)).setTextColor(ResourceUtil.getColorStateList(context, R.color.p_draw_ff7e00_999999_selector));

        findViewById(R.id.divider_line_sms_code).setBackgroundColor(ResourceUtil.getColor(context, R.color.p_color_EDEDED));

        findViewById(R.id.p_w_pay_tv).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_radius45_ff7e00_ffd8b2));

    }

    public final void styleCardRow(Context context, View view) {

        view.setBackgroundColor(ResourceUtil.getColor(context, R.color.white));

        TextView proText = (TextView) view.findViewById(R.id.p_w_left_p);
        proText.setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));

        ((EditText) view.findViewById(R.id.p_w_right_p)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
        ((EditText) view.findViewById(R.id.p_w_right_p)).setHintTextColor(ResourceUtil.getColor(context, R.color.p_color_999999));

        ImageView proIcon = (ImageView) view.findViewById(R.id.p_right_iv);
        // An Integer stored as this tag selects the icon drawable; any other tag value, or none,
        // falls back to the default info icon.
        Object bgRes = proIcon.getTag(R.id.f_drawable_background_res);

        if (bgRes != null && (bgRes instanceof Integer)) {
            proIcon.setImageDrawable(ResourceUtil.getDrawable(context, ((Integer) bgRes).intValue()));
        } else {
            proIcon.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.p_w_info_1));
        }

        ((TextView) view.findViewById(R.id.p_w_card_type_tv)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));

        ((ImageView) view.findViewById(R.id.p_w_card_icon_img)).setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.p_w_default_bank_card_icon));

        ((TextView) view.findViewById(R.id.p_w_gifts_tv)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_FF7E00));

        findViewById(R.id.p_w_edit_item_divider_line).setBackgroundColor(ResourceUtil.getColor(context, R.color.p_color_EDEDED));
    }

    public final void showLoading(LoadingState loadingState) {
        // Colors the loading state with the default loading color resource.
        ThemeResolver.applyLoadingTheme(getContext(), loadingState, R.color.f_color_default_loading_color);
    }

    @Override
    public void onPayError(String errorMsg, String code, String lastCurrentCount) {
        // The third argument reaches the dialog as details and, for CAR00006, is passed through
        // handleErrorCode to the global pay callback.
        hideLoading();
        showPayErrorDialog(errorMsg, code, lastCurrentCount);
        reportPayFailedStat();
    }

    /**
     * Sends the same failure both as a click pingback of type "20" and as a tracker event with the
     * err_msg field.
     */
    public final void reportPayFailedStat() {
        PingbackBuilder.create("t", "20")
                .add("rpage", "input_paycode_card2nd")
                .add("rseat", "error_msg")
                .add("block", "input_code")
                .add("mcnt", "to pay failed")
                .send();
        Map<String, String> extra = PayEventTracker.createParams();
        extra.put("err_msg", "to pay failed");
        PayEventTracker.sendEvent("20", "pay_input_paycode_card2nd", "input_code", "error_msg", extra);
    }

    @Override
    public void showPayFailure(String err) {
        hideLoading();
        // The empty code sends the dialog into its single-button branch, and handleErrorCode
        // returns right away on confirm.
        showPayErrorDialog(err, "", "");
        reportPayFailedStat();
    }

    /**
     * Called from the error dialog buttons; an empty or null code does nothing.
     */
    public final void handleErrorCode(String code, String lastCurrentCount) {
        LogHelper.logInfo(TAG, "code: " + code);
        if (StringUtils2.isEmpty(code)) {
            return;
        }

        switch (code) {
            case "CAR00006":
                // CAR00006 reports -198 with the details to the global pay callback when one is
                // set, then closes the page in either case.
                PayCallback payCallback = PayActivityNames.payCallback;
                if (payCallback != null) {
                    payCallback.onResult(-198, lastCurrentCount);
                }

                closePage();
                break;
            case "ERR00011":
                // For the locked-password code the presenter takes over, and the page stays open.
                presenter.onPwdLocked();
                break;
            default:
                break;
        }
    }

    /**
     * Used by the negative button of the locked dialog; it closes the page for CAR00006 without
     * notifying the pay callback.
     */
    public final void handleCardError(String code) {
        if (!StringUtils2.isEmpty(code)) {
            switch (code) {
                case "CAR00006":
                    closePage();
                    break;
            }
        }
    }

    @Override
    public void showLoadingRetry() {
        // Shows the loading state that onViewCreated registered.
        loadingManager.showStateOf(loadingView);
    }

    @Override
    public void hideLoading() {
        loadingManager.clearState();
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public boolean supportsBackNavigation() {
        return true;
    }

    @Override
    public void handleBackPressed() {
        // Back is ignored while loading; once the result is shown it forwards the stored JSON to
        // page 9, and in any other state it closes the page.
        PageState currentCardState = loadingManager.getCurrentState();
        if (currentCardState == loadingView) {
            if (loadingView.isLoading()) {
                return;
            }

            if (loadingView.isResultShown()) {
                openPageWithResult(9, null, payResultJson);
                return;

            }
        }

        closePage();
    }

    @Override
    public void closePage() {
        // The custom keyboard is closed before the base class closes the page.
        KeyboardPopup.closeKeyboard();
        super.closePage();
    }

    @Override
    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    @Override
    public String getRpage() {
        // The page name used in the resume and stop statistics depends on whether the card is
        // being re-verified.
        if (secondCheckIdentity) {
            return "highly_verify_card2nd";
        }
        return "input_paycode_card2nd";
    }

    @Override
    public void onPageExit() {
        KeyboardPopup.closeKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1008 is the request code passed by openBankCardPicker and 1009 the result code for a
        // chosen card; the "cards" extra holds JSON that Gson maps to CardListData.
        if (requestCode == 1008 && resultCode == 1009) {
            Gson gson = new Gson();
            CardListData cardListData = gson.fromJson(data.getStringExtra("cards"), CardListData.class);
            applyCardList(cardListData);

        }
    }

    @Override
    public void refreshKeyboard() {
        // Uses the keyboard container found in updatePwdInputVisibility.
        presenter.showKeyboard(keyboardLayout);
    }

    public final String getStatMode() {
        // With both extras shown the mode is
        // "card_smscode-card_cvv2_display-card_validity_display"; with neither it stays
        // "card_smscode".
        String statMode = "card_smscode";
        if (cvv2Display) {
            statMode += "-card_cvv2_display";
        }

        if (validityDisplay) {
            statMode += "-card_validity_display";
        }

        return statMode;
    }

    @Override
    public void openBankCardPicker() {
        // The local fromPage tag here hides the field of the same name; request code 1008 brings
        // the choice back to onActivityResult.
        String usePkg = getActivity().getPackageName();
        String fromPage = "from_bank_card_pay";
        PayActivityNames.startBankCardList(this, usePkg, fromPage, cardId, isSetPwd, orderCode, partner, 1008);
    }


    /**
     * Must be set before a fingerprint refresh, because updatePwdInputVisibility calls this
     * callback when fpOpen is 1.
     */
    public void setCallback(PayCardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stop event reports how long the page was visible, using visibleDuration, under the
        // current page name.
        PingbackBuilder.create("t", "22")
                .add("rpage", getRpage())

                .add("rtime", String.valueOf(visibleDuration))

                .send();
        PayEventTracker.sendStayTime("pay_" + getRpage(), visibleDuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The gift views and root container are taken from the inflated view right away; rootView
        // is kept for showOfferAndGift.
        View contentView = inflater.inflate(R.layout.p_w_pay_by_bank_card_for_pay, container, false);

        giftsLayout = (RelativeLayout) contentView.findViewById(R.id.p_w_gifts_layout_forpay);
        giftsText = (TextView) contentView.findViewById(R.id.p_w_gifts_tv_for_pay);
        stateLayout = (StateWrapperLayout) contentView.findViewById(R.id.root_container);

        rootView = contentView;
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume event carries the stat mode, so the display flags must already be read from
        // the arguments.
        String rpage = getRpage();
        PingbackBuilder.create("t", "22")
                .add("rpage", rpage)
                .add("mcnt", getStatMode())
                .send();

        Map<String, String> extra = PayEventTracker.createParams();
        extra.put("stat", getStatMode());
        PayEventTracker.sendEvent("22", "pay_" + rpage, "", "", extra);
        // The presenter must be set before resume because it is called without a null check.
        presenter.onViewResume();
        if (dialogShown && payDialog != null && !payDialog.isShowing()) {
            payDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the page closes the custom keyboard.
        onPageExit();

        // After a pause each empty flag matches the current content of its input. The buttons
        // follow these flags again on the next length change or the next setupPayAndCodeViews pass.
        securityCodeEmpty = securityCodeEdit == null || securityCodeEdit.length() <= 0;
        validityEmpty = validityEdit == null || validityEdit.length() <= 0;
        verifyCodeEmpty = verifyCodeEdit == null || verifyCodeEdit.length() <= 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first so the display flags and card fields are ready before the
        // loading state and views are set up.
        readArguments();
        // The helper needs stateLayout from onCreateView; the loading state is registered before
        // use so showStateOf can switch to it.
        loadingManager = new PageStateHelper(getContext(), stateLayout);
        loadingView = new LoadingState();
        loadingView.setLoadingColor(getResources().getColor(R.color.f_color_default_loading_color));
        loadingManager.registerState(loadingView);
        // The callback applies the loading theme again to the frame it receives.
        loadingView.setCallback(new ViewCallback<FrameLayout>() {
            @Override
            public void accept(FrameLayout frameLayout) {
                showLoading(loadingView);
            }
        });
        // The page's views are set up once its arguments are read.
        initViews();
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {

            // Bundle.getString returns null for a missing key, so a bundle that exists but lacks a
            // key replaces the field default with null.
            isSetPwd = arguments.getString("isSetPwd");

            orderCode = arguments.getString("order_code");

            partner = arguments.getString("partner");

            bankCode = arguments.getString("bank_code");

            bankName = arguments.getString("bank_name");

            cardType = arguments.getString("card_type");

            cardId = arguments.getString("card_id");

            // A missing fingerprint key gives 0, the password path.
            fpOpen = arguments.getInt("is_fp_open");

            cardNumLast = arguments.getString("card_num_last");

            // Card switching defaults to true, while the other boolean flags default to false.
            canCardSwitch = arguments.getBoolean("canCardSwitch", true);

            secondCheckIdentity = arguments.getBoolean("secondCheckIdentity");

            validityDisplay = arguments.getBoolean("cardValidityDisplay");

            cvv2Display = arguments.getBoolean("cardCvv2Display");

            fromPlus = arguments.getBoolean("fromplus");

            fromPage = arguments.getString("from");


        }
    }

    public final void refreshCardInputView() {
        // Re-verification shows the scroll form and hides the password and tip blocks; otherwise
        // the password, tip or fingerprint choice is made in updatePwdInputVisibility.
        if (secondCheckIdentity) {
            scrollView.setVisibility(View.VISIBLE);
            pwdInputLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
            setPwdTipLayout.setVisibility(View.GONE);
        } else {
            updatePwdInputVisibility();
        }

        // The header and its pay and SMS inputs are refreshed after the visibility choice in both
        // branches.
        updateBankCardHeader();
    }

    public final void setupPayAndCodeViews() {
        // Pay sends the go-pay statistic first and then asks the presenter to pay; the button
        // state comes from setPayButtonEnabled.
        final TextView payButton = (TextView) scrollView.findViewById(R.id.p_w_pay_tv);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGoPayStat();
                presenter.pay();
            }
        });

        RelativeLayout codeLayout = (RelativeLayout) scrollView.findViewById(R.id.p_w_verification_code_rl);
        verifyCodeEdit = (EditText) codeLayout.findViewById(R.id.p_w_verification_code_et);
        // The SMS code input accepts at most 10 characters.
        verifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        InputWatcherUtil.addLengthWatcher(verifyCodeEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int textLength) {
                // Each length change updates the shared flag and re-evaluates the pay button.
                verifyCodeEmpty = textLength <= 0;
                setPayButtonEnabled(payButton);
            }
        });

        final TextView codeSendView = (TextView) codeLayout.findViewById(R.id.p_w_verification_code_tv);
        codeSendView.setText(R.string.p_w_get_msg_code);
        codeSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendSmsCode(codeSendView);
            }
        });

        // When re-verifying with neither CVV2 nor validity shown, the SMS code is requested right
        // away because the SMS button needs no other input.
        if (secondCheckIdentity) {
            if (!validityDisplay && !cvv2Display) {
                presenter.sendSmsCode(codeSendView);
            }
        }

        // Button states are set from the current flags before the extra inputs are wired;
        // focusFirstEmptyInput depends on the two setup calls before it assigning the input
        // fields.
        setPayButtonEnabled(payButton);
        updateCodeButtonState(codeSendView);
        setupSecurityCodeInput(codeSendView);
        setupValidityInput(codeSendView);
        focusFirstEmptyInput();

    }

    public final void updateCodeButtonState(TextView codeSendView) {
        // The SMS button needs every displayed extra field to be filled: with only CVV2 shown an
        // empty CVV2 disables it, and with neither shown it is always enabled.
        if (cvv2Display && !validityDisplay) {
            if (securityCodeEmpty) {
                codeSendView.setEnabled(false);
            } else {
                codeSendView.setEnabled(true);
            }
        } else if (!cvv2Display && validityDisplay) {
            if (validityEmpty) {
                codeSendView.setEnabled(false);
            } else {
                codeSendView.setEnabled(true);
            }
        } else if (cvv2Display && validityDisplay) {
            if (securityCodeEmpty || validityEmpty) {
                codeSendView.setEnabled(false);
            } else {
                codeSendView.setEnabled(true);
            }
        } else {
            codeSendView.setEnabled(true);
        }
    }

    public final void setupSecurityCodeInput(final TextView codeSendView) {
        LinearLayout securityLayout = (LinearLayout) scrollView.findViewById(R.id.p_w_security_code_layout);
        // The CVV2 row accepts up to 3 digits, and its watcher keeps securityCodeEmpty in step and
        // refreshes the SMS button.
        if (cvv2Display) {
            securityLayout.setVisibility(View.VISIBLE);
            TextView leftView = (TextView) securityLayout.findViewById(R.id.p_w_left_p);
            leftView.setText(getString(R.string.p_w_security_code));
            securityCodeEdit = (EditText) securityLayout.findViewById(R.id.p_w_right_p);
            securityCodeEdit.setHint(getString(R.string.p_w_security_code_hint));
            securityCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            securityCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            InputWatcherUtil.addLengthWatcher(securityCodeEdit, new InputLengthListener() {
                @Override
                public void onLengthChanged(int textLength) {
                    securityCodeEmpty = textLength <= 0;
                    updateCodeButtonState(codeSendView);
                }
            });
        } else {
            securityLayout.setVisibility(View.GONE);
        }
    }

    public final void setupValidityInput(final TextView codeSendView) {
        LinearLayout validityLayout = (LinearLayout) scrollView.findViewById(R.id.p_w_validity_period_layout);
        if (validityDisplay) {
            validityLayout.setVisibility(View.VISIBLE);
            TextView leftView = (TextView) validityLayout.findViewById(R.id.p_w_left_p);
            leftView.setText(getString(R.string.p_w_validity));
            validityEdit = (EditText) validityLayout.findViewById(R.id.p_w_right_p);
            validityEdit.setHint(getString(R.string.p_w_validity_hint));
            validityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Five characters fit the MM/YY form, slash included.
            validityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            validityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Recording whether the old text had a slash lets backspace from "08/" to "08"
                    // remove the slash without it being added again.
                    autoSlash = !s.toString().contains("/");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing "0" then "8" gives "08" with no earlier slash, so it becomes "08/"
                    // and the cursor moves to the end.
                    if (s.length() == 2 && autoSlash) {
                        String text = s.toString() + "/";
                        // setText runs this watcher again; the text is then 3 characters long, so
                        // no further slash is added.
                        validityEdit.setText(text);
                        validityEdit.setSelection(text.length());
                    }

                    // The flag and the SMS button are updated on every change, including the
                    // nested call caused by setText.
                    validityEmpty = s.length() <= 0;
                    updateCodeButtonState(codeSendView);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            validityLayout.setVisibility(View.GONE);
        }
    }

    public final void focusFirstEmptyInput() {
        // CVV2 gets focus first, then validity; with neither shown the focus is left as it is.
        if (cvv2Display) {
            securityCodeEdit.requestFocus();
        } else if (validityDisplay) {
            validityEdit.requestFocus();
        }
    }

    public final void reportGoPayStat() {
        // The go-pay statistic always uses the highly_verify_card2nd page name, whatever getRpage
        // returns.
        PingbackBuilder.create("t", "20")
                .add("rpage", "highly_verify_card2nd")
                .add("rseat", "go_pay")
                .send();
        PayEventTracker.sendClick("pay_highly_verify_card2nd", "highly_verify_card2nd", "go_pay");
    }

}
