/*
 * Drives the card-number step of binding a bank card. It loads the user's already bound cards,
 * checks a card number's BIN, submits the full number for card details, and shows the bind-phone
 * and credit-not-supported dialogs. Each server call builds a parameter map, signs it with the
 * auth cookie through SignUtil, and sends it asynchronously through PaymentApi. Results reach the
 * screen only through VerifyView callbacks. State is shared across calls: queryBankCardList sets
 * the authorized flag that later tracking reads, submitCardNo stores the CardInfo that the credit
 * dialog later forwards, and both dialogs reuse one dialog field.
 */
package pay.bindcard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import util.ActivityUtil;
import util.SignUtil;
import util.StringUtils2;
import app.config2.UserSession;

import app.platform.ChannelCodes;

import contract.VerifyPresenter;
import contract.VerifyView;

import log3.LogHelper;

import model.BankCardItem;
import model.BindInfo;
import model.CardInfo;
import model.CardTypeInfo;

import pingback.PingbackBuilder;
import tracker.PayEventTracker;

import paymentui.ApiResponse;

import api.PaymentApi;

import network.HttpRequest;
import network.HttpResponseListener;

import model.BankCardQuickInfo;
import items.QuickCardItem;

import dialog.LoadingDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view's presenter and as the click listener for its buttons; getClickListener hands
 * this same instance to the view.
 */
public class BankCardPresenter implements VerifyPresenter, View.OnClickListener {
    public Activity activity;
    public LoadingDialog2 dialog;
    public VerifyView view;
    /**
     * Holds the last non-null card-detail response from submitCardNo, and stays null until the
     * first such response arrives.
     */
    public CardInfo cardInfo;
    /**
     * Becomes true once a bank-list response carries a non-empty bindPhone, and nothing here
     * resets it. getAuthStat turns it into the "authY" or "authN" tag sent with tracking events.
     */
    public boolean authorized = false;


    public BankCardPresenter(Activity activity, VerifyView view) {
        this.activity = activity;
        this.view = view;
        // Registers itself with the view during construction, so the view holds its presenter as
        // soon as the constructor returns.
        view.setPresenter(this);
    }

    /**
     * Fetches the user's bound cards for the current order, passing authStat as
     * user_authorization. The signed map and the request call both carry the literal "1" for
     * queryTokenBankLst.
     */
    @Override
    public void queryBankCardList(String authStat) {
        Map<String, String> params = new HashMap<>();
        String authcookie = UserSession.getAuthCookie();
        params.put("authcookie", authcookie);
        String order_code = view.getOrderCode();
        params.put("order_code", order_code);
        String platform = ChannelCodes.getChannelCodeFor(activity);
        params.put("platform", platform);
        String user_id = UserSession.getUserId();
        params.put("user_id", user_id);
        params.put("queryTokenBankLst", "1");
        params.put("user_authorization", authStat);
        String sign = SignUtil.sign(params, authcookie);

        HttpRequest<ApiResponse<BindInfo>> request = PaymentApi.queryBankCardList(authcookie, order_code, platform, user_id, "1", authStat, sign);
        request.enqueue(new HttpResponseListener<ApiResponse<BindInfo>>() {
            @Override
            public void onResponse(ApiResponse<BindInfo> response) {
                // Only a success code with data reaches the view. Any other response is dropped,
                // and a transport error is only logged, so the view keeps whatever it showed
                // before.
                if (response.data != null && "A00000".equals(response.code)) {
                    if (!TextUtils.isEmpty(response.data.bindPhone)) {
                        authorized = true;
                    }
                    view.onBindInfoLoaded(response.data);
                }
            }

            @Override
            public void onError(Exception e) {
                LogHelper.logException(e);
            }
        });
    }

    /**
     * Closes the currently held dialog if there is one. Both dialog methods call it before
     * creating a new dialog, so a new prompt replaces the previous one instead of stacking on it.
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handles a card number confirmed after a scan. It records the scan-confirm events, then
     * continues exactly as a typed number does, so submitCardNo's own tracking is sent as well.
     */
    public final void submitScanResult() {
        PingbackBuilder.put("t", "20").put("rpage", "bankcard_confirm")
                .put("block", "bank_card").put("rseat", "bank_card").send();
        PayEventTracker.trackClick( "pay_bankcard_confirm", "bank_card", "bank_card");
        submitCardNo();
    }

