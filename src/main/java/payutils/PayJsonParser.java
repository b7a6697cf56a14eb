package payutils;

import org.json.JSONException;
import org.json.JSONObject;

import smallchangemodel.OrderInfoModel;
import smallchangemodel.WalletInfoModel;

/** Reads the wallet-balance pay page's order and wallet JSON; null where the text is no JSON object. */
public final class PayJsonParser {
    private PayJsonParser() {
    }

    public static OrderInfoModel parseOrderInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            OrderInfoModel order = new OrderInfoModel();
            order.orderCode = object.optString("order_code");
            order.fee = object.optString("fee");
            order.mobile = object.optString("mobile");
            order.verifyType = object.optInt("verify_type");
            order.fingerprintSupport = object.optInt("fingerprint_support");
            order.walletBalance = object.optString("wallet_balance");
            order.walletState = object.optString("wallet_state");
            return order;
        } catch (JSONException e) {
            return null;
        }
    }

    public static WalletInfoModel parseWalletInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            WalletInfoModel wallet = new WalletInfoModel();
            wallet.walletBalance = object.optString("wallet_balance");
            wallet.walletState = object.optString("wallet_state");
            return wallet;
        } catch (JSONException e) {
            return null;
        }
    }
}
