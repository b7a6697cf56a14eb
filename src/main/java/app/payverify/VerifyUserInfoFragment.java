/*
 * Shows a bank-card verification form and collects its entries for a presenter. The fragment
 * arguments decide which rows are shown: name, ID number, security code, validity and phone. Each
 * visible row's input listener sets a filled flag and calls refreshNextButton, which enables the
 * next button only when every required flag and the protocol-agreement tag are true; name and ID
 * rows that are hidden start as filled. setPresenter supplies the click listener for the next and
 * title buttons, and the presenter reads values back through getters that prefer argument values
 * over typed text. submit then packs the returned tokens and phone number into an SMS-code request
 * for the next page, while tracking calls report page show, clicks, errors and stay time.
 */
package app.payverify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.velreren.financesdk.forpay.R;

import pay.bindcard.CardInfoPresenter;

import contract.NullCamera;
import paymentui.PageTitleInfo;

import app.image.ImageManager;

import model.HashUtils;
import model.ProtocolInfo;
import app.payverify.model.SmsCodeRequest;

import payutil.ActivityUtil;
import payutil.DialogUtil;
import app.util.InputLengthListener;
import app.util.InputWatcherUtil;
import util.MaskUtil;
import payutil.PriceUtil;
import util.ResourceUtil;
import util.StringUtils2;
import util.TextFormatUtil;

import paymentui.BaseFragment;

import pingback.PingbackBuilder;

import entry.PayActivityNames;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import tracker.PayEventTracker;

import web.LoadingConfig;

import java.util.List;
import java.util.Map;

public class VerifyUserInfoFragment extends BaseFragment implements NullCamera
{
    public EditText codeEdit;
    /**
     * Each filled flag records whether its row holds text. Hidden name and ID rows set their flag
     * to true, while the code and validity flags count only when needCvv or needExpireTime is
     * true.
     */
    public boolean codeFilled;
    /**
     * Set once the user clears the preset phone number. It is saved and restored so that, after
     * the fragment is recreated, telphone stays empty and getTelNum reads the typed text.
     */
    public boolean deleteDefaultPhoneNum;
    public EditText idEdit;
    public boolean idFilled;
    public EditText nameEdit;
    public boolean nameFilled;
    /**
     * needCvv and needExpireTime come from the arguments in initCvvField and initValidityField.
     * Together they pick which of the four checks refreshNextButton applies.
     */
    public boolean needCvv;
    public boolean needExpireTime;
    public TextView nextButton;
    public TextView protocolAgreement;
    public ImageView protocolCheckbox;
    public View protocolLayout;
    /**
     * Handles clicks and the verification request. When null is passed to setPresenter, a
     * CardInfoPresenter built on this fragment is used instead.
     */
    public PageTitleInfo presenter;
    public boolean telFilled;
    public EditText telEdit;
    /**
     * The preset phone number from the arguments, kept unmasked while the field shows the masked
     * form. getTelNum returns it first, and it is emptied when the user deletes or clears the
     * number.
     */
    public String telphone;
    public EditText validityEdit;
    public boolean validityFilled;
    /**
     * Recomputed before every validity edit. It is true only when the text before the change had
     * no slash, so the watcher adds a slash after two digits but not after the user deletes one.
     */
    public boolean canAutoInsertSlash = true;
    /**
     * Built once in onCreate, for example "debit&authN". It is sent as the block in page-show
     * tracking and returned by getAuthParam.
     */
    public String authParam = "";

    /**
     * Reports the back tap to both tracking channels. Called from onCancel and onClose after the
     * page has been left.
     */
    public final void trackBackClick()
    {
        PingbackBuilder.create("t", "20").add("rpage", "input_cardinfo").add("rseat", "back").send();
        PayEventTracker.trackClick("pay_input_cardinfo", "input_cardinfo", "back");
    }

    /**
     * Records whether a phone number came with the arguments: autophone_Y when telphone is
     * non-empty, else autophone_N, sent with authParam as the block. It runs from onResume, so it
     * fires each time the page comes back to the front.
     */
    public final void trackPageShow()
    {
        String s;
        if (!TextUtils.isEmpty(this.telphone))
        {
            s = "autophone_Y";
        }
        else
        {
            s = "autophone_N";
        }
        PingbackBuilder.create("t", "22").add("rpage", "input_cardinfo").add("block", this.authParam).add("mcnt", s).send();
        Map<String, String> a = PayEventTracker.newParams();
        a.put("stat", s);
        PayEventTracker.trackEvent("22", "pay_input_cardinfo", this.authParam, "", a);
    }

