package paycallback;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import account.model.PayType;
import pay.params.PayParams;
import paymodel.DecpData;

/**
 * The callback of the digital-currency payment in progress; the pay page answers it and clears it
 * when it closes.
 */
public class PayCallbackHolder {
    public static PayCallback payCallback;

    public static void clear() {
        payCallback = null;
    }

    /**
     * Opens the digital-currency pay page (DecpAccountPopActivity) for params; callback hears how
     * it ends.
     */
    public static void start(Context context, PayParams params, PayCallback callback) {
        payCallback = callback;
        DecpData data = new DecpData();
        data.currency = params.payload.optString("currency");
        data.amount = params.payload.optLong("amount");
        data.payTypes = new ArrayList<>();
        JSONArray wallets = params.payload.optJSONArray("payTypes");
        for (int i = 0; wallets != null && i < wallets.length(); i++) {
            JSONObject wallet = wallets.optJSONObject(i);
            if (wallet != null) {
                PayType payType = new PayType();
                payType.accountId = wallet.optString("accountId");
                payType.name = wallet.optString("name");
                payType.title = payType.name;
                payType.iconUrl = wallet.optString("iconUrl");
                payType.payType = wallet.optString("payType");
                payType.orderCode = params.orderCode;
                data.payTypes.add(payType);
            }
        }
        Intent intent = new Intent().setClassName(context, "com.iqiyi.payment.activity.DecpAccountPopActivity");
        intent.putExtra("decpData", data);
        context.startActivity(intent);
    }
}
