/*
 * Screen that checks a user's bank card and identity details before a pay password is set or
 * reset. On its first resume it shows a loading state and calls presenter.getData().
 * showVerifyInfo then stores the returned BankCardInfo and builds the card-number, name, ID,
 * security-code and validity rows, each shown or hidden by flags in that object. The presenter
 * reads the entered values back through the getters. A verified result opens SetPayPwdFragment.
 * Picking another card goes through a card-list activity and comes back in onActivityResult, and
 * firstLoad controls whether resuming reloads data and rebuilds the views.
 */
package app.paypwd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velreren.financesdk.forpay.R;

import app.util.InputLengthListener;
import app.util.InputWatcherUtil;
import util.PageModeUtil;
import util.PayFlowUtil;
import util.ResourceUtil;

import app.image.ImageManager;
import app.valdavel.KeyboardPopup;
import app.pay.verify.PayCodeSetPresenter;
import entry.PayActivityNames;
import model.BankCardItem;
import model.CardListData;
import analytics.Analytics;
import tracker.PayEventTracker;
import app.util.ToastUtil;
import contract.BankCardVerifyPresenter;
import contract.IBankCardVerifyView;
import paymentui.BaseFragment;
import paymentui.PageTitleInfo;
import model.BankCardInfo;
import model.BindCardResult;

/**
 * Each row reuses one row layout, so every row's label is p_w_left_p and its input is p_w_right_p;
 * the init methods tell rows apart only by the parent container id (p_w_verify_user_info_p1 to
 * p6).
 */
public class BankCardVerifyFragment extends BaseFragment implements IBankCardVerifyView {
    /**
     * Starts true; openSetPwdPage clears it, so coming back from the card list neither rebuilds
     * the views in initView nor fetches data again in onResume.
     */
    public boolean firstLoad = true;
    /**
     * Set through setPresenter; supplies click listeners for the next button, the SMS-code button
     * and the card row, and provides canSubmit and getData.
     */
    public BankCardVerifyPresenter presenter;

    /**
     * Null until showVerifyInfo runs. The row init methods and most getters read it, and
     * showCardItem overwrites its cardId with the chosen card.
     */
    public BankCardInfo cardInfo;

    public TextView cardNameView;
    public ImageView cardIconView;

    // 卡号
    public EditText bankCardInput;
    // 证件上关联的user name
    public EditText realNameInput;
    // 证件号
    public EditText cardIdInput;

    // 安全码
    public LinearLayout securityCodeLayout;
    public EditText securityCodeInput;

    // 有效期
    public LinearLayout validityLayout;
    public EditText validityInput;

    // 手机号
    public EditText phoneInput;
    // 验证码
    public EditText msgCodeInput;
    public TextView msgCodeView;

    /**
     * Starts disabled; the SMS-code length listener in initMsgCodeRow turns it on and off.
     */
    public TextView nextButton;

    // 输入两位月份后是否自动补 "/"
    public boolean autoSlash = true;

    @Override
    public void setupTitle(PageTitleInfo titleInfo) {
        super.setupTitle(titleInfo);

        // Page mode 1002 selects the reset-password title; any other mode uses the set-password
        // title.
        if (PageModeUtil.getPageMode() == 1002) {
            setTitleText(getString(R.string.p_w_reset_pwd));
        } else {
            setTitleText(getString(R.string.p_w_set_pwd));
        }
        getTitleBackView().setVisibility(View.VISIBLE);
        TextView button = getTitleRightView();
        button.setText(getString(R.string.p_cancel));
        // The right title button is labelled and wired to the title click listener but stays
        // hidden.
        button.setVisibility(View.GONE);
        button.setOnClickListener(titleInfo.getClickListener());
    }

    @Override
    public void initView() {
        super.initView();
        // The title, step bar, phone row and SMS-code row don't depend on card data, so they are
        // built here, once. The card-dependent rows wait for showVerifyInfo.
        if (firstLoad) {
            setupTitle(presenter);
            initSelectStepBar();
            initPhoneRow();
            initMsgCodeRow();
            nextButton = (TextView) findViewById(R.id.p_w_next_btn);
            nextButton.setOnClickListener(presenter.getClickListener());
            // Stays disabled until at least six SMS-code characters are typed.
            nextButton.setEnabled(false);
        }
    }

