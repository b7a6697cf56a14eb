package utils;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** Pages that the card picker opens. */
public final class CardActions {
    public static final String CARD_CONTROLLER_ACTIVITY = "com.velreren.financesdk.forpay.bankcard.activity.WBankCardControllerActivity";

    private CardActions() {
    }

    /** Opens the add-card page (action 1001) for the order, from the picker opened by fromPage. */
    public static void toAddBankCard(Activity activity, String cardType, String fromPage, String orderCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("order_code", orderCode);
            data.put("fromPage", fromPage);
            data.put("card_type", cardType);
        } catch (JSONException e) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, CARD_CONTROLLER_ACTIVITY);
        intent.putExtra("actionId", 1001);
        intent.putExtra("data", data.toString());
        activity.startActivity(intent);
    }
}
