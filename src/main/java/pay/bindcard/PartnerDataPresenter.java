/*
 * Loads a partner's card list: getData builds a signed parameter map from user, partner and client
 * data, sends it through payapi.BaseCashierFragment.getCardList, and routes the reply to the view
 * as either a card list or an error. The only click handled is the top back button.
 */
package pay.bindcard;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import contract.CardListView;
import contract.CardPresenter;

import java.util.HashMap;

import log3.LogHelper;

import model.CardListData;

import network.HttpRequest;
import network.HttpResponseListener;

import paymentui.ApiResponse;

import payutil.ActivityUtil;
import payutil.SignUtils;
import util.StringUtils2;

public class PartnerDataPresenter  implements CardPresenter, View.OnClickListener {
    public Activity activity;
    public CardListView view;

    public PartnerDataPresenter(Activity activity, CardListView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phoneTopBack) {
            view.goBack();
        }
    }

    @Override
    public void getData() {
        // When offline the error is shown directly and loading is never started.
        if (!StringUtils2.isNetworkAvailable(activity)) {
            view.showError(activity.getString(R.string.p_network_error));
        } else {
            HashMap<String, String> params = new HashMap<>();
            String uid = ActivityUtil.getUserId();
            params.put("user_id", uid);
            String partner = view.getPartner();
            params.put("partner", partner);
            String version = ActivityUtil.getClientVersion();
            params.put("client_version", version);
            String authcookie = ActivityUtil.getUserToken();
            params.put("authcookie", authcookie);
            // The signature covers the four entries above, with the user token as key; "sign" is
            // added after signing, so it is not part of what is signed.
            String sign = SignUtils.sign(params, ActivityUtil.getUserToken());
            params.put("sign", sign);

            HttpRequest<ApiResponse<CardListData>> request = payapi.BaseCashierFragment.getCardList(params);
            // Loading is shown only after the request object is built, just before it is sent.
            view.showLoading();
            request.sendRequest(new HttpResponseListener<ApiResponse<CardListData>>() {
                @Override
                public void onErrorResponse(Exception error) {
                    LogHelper.logException(error);
                    view.showError("");
                }

                @Override
                public void onResponse(ApiResponse<CardListData> response) {
                    // A null data always yields an empty error, whatever the code; a non-null data
                    // with a code other than A00000 shows data.msg rather than response.msg.
                    if (response.data != null) {
                        String code = response.code;
                        if ("A00000".equals(code)) {
                            view.showCardList(response.data);
                        } else {
                            view.showError(response.data.msg);
                        }

                    } else {
                        view.showError("");
                    }
                }
            });
        }

    }
}
