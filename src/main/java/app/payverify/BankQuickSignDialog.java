/*
 * Shows a bottom half-screen dialog that lists up to two bank cards from a serialized model and
 * lets the user pick one, then sends the chosen card to a presenter. newInstance packs the inputs
 * into the argument bundle and onCreate unpacks them, so they survive fragment recreation.
 * onCreateView binds the views and the protocol row, and onViewCreated fills in the cards and
 * applies the theme. The confirm button picks a presenter call by operateType. Results come back
 * through the QuickSignView callbacks, which show or hide loading, toast messages, or hand the
 * bind result to PayActivityNames and close the dialog. The selected card, the night-mode snapshot
 * and the protocol checkbox's Boolean tag are shared by the binding, click and theme code.
 */
package app.payverify;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velreren.financesdk.forpay.R;

import java.util.List;

import app.image.ImageManager;
import androidx.core.content.ContextCompat;
import contract.FlowKt;
import contract.QuickSignView;
import dialog.LoadingDialog2;
import model.BankCardItem;
import model.BankQuickSignModel;
import model.ImageCacheHolder;
import model.ProtocolInfo;
import entry.PayActivityNames;
import pay.bindcard.CardVerifyPresenter;
import tracking.EventTracker;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import ui.night.NightModeUtils;
import ui.theme2.ThemeResolver;
import util.ActivityUtil;
import util.StringUtils2;
import util.TextFormatUtil;
import web.LoadingConfig;

/**
 * 银行快签半屏选卡弹窗
 */
public class BankQuickSignDialog extends DialogFragment implements View.OnClickListener, QuickSignView {

    /**
     * View references are assigned in onCreateView and initProtocol, and applyTheme, selectCard
     * and updateConfirmEnabled dereference them, so those methods must not run before the view
     * exists.
     */
    public ImageView closeIcon;
    public TextView titleView;
    public View titleLine;
    public View firstBankItem;
    public View secondBankItem;
    public Button nextButton;
    public TextView securityTip;
    public View protocolLayout;
    public View protocolRow;
    public ImageView protocolCheckBox;
    public TextView protocolText;

    public FlowKt presenter;

    /**
     * Read from the arguments in onCreate. A value of 1 sends confirm to loadCardInfo, and any
     * other value sends it to requestCardInfo together with the order number. It is also passed
     * through to PayActivityNames with the bind result.
     */
    public int operateType;
    //订单号
    public String orderNo;
    /**
     * Supplies the card list and a single icon URL that is shared by both rows.
     */
    public BankQuickSignModel itemModel;
    /**
     * Supplies the protocol, the button text and the tip text. bindBankList dereferences it
     * without a null check once the card list is non-empty.
     */
    public ImageCacheHolder dialogInfo;
    public View halfRootView;
    /**
     * The card whose id is sent on confirm. bindBankItem sets it to the first card through the
     * default selection, and each row tap replaces it.
     */
    public BankCardItem selectedCard;

    public LoadingDialog2 loadingDialog;
    /**
     * Snapshot taken in onCreate. It chooses the check and row drawables, and
     * onConfigurationChanged compares against it to detect a real mode change.
     */
    public boolean nightMode;

    /**
     * Stores the inputs under the same keys that onCreate reads. The int operateType goes in
     * through putSerializable as a boxed Integer, and getInt can still read it back.
     */
    public static BankQuickSignDialog newInstance(int operateType,String orderNo, BankQuickSignModel itemModel, ImageCacheHolder dialogInfo) {
        BankQuickSignDialog sign = new BankQuickSignDialog();
        sign.setPresenter(new CardVerifyPresenter(sign));
        Bundle data = new Bundle();
        data.putString("key_data_orderno", orderNo);
        data.putSerializable("key_operate_type", operateType);
        data.putSerializable("key_itemModel", itemModel);
        data.putSerializable("key_dialogInfo", dialogInfo);
        sign.setArguments(data);
        return sign;
    }

    public void setPresenter(FlowKt presenter) {

    }

    /**
     * Creates a CardVerifyPresenter bound to this view on first use and returns that same instance
     * afterwards.
     */
    public FlowKt getPresenter() {
        if (this.presenter == null) {
            this.presenter = new CardVerifyPresenter(this);
        }

        return this.presenter;
    }

