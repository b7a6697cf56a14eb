/*
 * Runs a phone-number recharge page: parseArguments reads the launch uri into inherited fields,
 * onViewCreated builds the views and a PaymentPresenter, and onOpen turns the returned
 * CashierDetail into an amount grid with agreement texts. The user types an 11-character number,
 * picks an amount and submits through presenter.onShareFailed. showShare then opens an SMS-code
 * dialog whose completed code goes to presenter.onShareSuccess, and onShow either moves on to a
 * result fragment or finishes the activity. payInfo2, selectedOrder, amount and uri are shared
 * state that these callbacks read and write.
 */
package cashier2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.view.QiDouSmsDialog;

import java.util.ArrayList;

import order.OrderParams;
import app.cashier.amount.ProductListAdapter;
import app.cashier2.AmountItem;
import app.cashier2.CashierDetail;
import app.cashier2.PayResult;
import app.cashier2.ShareRequest;
import app.view.ShareCallback;
import app.view.ShareView2;
import cashier.pay.PaymentPresenter;
import cashier3.QidouStat;
import config.CashierConfig;
import log2.LogUtils2;
import util.ArgumentReader;
import util.DurationUtil;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import theme.CashierRefresher;
import theme.CashierThemeStore;

/**
 * Serves as the view for a ShareCallback presenter and as the click handler for both the clear
 * icon and the submit button.
 */
public class PhoneRechargePayFragment extends CashierBaseFragment implements ShareView2, View.OnClickListener {
    public EditText phoneEdit;
    public ImageView closeIcon;
    public ProductListAdapter orderAdapter;

    /**
     * Launch uri parsed in parseArguments; reused to start loading, to retry after an error and as
     * the argument of the result fragment.
     */
    public Uri uri;
    public ShareCallback presenter;
    /**
     * Amount item that is submitted; set by selectDefaultOrder or by a tap in the grid.
     */
    public AmountItem selectedOrder;
    public QiDouSmsDialog smsDialog;
    public CashierDetail payInfo2;
    /**
     * Unit price handed to the grid adapter, computed by updateAmount.
     */
    public double amount;

    /**
     * Stores the uri as a string under "uri_data" so that parseArguments can rebuild it through
     * ArgumentReader.
     */
    public static PhoneRechargePayFragment newInstance(Uri from) {
        PhoneRechargePayFragment fragment = new PhoneRechargePayFragment();
        Bundle b = new Bundle();
        b.putString("uri_data", from.toString());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void showShare(final ShareRequest shareRequest) {
        // Does nothing once the fragment is detached from its activity. The phone number is
        // captured here, so later edits to the field do not change what the dialog sends.
        if (getActivity() != null) {
            final String phone = phoneEdit.getText().toString();
            smsDialog = (QiDouSmsDialog) findViewById(R.id.p_half_screen_pay);
            smsDialog.setSubmitColors(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), ThemeManager.getInstance().getColor("color_ffffffff_fix"));
            smsDialog.setTel(phone);
            smsDialog.setIInputListener(new QiDouSmsDialog.OnInputListener() {
                @Override
                public void onInput(boolean finish, String msgCode) {
                    // Only a finished code is forwarded, together with the order code and SMS
                    // token from the request.
                    if (finish)
                        presenter.onShareSuccess(shareRequest.orderCode, shareRequest.smsToken, phone, msgCode);
                }
            });

            smsDialog.setIClickCloseImgListener(new QiDouSmsDialog.OnCloseClickListener() {
                @Override
                public void onClick(View v) {
                    smsDialog.dismiss();
                }
            });

            smsDialog.setIGetMsgCodeListener(new QiDouSmsDialog.OnGetMsgCodeListener() {
                @Override
                public void onClick(View v) {
                    // Asking for a new code repeats the same presenter call the submit button
                    // makes, with the same order info, amount and number.
                    presenter.onShareFailed(payInfo2, selectedOrder.amount, phone);
                }
            });

            smsDialog.show();
        }
    }