    /**
     * Enables the button only when name, ID, phone and the protocol tag are all true, plus the
     * security code when needCvv and the validity when needExpireTime. For example, with needCvv
     * true and needExpireTime false, a filled validity row is ignored but an empty code keeps the
     * button off. Does nothing while nextButton is still null, which covers listener calls made
     * before initView finds the button.
     */
    public final void refreshNextButton()
    {
        if (this.nextButton != null)
        {
            if (this.needCvv && this.needExpireTime)
            {
                // The checkbox tag is unboxed here, so initProtocol must have stored a Boolean
                // first. refreshProtocol stores true when there is no protocol text to agree to,
                // so agreement never blocks in that case.
                if (this.nameFilled && this.idFilled && this.telFilled && (Boolean)this.protocolCheckbox.getTag() && this.codeFilled && this.validityFilled)
                {
                    this.nextButton.setEnabled(true);
                }
                else
                {
                    this.nextButton.setEnabled(false);
                }
            }
            else if (this.needCvv && !this.needExpireTime)
            {
                if (this.nameFilled && this.idFilled && this.telFilled && (Boolean)this.protocolCheckbox.getTag() && this.codeFilled)
                {
                    this.nextButton.setEnabled(true);
                }
                else
                {
                    this.nextButton.setEnabled(false);
                }
            }
            else if (!this.needCvv && this.needExpireTime)
            {
                if (this.nameFilled && this.idFilled && this.telFilled && (Boolean)this.protocolCheckbox.getTag() && this.validityFilled)
                {
                    this.nextButton.setEnabled(true);
                }
                else
                {
                    this.nextButton.setEnabled(false);
                }
            }
            else if (this.nameFilled && this.idFilled && this.telFilled && (Boolean)this.protocolCheckbox.getTag())
            {
                this.nextButton.setEnabled(true);
            }
            else
            {
                this.nextButton.setEnabled(false);
            }
            // The style follows the final enabled state, so the button's look always matches
            // whether it can be tapped.
            if (this.nextButton.isEnabled())
            {
                ResourceUtil.applyEnabledStyle(this.nextButton, getActivity());
            }
            else
            {
                ResourceUtil.applyDisabledStyle(this.nextButton, getActivity());
            }
        }
    }

    @Override
    public void setPresenter(PageTitleInfo verifyPresenter)
    {
        // Must run before initView and onResume, because both read presenter.getClickListener().
        if (verifyPresenter != null)
        {
            this.presenter = verifyPresenter;
        }
        else
        {
            this.presenter = new CardInfoPresenter(getActivity(), this);
        }
    }

    @Override
    public void initView()
    {
        super.initView();
        initTitle(this.presenter, getString(R.string.p_w_verify_bank_card_num));
        this.nextButton = (TextView)findViewById(R.id.p_w_verify_user_info_next);
        // The next button starts disabled with the disabled style. Row listeners and onResume
        // later call refreshNextButton to enable it.
        this.nextButton.setEnabled(false);
        ResourceUtil.applyDisabledStyle(this.nextButton, getActivity());
        this.nextButton.setOnClickListener(this.presenter.getClickListener());
        // Fills the promotion header, bank row and protocol row from the arguments. initProtocol
        // also runs from onViewCreated, and each run rebuilds the checkbox tag from the protocol
        // argument.
        showDiscountInfo();
        fillBankInfo();
        initProtocol();
    }

    @Override
    public void submit(HashUtils hashUtils)
    {
        trackNextClick();
        dismissLoading();
        // Called with the result of the presenter's verification. It copies the cache key, token,
        // card id and transaction sequence, adds uid and fromPage from the arguments, and takes
        // the phone from getTelNum, so the unmasked preset number is sent if the user kept it. The
        // request is serialized with Gson and handed to openPage.
        SmsCodeRequest smsCodeRequest = new SmsCodeRequest();
        smsCodeRequest.cacheKey = hashUtils.cacheKey;
        smsCodeRequest.token = hashUtils.token;
        smsCodeRequest.cardId = hashUtils.cardId;
        smsCodeRequest.uid = getArguments().getString("uid");
        smsCodeRequest.transSeq = hashUtils.transSeq;
        smsCodeRequest.fromPage = getArguments().getString("fromPage");
        smsCodeRequest.mobile = getTelNum();
        openPage(2, PayActivityNames.create(1, 0, (new Gson()).toJson(smsCodeRequest)));
    }

    @Override
    public void restoreInstanceState(Bundle bundle)
    {
        if (bundle != null)
        {
            // Puts back the texts saved by saveInstanceState under the same keys. Any field whose
            // row was never set up is null and is skipped. When the preset number had been
            // deleted, telphone is emptied first so getTelNum keeps using the edit text.
            this.deleteDefaultPhoneNum = bundle.getBoolean("isDeleteDefaultPhoneNum");
            if (this.deleteDefaultPhoneNum)
            {
                this.telphone = "";
            }
            if (this.nameEdit != null)
            {
                this.nameEdit.setText(bundle.getString("name"));
            }
            if (this.idEdit != null)
            {
                this.idEdit.setText(bundle.getString("id"));
            }
            if (this.codeEdit != null)
            {
                this.codeEdit.setText(bundle.getString("code"));
            }
            if (this.validityEdit != null)
            {
                this.validityEdit.setText(bundle.getString("validity"));
            }
            if (this.telEdit != null)
            {
                this.telEdit.setText(bundle.getString("tel"));
            }
        }
    }

