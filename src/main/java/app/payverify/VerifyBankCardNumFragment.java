/*
 * Runs the card-number entry screen of a card-binding flow. The user types or scans a card number,
 * the presenter looks up the bank behind it and loads the bind details, and this fragment then
 * moves on to a user-info verification fragment or a scan-result fragment. setPresenter must run
 * before the view is created, because the view-setup methods attach its click listener and
 * onViewCreated at once asks it for the card list. Results come back through the VerifyView
 * callbacks (onBindInfoLoaded, showCardType, showCardNumError, onBankCardInfoReceived). bindInfo
 * stays null until onBindInfoLoaded, and several methods treat null as "no protocol gate" or "no
 * scan config".
 */
package app.payverify;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iqiyi.finance.bankcardscan.ui.CaptureActivity;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.view.BankCardQuickListView;
import com.velreren.financesdk.forpay.base.dialog.CustomDialogView;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;

import payutil.ActivityUtil;
import payutil.DialogUtil;
import app.util.InputLengthListener;
import app.util.InputWatcherUtil;
import util.MaskUtil;
import util.ResourceUtil;
import util.StringUtils2;
import util.TextFormatUtil;

import app.finance.UserInfoDialogLauncher;
import callback2.ResultCallback;
import app.image.ImageManager;
import androidx.core.content.ContextCompat;
import contract.VerifyPresenter;
import contract.VerifyView;
import dialog.LoadingDialog2;
import model.BindInfo;
import model.CardInfo;
import model.CardTypeInfo;
import model.ProtocolInfo;
import paycallback.PayCallback;
import entry.PayActivityNames;
import paymentui.BaseFragment;
import pingback.PingbackBuilder;
import pay.bindcard.BankCardPresenter;
import pay.bindcard.CardInfoPresenter;
import model.BankCardQuickInfo;
import scan.BankCardScanResultFragment;
import support.FeatureSwitch;
import tracker.PayEventTracker;
import web.LoadingConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VerifyBankCardNumFragment extends BaseFragment implements VerifyView, BankCardQuickListView.LoadingShowListener {
    /**
     * True while the input's reported length is above zero. It decides whether the close-or-scan
     * icon clears the field or opens the scanner, and whether clearCardNum does anything.
     */
    public boolean hasCardNum;
    public RelativeLayout cardTypeLayout;
    public TextView cardNumErrorNotice;
    public CardInfo cardInfo;
    public View protocolLayout;
    public ImageView protocolCheckBox;
    public TextView protocolAgreementText;
    public BankCardQuickListView bankCardQuickListView;
    public VerifyPresenter presenter;
    public EditText cardNumInput;
    public ImageView closeOrScanImage;
    public Button nextButton;
    public BindInfo bindInfo;
    public String fromPage;
    /**
     * Starts false and is only ever set to true, in onBindInfoLoaded when the bind info carries a
     * user name.
     */
    public boolean hasRealName = false;
    /**
     * Keeps the user-info dialog from being launched again while it is true. The dialog result
     * sets it, and onUserInfoDialogClosed clears it.
     */
    public boolean dialogShown = false;
    /**
     * Selects the argument passed to queryBankCardList: "1" when set, "0" otherwise. It becomes
     * true only when the user-info dialog reports result 1.
     */
    public boolean skipVerify = false;

    /**
     * The protocol checkbox tag must already hold a Boolean, which initProtocolViews sets up.
     * While bindInfo is still null, no protocol gate applies. If protocol content exists, a non-empty number
     * still leaves Next disabled until the box is ticked.
     */
    public final void updateNextButtonState(int length) {
        // The base style is restored first, so the enabled or disabled style applied below always
        // starts from the same state.
        ResourceUtil.resetButtonStyle(this.nextButton, getActivity());
        if (length > 0) {
            this.hasCardNum = true;
            ResourceUtil.setButtonEnabledStyle(this.nextButton, getContext());
            this.closeOrScanImage.setVisibility(View.VISIBLE);
            this.closeOrScanImage.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.c_p_close_1));
            ProtocolInfo protocolInfo = this.bindInfo != null ? this.bindInfo.protocolInfo : null;
            if (protocolInfo != null && !StringUtils2.isEmpty(protocolInfo.content)) {
                this.nextButton.setEnabled(((Boolean) this.protocolCheckBox.getTag()).booleanValue());
            } else {
                this.nextButton.setEnabled(true);
            }
            return;
        }
        this.hasCardNum = false;
        // An empty field leaves the icon's visibility to updateCloseOrScanVisibility and turns
        // the close drawable back into the scan drawable.
        updateCloseOrScanVisibility();
        this.nextButton.setEnabled(false);
        ResourceUtil.setButtonDisabledStyle(this.nextButton, getContext());
        this.closeOrScanImage.setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.p_w_bankcardscan_icon));
    }

    /**
     * Listeners go on the icon and the Next button only if a presenter is already set; otherwise
     * those views stay without click handling. Next starts disabled until the first length update.
     */
    public final void initCardNumInput() {
        this.cardNumInput = (EditText) findViewById(R.id.p_w_bind_bank_card_num);
        EditText editText = this.cardNumInput;
        if (editText != null) {
            InputWatcherUtil.addBankCardNumWatcher(getContext(), editText, new InputLengthListener() {
                @Override
                public void onLengthChanged(int length) {
                    // The card-bin check runs before the button refresh on every length change the
                    // watcher reports.
                    VerifyBankCardNumFragment.this.onCardNumLengthChanged(length);
                    VerifyBankCardNumFragment.this.updateNextButtonState(length);
                }
            });
            this.cardNumInput.requestFocus();
        }
        this.closeOrScanImage = (ImageView) findViewById(R.id.p_w_close_or_scan_img);
        ImageView imageView = this.closeOrScanImage;
        if (imageView != null && this.presenter != null) {
            imageView.setOnClickListener(this.presenter.getClickListener());
        }
        this.nextButton = (Button) findViewById(R.id.p_w_bind_bank_card_next);
        Button button = this.nextButton;
        if (button != null && this.presenter != null) {
            button.setEnabled(false);
            this.nextButton.setOnClickListener(this.presenter.getClickListener());
        }
    }

    /**
     * The fragment registers itself as the list's loading listener. showQuickCardList and
     * applyTheme use this field without a null check, so this method must run first.
     */
    public final void initQuickListView() {
        this.bankCardQuickListView = (BankCardQuickListView) findViewById(R.id.bank_card_quick_list);
        this.bankCardQuickListView.setILoadingShowListener(this);
    }

    public final void showQuickCardList(BankCardQuickInfo bankCardQuickInfo) {
        // A null info, a null list or an empty list hides the view. Data is bound
        // only when it is shown.
        if (bankCardQuickInfo == null || bankCardQuickInfo.cardList == null || bankCardQuickInfo.cardList.isEmpty()) {
            this.bankCardQuickListView.setVisibility(View.GONE);
            return;
        }
        this.bankCardQuickListView.setVisibility(View.VISIBLE);
        this.bankCardQuickListView.bindData(bankCardQuickInfo, getActivity(), getOrderCode());
    }

    /**
     * Strips only ASCII spaces and turns null or empty into "". For example, "6222 0200 1234"
     * becomes "622202001234".
     */
    public final String removeSpaces(String str) {
        return !TextUtils.isEmpty(str) ? str.replace(" ", "") : "";
    }

    /**
     * Gives the status value sent with the show events: "authY" once hasRealName is set, else
     * "authN".
     */
    public final String getAuthStat() {
        return this.hasRealName ? "authY" : "authN";
    }

    /**
     * With the feature switch off, the icon is hidden. With it on, the icon is hidden only when
     * bind info is loaded and its scanConfig is empty; a null bindInfo leaves it visible. Only the
     * empty-field branch of updateNextButtonState calls this, so while a number is typed the icon
     * shows as a close button whatever the switch says.
     */
    public final void updateCloseOrScanVisibility() {
        if (!FeatureSwitch.isEnabled()) {
            this.closeOrScanImage.setVisibility(View.GONE);
        } else {
            BindInfo bindInfo = this.bindInfo;
            if (bindInfo != null && StringUtils2.isEmpty(bindInfo.scanConfig)) {
                this.closeOrScanImage.setVisibility(View.GONE);
            } else {
                this.closeOrScanImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onCardNumLengthChanged(int length) {
        // the card type is queried once 12 digits are entered
        if (length == 12) {
            this.presenter.checkCardBin(getCardNum());
        } else if (length < 12) {
            // cardTypeLayout and cardNumErrorNotice stay null until showCardType or
            // showCardNumError first looks them up, hence the null checks.
            RelativeLayout relativeLayout = this.cardTypeLayout;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
            TextView textView = this.cardNumErrorNotice;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads bindInfo.userName directly, so bindInfo must already be set; initNoticeViews calls
     * this only after onBindInfoLoaded has stored it. An empty name hides the name row and shows
     * the generic card notice; otherwise the masked name is shown.
     */
    public final void initRealNameLayout() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.p_w_bind_bank_card_name_layout);
        TextView textView = (TextView) relativeLayout.findViewById(R.id.p_w_bind_bank_card_real_name_tv);
        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.p_w_notice_iv);
        TextView textView2 = (TextView) findViewById(R.id.p_bind_your_card_notice);
        String str = this.bindInfo.userName;
        if (TextUtils.isEmpty(str)) {
            relativeLayout.setVisibility(View.GONE);
            textView2.setVisibility(View.VISIBLE);
        } else {
            textView.setText(MaskUtil.maskName(str));
            relativeLayout.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);
        }
        // The info icon opens a three-string notice dialog and sends a click event for the name
        // seat.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showNoticeDialog(VerifyBankCardNumFragment.this.getActivity(), VerifyBankCardNumFragment.this.getString(R.string.p_name_instructions), VerifyBankCardNumFragment.this.getString(R.string.p_ensure_account_safe), VerifyBankCardNumFragment.this.getString(R.string.p_bind_card_of_yourself));
                PingbackBuilder.create("t", "20").add("rpage", "input_cardno").add("rseat", "info_name").send();
            }
        });
    }

    /**
     * The promotion flipper appears only when showPromotion is set and the text list is non-empty.
     * The real-name row, the bind-phone check and the icon visibility are then refreshed either
     * way.
     */
    public final void initNoticeViews() {
        boolean hasPromotion = false;
        ArrayList<String> arrayList = null;
        if (this.bindInfo.showPromotion && (arrayList = this.bindInfo.promotionTexts) != null && arrayList.size() > 0) {
            hasPromotion = true;
        }
        if (hasPromotion) {
            RelativeLayout noticeLayout = (RelativeLayout) findViewById(R.id.p_w_notice_layout);
            ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.p_w_viewflipper);
            viewFlipper.setInAnimation(getActivity(), R.anim.p_w_promotion_info_in);
            viewFlipper.setOutAnimation(getActivity(), R.anim.p_w_promotion_info_out);
            viewFlipper.setFlipInterval(3000);
            // Old children are cleared first, so a repeated onBindInfoLoaded does not stack the
            // same promotion texts twice.
            viewFlipper.removeAllViews();
            Iterator<String> it = this.bindInfo.promotionTexts.iterator();
            while (it.hasNext()) {
                String next = it.next();
                TextView promotionView = new TextView(getActivity());
                promotionView.setLines(1);
                // Each promotion becomes a single-line view whose LengthFilter caps it at 18
                // characters. Views rotate every 3000 ms.
                promotionView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                promotionView.setText(next);
                promotionView.setTextSize(13.0f);
                promotionView.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
                viewFlipper.addView(promotionView);
            }
            viewFlipper.startFlipping();
            findViewById(R.id.p_w_title_dividing_line).setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
        }
        initRealNameLayout();
        BindInfo bindInfo = this.bindInfo;
        // When the bind info's cardBound flag is false, the presenter is asked to show the
        // bind-phone dialog.
        if (bindInfo != null && !bindInfo.cardBound) {
            this.presenter.showBindPhoneDialog();
        }
        // Recomputed here because scanConfig is first known once bind info has loaded.
        updateCloseOrScanVisibility();
    }

    public final void initProtocolViews() {
        this.protocolLayout = findViewById(R.id.protocol_lin);
        this.protocolCheckBox = (ImageView) findViewById(R.id.p_w_protocol_cb);
        // The tag holds the checked state as a Boolean. updateNextButtonState and the click
        // handler cast it directly, so it must be set before either reads it.
        this.protocolCheckBox.setTag(Boolean.FALSE);
        this.protocolCheckBox.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
        this.protocolCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the tag, swaps the check drawable to match, and then rechecks
                // Next with the current text length. With a number typed and protocol content
                // present, ticking enables Next and unticking disables it.
                VerifyBankCardNumFragment.this.protocolCheckBox.setTag(Boolean.valueOf(!((Boolean) VerifyBankCardNumFragment.this.protocolCheckBox.getTag()).booleanValue()));
                VerifyBankCardNumFragment.this.protocolCheckBox.setBackground(((Boolean) VerifyBankCardNumFragment.this.protocolCheckBox.getTag()).booleanValue() ? ContextCompat.getDrawable(VerifyBankCardNumFragment.this.getContext(), R.drawable.p_w_check_1) : ContextCompat.getDrawable(VerifyBankCardNumFragment.this.getContext(), R.drawable.p_w_uncheck_1));
                VerifyBankCardNumFragment.this.updateNextButtonState(VerifyBankCardNumFragment.this.cardNumInput.getText().length());
                if (((Boolean) VerifyBankCardNumFragment.this.protocolCheckBox.getTag()).booleanValue()) {
                    PayEventTracker.sendClick("pay_input_cardno", "qy_contract", "contract_y");
                } else {
                    PayEventTracker.sendClick("pay_input_cardno", "qy_contract", "contract_n");
                }
            }
        });
        this.protocolAgreementText = (TextView) findViewById(R.id.protocol_agreement);
    }

    /**
     * Does nothing until initProtocolViews has found the layout. Empty or missing content hides
     * the protocol row. Otherwise the text and link colours follow night mode, so applyTheme calls
     * this again when the mode changes.
     */
    public final void updateProtocol(final ProtocolInfo protocolInfo) {
        int linkColor;
        if (this.protocolLayout == null) {
            return;
        }
        if (protocolInfo != null && !StringUtils2.isEmpty(protocolInfo.content)) {
            this.protocolLayout.setVisibility(View.VISIBLE);
            PayEventTracker.sendBlockShow("pay_input_cardno", "qy_contract");
            TextView textView = this.protocolAgreementText;
            int nightTextColor = R.color.p_color_333333_night;
            textView.setTextColor(ActivityUtil.isNightMode(getContext()) ? ContextCompat.getColor(getContext(), nightTextColor) : ContextCompat.getColor(getContext(), R.color.p_color_333333));
            String str = StringUtils2.formatText(protocolInfo.content);
            int nightLinkColor = R.color.p_color_FF7E00_night;
            if (ActivityUtil.isNightMode(getContext())) {
                linkColor = ContextCompat.getColor(getContext(), nightLinkColor);
            } else {
                linkColor = ContextCompat.getColor(getContext(), R.color.p_color_FF7E00);
            }
            this.protocolAgreementText.setText(TextFormatUtil.buildClickableText(str, linkColor, new TextFormatUtil.ClickListener() {
                @Override
                public void onClick(TextFormatUtil.Span span) {
                    String title;
                    String url;
                    // A span's index picks the matching entry in protocols. An index past the
                    // list, or an entry with an empty url, opens nothing. For example, with two
                    // link spans but one protocol entry, tapping the second span (index 1) does
                    // nothing.
                    int index = span.getIndex();
                    if (index >= protocolInfo.protocols.size()) {
                        title = "";
                        url = title;
                    } else {
                        title = protocolInfo.protocols.get(index).name;
                        url = protocolInfo.protocols.get(index).url;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        ActivityUtil.openWebView(VerifyBankCardNumFragment.this.getContext(), new LoadingConfig.LoadingConfigBuilder().setTitle(title).setUrl(url).build());
                    }
                }

                public void onClickWithParams(TextFormatUtil.Span span, List<String> list) {
                }
            }));
            // Without LinkMovementMethod, taps on the clickable spans would not reach the click
            // listener.
            this.protocolAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        }
        this.protocolLayout.setVisibility(View.GONE);
    }

    /**
     * Returns early when the UI is unavailable, and dismisses any existing dialog in the inherited
     * dialog field so only one is on screen. Cancel just dismisses; the confirm button also opens
     * the bind-phone page.
     */
    public final void showBindPhoneDialog() {
        if (!isUiAvailable()) {
            return;
        }
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.dialog = null;
        }
        CustomDialogView customDialogView = new CustomDialogView(getContext()).setTitleDesc("").setContentDesc(getResources().getString(R.string.p_w_bind_tel_prompt)).setButtons(getResources().getString(R.string.p_cancel), getResources().getString(R.string.p_w_bind_tel), ContextCompat.getColor(getContext(), R.color.p_color_79808E), ContextCompat.getColor(getContext(), R.color.p_color_FE7E00), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyBankCardNumFragment.this.dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyBankCardNumFragment.this.dialog.dismiss();
                ActivityUtil.toBindPhone(VerifyBankCardNumFragment.this.getActivity());
            }
        }).inflateLayout();
        this.dialog = LoadingDialog2.create(getActivity(), customDialogView);
        this.dialog.setCancelable(true);
        this.dialog.show();
    }

    /**
     * Passes the scanner's bitmap and number to the scan-result fragment, along with this
     * fragment's order code, contract, fromPage and fee. Discount fields are added only once bind
     * info has loaded.
     */
    public final void onScanResult(Intent intent) {
        BankCardScanResultFragment scanResultFragment = new BankCardScanResultFragment();
        Bitmap bitmap = (Bitmap) intent.getParcelableExtra("extra.bitmap");
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.bitmap", bitmap);
        bundle.putString("extra.card.number", intent.getStringExtra("extra.number"));
        bundle.putString("order_code", getOrderCode());
        bundle.putString("contract", getContract());
        bundle.putString("fromPage", getArguments().getString("fromPage"));
        bundle.putString("fee", getArguments().getString("fee"));
        if (this.bindInfo != null) {
            bundle.putBoolean("has_off", this.bindInfo.hasOff);
            bundle.putInt("off_price", this.bindInfo.offPrice);
        }
        scanResultFragment.setArguments(bundle);
        // A BankCardPresenter is built for the new fragment before it replaces this one in the
        // container.
        new BankCardPresenter(getActivity(), scanResultFragment);
        replaceContainerFragment(scanResultFragment, true, false);
    }

    /**
     * The status here comes from cardInfo's user name, not from hasRealName. A back press before
     * any card lookup has set cardInfo therefore reports "authN", even if the bind info held a
     * name.
     */
    public final void sendBackPingback() {
        CardInfo cardInfo = this.cardInfo;
        String str = cardInfo != null && !TextUtils.isEmpty(cardInfo.userName) ? "authY" : "authN";
        PingbackBuilder.create("t", "20").add("rpage", "input_cardno").add("rseat", "back").add("mcnt", str).send();
        Map<String, String> params = PayEventTracker.createParams();
        params.put("stat", str);
        PayEventTracker.send("20", "pay_input_cardno", "input_cardno", "back", params);
    }

    @Override
    public String getCardNum() {
        // Returns the typed number with its display spaces removed; this is what checkCardBin and
        // the verify page receive.
        return removeSpaces(this.cardNumInput.getText().toString());
    }

    @Override
    public String getContract() {
        // Read from the fragment arguments, which must be present; getOrderCode works the same
        // way.
        return getArguments().getString("contract");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.f_p_w_verify_bank_card_num, container, false);
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public void goToVerifyPage(CardInfo cardInfo) {
        // Stored here so sendBackPingback can later report the auth status from this card's user
        // name.
        this.cardInfo = cardInfo;
        VerifyUserInfoFragment verifyUserInfoFragment = new VerifyUserInfoFragment();
        new CardInfoPresenter(getActivity(), verifyUserInfoFragment);
        Bundle bundle = new Bundle();
        bundle.putString("uid", cardInfo.uid);
        bundle.putString("id_card", cardInfo.idCard);
        bundle.putString("user_name", cardInfo.userName);
        bundle.putString("bank_code", cardInfo.bankCode);
        bundle.putString("bank_name", cardInfo.bankName);
        bundle.putString("card_type", cardInfo.cardType);
        bundle.putString("card_type_string", cardInfo.cardTypeString);
        bundle.putString("order_code", cardInfo.orderCode);
        // The card number comes from the input field rather than from cardInfo, so it reflects
        // what the user typed.
        bundle.putString("card_num", getCardNum());
        bundle.putString("card_num_last", cardInfo.cardNumLast);
        // fromPage is the value initView copied from the arguments.
        bundle.putString("fromPage", this.fromPage);
        bundle.putString("bank_protocol_url", cardInfo.bankProtocolUrl);
        bundle.putString("bank_protocol_name", cardInfo.bankProtocolName);
        bundle.putString("addition_protocol_url", cardInfo.additionProtocolUrl);
        bundle.putString("addition_protocol_name", cardInfo.additionProtocolName);
        bundle.putSerializable("protocol", cardInfo.protocol);
        bundle.putString("subject", cardInfo.subject);
        bundle.putInt("fee", cardInfo.fee);
        bundle.putBoolean("has_off", cardInfo.hasOff);
        bundle.putInt("off_price", cardInfo.offPrice);
        bundle.putBoolean("has_gift", cardInfo.hasGift);
        bundle.putString("gift_msg", cardInfo.giftMsg);
        bundle.putString("telphoneNum", cardInfo.telphoneNum);
        bundle.putBoolean("needCvv", cardInfo.needCvv);
        bundle.putBoolean("needExpireTime", cardInfo.needExpireTime);
        bundle.putBoolean("isShowIdCardNum", cardInfo.isShowIdCardNum);
        verifyUserInfoFragment.setArguments(bundle);
        replaceContainerFragment(verifyUserInfoFragment, true, false);
    }

    @Override
    public boolean isBackPressHandled() {
        // Back-press handling is delegated entirely to the presenter's isEnabled result.
        return this.presenter.isEnabled();
    }

    @Override
    public void clearCardNum() {
        // Does nothing when the field is already empty; otherwise it sends the clear event and
        // empties the text.
        if (this.hasCardNum) {
            PingbackBuilder.create("t", "20").add("rpage", "input_cardno").add("rseat", "clear").send();
            EditText editText = this.cardNumInput;
            if (editText != null) {
                editText.setText("");
            }
        }
    }

    @Override
    public void showCardNumError(CardTypeInfo cardTypeInfo) {
        // Does nothing without a message. The view is looked up and stored here so later length
        // changes and showCardType can hide it.
        if (cardTypeInfo != null && !TextUtils.isEmpty(cardTypeInfo.errorMsg)) {
            this.cardNumErrorNotice = (TextView) findViewById(R.id.p_card_num_error_notice);
            this.cardNumErrorNotice.setText(cardTypeInfo.errorMsg);
            this.cardNumErrorNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The close-or-scan icon: with a number typed it clears it, else it opens the card scanner,
     * whose number comes back to onActivityResult under 10000.
     */
    @Override
    public void onScanClick() {
        if (this.hasCardNum) {
            clearCardNum();
            return;
        }
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("extra.real_name", this.bindInfo != null ? this.bindInfo.userName : "");
        intent.putExtra("extra.access_token", ActivityUtil.getUserToken());
        // Request code 10000 must match the check in onActivityResult, which hands the result to
        // onScanResult.
        startActivityForResult(intent, 10000);
    }

    @Override
    public void onBackClicked() {
        // The shared pay callback, if one is set, gets -199 with no data before the activity
        // finishes. The back event is sent last.
        PayCallback payCallback = PayActivityNames.payCallback;
        if (payCallback != null) {
            payCallback.onResult(-199, null);
        }
        finishActivity();
        sendBackPingback();
    }

    @Override
    public void onBankCardInfoReceived(CardInfo cardInfo) {
        // Loading is hidden before the decision so it ends on both paths.
        hideLoadingView();
        String str = cardInfo.cardType;
        // Only when fromPage is "from_withdraw" do card types "2" and "3" stop here with the
        // presenter's not-supported dialog. Every other page and type goes on to the verify page.
        if ("from_withdraw".equals(this.fromPage)) {
            if ("2".equals(str) || "3".equals(str)) {
                this.presenter.showNotSupportCreditDialog();
                return;
            }
        }
        goToVerifyPage(cardInfo);
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(this.presenter, getString(R.string.p_w_add_bank_card));
        // initProtocolViews must run before updateNextButtonState, because that method casts the
        // checkbox tag whenever protocol content is present.
        initCardNumInput();
        initProtocolViews();
        updateNextButtonState(this.cardNumInput.getText().length());
        // fromPage is set only here, so onBankCardInfoReceived and goToVerifyPage depend on
        // initView having run.
        this.fromPage = getArguments().getString("fromPage");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the scan request is handled here. Any result other than RESULT_OK (-1), or a
        // missing intent, is ignored; other request codes go to the superclass.
        if (requestCode == 10000) {
            if (resultCode != -1 || intent == null) {
                return;
            }
            onScanResult(intent);
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the inherited visibleDuration through both event channels when the fragment is
        // destroyed.
        PingbackBuilder.create("t", "22").add("rpage", "input_cardno_out").add("rtime", String.valueOf(this.visibleDuration)).send();
        PayEventTracker.sendStayTime("pay_input_cardno", this.visibleDuration);
    }

    @Override
    public void onRequestError(String msg) {
        hideLoadingView();
        showErrorMsg(msg);
    }

    @Override
    public void setPresenter(VerifyPresenter verifyPresenter) {
        // A null presenter is replaced by a default BankCardPresenter bound to this view.
        if (verifyPresenter != null) {
            this.presenter = verifyPresenter;
        } else {
            this.presenter = new BankCardPresenter(getActivity(), this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The quick list is found before the superclass runs and before any presenter result can
        // arrive, since showQuickCardList and applyTheme use it without a null check.
        initQuickListView();
        super.onViewCreated(view, bundle);
        // The card list query uses "1" once the user-info dialog has returned result 1, else "0";
        // onUserInfoDialogClosed repeats this choice.
        if (this.skipVerify) {
            this.presenter.queryBankCardList("1");
        } else {
            this.presenter.queryBankCardList("0");
        }
    }

    @Override
    public void applyTheme(boolean nightMode) {
        super.applyTheme(nightMode);
        findViewById(R.id.root_layout).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        ResourceUtil.applyTitleTheme(getContext(), findViewById(R.id.p_w_title_layout));
        ((TextView) findViewById(R.id.p_bind_your_card_notice)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        ((TextView) findViewById(R.id.p_w_bind_bank_card_name_tv)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((TextView) findViewById(R.id.p_w_bind_bank_card_real_name_tv)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((ImageView) findViewById(R.id.p_w_notice_iv)).setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.p_w_info_1));
        findViewById(R.id.divider_line_name).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_EDEDED));
        ((TextView) findViewById(R.id.p_w_bind_bank_card_name)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((EditText) findViewById(R.id.p_w_bind_bank_card_num)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        ((EditText) findViewById(R.id.p_w_bind_bank_card_num)).setHintTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        findViewById(R.id.divider_line_bank_card).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_EDEDED));
        ((TextView) findViewById(R.id.p_bank_card_name_tv)).setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_666666));
        ResourceUtil.applyButtonTheme(getContext(), findViewById(R.id.p_w_bind_bank_card_next));
        ResourceUtil.applySecurityNoticeTheme(getContext(), findViewById(R.id.p_security_notice_layout));
        BindInfo bindInfo = this.bindInfo;
        // The protocol text is rebuilt so its body and link colours switch with the mode. A null
        // bindInfo hides the protocol row.
        updateProtocol(bindInfo != null ? bindInfo.protocolInfo : null);
        // Needs a presenter, and the quick list must already be found; only the presenter's dialog
        // is recoloured if it exists.
        if (this.presenter.getDialog() != null) {
            this.presenter.getDialog().applyNightMode(nightMode);
        }
        this.bankCardQuickListView.setNightMode(nightMode);
    }

    @Override
    public void showCardType(CardTypeInfo cardTypeInfo) {
        if (cardTypeInfo != null) {
            this.cardTypeLayout = (RelativeLayout) findViewById(R.id.p_w_card_type_layout);
            ImageView imageView = (ImageView) findViewById(R.id.p_bank_card_icon);
            TextView textView = (TextView) findViewById(R.id.p_bank_card_name_tv);
            // The bank row is shown only when the icon URL is not all digits and a bank name is
            // present; otherwise the previous row state stays.
            if (!TextUtils.isDigitsOnly(cardTypeInfo.bankIconUrl) && !TextUtils.isEmpty(cardTypeInfo.bankName)) {
                this.cardTypeLayout.setVisibility(View.VISIBLE);
                // The icon URL is stored as the view tag before ImageManager.reset is called with
                // the view.
                imageView.setTag(cardTypeInfo.bankIconUrl);
                ImageManager.reset(imageView);
                textView.setText(cardTypeInfo.bankName);
                // A shown card type hides any earlier card-number error.
                TextView textView2 = this.cardNumErrorNotice;
                if (textView2 != null) {
                    textView2.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindInfoLoaded(BindInfo bindInfo) {
        // The user-info dialog launches only while dialogShown is false and the model has content,
        // with its scene set to "security". Result 0 marks it shown. Result 1 also sets skipVerify
        // and re-queries with "1". Other results change nothing.
        if (!this.dialogShown) {
            UserInfoDialogCommonModel userInfoDialogCommonModel = bindInfo.userInfoDialogModel;
            if (userInfoDialogCommonModel != null && !StringUtils2.isEmpty(userInfoDialogCommonModel.content)) {
                bindInfo.userInfoDialogModel.scene = "security";
                UserInfoDialogLauncher.launch(getContext(), bindInfo.userInfoDialogModel, "input_cardno", new ResultCallback() {
                    @Override
                    public void onResult(int result, androidx.fragment.app.DialogFragment dialogFragment) {
                        if (result == 0) {
                            VerifyBankCardNumFragment.this.dialogShown = true;
                        } else if (result == 1) {
                            VerifyBankCardNumFragment.this.dialogShown = true;
                            VerifyBankCardNumFragment.this.skipVerify = true;
                            VerifyBankCardNumFragment.this.presenter.queryBankCardList("1");
                        }
                    }
                }, this.nightMode);
            }
        }
        // bindInfo is assigned before initNoticeViews and updateProtocol, both of which read it.
        this.bindInfo = bindInfo;
        if (!TextUtils.isEmpty(bindInfo.userName)) {
            this.hasRealName = true;
        }
        PingbackBuilder.sendShow("22", "input_cardno", null, null, getAuthStat());
        Map<String, String> params = PayEventTracker.createParams();
        params.put("stat", getAuthStat());
        PayEventTracker.send("22", "pay_input_cardno", "", "", params);
        initNoticeViews();
        // The presenter builds the quick-card list from the bind info; an empty result hides the
        // list view.
        showQuickCardList(this.presenter.buildBankList(bindInfo, bindInfo.quickCardData));
        updateProtocol(bindInfo.protocolInfo);
    }

    /**
     * Clearing dialogShown lets the next onBindInfoLoaded launch the user-info dialog again, and
     * the re-query keeps the current skipVerify choice.
     */
    public void onUserInfoDialogClosed() {
        this.dialogShown = false;
        if (this.skipVerify) {
            this.presenter.queryBankCardList("1");
        } else {
            this.presenter.queryBankCardList("0");
        }
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void onTitleBackClick() {
        // Title back and onBackClicked share one path: callback, finish, then back event.
        onBackClicked();
    }

    @Override
    public void onNeedBindPhone() {
        showBindPhoneDialog();
    }
}