    /**
     * 初始化步骤条
     */
    public final void initSelectStepBar() {
        // Marks the left step (number, text and divider) as selected, so selector drawables show
        // it as the current step.
        TextView left = (TextView) findViewById(R.id.p_w_left_num);
        left.setSelected(true);
        TextView leftText = (TextView) findViewById(R.id.p_w_left_content);
        leftText.setSelected(true);
        View divide = findViewById(R.id.p_w_dividing_line);
        divide.setSelected(true);
    }

    /**
     * 初始化卡号栏
     */
    public final void initCardNumberRow() {
        LinearLayout cardNumberLayout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p1);
        // The row is filled in only when the server asks for the card number; otherwise the whole
        // container is hidden and bankCardInput stays null, and getBankCardNumber then returns "".
        if (cardInfo.needBankCardNum) {
            // 卡号
            TextView textView = cardNumberLayout.findViewById(R.id.p_w_left_p);
            textView.setText(getString(R.string.p_w_bank_card_num));

            bankCardInput = cardNumberLayout.findViewById(R.id.p_w_right_p);
            // The length callback is empty, so typing a card number has no effect on the next
            // button.
            InputWatcherUtil.formatBankCardInput(getActivity(), bankCardInput, new InputLengthListener() {
                @Override
                public void onLengthChanged(int inputLen) {

                }
            });
            // Puts the cursor in the card-number field first when that row is shown.
            bankCardInput.requestFocus();
            bankCardInput.setHint(R.string.p_w_input_bank_card_num);
            bankCardInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            cardNumberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化实名栏
     */
    public final void initRealNameRow() {
        LinearLayout userNameLayout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p2);
        // When realName is already known it is shown and the field is made non-focusable, so the
        // user can't edit it.
        if (cardInfo.needRealName) {
            // real name
            TextView textView = userNameLayout.findViewById(R.id.p_w_left_p);
            textView.setText(getString(R.string.p_w_user_name));

            realNameInput = userNameLayout.findViewById(R.id.p_w_right_p);
            realNameInput.setHint(R.string.p_w_input_real_name);
            if (!TextUtils.isEmpty(cardInfo.realName)) {
                realNameInput.setText(cardInfo.realName);
                realNameInput.setFocusable(false);
            }
        } else {
            userNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化身份证号栏
     */
    public final void initIdNumberRow() {
        LinearLayout idNumberLayout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p3);
        if (cardInfo.needIdNumber) {
            // id number
            TextView textView = idNumberLayout.findViewById(R.id.p_w_left_p);
            textView.setText(getString(R.string.p_w_id_num));

            cardIdInput = idNumberLayout.findViewById(R.id.p_w_right_p);
            cardIdInput.setHint(R.string.p_w_telphone_hint);
            // ID input is capped at 18 characters.
            cardIdInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(18)
            });
            // A prefilled ID number is shown read-only; getIdNumber also prefers this stored value
            // over the field text.
            if (!TextUtils.isEmpty(cardInfo.idNumber)) {
                cardIdInput.setText(cardInfo.idNumber);
                cardIdInput.setFocusable(false);
            }
        } else {
            idNumberLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化安全码栏
     *
     * @param cardItem 当前卡信息
     */
    public final void initSecurityCodeRow(BankCardItem cardItem) {
        securityCodeLayout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p4);
        // The null check matters because onActivityResult can call this again after a card change.
        // The row appears only when both the server flag is set and the card's cardType is "2" or
        // "3"; any other type hides it.
        if (cardInfo != null && cardInfo.needSecurityCode) {
            if ("2".equals(cardItem.cardType) || "3".equals(cardItem.cardType)) {
                //安全码
                TextView textView = securityCodeLayout.findViewById(R.id.p_w_left_p);
                textView.setText(getString(R.string.p_w_security_code));

                securityCodeInput = securityCodeLayout.findViewById(R.id.p_w_right_p);
                securityCodeInput.setHint(R.string.p_w_security_code_hint);
                securityCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The security code is capped at 3 digits.
                securityCodeInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(3)
                });
                securityCodeLayout.setVisibility(View.VISIBLE);
            } else {
                securityCodeLayout.setVisibility(View.GONE);
            }
        } else {
            securityCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化有效期栏
     *
     * @param cardItem 当前卡信息
     */
    public final void initValidityRow(BankCardItem cardItem) {
        validityLayout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p5);
        if (cardInfo != null && cardInfo.needValidity) {
            // Uses the same rule as the security-code row: the validity row is shown only for
            // cardType "2" or "3" when needValidity is set.
            if ("2".equals(cardItem.cardType) || "3".equals(cardItem.cardType)) {
                validityLayout.setVisibility(View.VISIBLE);
                // validity
                TextView textView = validityLayout.findViewById(R.id.p_w_left_p);
                textView.setText(getString(R.string.p_w_validity));

                validityInput = validityLayout.findViewById(R.id.p_w_right_p);
                validityInput.setHint(R.string.p_w_validity_hint);
                validityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Five characters fit the MM/YY form, including the slash.
                validityInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(5)
                });
                validityInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Runs before each change and records whether the text already had a
                        // slash. Deleting the slash from "12/" therefore sees a slash and sets
                        // autoSlash false, so the "12" left behind doesn't get the slash added
                        // back.
                        autoSlash = !s.toString().contains("/");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Example: typing "1" then "2" gives s = "12" with autoSlash true, so the
                        // text becomes "12/". That setText runs the watcher again on "12/" (length
                        // 3), which changes nothing, so there is no loop.
                        if (s.length() == 2 && autoSlash) {
                            String string = s.toString() + "/";
                            validityInput.setText(string);
                            // Moves the cursor after the added slash so the next digits go in the
                            // year part.
                            validityInput.setSelection(string.length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                validityLayout.setVisibility(View.GONE);
            }
        } else {
            validityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化手机号
     */
    public final void initPhoneRow() {
        // The phone row is always shown, whatever the card flags say, so phoneInput is set once
        // initView has run.
        LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p6);
        // phone number
        TextView textView = phoneLayout.findViewById(R.id.p_w_left_p);
        textView.setText(getString(R.string.p_w_telphone));

        phoneInput = phoneLayout.findViewById(R.id.p_w_right_p);
        phoneInput.setHint(R.string.p_w_telphone_hint);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        //输入长度限制11位
        phoneInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)
        });
    }

    /**
     * 初始化验证码栏
     */
    public final void initMsgCodeRow() {
        //验证码
        TextView msgCodeTextView = (TextView) findViewById(R.id.p_w_msg_code);
        msgCodeTextView.setText(getString(R.string.p_w_msg_code));

        msgCodeInput = (EditText) findViewById(R.id.p_w_input_msg_code_tv);
        // Enabling the next button depends only on the SMS-code length, not on the other rows. Six
        // or more characters enable it and apply the enabled style; anything shorter disables it
        // again.
        InputWatcherUtil.watchInputLength(msgCodeInput, new InputLengthListener() {
            @Override
            public void onLengthChanged(int inputLen) {
                if (inputLen >= 6) {
                    nextButton.setEnabled(true);
                    ResourceUtil.setButtonEnabledStyle(nextButton, getActivity());
                } else {
                    nextButton.setEnabled(false);
                    ResourceUtil.setButtonDisabledStyle(nextButton, getActivity());
                }
            }
        });

        // Kept so that getMsgCodeView can hand the presenter the button it uses for the SMS code.
        msgCodeView = (TextView) findViewById(R.id.p_w_get_msg_code_tv);
        msgCodeView.setOnClickListener(presenter.getClickListener());
    }

    @Override
    public String getPhoneNumber() {
        if (phoneInput != null) {
            return phoneInput.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getIdNumber() {
        // A stored ID number from the server wins over anything typed. The field text is used only
        // when no ID number was supplied.
        if (!TextUtils.isEmpty(cardInfo.idNumber)) {
            return cardInfo.idNumber;
        }
        if (cardIdInput != null) {
            return cardIdInput.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getBankCardNumber() {
        if (bankCardInput != null) {
            // Removes the spaces a formatted card number may contain, e.g. "1234 5678" becomes
            // "12345678"; empty input gives "".
            return stripSpaces(bankCardInput.getText().toString().trim());
        }
        return "";
    }

    @Override
    public String getRealName() {
        // When card data exists, its realName is returned directly, even if it is empty; the field
        // is read only while cardInfo is null.
        if (cardInfo != null) {
            return cardInfo.realName;
        }
        if (realNameInput != null) {
            return realNameInput.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getValidity() {
        // A missing validity row gives "". formatValidity returns "" unchanged, so no format toast
        // is shown in that case.
        return formatValidity(validityInput != null ? validityInput.getText().toString() : "");
    }

    @Override
    public String getSecurityCode() {
        if (securityCodeInput != null) {
            return securityCodeInput.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getCardId() {
        if (cardInfo != null) {
            return cardInfo.cardId;
        }
        return "";
    }

    @Override
    public String getMsgCode() {
        if (msgCodeInput != null) {
            return msgCodeInput.getText().toString().trim();
        }
        return "";
    }

    @Override
    public void onVerifySuccess(BindCardResult bindCardResult) {
        // The SMS countdown is stopped before leaving this page.
        PayFlowUtil.cancelCountdown();
        dismissLoading();

        SetPayPwdFragment baseCashierFragment = new SetPayPwdFragment();

        Bundle attr = new Bundle();
        attr.putString("token", bindCardResult.token);
        attr.putString("old_password", "");
        // The "card_id" argument carries the ID number from getIdNumber, not the bank card's
        // cardId.
        attr.putString("card_id", getIdNumber());
        attr.putString("real_name", getRealName());
        attr.putInt("fromProcess", 1004);
        baseCashierFragment.setArguments(attr);
        // Built with the new fragment before it is opened; this class keeps no reference to the
        // instance.
        new PayCodeSetPresenter(getActivity(), baseCashierFragment);
        openNextPage(baseCashierFragment, true);
    }

    @Override
    public void openSetPwdPage() {
        // Cleared before leaving, so that on return onResume skips reloading and initView skips
        // rebuilding.
        firstLoad = false;

        String isset = "0";
        if (getArguments() != null) {
            // The boolean argument isSetPwd is passed on as the string "1" or "0"; it defaults to
            // "0" when there are no arguments.
            isset = getArguments().getBoolean("isSetPwd") ? "1" : "0";
        }
        Intent intent = new Intent();
        intent.putExtra("fromPage", "from_bank_set_or_reset_pwd");
        intent.putExtra("cardId", cardInfo.cardId);
        intent.putExtra("isSetPwd", isset);
        // The card-list activity is started by class name inside this app's package.
        intent.setComponent(new ComponentName(
                getActivity().getPackageName(),
                PayActivityNames.CARD_LIST_ACTIVITY));
        // onActivityResult handles this request only when the result code is 1014.
        startActivityForResult(intent, 1013);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        PayEventTracker.trackClick("pay_verify_bindcard", "verify_bindcard", "cancel");
    }

    @Override
    public TextView getMsgCodeView() {
        // Falls back to a fresh view lookup when initMsgCodeRow hasn't stored the view yet.
        return msgCodeView != null ? msgCodeView : (TextView) findViewById(R.id.p_w_get_msg_code_tv);
    }

    @Override
    public boolean canSubmit() {
        return presenter.canSubmit();
    }

    public final String stripSpaces(String s) {
        if (!TextUtils.isEmpty(s)) {
            return s.replace(" ", "");
        }
        return "";
    }

    // MM/YY 转为 YYMM
    public final String formatValidity(String s) {
        // Converts MM/YY to YYMM, e.g. "12/25" splits into "12" and "25" and becomes "2512". Empty
        // input is returned as it is, with no message.
        if (!TextUtils.isEmpty(s)) {
            // "00/00" shows a format-error toast and is returned unchanged.
            if ((s.length() > 5) || (s.length() < 0) || (s.equals("00/00"))) {
                ToastUtil.show(getActivity(), getString(R.string.p_w_data_format_error));
            } else {
                // Text without exactly one slash, such as "1225", splits into one part, shows the
                // error toast and comes back unchanged.
                String[] ss = s.split("/");
                if (ss.length == 2) {
                    s = ss[1] + ss[0];
                } else {
                    ToastUtil.show(getActivity(), getString(R.string.p_w_data_format_error));
                }
            }
        }
        return s;
    }

    @Override
    public void setPresenter(BankCardVerifyPresenter presenter) {
        // A null argument creates a default app.pay.verify.BankCardVerifyPresenter bound to this
        // view, so the presenter field is set after any call.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new app.pay.verify.BankCardVerifyPresenter(getActivity(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_p_w_verify_bank_card_info_for_pay, container, false);
    }

    @Override
    public void applyTheme(boolean themeChanged) {
        super.applyTheme(themeChanged);
        findViewById(R.id.root_layout).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        ResourceUtil.setTitleBarTheme(getContext(), findViewById(R.id.p_w_title_layout));
        styleStepBar(getContext());
        ((TextView) findViewById(R.id.p_w_notice_info)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ((TextView) findViewById(R.id.p_w_card_type)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((TextView) findViewById(R.id.p_w_card_name)).setHintTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ((TextView) findViewById(R.id.p_w_card_name)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((ImageView) findViewById(R.id.p_w_arrow_img)).setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_arrow_11));
        findViewById(R.id.divider_line_bank_card).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_EDEDED));
        ((TextView) findViewById(R.id.p_w_input_tip_tv)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        styleInfoRow(getContext(), findViewById(R.id.p_w_verify_user_info_p1));
        styleInfoRow(getContext(), findViewById(R.id.p_w_verify_user_info_p2));
        styleInfoRow(getContext(), findViewById(R.id.p_w_verify_user_info_p3));
        styleInfoRow(getContext(), findViewById(R.id.p_w_verify_user_info_p4));
        styleInfoRow(getContext(), findViewById(R.id.p_w_verify_user_info_p5));
        styleInfoRow(getContext(), findViewById(R.id.p_w_verify_user_info_p6));
        ((TextView) findViewById(R.id.p_w_msg_code)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((EditText) findViewById(R.id.p_w_input_msg_code_tv)).setHintTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText) findViewById(R.id.p_w_input_msg_code_tv)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        findViewById(R.id.divider_line_card_type).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_e6e6e6));
        ResourceUtil.setNextButtonTheme(getContext(), findViewById(R.id.p_w_next_btn));
        applyEmptyStyle(getContext());
    }

    public final void styleStepBar(Context context) {
        findViewById(R.id.p_w_schedule_new).setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
        findViewById(R.id.p_w_left_num).setBackground(ResourceUtil.getDrawable(getContext(),
                R.drawable.p_w_draw_oval_radius_19dp_selector));
        ((TextView) findViewById(R.id.p_w_left_content)).setTextColor(
                ResourceUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
        findViewById(R.id.p_w_dividing_line).setBackground(
                ResourceUtil.getDrawable(context, R.drawable.p_w_draw_3dp_selector));
        findViewById(R.id.p_w_right_num).setBackground(ResourceUtil.getDrawable(getContext(),
                R.drawable.p_w_draw_oval_radius_19dp_selector));
        ((TextView) findViewById(R.id.p_w_right_content)).setTextColor(
                ResourceUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
    }

    public final void styleInfoRow(Context context, View view) {
        view.setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
        ((TextView) view.findViewById(R.id.p_w_left_p)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
        ((EditText) view.findViewById(R.id.p_w_right_p)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
        ((EditText) view.findViewById(R.id.p_w_right_p)).setHintTextColor(ResourceUtil.getColor(context, R.color.p_color_999999));
        ImageView tipButtonView = view.findViewById(R.id.p_right_iv);
        // A row may carry its own drawable resource id as a tag under f_drawable_background_res.
        // Any non-Integer tag falls back to the p_w_info_1 icon.
        Object tag = tipButtonView.getTag(R.id.f_drawable_background_res);
        if (tag == null || !(tag instanceof Integer)) {
            tipButtonView.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.p_w_info_1));
        } else {
            tipButtonView.setImageDrawable(ResourceUtil.getDrawable(context, (Integer) tag));
        }
        ((TextView) view.findViewById(R.id.p_w_card_type_tv)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
        ((ImageView) view.findViewById(R.id.p_w_card_icon_img)).setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.p_w_default_bank_card_icon));
        ((TextView) view.findViewById(R.id.p_w_gifts_tv)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_FF7E00));
        view.findViewById(R.id.p_w_edit_item_divider_line).setBackgroundColor(ResourceUtil.getColor(context, R.color.p_color_EDEDED));
    }

    /**
     * Styles the exception container used by showExceptionView.
     */
    public final void applyEmptyStyle(Context context) {
        findViewById(R.id.exception_container).setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
        ((TextView) findViewById(R.id.phoneEmptyText)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_666666));
    }

    @Override
    public void showLoading() {
        dismissLoading();
    }

    @Override
    public void onReloadClick() {
        showDefaultLoading();
    }

    @Override
    public void showError(String message) {
        showErrorMsg(message);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.send("22", "verify_bindcard", null, null);
        PayEventTracker.trackPageShow("pay_verify_bindcard");
        // Analytics and page-show tracking fire on every resume, but data is fetched only while
        // firstLoad is still true.
        if (firstLoad) {
            showDefaultLoading();
            presenter.getData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // startTime comes from BaseFragment and is used to report how long the page was open.
        PayEventTracker.trackPageStay("pay_verify_bindcard", startTime);
    }

    @Override
    public void showVerifyInfo(BankCardInfo cardInfo) {
        // This must be assigned first: showCardItem writes cardInfo.cardId, and each init method
        // reads the flags from this object.
        this.cardInfo = cardInfo;
        dismissLoading();
        // The first card in the list is shown and used to decide the security-code and validity
        // rows.
        showCardItem(cardInfo.cards.get(0));
        initCardNumberRow();
        initRealNameRow();
        initIdNumberRow();
        initSecurityCodeRow(cardInfo.cards.get(0));
        initValidityRow(cardInfo.cards.get(0));
    }

    public final void showCardItem(final BankCardItem cardItem) {
        if (cardItem != null) {
            findViewById(R.id.p_w_bank_card_layout).setOnClickListener(presenter.getClickListener());
            cardItem.setSelected(true);
            // The displayed card's id becomes the one getCardId reports.
            cardInfo.cardId = cardItem.cardId;
            String icon = "https://pay.example/image/bank_icon/" + cardItem.bankCode;
            cardIconView = (ImageView) findViewById(R.id.p_w_card_icon);
            cardIconView.setTag(icon);
            cardIconView.setVisibility(View.VISIBLE);
            // The icon address is stored as the view's tag before ImageManager.reset, which is
            // given only the view.
            ImageManager.reset(cardIconView);

            cardNameView = (TextView) findViewById(R.id.p_w_card_name);
            String typeName = getCardTypeLabel(cardItem);
            // The label joins the bank name, the type label and the last digits, e.g. bankName
            // "X", debit type and cardNumLast "1234" give "X" + debit label + "(1234)".
            String name = cardItem.bankName + typeName + "(" + cardItem.cardNumLast + ")";
            cardNameView.setText(name);
        } else {
            // With no card to show, an empty-state view appears; tapping it hides that view, shows
            // loading and asks the presenter for data again.
            showExceptionView(R.id.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideExceptionView();
                    showDefaultLoading();
                    presenter.getData();
                }
            });
        }
    }

    public final String getCardTypeLabel(BankCardItem cardItem) {
        String result = "";
        // cardType "1" maps to the p_w_debit_card string and "2" to p_vip_month_xingyongka_pay;
        // any other type gets no label.
        if ("1".equals(cardItem.cardType)) {
            result = getString(R.string.p_w_debit_card);
        } else if ("2".equals(cardItem.cardType)) {
            result = getString(R.string.p_vip_month_xingyongka_pay);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card-list request (1013) returning result code 1014 is handled; the result
        // carries the card list as JSON under "cards".
        if (resultCode == 1014 && requestCode == 1013) {
            Gson gson = new Gson();
            CardListData cardListData = gson.fromJson(data.getStringExtra("cards"), CardListData.class);

            // The result is applied only while the page is active and card data has already been
            // loaded.
            if (isPageActive() && cardInfo != null) {
                BankCardItem cardItemSelected = null;
                // Looks through the loaded cards for the one whose cardId equals the returned
                // selectedId, then shows it and rebuilds the rows that depend on the card type.
                for (int i = 0; i < cardInfo.cards.size(); i++) {
                    cardItemSelected = cardInfo.cards.get(i);
                    if (cardListData.selectedId.equals(cardItemSelected.cardId)) {
                        break;
                    }
                }
                if (cardItemSelected != null) {
                    showCardItem(cardItemSelected);
                    initSecurityCodeRow(cardItemSelected);
                    initValidityRow(cardItemSelected);
                }
            }
        }
    }

    @Override
    public void onBackClicked() {
        // If closeKeyboard returns true, the back press only closed the custom keyboard and the
        // page stays open.
        if (KeyboardPopup.closeKeyboard()) {
            return;
        }
        onCancel();
    }

    @Override
    public void onBackAction() {
        // Goes straight to cancel, without the keyboard check that onBackClicked does.
        onCancel();
    }
}