    @Override
    public void saveInstanceState(Bundle bundle)
    {
        if (bundle != null)
        {
            // Stores each existing field's raw text, including the masked phone text.
            // deleteDefaultPhoneNum is saved too, so a cleared preset number is not brought back
            // on restore.
            bundle.putBoolean("isDeleteDefaultPhoneNum", this.deleteDefaultPhoneNum);
            if (this.nameEdit != null)
            {
                bundle.putString("name", this.nameEdit.getText().toString());
            }
            if (this.idEdit != null)
            {
                bundle.putString("id", this.idEdit.getText().toString());
            }
            if (this.codeEdit != null)
            {
                bundle.putString("code", this.codeEdit.getText().toString());
            }
            if (this.validityEdit != null)
            {
                bundle.putString("validity", this.validityEdit.getText().toString());
            }
            if (this.telEdit != null)
            {
                bundle.putString("tel", this.telEdit.getText().toString());
            }
        }
    }

    @Override
    public void onCancel()
    {
        // Goes back through doBack, whereas onClose calls closePage; both then record the back
        // tap.
        doBack();
        trackBackClick();
    }

    @Override
    public String getIdCardNum()
    {
        // An ID number passed in the arguments wins over the typed one, and typed text is trimmed.
        // When the argument is empty and the ID row was never set up, the argument value itself is
        // returned, which may be null or empty.
        String str = getArguments().getString("id_card");
        if (TextUtils.isEmpty(str) && this.idEdit != null)
        {
            return this.idEdit.getText().toString().trim();
        }
        return str;
    }

    @Override
    public String getTelNum()
    {
        // Returns the unmasked preset number while it is still in place. Otherwise it returns the
        // trimmed field text, or an empty string when the phone field does not exist.
        if (!TextUtils.isEmpty(this.telphone))
        {
            return this.telphone;
        }
        if (this.telEdit != null)
        {
            return this.telEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getUserName()
    {
        // A name passed in the arguments wins over the typed one. As with the ID, an empty
        // argument with no name row returns the argument value itself.
        String str = getArguments().getString("user_name");
        if (TextUtils.isEmpty(str) && this.nameEdit != null)
        {
            return this.nameEdit.getText().toString().trim();
        }
        return str;
    }

    @Override
    public String getValidity()
    {
        // Converts the field's MM/YY text through formatValidity. With no validity row, an empty
        // string passes through unchanged.
        if (this.validityEdit != null)
        {
            return formatValidity(this.validityEdit.getText().toString());
        }
        return formatValidity("");
    }

    @Override
    public void applyTheme(boolean flag)
    {
        super.applyTheme(flag);
        findViewById(R.id.root_layout).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        ResourceUtil.applyTitleTheme(getContext(), findViewById(R.id.p_w_title_layout));
        ((TextView)findViewById(R.id.p_w_product_name)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((TextView)findViewById(R.id.p_w_off_price)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ((TextView)findViewById(R.id.p_w_pay_price)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF6100));
        findViewById(R.id.divider_line_product_name).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_EDEDED));
        // Every form row shares one layout, so applyItemTheme recolors rows p1 and p4 to p8 the
        // same way, including rows that were hidden earlier.
        applyItemTheme(getContext(), findViewById(R.id.p_w_verify_user_info_p1));
        ((TextView)findViewById(R.id.p_w_input_tip_tv)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        applyItemTheme(getContext(), findViewById(R.id.p_w_verify_user_info_p4));
        applyItemTheme(getContext(), findViewById(R.id.p_w_verify_user_info_p5));
        applyItemTheme(getContext(), findViewById(R.id.p_w_verify_user_info_p6));
        applyItemTheme(getContext(), findViewById(R.id.p_w_verify_user_info_p7));
        applyItemTheme(getContext(), findViewById(R.id.p_w_verify_user_info_p8));
        ResourceUtil.applyButtonTheme(getContext(), findViewById(R.id.p_w_verify_user_info_next));
        ResourceUtil.applySecurityNoticeTheme(getContext(), findViewById(R.id.p_security_notice_layout));
        // Runs last so refreshProtocol can recompute the link colors for dark mode. It also sets
        // the checkbox tag again from the protocol arguments.
        refreshProtocol();
    }

    public final void applyItemTheme(Context context, View view)
    {
        // Recolors a single form row: label, edit text and hint, right icon, card type text, card
        // icon, gift text and divider.
        view.setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
        ((TextView)view.findViewById(R.id.p_w_left_p)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
        ((EditText)view.findViewById(R.id.p_w_right_p)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
        ((EditText)view.findViewById(R.id.p_w_right_p)).setHintTextColor(ResourceUtil.getColor(context, R.color.p_color_999999));
        ImageView imageView = (ImageView)view.findViewById(R.id.p_right_iv);
        // the drawable currently shown is remembered in this tag so it can be reloaded for the theme
        Object obj = imageView.getTag(R.id.f_drawable_background_res);
        if (obj != null && (obj instanceof Integer))
        {
            imageView.setImageDrawable(ResourceUtil.getDrawable(context, ((Integer)obj).intValue()));
        }
        else
        {
            // An icon that never stored a drawable id gets the info icon.
            imageView.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.p_w_info_1));
        }
        ((TextView)view.findViewById(R.id.p_w_card_type_tv)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
        ((ImageView)view.findViewById(R.id.p_w_card_icon_img)).setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.p_w_default_bank_card_icon));
        ((TextView)view.findViewById(R.id.p_w_gifts_tv)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_FF7E00));
        view.findViewById(R.id.p_w_edit_item_divider_line).setBackgroundColor(ResourceUtil.getColor(context, R.color.p_color_EDEDED));
    }