    /**
     * Sends the entered card number to get card details. Tracking is recorded before the network
     * check, so the click is counted even when offline. When offline, the view gets the network
     * error and no loading is shown.
     */
    public final void submitCardNo() {
        PingbackBuilder.trackClick("20", "input_cardno", null, "next", getAuthStat());
        Map<String, String> paramMap = PayEventTracker.newParams();
        paramMap.put("stat", getAuthStat());
        PayEventTracker.trackEvent("20", "pay_input_cardno", "input_cardno", "next", paramMap);
        Context context = activity;
        if (!StringUtils2.isNetworkAvailable(context)) {
            view.onRequestError(context.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String authcookie = UserSession.getAuthCookie();
        params.put("authcookie", authcookie);
        String order_code = view.getOrderCode();
        params.put("order_code", order_code);
        String card_num = view.getCardNum();
        params.put("card_num", card_num);
        String platform = ChannelCodes.getChannelCodeFor(activity);
        params.put("platform", platform);
        String user_id = UserSession.getUserId();
        params.put("uid", user_id);
        String is_contract = view.getContract();
        params.put("is_contract", is_contract);
        params.put("dfp", ActivityUtil.getDfp());
        String sign = SignUtil.sign(params, authcookie);

        HttpRequest<CardInfo> request = PaymentApi.queryCardInfo(authcookie, order_code, card_num, platform, user_id, is_contract, sign);
        // Loading starts only once the request is built. Each outcome below ends in exactly one
        // call: onBankCardInfoReceived on A00000, otherwise onRequestError.
        view.showLoading();
        request.enqueue(new HttpResponseListener<CardInfo>() {
            @Override
            public void onResponse(CardInfo cardInfo) {
                if (cardInfo != null) {
                    // Any non-null response is kept, even with an error code.
                    // showNotSupportCreditDialog later hands this stored value to goToVerifyPage.
                    BankCardPresenter.this.cardInfo = cardInfo;
                    if ("A00000".equals(cardInfo.code)) {
                        view.onBankCardInfoReceived(cardInfo);
                    } else {
                        view.onRequestError(cardInfo.message);
                    }
                } else {
                    // A null body gives an empty error message, the same as a transport failure.
                    view.onRequestError("");
                }
            }

            @Override
            public void onError(Exception e) {
                LogHelper.logException(e);
                view.onRequestError("");
            }
        });
    }


    /**
     * Looks up the card type for the number read from the view, with type "0". When offline it
     * reports the network error and sends nothing.
     */
    @Override
    public void checkCardBin(String cardNo) {
        Context context = activity;
        if (!StringUtils2.isNetworkAvailable(context)) {
            view.onRequestError(context.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String authcookie = UserSession.getAuthCookie();
        params.put("authcookie", authcookie);
        String card_num_first6 = view.getCardNum();
        params.put("card_num_first", card_num_first6);
        params.put("type", "0");
        params.put("cversion", ActivityUtil.getClientVersion());
        String sign = SignUtil.sign(params, authcookie);
        HttpRequest<CardTypeInfo> request = PaymentApi.queryCardType(authcookie, card_num_first6, "0", sign);
        request.enqueue(new HttpResponseListener<CardTypeInfo>() {
            @Override
            public void onResponse(CardTypeInfo cardTypeInfo) {
                // A00000 shows the card type, and CARD00001 marks the number as invalid. A null
                // body, any other code or a transport error leaves the screen unchanged.
                if (cardTypeInfo != null) {
                    if ("A00000".equals(cardTypeInfo.code)) {
                        view.showCardType(cardTypeInfo);
                    } else if ("CARD00001".equals(cardTypeInfo.code)) {
                        view.showCardNumError(cardTypeInfo);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                LogHelper.logException(e);
            }
        });
    }

    /**
     * Turns the bound-card list into rows for the quick-pick list. Each row copies the bank fields
     * from its card, adds the holder's name and ID number from bindInfo, and keeps a reference to
     * the source item. Example with three cards and an empty header: row 0 is marked first, row 2
     * is marked last, and recyclerTitle is "". With header "X", no row is marked first and the
     * title is "X".
     */
    @Override
    public BankCardQuickInfo buildBankList(BindInfo bindInfo, String header) {
        List<BankCardItem> bcItemList = bindInfo.cardItems;
        BankCardQuickInfo info = new BankCardQuickInfo();
        info.title = "\u6216\u9009\u62e9";
        info.rPage = "pay_input_cardno";
        info.block = "fastbind";
        info.cardList = new ArrayList<>();
        // A null or empty list still returns an object with an empty cardList; recyclerTitle is
        // left unset in that case.
        if (bcItemList == null || bcItemList.isEmpty()) {
            return info;
        }
        info.recyclerTitle = TextUtils.isEmpty(header) ? "" : header;
        // Positions come from the source list, so null entries are skipped but still count. With
        // items [A, B, null], only A and B become rows, and neither is marked last.
        for (int i = 0; i < bcItemList.size(); i++) {
            BankCardItem bcItem = bcItemList.get(i);
            if (bcItem != null) {
                QuickCardItem item = new QuickCardItem();
                item.bankName = bcItem.bankName;
                item.cardType = bcItem.cardType;
                item.cardTail = bcItem.cardTail;
                item.isLast = i == bcItemList.size() - 1;
                item.isFirst = i == 0 && TextUtils.isEmpty(header);
                item.rpage = "pay_input_cardno";
                item.block = "fastbind";
                item.bankId = bcItem.bankId;
                item.userName = bindInfo.userName;
                item.idNumber = bindInfo.idNumber;
                item.bankCardItem = bcItem;
                info.cardList.add(item);
            }
        }
        return info;
    }


    /**
     * Records the prompt, then replaces any open dialog with one offering two choices. Continuing
     * opens phone binding; cancelling leaves the page through the view.
     */
    @Override
    public void showBindPhoneDialog() {
        PingbackBuilder.put("block", "bind_phone").put("mcnt", "2_1").send();
        Map<String, String> paramMap = PayEventTracker.newParams();
        paramMap.put("stat", "2_1");
        PayEventTracker.trackEvent("21", "pay_input_cardno", "bind_phone", "", paramMap);
        dismissDialog();
        dialog = LoadingDialog2.create(activity, null);
        dialog.setMessage(activity.getString(R.string.p_w_bind_tel_notice))
                .setPositiveButton(activity.getString(R.string.p_w_bind_tel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dismisses the callback's DialogInterface argument, which shadows
                        // the field, so the field still refers to the dismissed dialog afterwards.
                        dialog.dismiss();
                        ActivityUtil.toBindPhone(activity);
                        PayEventTracker.trackClick("pay_input_cardno", "bind_phone", "continue");
                    }
                })
                .setNegativeButton(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        view.onBackClicked();
                        PayEventTracker.trackClick("pay_input_cardno", "bind_phone", "cancel");
                    }
                })
                .show();
    }

    /**
     * Dispatches by view id. The next button and the scan-result confirm button both end in
     * submitCardNo, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.phoneTopBack) {
            view.onBackClicked();

        } else if (i == R.id.p_w_close_or_scan_img) {
            view.onScanClick();

        } else if (i == R.id.p_w_bind_bank_card_next) {
            submitCardNo();

        } else if (i == R.id.qy_w_bankcardscan_result_next) {
            submitScanResult();

        }
    }


    /**
     * Offers to continue with a card reported as unsupported for credit, forwarding the cardInfo
     * stored by submitCardNo. If no card-detail response has arrived yet, goToVerifyPage receives
     * null. The dialog has no negative button.
     */
    @Override
    public void showNotSupportCreditDialog() {
        dismissDialog();
        dialog = LoadingDialog2.create(activity, null);
        dialog.setMessage(activity.getString(R.string.p_w_not_support_credit_notice))
                .setPositiveButton(activity.getString(R.string.p_w_bind_card_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        view.goToVerifyPage(cardInfo);
                    }
                }).show();
    }

    @Override
    public VerifyView getView() {
        return view;
    }

    /**
     * Derived from authorized on each call, so tracking sent before the bank list has loaded
     * reports "authN".
     */
    public final String getAuthStat() {
        return authorized ? "authY" : "authN";
    }

    @Override
    public LoadingDialog2 getDialog() {
        return dialog;
    }

    /**
     * Fixed at true; nothing in this class turns it off.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

}
