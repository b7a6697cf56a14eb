/*
 * Drives a card lookup for a sign-up view: loadCardInfo first fetches a token, then on success
 * calls requestCardInfo, which asks the server for card details and hands them to
 * view.onBindResult. Both requests report through the shared view, and loading is shown before the
 * first request and dismissed only in the final callback, so it stays up across the chained
 * requests. Server success is marked by code A00000, and other codes surface the server message.
 */
package pay.bindcard;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;

import contract.QuickSignView;
import contract.FlowKt;

import java.util.HashMap;

import log3.LogHelper;

import model.CardVerifyResult;
import model.TokenData;

import network.HttpResponseListener;

import paymentui.ApiResponse;

import util.ActivityUtil;
import util.MapUtil;
import util.StringUtils2;

import com.iqiyi.passportsdk.utils.ToastUtils2;

public class CardVerifyPresenter implements FlowKt {

    public QuickSignView view;

    public CardVerifyPresenter(QuickSignView view) {
        this.view = view;
    }

    @Override
    public void requestCardInfo(String bankId, String cardNo, String cardInfo, boolean showLoading) {
        // Callers that already show loading, as loadCardInfo does, pass false so showLoading is
        // not called twice.
        if (showLoading) {
            view.showLoading();
        }

        payapi.BaseCashierFragment.queryCardInfo(bankId, cardNo, cardInfo).sendRequest(new HttpResponseListener<ApiResponse<CardVerifyResult>>() {
            @Override
            public void onErrorResponse(Exception error) {
                LogHelper.logException(error);
                view.dismissLoading();
                view.showMessage(view.getContext().getString(R.string.p_getdata_error));
            }

            @Override
            public void onResponse(ApiResponse<CardVerifyResult> response) {
                view.dismissLoading();
                // Success needs both code A00000 and non-null data; otherwise the server message
                // is shown. A null response shows a generic error.
                if (response != null && "A00000".equals(response.code) && response.data != null) {
                    view.onBindResult(response.data.cardInfo, bankId);
                } else {
                    view.showMessage(response != null ? response.msg : view.getContext().getString(R.string.p_getdata_error));
                }

            }
        });
    }


    @Override
    public void loadCardInfo(String bankId, String bankName) {
        // When offline only a toast is shown and no loading state is entered, so there is nothing
        // to dismiss.
        if (!StringUtils2.isNetworkAvailable(view.getContext())) {
            ToastUtils2.show(view.getContext(), view.getContext().getString(R.string.p_network_error));
        } else {
            view.showLoading();
            HashMap<String, String> params = new HashMap<>();
            // The request body is this map turned into JSON and passed through CryptoToolbox.a
            // before getToken receives it.
            params.put("extra_common_param", "token");
            String uid = ActivityUtil.getUserId();
            params.put("uid", uid);
            String encrypted = CryptoToolbox.a(MapUtil.toJson(params));
            payapi.BaseCashierFragment.getToken(encrypted).sendRequest(new HttpResponseListener<TokenData>() {
                @Override
                public void onErrorResponse(Exception error) {
                    LogHelper.logException(error);
                    view.dismissLoading();
                    view.showMessage(view.getContext().getString(R.string.p_getdata_error));
                }

                @Override
                public void onResponse(TokenData response) {
                    if (response != null) {
                        if ("A00000".equals(response.code)) {
                            // Arguments shift by one here: the token, bankId and bankName fill the
                            // bankId, cardNo and cardInfo parameters, and false skips a second
                            // showLoading.
                            requestCardInfo(response.token, bankId, bankName, false);
                        } else {
                            // Each failure path dismisses loading itself, because requestCardInfo
                            // is not reached to do it.
                            view.dismissLoading();
                            view.showMessage(response.msg);
                        }
                    } else {
                        view.dismissLoading();
                        view.showMessage(view.getContext().getString(R.string.p_getdata_error));
                    }
                }
            });
        }

    }

}