    /**
     * Dismisses any loading dialog still showing before creating a new one, so repeated calls
     * leave only the newest dialog visible and referenced.
     */
    @Override
    public void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = LoadingDialog2.newLoadingDialog(getActivity());
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        loadingDialog.showLoading();

    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows a toast only while the fragment is attached and its activity is not finishing, so a
     * late callback does not toast without a live host.
     */
    @Override
    public void showMessage(String msg) {

        if (getActivity() != null && isAdded()) {
            if (!getActivity().isFinishing()) {
                ToastUtils2.show(getContext(), msg);
            }
        }

    }

    /**
     * Forwards the result string and order code together with the current operateType, then
     * dismisses the dialog whatever the result is.
     */
    @Override
    public void onBindResult(String result,String orderCode) {
        PayActivityNames.handleBindResult(getActivity(), operateType, result, orderCode);
        dismiss();
    }

    /**
     * Recolours the themed views for the given mode and also sets the global ThemeResolver flag.
     * The card check icons and row backgrounds are not touched here; they are drawn from nightMode
     * in bindBankItem and selectCard.
     */
    public final void applyTheme(boolean isNightMode) {
        ThemeResolver.setNightMode(isNightMode);

        closeIcon.setBackground(isNightMode
                ? ContextCompat.getDrawable(getContext(), R.drawable.f_drx_com_half_screen_close_icon_night)
                : ContextCompat.getDrawable(getContext(), R.drawable.f_drx_com_half_screen_close_icon));

        titleView.setTextColor(isNightMode
                ? ContextCompat.getColor(getContext(),R.color.white)
                : ContextCompat.getColor(getContext(), R.color.p_color_333E53));

        // The button background comes from NightModeUtils by a single drawable id, instead of
        // choosing between two ids as the other views do.
        nextButton.setBackground(NightModeUtils.getDrawable(getContext(), R.drawable.f_w_draw_radius45_ff7e00_ffd8b2));
        // Enabled text is always white. Disabled text is white in day mode and a dimmer night
        // colour in night mode, so in night mode the colour follows the enabled state set by
        // updateConfirmEnabled.
        nextButton.setTextColor(createTextColorStates(
                ContextCompat.getColor(getContext(), R.color.white),
                isNightMode ? ContextCompat.getColor(getContext(), R.color.p_color_978D84_night)
                        : ContextCompat.getColor(getContext(), R.color.white)));

        securityTip.setTextColor(isNightMode?
                ContextCompat.getColor(getContext(), R.color.f_dark_white_bg_46)
                : ContextCompat.getColor(getContext(), R.color.f_c_dialog_sub_content_tv_color));

        halfRootView.setBackground(isNightMode
                ? ContextCompat.getDrawable(getContext(), R.drawable.f_quick_sign_half_screen_bg_night)
                : ContextCompat.getDrawable(getContext(), R.drawable.f_quick_sign_half_screen_bg));

        ((TextView) firstBankItem.findViewById(R.id.bank_title))
                .setTextColor(isNightMode ?
                        ContextCompat.getColor(getContext(), R.color.white)
                        : ContextCompat.getColor(getContext(), R.color.p_color_333E53));
        ((TextView) secondBankItem.findViewById(R.id.bank_title))
                .setTextColor(isNightMode ?
                        ContextCompat.getColor(getContext(),R.color.white)
                        : ContextCompat.getColor(getContext(), R.color.p_color_333E53));

        titleLine.setBackgroundColor(isNightMode ?
                ContextCompat.getColor(getContext(), R.color.f_dark_splite_line_8)
                : ContextCompat.getColor(getContext(), R.color.p_color_e6e6e6));
        protocolText.setTextColor(isNightMode ?
                ContextCompat.getColor(getContext(), R.color.p_color_333333_night)
                : ContextCompat.getColor(getContext(), R.color.p_color_333333));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.p_w_bind_bank_card_next) {
            // The card id comes from selectedCard, which bindBankList sets to the first card
            // before the button is shown. With operateType 1 the order number is not sent.
            if (operateType == 1) {
                getPresenter().loadCardInfo(itemModel.id, selectedCard.cardId);
            } else {
                getPresenter().requestCardInfo(orderNo, itemModel.id, selectedCard.cardId, true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the theme only when night mode actually flips against the stored flag, so
        // other configuration changes leave the views alone.
        if (ActivityUtil.isNightMode(getContext()) !=  nightMode) {
            nightMode = ActivityUtil.isNightMode(getContext());
            applyTheme(ActivityUtil.isNightMode(getContext()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses a full-screen dialog style, and setupWindow then positions the window at the
        // bottom.
        setStyle(STYLE_NORMAL, R.style.Finance_BaseDialog_FullScreen);
        nightMode = ActivityUtil.isNightMode(getContext());
        // Assumes the arguments were set by newInstance, because they are dereferenced without a
        // null check.
        Bundle args = this.getArguments();
        operateType = args.getInt("key_operate_type");
        orderNo = args.getString("key_data_orderno");
        itemModel = (BankQuickSignModel) args.getSerializable("key_itemModel");
        dialogInfo = (ImageCacheHolder) args.getSerializable("key_dialogInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested on the dialog window before the inflated view is
        // returned and attached as the content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.bankBottomMenuAnimation);
        View view = inflater.inflate(R.layout.p_bank_quick_sign_half_select, container, false);
        setupWindow();

        halfRootView = view.findViewById(R.id.half_rootView);

        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.f_bank_quick_sign_dialog_title));

        titleLine = view.findViewById(R.id.title_line);

        firstBankItem = view.findViewById(R.id.first_lin);
        secondBankItem = view.findViewById(R.id.second_lin);

        nextButton = (Button) view.findViewById(R.id.p_w_bind_bank_card_next);
        nextButton.setOnClickListener(this);

        securityTip = (TextView) view.findViewById(R.id.securite_tv);

        // initProtocol sets the checkbox tag to false. This must happen before onViewCreated runs
        // bindBankList, because updateConfirmEnabled casts that tag.
        initProtocol(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cards are bound before the theme is applied. If bindBankList dismisses on an empty list,
        // applyTheme still runs on the views that are already bound.
        bindBankList();
        applyTheme(ActivityUtil.isNightMode(getContext()));
    }

    /**
     * Shows at most two cards and ignores any further ones. The first card is always pre-selected,
     * and the second row is hidden when only one card exists; for example, a list of size 1 leaves
     * selectedCard as card 0 with the second row gone. A null or empty list dismisses the dialog
     * without binding the protocol, button or tip.
     */
    public final void bindBankList() {
        if (itemModel.cards != null && itemModel.cards.size() > 0) {
            bindBankItem(firstBankItem, itemModel.cards.get(0), true);
            bindBankItem(secondBankItem, itemModel.cards.size() > 1 ? itemModel.cards.get(1) : null, false);

            bindProtocol(dialogInfo.protocol);
            nextButton.setText(dialogInfo.buttonText);

            // The tip row takes no space (GONE) when the tip text is empty.
            if (!StringUtils2.isEmpty(dialogInfo.tipText)) {
                securityTip.setVisibility(View.VISIBLE);
                securityTip.setText(dialogInfo.tipText);
            } else {
                securityTip.setVisibility(View.GONE);
            }

            updateConfirmEnabled();
            return;
        }

        dismiss();
    }

    /**
     * The button follows the checkbox only when the protocol content is non-empty, which is the
     * same rule bindProtocol uses to show the protocol. Otherwise it is always enabled. For
     * example, with the protocol shown and unchecked the button is disabled, and one tap on the
     * row sets the tag to true and enables it.
     */
    public final void updateConfirmEnabled() {
        if (dialogInfo != null && dialogInfo.protocol != null &&
                !StringUtils2.isEmpty(dialogInfo.protocol.content)) {
            nextButton.setEnabled((boolean)protocolCheckBox.getTag());
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * A null card hides the row and attaches no click listener. When defaultSelected is true, the
     * row is also recorded as selectedCard.
     */
    public final void bindBankItem(final View itemView, final BankCardItem bean, boolean defaultSelected) {
        if (bean == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        ImageView bankIcon = (ImageView) itemView.findViewById(R.id.bank_icon);
        TextView bankTitle = (TextView) itemView.findViewById(R.id.bank_title);

        ImageView selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
        if (defaultSelected) {
            selectedCard = bean;
            selectIcon.setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1_night)
                    : ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1));
            itemView.setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_selected)
                    : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_selected));
        } else {
            selectIcon.setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night)
                    : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
            itemView.setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected_night)
                    : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected));
        }

        // The icon URL comes from the model rather than the card, so both rows get the same value.
        // It is stored as the view tag before ImageManager.reset is called on the view.
        bankIcon.setTag(itemModel.iconUrl);
        ImageManager.reset(bankIcon);
        bankTitle.setText(bean.bankName);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the rows are redrawn, so a confirm tap right
                // after always uses the card that was tapped.
                selectedCard = bean;
                selectCard(itemView);
            }
        });
    }

    /**
     * Binds the protocol views and starts the checkbox in the unchecked state. The check state
     * lives only in the view tag as a Boolean, not in a field.
     */
    public final void initProtocol(View rootView) {
        protocolLayout = rootView.findViewById(R.id.protocol_lin);
        protocolRow = rootView.findViewById(R.id.p_w_protocol_lin);
        protocolCheckBox = (ImageView) rootView.findViewById(R.id.p_w_protocol_cb);
        protocolCheckBox.setTag(false);

        protocolCheckBox.setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night)
                : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));

        protocolRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the Boolean tag, redraws the check icon from the new value, then
                // recomputes whether the confirm button is enabled.
                protocolCheckBox.setTag(!(boolean) protocolCheckBox.getTag());
                protocolCheckBox.setBackground((boolean) protocolCheckBox.getTag() ?
                        (nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1_night) :
                                ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1)) :
                        (nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night) :
                                ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1)));
                updateConfirmEnabled();
            }
        });

        protocolText = (TextView) rootView.findViewById(R.id.protocol_agreement);
    }

    /**
     * Hides the whole protocol block when the bean or its content is empty, matching
     * updateConfirmEnabled. Otherwise it sends a show tracking event and renders the content with
     * coloured clickable links.
     */
    public final void bindProtocol(final ProtocolInfo bean) {
        if (bean == null || StringUtils2.isEmpty(bean.content)) {
            protocolLayout.setVisibility(View.GONE);
            return;
        }

        protocolLayout.setVisibility(View.VISIBLE);


        EventTracker.sendShow("pay_input_cardno","qy_contract");
        protocolText.setTextColor(ActivityUtil.isNightMode(getContext()) ?
                ContextCompat.getColor(getContext(), R.color.p_color_333333_night)
                : ContextCompat.getColor(getContext(), R.color.p_color_333333));
        protocolText.setText(TextFormatUtil.buildClickable(StringUtils2.toDisplayText(bean.content),
                ContextCompat.getColor(getContext(),
                        ActivityUtil.isNightMode(getContext()) ? R.color.p_color_FF7E00_night : R.color.p_color_FF7E00),
                new TextFormatUtil.OnLinkClickListener() {
                    @Override
                    public void onLinksParsed(TextFormatUtil.LinkSpan span, List<String> list) {

                    }

                    @Override
                    public void onLinkClick(TextFormatUtil.LinkSpan span) {
                        String title = "";
                        String link = "";

                        // The link span's index selects the entry in bean.protocols. For example,
                        // index 1 with two entries opens the second entry's URL with its name as
                        // the page title. An index past the end leaves the link empty, so the tap
                        // does nothing.
                        int position = span.getIndex();
                        if (position < bean.protocols.size()) {
                            title = bean.protocols.get(position).name;
                            link = bean.protocols.get(position).url;
                        }

                        if (TextUtils.isEmpty(link)) {
                            return;
                        }

                      LoadingConfig config = new LoadingConfig.LoadingConfigBuilder()
                                .setTitle(title)
                                .setUrl(link)
                                .build();
                        ActivityUtil.openWebView(getContext(), config);
                    }
                }));
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Resets both rows to unselected, including a hidden second row, then marks the tapped row.
     * This way only one row ever shows as selected.
     */
    public final void selectCard(View itemView) {
        firstBankItem.findViewById(R.id.select_icon).setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night)
                : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
        firstBankItem.setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected_night)
                : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected));

        secondBankItem.findViewById(R.id.select_icon).setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night)
                : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
        secondBankItem.setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected_night)
                : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected));

        itemView.findViewById(R.id.select_icon).setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1_night)
                : ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1));
        itemView.setBackground(nightMode ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_selected)
                : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_selected));
    }

    /**
     * Anchors the window to the bottom, sets match-parent size on its attributes, blocks cancel on
     * outside touch, and uses a transparent background with a 50% dim behind it.
     */
    public final void setupWindow() {
        Window window = getDialog().getWindow();
        // 底部弹出、全屏、透明背景
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().setCanceledOnTouchOutside(false);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setDimAmount(0.5f);
    }

    /**
     * ColorStateList uses the first matching state set. An enabled view gets enableColor, and the
     * empty set matches any state, so a disabled view falls through to disableColor.
     */
    public final ColorStateList createTextColorStates(int enableColor, int disableColor) {
        int[] colors = new int[]{enableColor, disableColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{};
        ColorStateList stateList = new ColorStateList(states, colors);
        return stateList;
    }
}