    public final void applyDialogTheme(View view, Context context)
    {
        // Recolors the phone notice dialog view after initTelField shows the dialog. Any exception
        // ends the recoloring silently, and the remaining elements keep their layout colors.
        try
        {
            view.findViewById(R.id.divider_view).setBackgroundColor(ResourceUtil.getColor(context, R.color.f_p_common_divider_view));
            view.findViewById(R.id.root_container).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_draw_10dp_white));
            ((TextView)view.findViewById(R.id.p_dialog_title)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
            view.findViewById(R.id.icon_dialog_content1).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_circle_dot_d7d7d7));
            ((TextView)view.findViewById(R.id.p_dialog_content1)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
            view.findViewById(R.id.icon_dialog_content2).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_w_draw_circle_dot_d7d7d7));
            ((TextView)view.findViewById(R.id.p_dialog_content2)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
            ((TextView)view.findViewById(R.id.p_i_known)).setTextColor(ResourceUtil.getColor(context, R.color.p_color_FE7E00));
            view.findViewById(R.id.p_i_known).setBackground(ResourceUtil.getDrawable(context, R.drawable.p_draw_10dp_white));
        }
        catch (Exception exception) {}
    }

    // turns "MM/YY" into "YYMM"
    public final String formatValidity(String str)
    {
        // Worked example: "08/27" splits into "08" and "27" and returns "2708". Text longer than
        // five characters, "00/00", or text that does not split into exactly two parts, such as
        // "0827", shows a format toast and is returned as typed. Empty text is returned unchanged
        // with no toast.
        if (!TextUtils.isEmpty(str))
        {
            if (str.length() > 5 || str.length() < 0 || str.equals("00/00"))
            {
                ToastUtils2.showToast(getActivity(), getString(R.string.p_w_data_format_error));
                return str;
            }
            String[] strArr = str.split("/");
            if (strArr.length == 2)
            {
                return strArr[1] + strArr[0];
            }
            ToastUtils2.showToast(getActivity(), getString(R.string.p_w_data_format_error));
        }
        return str;
    }

    public final String buildAuthParam()
    {
        // Card type "1" gives "debit", and any other value, including null, gives "credit". The
        // suffix is "authY" when the arguments carry a user_name and "authN" when they do not, so
        // the result looks like "credit&authY". This reads getArguments(), so the arguments must
        // be set before onCreate calls it.
        StringBuilder sb = new StringBuilder();
        String str;
        if (TextUtils.equals(getCardType(), "1"))
        {
            str = "debit";
        }
        else
        {
            str = "credit";
        }
        sb.append(str).append("&").append(TextUtils.isEmpty(getArguments().getString("user_name")) ? "authN" : "authY");
        return sb.toString();
    }

    @Override
    public void onError(String str)
    {
        // Ends loading before showing the message dialog, then records the message. An empty
        // message is tracked with a default text by trackError.
        dismissLoading();
        DialogUtil.showMessageDialog(getActivity(), str, "");
        trackError(str);
    }

    public final void fillBankInfo()
    {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.p_w_verify_user_info_p1);
        String string = getArguments().getString("bank_code");
        if (!TextUtils.isEmpty(string))
        {
            // The bank icon's address is a fixed base path plus the bank_code argument. It is
            // stored in the view's tag before ImageManager.reset is called with that view, and the
            // icon is shown only when a code exists.
            String sb2 = "https://images.example/image/bank_icon/" + string;
            ImageView imageView = (ImageView)linearLayout.findViewById(R.id.p_w_mid_p);
            imageView.setTag(sb2);
            ImageManager.reset(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        String string2 = getArguments().getString("bank_name");
        String string3 = getArguments().getString("card_type_string");
        String string4 = getArguments().getString("card_num_last");
        if (!TextUtils.isEmpty(string2) && !TextUtils.isEmpty(string3) && !TextUtils.isEmpty(string4))
        {
            StringBuilder sb3 = new StringBuilder();
            // The label joins bank name, card type text and last digits with no spaces: "Bank",
            // "Debit" and "1234" give "BankDebit(1234)". The field is then made non-focusable, so
            // it acts as a display.
            sb3.append(string2).append(string3).append("(").append(string4).append(")");
            EditText editText = (EditText)linearLayout.findViewById(R.id.p_w_right_p);
            editText.setText(sb3.toString());
            editText.setFocusable(false);
        }
        boolean z = getArguments().getBoolean("has_gift");
        String string5 = getArguments().getString("gift_msg");
        // The gift row appears only when has_gift is true and gift_msg has text. Otherwise it
        // keeps its layout visibility.
        boolean z2 = false;
        if (z)
        {
            z2 = false;
            if (!TextUtils.isEmpty(string5))
            {
                z2 = true;
            }
        }
        if (z2)
        {
            ((LinearLayout)linearLayout.findViewById(R.id.p_w_gifts_layout)).setVisibility(View.VISIBLE);
            ((TextView)linearLayout.findViewById(R.id.p_w_gifts_tv)).setText(string5);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // authParam is built here, before any view exists, so page-show tracking in onResume
        // always has a value.
        this.authParam = buildAuthParam();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reattaches the title-left click to the presenter on every resume and records a page
        // show. It also recomputes the button in case state changed while the page was paused.
        getTitleLeftView().setOnClickListener(this.presenter.getClickListener());
        trackPageShow();
        refreshNextButton();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Reports the page exit with the visible duration kept by BaseFragment.
        trackPageExit();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        // The rows are set up before super.onViewCreated runs. initProtocol comes early so the
        // checkbox tag is a Boolean before initTelField puts the preset phone text in the field.
        initNameField();
        initProtocol();
        initIdCardField();
        initCvvField();
        initValidityField();
        initTelField();
        super.onViewCreated(view, bundle);
    }

    @Override
    public String getCvv()
    {
        // Returns the trimmed security code, or an empty string when the code row is hidden and
        // codeEdit was never assigned.
        if (this.codeEdit != null)
        {
            return this.codeEdit.getText().toString().trim();
        }
        return "";
    }

    public final void initIdCardField()
    {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.p_w_verify_user_info_p5);
        // When isShowIdCardNum is false, the row is hidden and idFilled is set true, so
        // refreshNextButton does not wait on a field the user cannot see.
        if (!getArguments().getBoolean("isShowIdCardNum"))
        {
            this.idFilled = true;
            linearLayout.setVisibility(View.GONE);
            return;
        }
        ((TextView)linearLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_id_num));
        final ImageView imageView = (ImageView)linearLayout.findViewById(R.id.p_right_iv);
        imageView.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.c_p_close_1));
        // The close icon's drawable id is also kept in its tag, so applyItemTheme can reload the
        // same icon for a new theme.
        imageView.setTag(R.id.f_drawable_background_res, Integer.valueOf(R.drawable.c_p_close_1));
        this.idEdit = (EditText)linearLayout.findViewById(R.id.p_w_right_p);
        this.idEdit.setHint(getString(R.string.p_w_id_num_hint));
        // ID numbers are capped at 18 characters.
        this.idEdit.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(18)
        });
        InputWatcherUtil.addLengthListener(this.idEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int length)
            {
                // The clear icon is visible only while the field has text.
                idFilled = length > 0;
                if (idFilled)
                {
                    imageView.setVisibility(View.VISIBLE);
                }
                else
                {
                    imageView.setVisibility(View.GONE);
                }
                refreshNextButton();
            }
        });
        imageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View clickedView)
            {
                PingbackBuilder.create("t", "20").add("rpage", "input_cardinfo").add("rseat", "info_clear").send();
                idEdit.setText("");
            }
        });
    }

    public final void showDiscountInfo()
    {
        // The promotion header is shown only when has_off is true, off_price and fee are both
        // above zero, and subject has text. Both amounts go through PriceUtil.formatPrice with
        // argument 1 and are placed into HTML string resources.
        boolean flag = getArguments().getBoolean("has_off");
        int i = getArguments().getInt("off_price");
        int j = getArguments().getInt("fee");
        String s = getArguments().getString("subject");
        if (flag && i > 0 && !TextUtils.isEmpty(s) && j > 0)
        {
            ((RelativeLayout)findViewById(R.id.p_w_pay_promotion_layout)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.p_w_product_name)).setText(s);
            ((TextView)findViewById(R.id.p_w_off_price)).setText(Html.fromHtml(getString(R.string.p_w_pay_off_price, new Object[] {
                PriceUtil.formatPrice(i, 1)
            })));
            ((TextView)findViewById(R.id.p_w_pay_price)).setText(Html.fromHtml(getString(R.string.p_w_pay_price, new Object[] {
                PriceUtil.formatPrice(j, 1)
            })));
        }
    }

    public final void initProtocol()
    {
        // The agreement state lives in the checkbox view's tag as a Boolean, not in a field. It
        // starts false with the unchecked drawable.
        protocolLayout = findViewById(R.id.protocol_lin);
        protocolCheckbox = (ImageView)findViewById(R.id.p_w_protocol_cb);
        protocolCheckbox.setTag(Boolean.valueOf(false));
        protocolCheckbox.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
        protocolCheckbox.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View clickedView)
            {
                // Each tap flips the tag, swaps the check or uncheck drawable to match, and
                // recomputes the next button.
                protocolCheckbox.setTag(Boolean.valueOf(!((Boolean)protocolCheckbox.getTag()).booleanValue()));
                ImageView imageView = protocolCheckbox;

                Drawable drawable;

                if (((Boolean)protocolCheckbox.getTag()).booleanValue())
                {
                    drawable = ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1);
                }
                else
                {
                    drawable = ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1);
                }
                imageView.setBackground(drawable);
                refreshNextButton();
            }
        });
        protocolAgreement = (TextView)findViewById(R.id.protocol_agreement);
        refreshProtocol();
    }

    public final void refreshProtocol()
    {
        // When protocol text is present, the agreement row is shown and the tag is set false, so
        // the user must tick it before the button can enable. With no text, the row is hidden and
        // the tag is set true.
        final ProtocolInfo protocolInfo = (ProtocolInfo)getArguments().getSerializable("protocol");
        if (protocolInfo != null && !StringUtils2.isEmpty(protocolInfo.content))
        {
            protocolCheckbox.setTag(Boolean.valueOf(false));
            protocolLayout.setVisibility(View.VISIBLE);

            int color;
            if (ActivityUtil.isDarkMode(getContext()))
            {
                color = ContextCompat.getColor(getContext(), R.color.p_color_333333_night);
            }
            else
            {
                color = ContextCompat.getColor(getContext(), R.color.p_color_333333);
            }
            protocolAgreement.setTextColor(color);
            // The formatted content is built into clickable text in the orange link color, using
            // the night variant when dark mode is on. Its callback's onClick receives the index of
            // the tapped link.
            protocolAgreement.setText(TextFormatUtil.buildClickableText(StringUtils2.formatText(protocolInfo.content), ContextCompat.getColor(getContext(), ActivityUtil.isDarkMode(getContext()) ? R.color.p_color_FF7E00_night : R.color.p_color_FF7E00), new TextFormatUtil.ClickCallback() {

                @Override
                public void onBind(TextFormatUtil.ClickInfo clickInfo, List<String> list)
                {
                }

                @Override
                public void onClick(TextFormatUtil.ClickInfo clickInfo)
                {
                    // For example, index 1 with two protocol entries opens the second entry's url
                    // in a web view titled with its name.
                    int index = clickInfo.getIndex();
                    String title;
                    String url = "";
                    // A link index beyond protocols, or an entry with an empty url, opens
                    // nothing.
                    if (index >= protocolInfo.protocols.size())
                    {
                        title = "";
                    }
                    else
                    {
                        title = protocolInfo.protocols.get(index).name;
                        url = protocolInfo.protocols.get(index).url;
                    }
                    if (TextUtils.isEmpty(url))
                    {
                        return;
                    }
                    LoadingConfig loadingConfig = new LoadingConfig.LoadingConfigBuilder().setTitle(title).setUrl(url).build();
                    ActivityUtil.openWebView(getContext(), loadingConfig);
                }

            }));
            // LinkMovementMethod is needed so that taps on the clickable text reach the callback.
            protocolAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        }
        else
        {
            protocolCheckbox.setTag(Boolean.valueOf(true));
            protocolLayout.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void onClose()
    {
        super.closePage();
        trackBackClick();
    }

    public final void initCvvField()
    {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.p_w_verify_user_info_p6);
        // When needCvv is false, the row is hidden and codeEdit stays null, which getCvv and the
        // save and restore methods check for.
        this.needCvv = getArguments().getBoolean("needCvv");
        if (this.needCvv)
        {
            linearLayout.setVisibility(View.VISIBLE);
            ((TextView)linearLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_security_code));
            this.codeEdit = (EditText)linearLayout.findViewById(R.id.p_w_right_p);
            this.codeEdit.setHint(getString(R.string.p_w_security_code_hint));
            // Input type 2 is the numeric class, so a number keypad is offered. No length filter
            // is set for the code.
            this.codeEdit.setInputType(2);

            InputWatcherUtil.addLengthListener(this.codeEdit, new InputLengthListener() {

                @Override
                public void onLengthChanged(int i)
                {
                    codeFilled = i > 0;
                    refreshNextButton();
                }
            });
            return;
        }
        else
        {
            linearLayout.setVisibility(View.GONE);
            return;
        }
    }

    public final void initTelField()
    {
        // telphone is read from the arguments before the field exists. The phone row is always
        // shown and always has its icon visible.
        telphone = getArguments().getString("telphoneNum");
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.p_w_verify_user_info_p8);
        TextView textview = (TextView)linearLayout.findViewById(R.id.p_w_left_p);
        final ImageView clearIcon = (ImageView)linearLayout.findViewById(R.id.p_right_iv);
        clearIcon.setVisibility(View.VISIBLE);
        textview.setText(getString(R.string.p_w_telphone));
        telEdit = (EditText)linearLayout.findViewById(R.id.p_w_right_p);
        telEdit.setHint(getString(R.string.p_w_telphone_hint));
        // Numbers are capped at 11 characters, the same count the delete-key rule checks for.
        telEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(11)
                });
        telEdit.setInputType(2);

        InputWatcherUtil.addLengthListener(telEdit, new InputLengthListener() {

            @Override
            public void onLengthChanged(int i)
            {
                telFilled = i > 0;
                // While the field has text, the icon is a clear button; when empty, it is an info
                // button. The drawable id goes into the tag for applyItemTheme.
                if (telFilled)
                {
                    clearIcon.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.c_p_close_1));
                    clearIcon.setTag(R.id.f_drawable_background_res, Integer.valueOf(R.drawable.c_p_close_1));
                }
                else
                {
                    clearIcon.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.p_w_info_1));
                    clearIcon.setTag(R.id.f_drawable_background_res, Integer.valueOf(R.drawable.p_w_info_1));
                }
                refreshNextButton();
            }
        });

        // deleting from a full (possibly masked) number clears the whole number
        telEdit.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyevent)
            {
                // Key code 67 is the delete key. When the trimmed text has exactly 11 characters,
                // the whole field is emptied and telphone dropped, and returning true consumes the
                // key so no single character is removed. Shorter text, for example 10 typed
                // digits, returns false and deletes normally.
                if (i != 67 || telEdit == null || telEdit.getText().toString().trim().toCharArray().length != 11)
                {
                    return false;
                } else
                {
                    telEdit.setText("");
                    telphone = "";
                    deleteDefaultPhoneNum = true;
                    return true;
                }
            }
        });
        if (!TextUtils.isEmpty(telphone))
        {
            // A preset number is shown masked while the real number stays in telphone. telFilled
            // is set directly so the button can enable without any typing.
            telEdit.setText(MaskUtil.maskPhone(telphone));
            clearIcon.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.c_p_close_1));
            telFilled = true;
        }
        clearIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The same icon clears the number when the field is filled. When it is empty, the
                // icon opens a notice dialog about the reserved phone number, inflated here and
                // themed after it is shown.
                if (telFilled)
                {
                    PingbackBuilder.create("t", "20").add("rpage", "input_cardinfo").add("rseat", "info_clear").send();
                    telEdit.setText("");
                    telphone = "";
                    // Clearing also empties telphone and marks the preset as deleted, so getTelNum
                    // and restoreInstanceState use the edit text from then on.
                    deleteDefaultPhoneNum = true;
                } else
                {
                    PingbackBuilder.create("t", "20").add("rpage", "input_cardinfo").add("rseat", "info_phoneno").send();
                    PayEventTracker.trackClick("pay_input_cardinfo", "input_cardinfo", "info_phoneno");
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.f_p_w_special_security_notice_layout, null);
                    DialogUtil.showNoticeDialogWithView(getActivity(), getString(R.string.p_telephone_num_instructions), getString(R.string.p_reserve_telephone_num), getString(R.string.p_update_telephone_num), view);
                    applyDialogTheme(view, getActivity());
                }
            }
        });
    }

    public final void initNameField()
    {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.p_w_verify_user_info_p4);
        // A name passed in the arguments hides the row and counts as filled, and getUserName then
        // returns that name.
        if (!TextUtils.isEmpty(getArguments().getString("user_name")))
        {
            nameFilled = true;
            linearLayout.setVisibility(View.GONE);
            return;
        }
        TextView textview = (TextView)linearLayout.findViewById(R.id.p_w_left_p);
        final ImageView clearIcon = (ImageView)linearLayout.findViewById(R.id.p_right_iv);
        clearIcon.setVisibility(View.VISIBLE);
        textview.setText(getString(R.string.p_w_user_name));
        nameEdit = (EditText)linearLayout.findViewById(R.id.p_w_right_p);
        nameEdit.setHint(getString(R.string.p_w_user_name_hint));
        InputWatcherUtil.addLengthListener(nameEdit, new InputLengthListener() {

            @Override
            public void onLengthChanged(int i)
            {
                // The icon becomes a clear button while text exists and an info button when empty.
                // Its drawable id is stored in the tag first so the theme can reload it.
                nameFilled = i > 0;
                if (nameFilled)
                {
                    clearIcon.setTag(R.id.f_drawable_background_res, Integer.valueOf(R.drawable.c_p_close_1));
                    clearIcon.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.c_p_close_1));
                }
                else
                {
                    clearIcon.setTag(R.id.f_drawable_background_res, Integer.valueOf(R.drawable.p_w_info_1));
                    clearIcon.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.p_w_info_1));
                }
                refreshNextButton();
            }
        });
        clearIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A filled field is cleared. An empty one instead records the tap and shows a
                // notice dialog built from the name instruction strings.
                if (nameFilled)
                {
                    nameEdit.setText("");
                    return;
                }
                else
                {
                    PingbackBuilder.create("t", "20").add("rpage", "input_cardinfo").add("rseat", "info_name").send();
                    DialogUtil.showNoticeDialog(getActivity(), getString(R.string.p_name_instructions), getString(R.string.p_ensure_account_safe), getString(R.string.p_bind_card_of_yourself));
                    return;
                }
            }
        });
    }

    public final void initValidityField()
    {
        final LinearLayout linearLayout = (LinearLayout)findViewById(R.id.p_w_verify_user_info_p7);
        // When needExpireTime is false, the row is hidden and validityEdit stays null, so
        // getValidity passes an empty string through.
        needExpireTime = getArguments().getBoolean("needExpireTime");
        if (needExpireTime)
        {
            linearLayout.setVisibility(View.VISIBLE);
            ((TextView)linearLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_validity));
            validityEdit = (EditText)linearLayout.findViewById(R.id.p_w_right_p);
            validityEdit.setHint(getString(R.string.p_w_validity_hint));
            // Five characters fit the MM/YY form.
            validityEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(5)
            });

            // inserts "/" after the month unless the text already had one before the change
            TextWatcher textwatcher = new TextWatcher()
            {
                @Override
                public void afterTextChanged(Editable editable)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
                {
                    // Worked example: typing "1" then "2" gives "12". The text before that change,
                    // "1", had no slash, so onTextChanged sees length 2 and rewrites it to "12/".
                    // Deleting the slash from "12/" leaves "12", but the text before held a slash,
                    // so none is added back.
                    canAutoInsertSlash = charsequence.toString().contains("/") ^ true;
                }

                @Override
                public void onTextChanged(CharSequence charsequence, int i, int j, int k)
                {
                    boolean flag = false;
                    if (!TextUtils.isEmpty(charsequence.toString()))
                    {
                        flag = true;
                    }
                    // validityFilled is true for any non-empty text, so a lone month already
                    // counts. Format errors only surface later in formatValidity.
                    validityFilled = flag;
                    refreshNextButton();
                    if (charsequence.length() == 2 && canAutoInsertSlash)
                    {
                        String text = charsequence.toString() + "/";
                        // setText inside onTextChanged runs the watcher again on "12/". That pass
                        // sees length 3 and does not insert again, and setSelection puts the
                        // cursor after the slash.
                        validityEdit.setText(text);
                        validityEdit.setSelection(text.length());
                    }
                }

            };
            validityEdit.addTextChangedListener(textwatcher);
            return;
        } else
        {
            linearLayout.setVisibility(View.GONE);
            return;
        }
    }

    public final void trackPageExit()
    {
        // visibleDuration is inherited from BaseFragment and sent as the stay time on both
        // channels.
        PingbackBuilder.create("t", "22").add("rpage", "input_cardinfo_out").add("rtime", Long.toString(visibleDuration)).send();
        PayEventTracker.trackStayTime("pay_input_cardinfo", visibleDuration);
    }

    public final void trackError(String s)
    {
        String s1;
        // Empty or null messages are replaced by a fixed default, so the error is always tracked
        // with some text.
        if (TextUtils.isEmpty(s))
        {
            s1 = "The info of the bank card is wrong";
        }
        else
        {
            s1 = s;
        }
        PingbackBuilder.create("t", "21").add("rpage", "input_cardinfo").add("rseat", "error_msg").add("mcnt", s1).send();
        Map<String, String> params = PayEventTracker.newParams();
        params.put("err_msg", s1);
        PayEventTracker.trackEvent("21", "pay_input_cardinfo", "input_cardinfo", "error_msg", params);
    }

    public final void trackNextClick()
    {
        // Called at the start of submit, before loading is dismissed.
        PingbackBuilder.create("t", "20").add("rpage", "input_cardinfo").add("rseat", "next").send();
        PayEventTracker.trackClick("pay_input_cardinfo", "input_cardinfo", "next");
    }

    @Override
    public String getCardNum()
    {
        // This getter and the ones for card type, order code and uid return argument values
        // unchanged, or null when the key is absent.
        return getArguments().getString("card_num");
    }

    @Override
    public void onRetry()
    {
        // Only shows the loading indicator; nothing else runs here.
        showLoading();
    }

    @Override
    public String getCardType()
    {
        return getArguments().getString("card_type");
    }

    @Override
    public String getOrderCode()
    {
        return getArguments().getString("order_code");
    }

    @Override
    public String getUid()
    {
        return getArguments().getString("uid");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // Inflates without attaching to the container, as Fragment.onCreateView expects; the
        // fragment manager adds the view.
        return layoutInflater.inflate(R.layout.f_p_w_verify_user_info, viewGroup, false);
    }

    @Override
    public String getAuthParam()
    {
        // Empty until onCreate builds it.
        return this.authParam;
    }

}