    /**
     * Copies query parameters into inherited fields: partner to payType, rpage to cashierType,
     * block to orderNo, rseat to partnerOrderNo and diy_tag to productId. Any parameter that is
     * absent leaves its field null.
     */
    public final void parseArguments() {
        if (getArguments() != null) {
            uri = ArgumentReader.getUri(getArguments());
            if (uri != null) {
                payType = uri.getQueryParameter("partner");
                cashierType = uri.getQueryParameter("rpage");
                orderNo = uri.getQueryParameter("block");
                partnerOrderNo = uri.getQueryParameter("rseat");
                productId = uri.getQueryParameter("diy_tag");
            }

        }
    }

    /**
     * Chooses the amount to preselect. An existing choice is kept, otherwise the first item whose
     * checked flag is "1" wins, otherwise the first item; for example, with flags "0","1","1" the
     * second item is chosen. With no items selectedOrder stays null.
     */
    public final void selectDefaultOrder() {
        if (selectedOrder != null) {
            // 已经选中直接返回
            return;
        }
        if (payInfo2 != null && payInfo2.amounts != null) {
            for (AmountItem order : payInfo2.amounts) {
                if ("1".equals(order.checked)) {
                    selectedOrder = order;
                    break;
                }
            }
        }
        if (selectedOrder == null && payInfo2 != null && payInfo2.amounts != null && !payInfo2.amounts.isEmpty()) {
            selectedOrder = payInfo2.amounts.get(0);
        }
    }


    /**
     * Must run before the presenter is created, since later callbacks read phoneEdit, closeIcon
     * and orderAdapter.
     */
    public final void initPhoneViews(View mainView) {
        phoneEdit = (EditText) mainView.findViewById(R.id.qd_phone_pay_tel_et);
        closeIcon = (ImageView) mainView.findViewById(R.id.qd_phone_pay_tel_X);
        closeIcon.setOnClickListener(this);
        TextView submitView = (TextView) mainView.findViewById(R.id.txt_phone_submit);
        ViewStyleUtils.setTextColorKey(submitView, "color_ffffffff_fix");
        ViewStyleUtils.setBackgroundColorKey(submitView, "color_ffff7e00_ffeb7f13");
        submitView.setOnClickListener(this);
        // edit text 绑定监听
        bindPhoneWatcher(submitView);
        initOrderGrid(mainView);
        applyThemeColors();
    }

    public final void initOrderGrid(View mainView) {
        GridView orders = (GridView) mainView.findViewById(R.id.qd_phone_orders);
        orderAdapter = new ProductListAdapter(activity);
        orderAdapter.setSelectListener(new ProductListAdapter.ProductSelectListener() {
            @Override
            public void onItemSelected(AmountItem item, boolean checked) {
                // Every tap replaces the selection, even when checked is false; only a checked,
                // non-null item is reported with its position.
                selectedOrder = item;
                if (selectedOrder != null && checked) {
                    QidouStat.reportAmountClick(String.valueOf(selectedOrder.position), payType);
                }
            }

            @Override
            public void onMaxExceeded() {

            }
        });
        orders.setAdapter(orderAdapter);
    }

