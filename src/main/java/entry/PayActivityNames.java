package entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import paycallback.PayCallback;

/**
 * The finance SDK's pay pages as the host sees them: the callback that hears how a pay flow ends,
 * whether the pages show their own result page, and the pages that a page opens by event (page
 * type and its data in a bundle; type 1 is the bank card SMS page).
 */
public final class PayActivityNames {
    /** The bound card list that the bank card check page picks a card from. */
    public static final String CARD_LIST_ACTIVITY = "com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity";

    /** The quick-pay real-name page; it answers 10000 with "resultStatus". */
    public static final String AUTH_NAME_ACTIVITY = "com.velreren.financesdk.forpay.bankcard.activity.WBankQuickPayAuthNameActivity";

    public static final String SMS_ACTIVITY = "com.velreren.financesdk.forpay.bankcard.activity.FBankCardPwdSmsActivity";

    /** Hears the end of a pay flow: code 1 paid, -199 given up; set by the host that starts the flow. */
    public static volatile PayCallback payCallback;

    /** Whether a paid flow shows the pages' result page before it ends. */
    public static volatile boolean showResultPage;

    private PayActivityNames() {
    }

    /** Tells the host's callback how the flow ended. */
    public static void notifyResult(int code, String message) {
        PayCallback callback = payCallback;
        if (callback != null) {
            callback.onResult(code, message);
        }
    }

    /** The bundle of a page to open: its type, the request code of its answer, and its data as JSON. */
    public static Bundle create(int pageType, int requestCode, String json) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", pageType);
        bundle.putInt("request_code", requestCode);
        bundle.putString("json_data", json);
        return bundle;
    }

    /** Opens the page that bundle (made by create) names over activity. */
    public static void openPage(Activity activity, Bundle bundle) {
        if (activity == null || bundle == null || bundle.getInt("page_type") != 1) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, SMS_ACTIVITY);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /** Opens the quick-pay real-name page over activity; its answer comes back under requestCode. */
    public static void openPageForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, AUTH_NAME_ACTIVITY), requestCode);
    }

    /** Opens the page of pageType with a quick card's jump data, for the flow that fromPage names. */
    public static void openCardPage(Activity activity, int pageType, String fromPage, String jumpInfo, String jumpExtra) {
        Bundle bundle = create(pageType, 0, jumpInfo);
        bundle.putString("fromPage", fromPage);
        bundle.putString("extra", jumpExtra);
        openPage(activity, bundle);
    }

    /** Opens the card list over the pay page to pick another card; the pick comes back under requestCode (1009, "cards"). */
    public static void startBankCardList(androidx.fragment.app.Fragment fragment, String packageName, String fromPage, String cardId,
                                         String isSetPwd, String orderCode, String partner, int requestCode) {
        Intent intent = new Intent().setClassName(packageName, CARD_LIST_ACTIVITY);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("cardId", cardId);
        intent.putExtra("isSetPwd", isSetPwd);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("partner", partner);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * A quick sign's end: the host's callback hears it as paid (1) with what the sign gave, the
     * operation (1 bind only, else pay the order) and the order; an empty result as failed (-1).
     */
    public static void handleBindResult(Activity activity, int operateType, String result, String orderCode) {
        if (result == null || result.isEmpty()) {
            notifyResult(-1, "");
            return;
        }
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("operate_type", operateType).put("order_code", orderCode).put("result", result);
        } catch (org.json.JSONException e) {
            return;
        }
        notifyResult(1, json.toString());
    }
}