    /**
     * Reads payInfo2.hint, footer and actCode, so it may only run after onOpen has stored a
     * non-null payInfo2.
     */
    public final void initAgreement() {
        TextView agreement = (TextView) findViewById(R.id.qd_agree_title);
        ViewStyleUtils.setTextColorKey(agreement, "color_ff8e939e_75ffffff");
        if (agreement != null) {
            String str = getString(R.string.p_qd_agreement);
            SpannableString spannable = new SpannableString(str);
            // highlight the last 8 characters of the agreement text
            ForegroundColorSpan foregroundColor = new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13_market"));
            // The agreement string needs at least 8 characters, or the span start would be
            // negative.
            spannable.setSpan(foregroundColor, str.length() - 8, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreement.setText(spannable);
            agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderParams orderParams = new OrderParams.OrderParamsBuilder().setUrl("https://www.cashier.example/common/virtualCoinProtocol.html").build();
                    CashierConfig.openWebView(getContext(), orderParams);
                }
            });
        }
        TextView bottom = (TextView) findViewById(R.id.qd_bottom_tip);
        if (bottom != null) {
            bottom.setText(payInfo2.hint);
        }

        TextView agree2 = (TextView) findViewById(R.id.qd_agree_title2);
        if (agree2 != null) {
            agree2.setText(payInfo2.footer);
            ViewStyleUtils.setTextColorValue(agree2, 0xFFFF7E00, 0xFFEB7F13);
            // The footer opens a page only when actCode is non-empty; actCode itself is the
            // address that gets opened.
            if (!StringUtils2.isEmpty(payInfo2.actCode)) {
                agree2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderParams orderParams = new OrderParams.OrderParamsBuilder().setUrl(payInfo2.actCode).build();
                        CashierConfig.openWebView(getContext(), orderParams);
                        QidouStat.reportFooterClick(payType);
                    }
                });
            }
        }
    }

    /**
     * Silently ignored while the page is invalid or when the id has no view; hidden views use
     * GONE, so they take no layout space.
     */
    public final void setViewVisible(int id, boolean show) {
        if (!isPageValid()) {
            return;
        }
        View view = findViewById(id);
        if (view == null) {
            return;
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Unit price is 100 times the first channel's prosign, e.g. a prosign of 0.5 gives 50.0; with
     * no info or no channels it falls back to 50.0.
     */
    public final void updateAmount(CashierDetail info) {
        if (info == null || info.channels == null || info.channels.isEmpty()) {
            amount = 50.0;
        } else {
            amount = 100 * info.channels.get(0).prosign;
        }
    }


    /**
     * The selection is resolved and the price is set before the items are handed over, so the
     * adapter can mark selectedOrder without sending a click through the listener.
     */
    public final void bindOrders(ArrayList<AmountItem> orders) {
        selectDefaultOrder();
        orderAdapter.setUnitPrice(amount);
        if (orders != null) {
            orderAdapter.setItems(orders);
        }
        orderAdapter.selectItem(selectedOrder, false);
    }

    /**
     * Called at view setup and again from onResume whenever the dark-mode setting has changed.
     */
    public final void applyThemeColors() {
        ViewStyleUtils.setBackgroundColorKey(findViewById(R.id.page_container), "color_ffffffff_ff131f30");
        ViewStyleUtils.setTextColorKey((TextView) findViewById(R.id.title_select_amount), "color_ff040f26_dbffffff");
        ViewStyleUtils.setTextColorKey((TextView) findViewById(R.id.qd_phone_pay_tel_et), "color_ff040f26_dbffffff");
        ((EditText) findViewById(R.id.qd_phone_pay_tel_et)).setHintTextColor(ThemeManager.getInstance().getColor("color_ff999999_75ffffff"));
        ViewStyleUtils.setDrawableKey(findViewById(R.id.qd_phone_pay_tel_X), "pic_qidou_sms_tel_x");
        ViewStyleUtils.setBackgroundColorKey(findViewById(R.id.p_phone_no_line), "color_ffeeeeee_14ffffff");
        ViewStyleUtils.setTextColorKey((TextView) findViewById(R.id.qd_bottom_tip), "color_ff8e939e_75ffffff");
        ViewStyleUtils.setTextColorKey((TextView) findViewById(R.id.qd_agree_title), "color_ff8e939e_75ffffff");
    }

    @Override
    public void onShowError(String block, String rseat, String message) {
        dismissLoading();
        // The reload view retries with the same uri that was used for the first load.
        showReloadView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUriOpened(uri);
            }
        });
        reportPayRecord("qidouphone", block, rseat, message, "");
    }

    @Override
    public void onCloseRequested() {
        // Back first closes an open SMS dialog and only leaves the page when no dialog is showing.
        if (smsDialog != null && smsDialog.isShowing()) {
            smsDialog.dismiss();
        } else {
            doBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_phone_tele_pay_page, container, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.qd_phone_pay_tel_X) {
            // Clearing the text fires the watcher, which hides this icon and disables submit.
            phoneEdit.setText("");
        } else if (id == R.id.txt_phone_submit) {
            QidouStat.reportSubmitClick(payType, cashierType, orderNo, partnerOrderNo);
            // Sends the current form: order info, the selected amount and the number as typed.
            presenter.onShareFailed(payInfo2, selectedOrder.amount, phoneEdit.getText().toString());
        } else {
            LogUtils2.logDebug("QiDouSmsFragment", "doNothing");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isSecure holds the last dark-mode state applied; on a change the stored mode is updated
        // and colors are refreshed.
        if (isSecure != CashierConfig.isDarkMode(getContext())) {
            isSecure = CashierConfig.isDarkMode(getContext());
            CashierThemeStore.setDarkMode(getContext(), isSecure);
            CashierRefresher.refresh();
            applyThemeColors();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        QidouStat.reportStayTime(String.valueOf(stopDurationMs), payType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the uri must be parsed and the views built before the presenter is asked
        // to open it.
        parseArguments();
        initPhoneViews(view);
        presenter = new PaymentPresenter(getActivity(), this);
        presenter.onUriOpened(uri);
        QidouStat.reportPageShow(payType);
        updateTitleBar(getString(R.string.p_qd_title), ThemeManager.getInstance().getColor("color_ffffffff_dbffffff"), ThemeManager.getInstance().getColor("color_ff19181a_ff202d3d"), ThemeManager.getInstance().getDrawable("pic_top_back"));
    }

    @Override
    public void onShow(PayResult payResult) {
        // 关闭弹窗
        if (smsDialog != null)
            smsDialog.dismiss();

        StringUtils2.hideSoftInput(getActivity());
        if (payResult != null) {
            // A non-null result moves on to the result fragment, which also needs uri to be
            // non-null here.
            replaceFragment(QidouResultFragment.newInstance(payResult.toInternalResult(), uri.toString()), true);
        } else {
            if (activity != null) {
                // With no result the activity finishes with result code -1 and extra
                // PAY_RESULT_STATE set to 620002.
                Intent intent = new Intent();
                intent.putExtra("PAY_RESULT_STATE", 620002);
                activity.setResult(-1, intent);
                activity.finish();
            }
        }
    }

    @Override
    public void onOpen(CashierDetail info, String partnerOrderNo) {
        if (!isPageValid()) {
            QidouStat.reportLoadFail(payType);
            return;
        }
        // The info is stored and the amount computed before the empty check, so both reflect the
        // latest response even on failure.
        payInfo2 = info;
        updateAmount(info);
        if (payInfo2 == null || payInfo2.amounts == null || payInfo2.amounts.isEmpty()) {
            QidouStat.reportLoadFail(payType);
            // An empty list is reported through the same path as a load error, which also offers a
            // reload.
            onShowError(partnerOrderNo, ErrorType.EMPTY_DATA, PayErrorCode.EMPTY_DATA);
            setViewVisible(R.id.sview, false);
            return;
        }
        long cost = System.nanoTime();
        setViewVisible(R.id.sview, true);
        bindOrders(payInfo2.amounts);
        initAgreement();
        // Logs a successful load with the order number and a duration formatted from the nanoTime
        // value taken above.
        reportPayRecord("qidouphone", partnerOrderNo, "", "", DurationUtil.formatElapsed(cost));


    }

    /**
     * Ignored; the presenter is created in onViewCreated instead.
     */
    @Override
    public void setPresenter(ShareCallback presenter) {

    }

    public final void bindPhoneWatcher(final TextView submitView) {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String telStr = phoneEdit.getText().toString();
                if (!StringUtils2.isEmpty(telStr)) {
                    closeIcon.setVisibility(View.VISIBLE);
                } else {
                    closeIcon.setVisibility(View.GONE);
                }
                // Submit is enabled only at exactly 11 characters, e.g. 10 or 12 characters leave
                // it disabled.
                if (telStr.length() == 11) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onLoading() {
        showLoading("");
    }
}
